/*
 * Predicate callback: visit returns true when an item passes the test.
 */
package util;

public interface IfVisitor<T> {

	public boolean visit(T item);
}
