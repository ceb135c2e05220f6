package gui.util;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * A key listener that reports only Enter, detected in keyTyped by its newline key character; key
 * presses and releases are ignored.
 */
public abstract class EnterKeyListener implements KeyListener
{
	protected abstract void enterKeyPressed(KeyEvent e);
	public void keyTyped(KeyEvent e) { if (e.getKeyChar() == '\n') this.enterKeyPressed(e); }
	public void keyPressed(KeyEvent e) { }
	public void keyReleased(KeyEvent e) { }
}
