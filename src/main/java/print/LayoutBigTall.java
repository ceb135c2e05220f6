/*
 * Splits the print area into four equal clue columns separated by COL_MARGIN, with the puzzle
 * spanning columns 1 to 3 below their clues, and a fixed clue font size.
 */
package print;

import java.awt.Rectangle;

public class LayoutBigTall implements ColumnLayout {

	@Override
	public Rectangle[] getColumns(double w, double h) {
		// For a 540 pt wide area: (540 - 3*72) / 4 = 81, so columns start at x 0, 153, 306 and
		// 459, each 81 wide.
		final double fullColWid = (w - 3 * COL_MARGIN) / 4;
		return new Rectangle[] {
				new Rectangle(0, 0, (int) (1 * fullColWid), (int) h),
				new Rectangle(1 * (int) fullColWid + 1 * COL_MARGIN, 0, (int) fullColWid, (int) h),
				new Rectangle(2 * (int) fullColWid + 2 * COL_MARGIN, 0, (int) fullColWid, (int) h),
				new Rectangle(3 * (int) fullColWid + 3 * COL_MARGIN, 0, (int) fullColWid, (int) h) };
	}

	@Override
	public int getPuzzleStartCol() {
		return 1;
	}

	@Override
	public int getPuzzleEndCol() {
		return 3;
	}

	@Override
	public boolean getPuzzleAnchor() {
		// False means CluePrinter leaves the column tops alone and only shortens columns 1 to 3,
		// so the clues sit above the puzzle.
		return false;
	}

	@Override
	public int getClueFontSize(int totalSlots) {
		return 29;
	}

}
