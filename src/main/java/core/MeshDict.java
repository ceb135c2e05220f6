/*
 * Keeps, for each position, 26 sets of entries by letter, skipping words with any char outside
 * A..Z, and answers a mask by intersecting the sets for its letters and then dropping entries
 * whose length differs from the mask's. hasMatches throws UnsupportedOperationException.
 */
package core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Dictionary backed by an array of hash sets, one per position and letter.
 */
public class MeshDict implements SearchDict
{
	
	private ArrayList<Set<DictEntry> []> wordLists;

	public boolean hasMatches(CharSequence mask)
	{
		throw new UnsupportedOperationException();
	}

	public MeshDict(Collection<DictEntry> words)
	{
		wordLists = new ArrayList<Set<DictEntry>[]>(15);
		for (DictEntry de : words)
		{
			String w = de.word;
			if (w.matches(".*[^A-Z].*"))
				//word contains non-alpha - exclude
				continue;
			// Adds letter tables until there is one for each position up to the word's length.
			while (wordLists.size() <= w.length())
			{
				@SuppressWarnings("unchecked")
				Set<DictEntry> []meshSet = new Set[26];
				for (int i = 0; i < meshSet.length; i++)
					meshSet[i] = new HashSet<DictEntry>();
				wordLists.add(meshSet);
			}
			for (int i = 0; i < w.length(); i++)
			{
				// Looked up by position only, so each set mixes words of all lengths; search
				// filters by length afterwards.
				Set<DictEntry> [] letterSets = wordLists.get(i);
				letterSets[w.charAt(i)-'A'].add(de);
			}
		}
		System.out.println("WordLists size = " + wordLists.size());
	}
	
	public Set<DictEntry> search(CharSequence mask)
	{
		Set<DictEntry> res = null;
		for (int i = mask.length()-1; i >= 0; i--)
		{
			if (mask.charAt(i) != ' ')
			{
				Set<DictEntry> mesh = wordLists.get(i)[mask.charAt(i)-'A'];
				if (res == null)
					res = new HashSet<DictEntry>(mesh);
				else
					res.retainAll(mesh);
			}
		}
		// A mask of only spaces leaves res null, and null is returned.
		if (res != null)
		{
			//still need to screen for the true length fit
			Iterator<DictEntry> it = res.iterator();
			while (it.hasNext())
			{
				if (it.next().word.length() != mask.length())
					it.remove();
			}
		}
		return res;
	}

}
