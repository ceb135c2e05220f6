/*
 * Tests an IfVisitor predicate over an Iterable and stops early, and joins two iterables or a
 * two-dimensional array into one read-only iteration. all, none and any return at the first item
 * that decides the answer, so the visitor may not see every element.
 */
package util;

import java.util.Iterator;

public class SetUtil {

	public static <T> boolean all(Iterable<T> coll, IfVisitor<T> v) {
		for (T o : coll) {
			if (!v.visit(o)) return false;
		}
		return true;
	}

	public static <T> boolean none(Iterable<T> coll, IfVisitor<T> v) {
		for (T o : coll) {
			if (v.visit(o)) return false;
		}
		return true;
	}

	public static <T> boolean any(Iterable<T> coll, IfVisitor<T> v) {
		for (T o : coll) {
			if (v.visit(o)) return true;
		}
		return false;
	}

	/**
	 * Returns true as soon as both a passing and a failing item have been seen; empty or uniform
	 * input gives false.
	 */
	public static <T> boolean mixed(Iterable<T> coll, IfVisitor<T> v) {
		boolean trueSeen = false;
		boolean falseSeen = false;
		for (T o : coll) {
			if (v.visit(o)) {
				trueSeen = true;
			} else {
				falseSeen = true;
			}
			if (trueSeen && falseSeen) return true;
		}
		return false;
	}

	/**
	 * Yields all of c1, then all of c2; each iterator() call takes fresh iterators from both, and
	 * remove is not supported.
	 */
	public static <T> Iterable<T> concat(final Iterable<T> c1, final Iterable<T> c2) {
		return new Iterable<T>() {

			public Iterator<T> iterator() {
				final Iterator<T> it1 = c1.iterator();
				final Iterator<T> it2 = c2.iterator();
				return new Iterator<T>() {

					public boolean hasNext() {
						return it1.hasNext() || it2.hasNext();
					}

					public T next() {
						if (it1.hasNext()) {
							return it1.next();
						} else {
							return it2.next();
						}
					}

					public void remove() {
						throw new UnsupportedOperationException();
					}

				};
			}

		};
	}

	/**
	 * Walks column by column, taking index y of every row before y+1, so {{a,b},{c,d}} gives a, c,
	 * b, d.
	 */
	public static <T> Iterable<T> concat(final T[][] arr) {
		return new Iterable<T>() {

			public Iterator<T> iterator() {
				return new Iterator<T>() {
					int x = 0, y = 0;

					public boolean hasNext() {
						// Stops when the current row has no element at y; after x resets, that row
						// is row 0.
						return x < arr.length && y < arr[x].length;
					}

					public T next() {
						T item = arr[x][y];
						x++;
						if (x >= arr.length) {
							x = 0;
							y++;
						}
						return item;
					}

					public void remove() {
						throw new UnsupportedOperationException();
					}

				};
			}

		};
	}

}
