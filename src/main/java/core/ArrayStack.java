package core;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Last-in-first-out stack backed by an ArrayList; iteration runs from the bottom to the top.
 */
public class ArrayStack<T> implements Iterable<T>
{
	private final ArrayList<T> items = new ArrayList<T>();

	public void push(T item)
	{
		items.add(item);
	}

	/**
	 * On an empty stack pop and peek throw IndexOutOfBoundsException from the list, because index
	 * -1 is asked for.
	 */
	public T pop()
	{
		return items.remove(items.size() - 1);
	}

	/**
	 * @return the top item, left on the stack
	 */
	public T peek()
	{
		return items.get(items.size() - 1);
	}

	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	public int size()
	{
		return items.size();
	}

	public boolean contains(T item)
	{
		return items.contains(item);
	}

	public Iterator<T> iterator()
	{
		return items.iterator();
	}
}
