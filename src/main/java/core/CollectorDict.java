/*
 * Runs searches through the BitMesh3Dict logic and records each mask that yields no match,
 * throwing DoneCollectingException once max distinct masks are held, after printing them with
 * spaces as underscores. search wraps every result in a shim carrying a mutable copy of the mask,
 * and constrain writes the fixed char into that copy so an empty result is recorded under the
 * narrowed mask. The casts mean constrain and decimate accept only sets returned by this class's
 * search.
 */
package core;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Dictionary for finding failing masks.
 * Uses BitMesh3Dict as a backend. 
 */
public class CollectorDict extends BitMesh3Dict
{
	private int max;
	private final boolean live;
	/**
	 * A set, so a mask failing repeatedly counts once toward max.
	 */
	private HashSet<String> failedMasks;
	
	/**
	 * @param live print feedback line
	 */
	public CollectorDict(int max, Collection<DictEntry> words, boolean live)
	{
		super(words);
		this.max = max;
		this.live = live;
		failedMasks = new HashSet<String>();
	}
	
	/**
	 * Copy constructor
	 */
	public CollectorDict(int max, BitMesh3Dict bmd, boolean live)
	{
		super(bmd);
		this.max = max;
		this.live = live;
		failedMasks = new HashSet<String>();
	}
	
	@Override
	public Set<DictEntry> search(CharSequence mask)
	{
		Set<DictEntry> result = super.search(mask);
		if (result.isEmpty())
			collect(mask);
		// The shim shares the result's BitSet and list, so narrowing it narrows the same bits.
		return new BitSetWrapperShim<DictEntry>((BitSetWrapper<DictEntry>)result, mask);
	}

	@Override
	public boolean hasMatches(CharSequence mask)
	{
		boolean result = super.hasMatches(mask);
		if (!result)
			collect(mask);
		return result;
	}
	
	@Override
	public void decimate(BitSetWrapper<DictEntry> set, char c, int pos)
	{
		super.decimate(set, c, pos);
		BitSetWrapperShim<DictEntry> shim = (BitSetWrapperShim<DictEntry>)set;
		shim.mask = null; //ref to mask is now useless - don't bother updating it
	}
	
	@Override
	public void constrain(BitSetWrapper<DictEntry> set, char c, int pos)
	{
		super.constrain(set, c, pos);
		BitSetWrapperShim<DictEntry> shim = (BitSetWrapperShim<DictEntry>)set;
		if (shim.mask != null)
		{
			// Example: mask '  A ' constrained with 'T' at 0 becomes 'T A '.
			shim.mask.setCharAt(pos, c);
			if (set.size() == 0)
				collect(shim.mask);
		}
	}
	
	private void collect(CharSequence mask)
	{
		if (live)
			System.out.println("!!!!!!!!!!!! '" + mask + "'");
		failedMasks.add(mask.toString());
		if (failedMasks.size() >= max)
		{
			for (String m : failedMasks)
			{
				System.out.println(m.replace(' ', '_'));
				// Rechecks each mask with the base search, which does not collect.
				assert super.search(m).size() == 0;
			}
			throw new DoneCollectingException();
		}
	}

	private static class BitSetWrapperShim<T> extends BitSetWrapper<T>
	{
		StringBuilder mask;
		
		BitSetWrapperShim(BitSetWrapper<T> orig, CharSequence mask)
		{
			super(orig.set, orig.items, orig.itemLen);
			this.mask = new StringBuilder(mask);
		}
	}
	
	private static class DoneCollectingException extends RuntimeException
	{
	}
}
