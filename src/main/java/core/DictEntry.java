/*
 * Wraps a normalized word, which alone drives equality, hashing and ordering, and keeps the
 * display spellings recorded for it. pretties stays null while the only spelling is the lowercase
 * word. integrate creates or grows the list, putting a spelling not bracketed by '...' or '-'
 * ahead of one that is, and deIntegrate goes back to null once only the lowercase form remains.
 */
package core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Equality and hash code determined by word only.
 * Pretty != normalized word - stores original entry from a norm -> ... mapping.
 * @see WordDict 
 */
public final class DictEntry implements Comparable, Serializable
{
	public final String word;
	
	/**
	 * does not include word as first entry.
	 * but, does include the word in lowercase.
	 */
	private List<String> pretties; 
	
	public DictEntry(String prettyWord) 
	{
		word = WordDict.norm(prettyWord);
		// A spelling equal to the lowercased word needs no list, so pretties stays null.
		if (!word.toLowerCase().equals(prettyWord))
		{
			pretties = new ArrayList<String>(1);
			pretties.add(prettyWord);
		}
	}
	
	public DictEntry(String prettyWord, String normWord)
	{
		word = normWord;
		if (!word.toLowerCase().equals(prettyWord))
		{
			pretties = new ArrayList<String>(1);
			pretties.add(prettyWord);
		}
	}
	
	public void integrate(String pretty)
	{
		if (pretties == null)
		{
			if (!word.toLowerCase().equals(pretty))
			{
				// The lowercase form goes in first so it stays listed once another spelling
				// arrives.
				pretties = new ArrayList<String>(2);
				pretties.add(word.toLowerCase());
				pretties.add(pretty);
			}
		}
		else if (!pretties.contains(pretty))
		{
			String firstPretty = pretties.get(0);
			// Appends unless the current front is a fragment (starting or ending with '...' or
			// '-') and the new spelling is not; e.g. with front '...ing', adding 'Ring' puts it
			// first, while adding 'ing-' appends.
			if ((!firstPretty.startsWith("...") && !firstPretty.endsWith("...") && firstPretty.charAt(0) != '-' && firstPretty.charAt(firstPretty.length()-1) != '-') ||
					(pretty.startsWith("...") || pretty.endsWith("...") || pretty.charAt(0) == '-' || pretty.charAt(pretty.length()-1) == '-'))
				pretties.add(pretty);
			else
				pretties.add(0, pretty);
		}
	}
	
	public void deIntegrate(String pretty)
	{
		pretties.remove(pretty);
		if (pretties.size() == 1 && word.toLowerCase().equals(pretties.get(0)))
			pretties = null; //restore old state 
	}
	
	public int getPrettyCount()
	{
		// With no list, the lowercase word counts as the single spelling.
		if (pretties == null)
			return 1;
		else
			return pretties.size();
	}
	
	public List<String> getPretties()
	{
		if (pretties == null)
			return Collections.singletonList(word.toLowerCase());
		else
			return pretties;
	}
	
	// ***************************************** object overrides ***********************************************
	
	public final int hashCode()
	{
		// Matches equals, which also looks only at word.
		return word.hashCode();
	}

	public boolean equals(Object rhs)
	{
		if (rhs instanceof DictEntry)
			return word.equals(((DictEntry)rhs).word);
		else
			return false;
	}

	public int compareTo(Object rhs)
	{
		if (rhs instanceof DictEntry)
			return word.compareTo(((DictEntry)rhs).word);
		else
			throw new IllegalArgumentException();
	}
	
	@Override
	public String toString()
	{
		return "[DictEntry " + word + "]";
	}
}
