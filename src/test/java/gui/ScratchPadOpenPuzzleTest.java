/*
 * Both tests build a scratch pad over a 5x5 project and save a puzzle whose scratch text is
 * "CAT\nDOG". They then blank that text and reload the file. The first test checks that the load
 * sends only load-marked scratch events, so opening a puzzle does not count as an edit. The second
 * checks that the pad's by-length tab lists a header and both words after the load.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import core.PuzzleGrid;

import fileio.FileIO;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.junit.Test;

public class ScratchPadOpenPuzzleTest {

	private PuzzleModel model;
	private ScratchPad pad;
	private File file;

	private void openPadAndSavePuzzle() throws Exception {
		PuzzleGrid pg = new PuzzleGrid(5, 5);
		pg.findSlots(3);
		PuzzleProj proj = PuzzleProj.createSimpleTestShim(pg);
		model = proj.model;
		pad = new ScratchPad(null, new GridEditor(proj, new UsedWords(proj)), model);
		// The text is written into the saved file and then cleared, so the later load is what
		// visibly brings it back.
		model.setScratchTextDuringLoad("CAT\nDOG");
		file = File.createTempFile("scratch", ".cwpuz");
		file.deleteOnExit();
		FileIO.save(model, file);
		model.setScratchTextDuringLoad("");
	}

	@Test
	public void openingPuzzleRecordsNoScratchEdit() throws Exception {
		openPadAndSavePuzzle();
		final boolean[] edited = {false};
		// PuzzleEditor marks the document changed on these events
		model.addScratchListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Load events are filtered out, and any other scratch event counts as a user edit.
				if (!PuzzleModel.isLoadEvent(e)) edited[0] = true;
			}
		});
		model.load(file);
		assertFalse(edited[0]);
	}

	@Test
	public void byLengthListFollowsOpenedPuzzle() throws Exception {
		openPadAndSavePuzzle();
		JTabbedPane tabs = (JTabbedPane) pad.getContentPane().getComponent(0);
		// The by-length tab is selected before the load, so its list has to follow the reload
		// while it is showing.
		tabs.setSelectedIndex(1);
		model.load(file);
		// Tab 1 holds a scroll pane whose view is the list.
		JList list = (JList) ((JScrollPane) tabs.getComponentAt(1)).getViewport().getView();
		assertEquals(3, list.getModel().getSize()); // "3 letters" header, CAT, DOG
		pad.dispose();
	}
}
