/*
 * Splits the print area into five equal clue columns with the puzzle spanning columns 2 to 4,
 * anchored at the top so the clues in those columns start below it.
 */
package print;

import java.awt.Rectangle;

public class LayoutBigWide implements ColumnLayout {

	@Override
	public Rectangle[] getColumns(double w, double h) {
		// For a 540 pt area: (540 - 4*72) / 5 = 50.4, so the width is cast to 50 and columns start
		// at x 0, 122, 244, 366 and 488. The truncation leaves the slack at the right edge.
		final double fullColWid = (w - 4 * COL_MARGIN) / 5;
		return new Rectangle[] {
				new Rectangle(0, 0, (int) (1 * fullColWid), (int) h),
				new Rectangle(1 * (int) fullColWid + 1 * COL_MARGIN, 0, (int) fullColWid, (int) h),
				new Rectangle(2 * (int) fullColWid + 2 * COL_MARGIN, 0, (int) fullColWid, (int) h),
				new Rectangle(3 * (int) fullColWid + 3 * COL_MARGIN, 0, (int) fullColWid, (int) h),
				new Rectangle(4 * (int) fullColWid + 4 * COL_MARGIN, 0, (int) fullColWid, (int) h) };
	}

	@Override
	public int getPuzzleStartCol() {
		return 2;
	}

	@Override
	public int getPuzzleEndCol() {
		return 4;
	}

	@Override
	public boolean getPuzzleAnchor() {
		// True makes CluePrinter push the y of columns 2 to 4 down by the puzzle height plus its
		// margin, as well as shortening them.
		return true;
	}

	@Override
	public int getClueFontSize(int totalSlots) {
		return 29;
	}

}
