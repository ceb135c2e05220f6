package gui.util;

// Routes exceptions thrown on the AWT event thread to the thread's uncaught exception handler
// instead of letting them be dumped to the console
public class AWTExceptionRedirector
{
	public static void install()
	{
		System.setProperty("sun.awt.exception.handler", AWTExceptionRedirector.class.getName());
	}

	/**
	 * Must stay public with a no-argument constructor, because AWT finds this class by the name
	 * set in install.
	 */
	public void handle(Throwable t)
	{
		Thread thread = Thread.currentThread();
		thread.getUncaughtExceptionHandler().uncaughtException(thread, t);
	}
}
