/*
 * Checks that the statistics window can be built and disposed for unusual grids: one with a digit
 * and a star in a slot, and one with no open cells. Neither test asserts anything, so each passes
 * as long as nothing is thrown.
 */
package gui;

import core.GridCell;
import core.PuzzleGrid;

import org.junit.Test;

public class StatsDigitCellTest {

	@Test
	public void statisticsOpenWithDigitAndStarCells() {
		PuzzleGrid pg = new PuzzleGrid(5, 5);
		pg.findSlots(3);
		pg.fillSlot(pg.getAcrossSlots().get(0), "AB5*Z");
		PuzzleProj proj = PuzzleProj.createSimpleTestShim(pg);
		new StatsWindow(null, proj.model, new GridEditor(proj, new UsedWords(proj))).dispose();
	}

	@Test
	public void statisticsOpenWithAllBlackGrid() {
		PuzzleGrid pg = new PuzzleGrid(5, 5);
		for (GridCell cell : pg.getAllCells())
			cell.open = false;
		pg.findSlots(3);
		PuzzleProj proj = PuzzleProj.createSimpleTestShim(pg);
		new StatsWindow(null, proj.model, new GridEditor(proj, new UsedWords(proj))).dispose();
	}
}
