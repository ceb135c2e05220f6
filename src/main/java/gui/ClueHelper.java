/*
 * Finds fill-in-the-blank clues for a dictionary word by searching other entries' display forms
 * for phrases that contain it. A display form that begins or ends with "..." or "-" marks the word
 * as a fragment. trimForSearch strips those markers, and findPhraseClues scans every longer
 * dictionary word that contains the fragment. findSubPhrases then locates whole-word occurrences
 * inside each display form, and maybeMakePhraseClue swaps each occurrence for "___". The results
 * are pruned so that a marked fragment is dropped when a clue sorted after it contains it.
 */
package gui;

import core.DictEntry;
import core.WordDict;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * When displaying clues for a word in the pattern <code>..."WHAT...ER!"...</code>
 * we need to be able to find all the clues that fit.  This explores those.
 */
public class ClueHelper
{
    /**
     * True when the dictionary holds direct clues for the entry, or, failing that, when some
     * display form carries a fragment marker.
     */
    public static boolean hasAnyClues(WordDict wdict, DictEntry de)
    {
        if (wdict.getClues(de) != null)
            {return true;}
        return hasSuperClues(wdict, de);
    }

    public static boolean hasSuperClues(WordDict wdict, DictEntry de)
    {
        // Returns true at the first display form that starts or ends with "..." or "-"; an entry
        // with no display forms yields false.
        for(final String pretty : de.getPretties())
        {
            if (pretty.startsWith("..."))
                {return true;}
            if (pretty.endsWith("..."))
                {return true;}
            if (pretty.startsWith("-"))
                {return true;}
            if (pretty.endsWith("-"))
                {return true;}
        }
        return false;
    }

    public static Collection<String> getSuperClues(WordDict wdict, DictEntry de)
    {
        // A TreeSet merges the clues found for each display form, dropping duplicates and
        // returning them in natural string order.
        final Set<String> result = new TreeSet<>();
        for(final String pretty : de.getPretties())
            {result.addAll(getSuperPhrases(wdict, pretty, true));}
        return result;
    }

    private static Collection<String> getSuperPhrases(WordDict wdict, String pretty, boolean onlyExplicit)
    {
        // With onlyExplicit set, a form with no marker trims to null and contributes nothing.
        pretty = trimForSearch(pretty, onlyExplicit);
        if (pretty != null)
            {return findPhraseClues(wdict, pretty);}
        return Collections.emptySet();
    }

    public static String trimForSearch(String pretty, boolean onlyExplicit)
    {
        // At most one marker is removed from each end, and "..." is tested before "-"; for example
        // "...WHAT-" becomes "WHAT", while "WHAT" with onlyExplicit set returns null.
        int start = 0;
        if (pretty.startsWith("..."))
            {start += 3;}
        else
        if (pretty.startsWith("-"))
            {start += 1;}

        int end = pretty.length();
        if (pretty.endsWith("..."))
            {end -= 3;}
        else
        if (pretty.endsWith("-"))
            {end -= 1;}

        if (onlyExplicit)
            {if (start <= 0 && end >= pretty.length())
                {return null;}
            }
        return pretty.substring(start, end);
    }

    public static Collection<String> findPhraseClues(WordDict wdict, String phrasePart)
    {
        final List<String> result = new ArrayList<>();
        // Dictionary words are matched against the normalized fragment, while the sub-phrase
        // search below uses the original text case-insensitively.
        final String phrasePartNorm = WordDict.norm(phrasePart);

        for(final DictEntry de : wdict.getAll())
        {
            // Only entries whose normalized word strictly contains the fragment are searched.
            if (!de.word.contains(phrasePartNorm))
                {continue;}
            if (de.word.length() == phrasePartNorm.length())
                {continue;} // exact match found elsewhere

            for(final String pretty : de.getPretties())
                {findSubPhrases(pretty, phrasePart, result);}
        }
        // Sort by number of words, then drop any explicit fragment that is
        // contained in a later (wordier) clue
        final String[] ordered = result.toArray(new String[0]);
        // Sorting a copy leaves result in discovery order; Arrays.sort on objects is stable, so
        // clues with equal word counts keep that order in the copy.
        Arrays.sort(ordered, new WordCountComparator());
        for(int i = 0; i < ordered.length; i++)
        {
            // Only clues that themselves start or end with a marker are candidates for removal;
            // later clues are trimmed without that requirement, so any of them can absorb it.
            final String trimmedI = trimForSearch(ordered[i], true);
            if (trimmedI == null)
                {continue;}
            int k;
            for(k = i + 1; k < ordered.length; k++)
            {
                final String trimmedK = trimForSearch(ordered[k], false);
                if (trimmedK.contains(trimmedI))
                    {break;}
            }
            // k stops short of the end only when a later clue contained this one; remove drops
            // just the first equal element, so of two identical marked clues the earlier copy goes
            // and the last remains.
            if (k < ordered.length)
                {result.remove(ordered[i]);}
        }
        return result;
    }

    private static void findSubPhrases(String phraseWithCase, String subPhrase, List<String> result)
    {
        // Both strings are lowercased so matching ignores case, while the indices found are
        // applied to the original-case phrase when the clue is built.
        final String phrase = phraseWithCase.toLowerCase();
        final String subLower = subPhrase.toLowerCase();
        for(int phraseI = 0; phraseI < phrase.length(); )
        {
            // Each pass jumps to the next character equal to the fragment's first character, then
            // extends the match one character at a time.
            while(phraseI < phrase.length() && phrase.charAt(phraseI) != subLower.charAt(0)) // find a matching char
                {phraseI++;}
            if (phraseI >= phrase.length())
                {break;}
            int subI = 1;
            final int phraseStartI = phraseI++;
            while(phraseI < phrase.length() && subI < subLower.length())
            {
                final char c = phrase.charAt(phraseI);
                if (c != subLower.charAt(subI))
                    {break;}
                subI++;
                phraseI++;
            }
            // A full match counts only if it is followed by the end of the phrase, a space or a
            // hyphen; maybeMakePhraseClue then checks the character before it. Example: fragment
            // "walk" in "Walk-in closet" matches at 0, ends at the hyphen and yields "___-in
            // closet".
            if (subI == subLower.length())
                {if (phraseI >= phrase.length() || (phrase.charAt(phraseI) == ' ' || phrase.charAt(phraseI) == '-'))
                    {final String clue = maybeMakePhraseClue(phraseWithCase, phraseStartI, phraseI);
                    if (clue != null)
                        {result.add(clue);}
                    }
                }
            // whether or not we succeeded here, on to next starting point
            phraseI = phraseStartI + 1;
        }
    }

    /**
     * Returns null unless the span is bounded on both sides by the string edge, a space or a
     * hyphen, so "what" inside "somewhat" is rejected; otherwise the span is replaced by "___".
     */
    private static String maybeMakePhraseClue(String whole, int start, int end)
    {
        if (start > 0)
        {
            final char c = whole.charAt(start - 1);
            if (c != ' ' && c != '-')
                {return null;}
        }
        if (end < whole.length())
        {
            final char c = whole.charAt(end);
            if (c != ' ' && c != '-')
                {return null;}
        }
        return whole.substring(0, start) + "___" + whole.substring(end);
    }

    /**
     * Orders strings by how many pieces they split into at spaces and hyphens, so "Say ___" (2)
     * sorts before "Say ___ again" (3).
     */
    private static class WordCountComparator implements Comparator<String>
    {
        @Override
        public int compare(String a, String b)
        {
            final int wordsA = a.split(" |\\-").length;
            final int wordsB = b.split(" |\\-").length;
            return wordsA - wordsB;
        }
    }
}
