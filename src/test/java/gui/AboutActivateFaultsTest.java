/*
 * Runs two checks on Swing dialogs. Pressing Down in the about dialog's text pane must not throw.
 * ADialog, built through reflection, must refuse a code that contains a stray space and leave the
 * stored preference data unchanged.
 */
package gui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

public class AboutActivateFaultsTest {

	/**
	 * Depth-first search for the first JEditorPane in a component tree; returns null when there is
	 * none.
	 */
	private static JEditorPane findPane(Component c) {
		if (c instanceof JEditorPane)
			return (JEditorPane) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				JEditorPane p = findPane(child);
				if (p != null) return p;
			}
		return null;
	}

	@Test
	public void downKeyInLicenceTextScrolls() throws Exception {
		// An exception thrown on the event thread reaches the test from invokeAndWait and fails
		// it.
		SwingUtilities.invokeAndWait(() -> {
			AboutDialog about = new AboutDialog(null);
			JEditorPane pane = findPane(about.getContentPane());
			// throws NullPointerException when the controller has no viewport
			for (KeyListener l : pane.getKeyListeners())
				l.keyPressed(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
			about.dispose();
		});
	}

	/**
	 * Reads a private field of ADialog by name.
	 */
	private static Object get(Object o, String name) throws Exception {
		Field f = ADialog.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void codeWithStraySpaceIsRefused() throws Exception {
		Constructor<ADialog> c = ADialog.class.getDeclaredConstructor(Frame.class);
		c.setAccessible(true);
		ADialog dialog = c.newInstance((Frame) null);
		((JTextField) get(dialog, "sn1")).setText("1234 ");
		((JTextField) get(dialog, "sn2")).setText("5678");
		((JTextField) get(dialog, "sn3")).setText("9012");
		// Saved before the attempt so the last assertion can show a refused code stores nothing.
		long stored = Prefs.getCWSData();
		// A one-element array lets the timer's lambda hand back the message.
		Object[] message = new Object[1];
		// closes the refusal message when it shows
		Timer closer = NewGridCancelTest.answerWhenShown(100, w -> {
			if (w instanceof JDialog) {
				// Takes the option pane's message and then closes its window.
				message[0] = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
				w.dispose();
			}
		});
		// Runs the private doUpdate Runnable on the event thread, as pressing the dialog's button
		// would.
		SwingUtilities.invokeAndWait((Runnable) get(dialog, "doUpdate"));
		// Waits up to 50 × 100 ms = 5 s for the message to show.
		for (int i = 0; i < 50 && message[0] == null; i++)
			Thread.sleep(100);
		closer.stop();
		dialog.dispose();
		// The message quotes the three fields joined by dashes, with the space kept in the first.
		assertEquals(true, String.valueOf(message[0]).startsWith("\"1234-5678-9012\" is not a valid"));
		assertEquals(stored, Prefs.getCWSData());
	}
}
