package util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Read-only Set over a collection that already holds no duplicates; iterates in its order.
 */
public class ArraySet<T> extends AbstractSet<T>
{
	private final List<T> items;

	/**
	 * The collection is copied, so later changes to it don't show here; duplicates in it would be
	 * counted twice by size.
	 */
	public ArraySet(Collection<T> items)
	{
		this.items = Collections.unmodifiableList(new ArrayList<T>(items));
	}

	public Iterator<T> iterator()
	{
		return items.iterator();
	}

	public int size()
	{
		return items.size();
	}

	public boolean contains(Object o)
	{
		return items.contains(o);
	}
}
