/*
 * Presents a read-only Set view over a BitSet whose set bits are indices into a list of items.
 * Iteration, get and getNext walk the bits with nextSetBit and look items up by index. size is a
 * cached cardinality that any code changing the BitSet directly must refresh, as the dictionary's
 * constrain and decimate do. The mutating Set methods, equals and hashCode all throw
 * UnsupportedOperationException.
 */
package core;

import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Interface design enshrining the need for fast read-only copy and randomly accessible contents 
 */
public class BitSetWrapper<T> implements Set<T>
{
	List<T> items; //must be null-padded (for adding/removing single elements)
	/**
	 * Length of every item; the dictionary uses it to pick the mesh table for this set.
	 */
	int itemLen;
	BitSet set;
	/**
	 * Cached set.cardinality(); stale whenever set is changed without resetting it.
	 */
	int cSize;
	
	public BitSetWrapper(BitSet theSet, List<T> theItems, int theLen)
	{
		set = theSet;
		items = theItems;
		itemLen = theLen;
		cSize = set.cardinality();
	}
	
	public static <T> BitSetWrapper<T> emptySet()
	{
		// Its bits are empty, so no index is ever looked up in the empty list.
		return new BitSetWrapper<T>(new BitSet(), Collections.<T>emptyList(), 0);
	}

	public boolean isEmpty()
	{
		return cSize == 0;
	}

	public Iterator<T> iterator()
	{
		return new MyIterator<T>();
	}
		
	private class MyIterator<T> implements Iterator<T>
	{
		int bitI = -1;
		
		MyIterator()
		{
			// Positions on the first set bit so hasNext is right before any call to next.
			advance();
		}
		
		@Override
		public boolean hasNext()
		{
			// nextSetBit returns -1 after the last set bit.
			return bitI >= 0;
		}

		@SuppressWarnings("unchecked")
		@Override
		public T next()
		{
			T t = (T)items.get(bitI);
			advance();
			return t;
		}

		void advance()
		{
			bitI = set.nextSetBit(bitI + 1);
		}
		
		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}
	
	public int getNext(int startAt)
	{
		return set.nextSetBit(startAt);
	}

	public T get(int i)
	{
		assert set.get(i);
		return items.get(i);
	}

	/**
	 * Returns the first set bit at or after startAt that is not among the first r.size entries of
	 * r.usedIs, e.g. bits {2,4,7}, used {4}, startAt 3 gives 4, skipped, then 7; -1 means no bits
	 * remain.
	 */
	public int getNext(int startAt, Restriction r)
	{
		for (;;)
		{
			int i = set.nextSetBit(startAt);
			int k;
			for (k = 0; k < r.size; k++)
			{
				if (r.usedIs[k] == i)
					break;
			}
			if (k >= r.size)
				return i;
			startAt = i + 1;
		}
	}

	public static class Restriction
	{
		public int[] usedIs;
		public int size;
		
		public void init()
		{
			// size holds the capacity on entry and is then reset to 0 to count used indices.
			usedIs = new int[size]; //max # of results
			size = 0;
		}
	}

	public boolean contains(Object o)
	{
		// Linear search of the item list by equals.
		int i = items.indexOf(o);
		return i >= 0 && set.get(i);
	}

	public boolean containsAll(Collection<?> o)
	{
		System.out.println("*** NOTE: for DictTester only!");
		for (Object item : o)
		{
			if (!contains(item))
				return false;
		}
		return true;
	}

	public int size()
	{
		return cSize;
	}

	public Object[] toArray(Object[] a)
	{
		int i = 0;
		for (T item : this)
			a[i++] = item;
		return a;
	}

	public Object[] toArray()
	{
		return toArray(new Object[cSize]);
	}

	public boolean add(T o)
	{
		throw new UnsupportedOperationException();
	}

	public boolean addAll(Collection<? extends T> c)
	{
		throw new UnsupportedOperationException();
	}

	public void clear()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean equals(Object o)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int hashCode()
	{
		throw new UnsupportedOperationException();
	}

	public boolean remove(Object o)
	{
		throw new UnsupportedOperationException();
	}

	public boolean removeAll(Collection<?> c)
	{
		throw new UnsupportedOperationException();
	}

	public boolean retainAll(Collection<?> c)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public BitSetWrapper<T> clone()
	{
		// Copies the bits so the clone can be narrowed separately, while the item list stays
		// shared.
		return new BitSetWrapper<T>((BitSet)set.clone(), items, itemLen);
	}
	
	public void copy(BitSetWrapper<T> from)
	{
		// Only the bits and size are taken from from; items and itemLen stay as they are, so both
		// wrappers should index the same list.
		set.clear();
		set.or(from.set);
		cSize = from.cSize;
	}
}
