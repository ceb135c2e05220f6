/*
 * Puts contents with no data flavors on the system clipboard, so any paste ability has to come
 * from the copy. It fills the first across slot of a 5x5 grid and selects its first cell. It then
 * runs the copy-slot action and checks that the paste-slot action is enabled.
 */
package gui;

import static org.junit.Assert.assertTrue;

import core.PuzzleGrid;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import org.junit.Test;

public class PasteAfterCopyTest {

	@Test
	public void copyEnablesPaste() {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[0]; }
			public boolean isDataFlavorSupported(DataFlavor f) { return false; }
			public Object getTransferData(DataFlavor f) { return null; }
		}, null);
		PuzzleGrid pg = new PuzzleGrid(5, 5);
		pg.findSlots(3);
		PuzzleProj proj = PuzzleProj.createSimpleTestShim(pg);
		GridEditor editor = new GridEditor(proj, new UsedWords(proj));
		EditActions actions = new EditActions(proj.model, editor, new ClueEditor(proj), null);
		// Fills the grid directly rather than through the model, before the cell in that slot is
		// selected for the copy.
		pg.fillSlot(pg.getAcrossSlots().get(0), "ABCDE");
		editor.setSelected(pg.cellAt(0, 0), true);

		actions.aCopySlot.actionPerformed(null);
		assertTrue(actions.aPasteSlot.isEnabled());
	}
}
