/*
 * Checks that the statistics window's Scrabble total follows the model both when a slot is filled
 * and when that fill is undone through an undo manager on the same project.
 */
package gui;

import static org.junit.Assert.assertTrue;

import core.PuzzleGrid;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;

import org.junit.Test;

public class StatsAfterUndoTest {

	/**
	 * Depth-first search for the first label whose text mentions Scrabble, returning its text or
	 * null; a subtree that matches is searched twice, once to test it and once to return.
	 */
	private static String scrabbleText(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel && ((JLabel) child).getText().contains("Scrabble"))
				return ((JLabel) child).getText();
			if (child instanceof Container && scrabbleText((Container) child) != null)
				return scrabbleText((Container) child);
		}
		return null;
	}

	@Test
	public void answersTabFollowsUndo() {
		PuzzleGrid pg = new PuzzleGrid(5, 5);
		pg.findSlots(3);
		PuzzleProj proj = PuzzleProj.createSimpleTestShim(pg);
		UndoManager undo = new UndoManager(proj);
		StatsWindow stats = new StatsWindow(null, proj.model, new GridEditor(proj, new UsedWords(proj)));
		stats.setVisible(true);
		try {
			proj.model.setSlot(null, pg.getAcrossSlots().get(0), "ABCDE");
			// The "<" after the number rules out longer totals such as 100; ABCDE gives 10, and
			// after undo the total must read 0.
			assertTrue(scrabbleText(stats).contains("Total: 10<"));
			undo.undo();
			assertTrue(scrabbleText(stats).contains("Total: 0<"));
		} finally {
			stats.dispose();
		}
	}
}
