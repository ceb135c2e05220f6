package core;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates an array from a start index to its end.
 */
public class ArrayIterator<T> implements Iterator<T>
{
	private final T[] array;
	private int next;

	/**
	 * A start at or past the end gives no items at all; a negative start fails in next().
	 */
	public ArrayIterator(T[] array, int start)
	{
		this.array = array;
		this.next = start;
	}

	public boolean hasNext()
	{
		return next < array.length;
	}

	public T next()
	{
		if (!hasNext())
			throw new NoSuchElementException();
		return array[next++];
	}
}
