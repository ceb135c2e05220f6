/*
 * Prints dictionary statistics to standard output from one pass over every entry. The output
 * covers total and average length, a length histogram giving each length's share of the dictionary
 * and of all possible letter strings, and overall, first-letter and last-letter frequencies.
 * Counts are gathered into fixed-size arrays, then printHisto turns each letter array into
 * percentages truncated by roundTo.
 */
package gui;

import core.DictEntry;
import core.WordDict;

/**
 * Utility to print various stats on the distribution of the dictionary
 * such as letter frequency, number of each length, and so on.
 */
public class DictStats
{
    public static void printStats(WordDict wdict)
    {
        long len = 0;
        // Index 16 collects every word longer than 15 letters, so the array cannot overflow. Index
        // 0 counts empty words.
        final int[] histo = new int [17];
        // Slots 0 to 25 hold 'A' to 'Z' through c - 'A'; any non-letter goes to slot 26, which is
        // printed as Other.
        final int[] charHisto = new int [27];
        final int[] scharHisto = new int [27]; // starting char
        final int[] echarHisto = new int [27]; // ending char
        for(final DictEntry de : wdict.getAll())
        {
            len += de.word.length();
            if (de.word.length() > 15)
                {histo[16]++;}
            else
                {histo[de.word.length()]++;}
            for(int i = 0; i < de.word.length(); i++)
            {
                final char c = de.word.charAt(i);
                final int histoSlot = Character.isLetter(c) ? c - 'A' : 26;
                charHisto[histoSlot]++;
                // A one-letter word counts as both a starting and an ending letter.
                if (i == 0)
                    {scharHisto[histoSlot]++;}
                if (i == de.word.length() - 1)
                    {echarHisto[histoSlot]++;}
            }
        }
        // A float divisor keeps the divisions fractional; an empty dictionary makes the average
        // NaN instead of throwing.
        final float dictSize = wdict.size();
        System.out.println("-------------------------------------");
        System.out.println("Total words:\t" + wdict.size());
        System.out.println("Average len:\t" + (len / dictSize));
        System.out.println("Length distribution:");
        // Empty words in histo[0] are not printed. Saturation compares the count with the 26^i
        // strings of that length; for example 338 two-letter words out of 676 possible show 50.0%.
        for(int i = 1; i < 16; i++)
        {
            final double max = Math.pow(26, i);
            final int count = histo[i];
            System.out.println(i + ":  \t" + count
                                           + "\t" + roundTo(count * 100 / dictSize, 100) + "% of dict"
                                           + "\t" + roundTo(count * 100 / max, 1000) + "% saturation");
        }
        final int count = histo[16];
        System.out.println("16+:\t" + count
                           + "\t" + roundTo(count * 100 / dictSize, 100) + "% of dict");
        System.out.println("Letter distribution:");
        printHisto(charHisto, len);
        System.out.println("Starting letter distribution:");
        printHisto(scharHisto, wdict.size());
        System.out.println("Ending letter distribution:");
        printHisto(echarHisto, wdict.size());
    }

    public static float roundTo(double num, int oom)
    {
        // Truncates toward zero to a multiple of 1/oom; for example roundTo(12.3456, 100) gives
        // 12.34.
        return (float)(int)(num * oom) / oom;
    }

    private static void printHisto(int[] histo, long total)
    {
        for(int i = 0; i < 26; i++)
        {
            final char c = (char) (i + 'A');
            // A float factor keeps the percentage fractional. A total of zero prints 0.0.
            System.out.println(c + ":  \t" + roundTo(histo[i] * 100f / total, 100) + "%");
        }
        System.out.println("Other:\t" + roundTo(histo[26] * 100f / total, 100) + "%");
    }
}
