/*
 * Checks that the key stroke the editor reports for shifting text, when replayed as a key press to
 * the editor's own key listeners, moves the selected slot's letters one cell along.
 */
package gui;

import static org.junit.Assert.assertEquals;

import core.PuzzleGrid;
import core.PuzzleSlot;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.KeyStroke;

import org.junit.Test;

public class ShiftTextShortcutTest {

	@Test
	public void shownShortcutShiftsText() {
		PuzzleGrid pg = new PuzzleGrid(5, 5);
		pg.findSlots(3);
		PuzzleProj proj = PuzzleProj.createSimpleTestShim(pg);
		GridEditor editor = new GridEditor(proj, new UsedWords(proj));
		editor.setSelected(pg.cellAt(0, 0), true);
		PuzzleSlot slot = editor.getSelected();
		proj.model.setSlot(null, slot, "AB   ");

		// The stroke is asked for rather than hard-coded, so the test follows whatever binding the
		// editor shows, with its modifiers and key code building the press event.
		KeyStroke ks = GridEditor.getShiftTextShortcut(true, false);
		KeyEvent ev = new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, ks.getModifiers(),
				ks.getKeyCode(), KeyEvent.CHAR_UNDEFINED);
		for (KeyListener l : editor.getKeyListeners())
			l.keyPressed(ev);
		// "AB" and three spaces become a space, "AB" and two spaces: each letter moves one cell
		// right and the slot stays five long.
		assertEquals(" AB  ", pg.getSlotText(slot));
	}
}
