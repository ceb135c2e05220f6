/*
 * An immutable record of an event's source object, its subject value and its command string.
 */
package gui.util;

public class Event<T>
{
	public final Object origin;
	public final T subject;
	public final String command;

	public Event(Object origin, T subj, String cmd)
	{
		this.origin = origin;
		this.subject = subj;
		this.command = cmd;
	}
}
