/*
 * Prints the calling thread's current stack trace to standard output.
 */
package util;

public class SyncStack {

	public static void print() {
		new Exception("Stack trace").printStackTrace(System.out);
	}
}
