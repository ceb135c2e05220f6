/*
 * Indexes words by length, position and character with one BitSet per combination, whose bits are
 * the words' indices in a per-length list. addWord grows the per-length tables on demand, appends
 * the entry and sets its bit in the mesh for each position and char. search and hasMatches AND
 * together the meshes named by a mask's non-space chars, with space as a wildcard. search returns
 * a BitSetWrapper over the result bits and the word list, which constrain and decimate then narrow
 * in place.
 */
package core;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Internal dictionary using BitSets.
 */
public class BitMesh3Dict implements MutableSearchDict, AdvancedSearchDict
{	
	/**
	 * Indexed by word length; entry L holds L*37 BitSets, one per position and char, at index
	 * position*37 + toIndex(char).
	 */
	private List<BitSet[]> meshSets;
	/**
	 * Indexed by word length in step with meshSets; a word's index in its list is its bit number
	 * in every mesh of that length.
	 */
	private List<List<DictEntry>> wordLists;
	
	//for c = A..Z, 0..9, *
	private static final int N_CHARS = 37;
	
	public BitMesh3Dict(Collection<DictEntry> words)
	{
		clear();
		for (DictEntry de : words)
			addWord(de);
	}

	public void clear()
	{
		meshSets = new ArrayList<BitSet[]>();
		// Slot 0 is a null placeholder so both tables can be indexed directly by word length.
		meshSets.add(null);
		wordLists = new ArrayList<List<DictEntry>>();
		wordLists.add(null);
	}

	/**
	 * Copy constructor - shares references to the BitSets and word lists
	 */
	public BitMesh3Dict(BitMesh3Dict src)
	{
		// Both objects then see each other's adds and removes, since the tables are shared rather
		// than copied.
		meshSets = src.meshSets;
		wordLists = src.wordLists;
	}
	
	public void addWords(Collection<DictEntry> words)
	{
		for (DictEntry de : words)
		{
			// A mask with no spaces matches only the identical word, so words already present are
			// skipped.
			if (!hasMatches(de.word))
				addWord(de);
		}
	}
	
	public void addWord(DictEntry de)
	{
		String word = de.word;
		// Grows one length at a time; the array for length L is created when size() equals L,
		// giving L*37 slots, e.g. 5*37 = 185 for five-char words.
		while (word.length() >= meshSets.size())
		{
			int nMeshes = meshSets.size() * N_CHARS;
			meshSets.add(new BitSet[nMeshes]);
			wordLists.add(new ArrayList<DictEntry>());
		}

		List<DictEntry> wordList = wordLists.get(word.length());
		wordList.add(de);
		// Bit number for this entry in every mesh of its length.
		int index = wordList.size() - 1;
		
		BitSet[] meshSet = meshSets.get(word.length());
		for (int i = 0; i < word.length(); i++)
		{
			// Example: 'C' at position 2 gives 2*37 + 2 = 76.
			int meshI = i * N_CHARS + toIndex(word.charAt(i));
			if (meshSet[meshI] == null)
				meshSet[meshI] = new BitSet();
			meshSet[meshI].set(index);
		}
	}
	
	@SuppressWarnings("unchecked")
	public Set<DictEntry> search(CharSequence mask)
	{
		int maskLength = mask.length();
		// No word this long was ever added.
		if (maskLength >= meshSets.size())
			return BitSetWrapper.emptySet();

		BitSet[] meshSet = meshSets.get(maskLength);
		
		BitSet res = null;

		for (int i = 0; i < maskLength; i++)
		{
			char c = mask.charAt(i);
			if (c != ' ')
			{
				BitSet mesh = meshSet[i * N_CHARS + toIndex(c)];
				// No word of this length has c at i, so the result is empty.
				if (mesh == null)
				{
					res = new BitSet();
					break;
				}
				if (res == null)
					res = (BitSet)mesh.clone();
				else
					res.and(mesh);
			}
		}

		// Only spaces in the mask: the union of every mesh gives all words of this length that
		// still have bits set.
		if (res == null)
		{
			res = new BitSet();
			for (BitSet mesh : meshSet)
			{
				if (mesh != null)
					res.or(mesh);
			}
		}
		
		// The wrapper reads entries from this length's word list by bit number.
		return new BitSetWrapper<DictEntry>(res, wordLists.get(maskLength), maskLength);
	}

	public boolean hasMatches(CharSequence mask)
	{
		int maskLength = mask.length();
		if (maskLength >= meshSets.size())
			return false;

		BitSet[] meshSet = meshSets.get(maskLength);
		
		BitSet res = null;

		for (int i = 0; i < maskLength; i++)
		{
			char c = mask.charAt(i);
			if (c != ' ')
			{
				BitSet mesh = meshSet[i * N_CHARS + toIndex(c)];
				// Removed words leave their meshes empty rather than null.
				if (mesh == null || mesh.isEmpty())
					return false;
				if (res == null)
					res = (BitSet)mesh.clone();
				else
				{
					res.and(mesh);
					// Stops as soon as the intersection empties, without scanning the rest of the
					// mask.
					if (res.cardinality() == 0)
						return false;
				}
			}
		}

		// All-space mask: every remaining word of this length has a char at position 0.
		if (res == null)
		{
			for (int i = 0; i < N_CHARS; i++)
			{
				if (meshSet[i] != null && !meshSet[i].isEmpty())
					return true;
			}
			return false;
		}
		return true;
	}

	public void removeWord(DictEntry de)
	{
		String word = de.word;

		BitSet[] meshSet = meshSets.get(word.length());
		
		List<DictEntry> wordList = wordLists.get(word.length());
		// The slot is set to null rather than removed so later entries keep their bit numbers.
		int wordIndex = wordList.indexOf(de);
		wordList.set(wordIndex, null);
		
		for (int i = 0; i < word.length(); i++)
		{
			BitSet mesh = meshSet[i * N_CHARS + toIndex(word.charAt(i))];
			mesh.set(wordIndex, false);
		}

	}
	
	/**
	 * Maps A..Z to 0..25, digits to 26..35 (e.g. '5' gives 5 + 25 + 1 = 31) and '*' to 36; any
	 * other char, including the space wildcard, throws.
	 */
	private static int toIndex(char c)
	{
		if (c >= 'A' && c <= 'Z')
			return c-'A';
		if (c >= '0' && c <= '9')
			return c-'0' + ('Z'-'A') + 1;
		if (c == '*')
			return 36;
		throw new IllegalArgumentException("Char " + c + " is not allowed in BitMesh3Dict");
	}

	@Override
	public void constrain(BitSetWrapper<DictEntry> set, char c, int pos)
	{
		// Modifies the wrapper's BitSet in place, then refreshes its cached size. An empty set,
		// such as the one for a mask longer than any stored word, has no mesh set and stays empty.
		if (set.isEmpty())
			return;
		BitSet[] meshSet = meshSets.get(set.itemLen);
		BitSet mesh = meshSet[pos * N_CHARS + toIndex(c)];
		// No stored word has c at pos, so nothing survives.
		if (mesh == null)
			set.set.clear();
		else
			set.set.and(mesh);
		set.cSize = set.set.cardinality();
	}
	
	@Override
	public void decimate(BitSetWrapper<DictEntry> set, char c, int pos)
	{
		if (set.isEmpty())
			return;
		BitSet[] meshSet = meshSets.get(set.itemLen);
		BitSet mesh = meshSet[pos * N_CHARS + toIndex(c)];
		// A missing mesh means no word has c at pos, so nothing is removed.
		if (mesh != null)
			set.set.andNot(mesh);
		set.cSize = set.set.cardinality();
	}
}
