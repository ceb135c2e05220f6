/*
 * A callback that takes an event of any type E, rather than the Event wrapper.
 */
package gui.util;

public interface GenericEventListener<E>
{
	void actionPerformed(E event);
}
