/*
 * A callback that receives Event objects whose subject has type T.
 */
package gui.util;

public interface EventListener<T>
{
	void actionPerformed(Event<T> event);
}
