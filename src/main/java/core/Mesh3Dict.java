/*
 * Indexes words by length, position and character like BitMesh3Dict, but each index entry is a
 * HashSet of entries, and a mask is answered by intersecting copies of the sets named by its
 * non-space chars. Words can only be added: clear and removeWord throw
 * UnsupportedOperationException.
 */
package core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dictionary backed by an array of hash sets, one per word length, position and character.
 */
public class Mesh3Dict implements MutableSearchDict
{	
	/**
	 * Indexed by word length; entry L holds L*37 sets at position*37 + toIndex(char), with a null
	 * placeholder at 0.
	 */
	private List<DESet []> meshSets;
	
	//for c = A..Z, 0..9, *
	private static final int N_CHARS = 37;
	
	public Mesh3Dict(Collection<DictEntry> words)
	{
		meshSets = new ArrayList<DESet[]>();
		meshSets.add(null);
		for (DictEntry de : words)
			addWord(de);
	}
	
	public void addWords(Collection<DictEntry> words)
	{
		for (DictEntry de : words)
		{
			// A full word matches only itself, so duplicates are skipped.
			if (!hasMatches(de.word))
				addWord(de);
		}
	}
	
	public void clear()
	{
		throw new UnsupportedOperationException();
	}
	
	public void addWord(DictEntry de)
	{
		String word = de.word;
		while (word.length() >= meshSets.size())
		{
			// The array for length L gets L*37 slots and is created when size() equals L.
			int nMeshes = meshSets.size() * N_CHARS;
			meshSets.add(new DESet[nMeshes]);
		}

		DESet[] meshSet = meshSets.get(word.length());
		for (int i = 0; i < word.length(); i++)
		{
			int meshI = i * N_CHARS + toIndex(word.charAt(i));
			if (meshSet[meshI] == null)
				meshSet[meshI] = new DESet();
			meshSet[meshI].add(de);
		}
	}
	
	public void removeWord(DictEntry de)
	{
		throw new UnsupportedOperationException();
	}
	
	@SuppressWarnings("serial")
	private static class DESet extends HashSet<DictEntry>
	{
	}
	
	public Set<DictEntry> search(CharSequence mask)
	{
		Set<DictEntry> res = null;
		// A mask longer than the longest stored word matches nothing.
		if (mask.length() >= meshSets.size())
			return Collections.emptySet();
		DESet[] meshSet = meshSets.get(mask.length());

		boolean seenRestriction = false;
		
		for (int i = 0; i < mask.length(); i++)
		{
			char c = mask.charAt(i);
			if (c != ' ')
			{
				seenRestriction = true;
				DESet mesh = meshSet[i * N_CHARS + toIndex(c)];
				if (mesh == null)
				{
					// No word has c here; res goes back to null and becomes the empty set below.
					res = null;
					break;
				}
				if (res == null)
					res = new HashSet<DictEntry>(mesh);
				else
					res.retainAll(mesh);
			}		}

		// With no non-space char, every word of this length is gathered from all meshes.
		if (seenRestriction)
		{
			if (res == null)
				res = Collections.emptySet();
		}
		else
		{
			res = new HashSet<DictEntry>();
			for (DESet mesh : meshSet)
			{
				if (mesh != null)
					res.addAll(mesh);
			}
		}
		return res;
	}

	public boolean hasMatches(CharSequence mask)
	{
		if (mask.length() >= meshSets.size())
			return false;
		DESet[] meshSet = meshSets.get(mask.length());
		Set<DictEntry> res = null;
		for (int i = 0; i < mask.length(); i++)
		{
			char c = mask.charAt(i);
			if (c != ' ')
			{
				DESet mesh = meshSet[i * N_CHARS + toIndex(c)];
				if (mesh == null)
					return false;
				if (res == null)
					res = new HashSet<DictEntry>(mesh);
				else
				{
					res.retainAll(mesh);
					if (res.isEmpty())
						return false;
				}
			}
		}
		if (res == null)
		{
			// All-space mask: every word of this length has a char at position 0.
			for (int i = 0; i < N_CHARS; i++)
			{
				// Sets are never emptied here, so a non-null mesh holds at least one word.
				if (meshSet[i] != null)
					return true;
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Maps A..Z to 0..25, digits to 26..35 and '*' to 36; other chars throw.
	 */
	private static int toIndex(char c)
	{
		if (c >= 'A' && c <= 'Z')
			return c-'A';
		if (c >= '0' && c <= '9')
			return c-'0' + ('Z'-'A') + 1;
		if (c == '*')
			return 36;
		throw new IllegalArgumentException("Char " + c + " is not allowed in Mesh3Dict");
	}

}
