/*
 * Two Swing tests share one setup: a 5x5 grid with slots found and a test project, with a grid
 * editor, clue editor and edit actions wired to that project. The first test shows both editors in
 * a frame and moves focus into the clue editor. It then selects a grid cell the way a clue click
 * does, and checks that the jump action is enabled. The second test sets a letter and a clue,
 * changes a cell through the model, and checks that the clue editor flags the slot as dirty.
 */
package gui;

import static org.junit.Assert.assertTrue;

import core.PuzzleGrid;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ClueSelectActionsTest {

	@Test
	public void selectingFromCluePanelUpdatesJump() throws Exception {
		PuzzleGrid pg = new PuzzleGrid(5, 5);
		pg.findSlots(3);
		final PuzzleProj proj = PuzzleProj.createSimpleTestShim(pg);
		final GridEditor editor = new GridEditor(proj, new UsedWords(proj));
		final ClueEditor clues = new ClueEditor(proj);
		EditActions actions = new EditActions(proj.model, editor, clues, null);
		final JFrame frame = new JFrame();
		frame.add(editor, BorderLayout.WEST);
		frame.add(clues, BorderLayout.CENTER);
		// Showing the frame and requesting focus must happen on the event thread, and
		// invokeAndWait returns only after they have run.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.setSize(600, 300);
				frame.setVisible(true);
				clues.setHighlighted(pg.getAcrossSlots().get(0), false);
				clues.focusEditor();
			}
		});
		try {
			// Focus arrives some time later on the event thread, so this polls up to 50 times at
			// 100 ms, about five seconds, before asserting.
			for (int i = 0; i < 50 && !clues.containsFocus(); i++)
				Thread.sleep(100);
			assertTrue(clues.containsFocus());
			// what PuzzleEditor.clueSelected does when a clue is clicked
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					editor.setSelected(pg.cellAt(0, 0), true);
				}
			});
			assertTrue(actions.aJump.isEnabled());
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void shorteningSlotWithClueMarksItDirty() throws Exception {
		final PuzzleGrid pg = new PuzzleGrid(5, 5);
		pg.findSlots(3);
		pg.cellAt(0, 0).value = 'A';
		pg.getAcrossSlots().get(0).clue = "First letters";
		final PuzzleProj proj = PuzzleProj.createSimpleTestShim(pg);
		final ClueEditor clues = new ClueEditor(proj);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Cell (4,0) is the last cell of the first across slot, and toggling it is what
				// shortens that slot; it runs on the event thread like a user edit.
				proj.model.toggleCell(pg.cellAt(4, 0), false);
			}
		});
		assertTrue(clues.isSlotDirty(pg.getAcrossSlots().get(0)));
	}
}
