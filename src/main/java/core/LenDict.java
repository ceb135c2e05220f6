/*
 * Groups entries into lists by word length and answers a mask by scanning every entry of the
 * mask's length, treating space as a wildcard.
 */
package core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dictionary based merely on word length
 */
public class LenDict implements SearchDict
{
	private ArrayList<List<DictEntry>> wordLists;

	public LenDict(Collection<DictEntry> words)
	{
		wordLists = new ArrayList<List<DictEntry>>(15);
		for (DictEntry de : words)
		{
			String w = de.word;
			// Fills every index up to the longest length, so lengths with no words get empty
			// lists.
			while (wordLists.size() <= w.length())
				wordLists.add(new ArrayList<DictEntry>());
			wordLists.get(w.length()).add(de);
		}
	}
	
	public Set<DictEntry> search(CharSequence mask)
	{
		Set<DictEntry> res = new HashSet<DictEntry>();
		List<DictEntry> words = wordLists.get(mask.length());
		for (DictEntry de : words)
		{
			String w = de.word;
			int i;
			for (i = 0; i < mask.length(); i++)
			{
				if (mask.charAt(i) == ' ' || w.charAt(i) == mask.charAt(i))
					continue;
				break;
			}
			// Reaching the end means every non-space mask char matched.
			if (i == mask.length())
			{
				res.add(de);
			}
		}
		return res;
	}

	public boolean hasMatches(CharSequence mask)
	{
		List<DictEntry> words = wordLists.get(mask.length());
		for (DictEntry de : words)
		{
			String w = de.word;
			int i;
			for (i = 0; i < mask.length(); i++)
			{
				if (mask.charAt(i) == ' ' || w.charAt(i) == mask.charAt(i))
					continue;
				break;
			}
			if (i == mask.length())
				return true;
		}
		return false;
	}
}
