/*
 * Splits the print area into three equal clue columns with the puzzle in columns 1 and 2 below
 * their clues, and picks a smaller font for larger puzzles.
 */
package print;

import java.awt.Rectangle;

@SuppressWarnings("unused")
public class LayoutTall implements ColumnLayout {

	@Override
	public Rectangle[] getColumns(double w, double h) {
		// For a 540 pt area: (540 - 2*72) / 3 = 132, so columns start at x 0, 204 and 408.
		final double fullColWid = (w - 2 * COL_MARGIN) / 3;
		return new Rectangle[] {
				new Rectangle(0, 0, (int) (1 * fullColWid), (int) h),
				new Rectangle(1 * (int) fullColWid + 1 * COL_MARGIN, 0, (int) fullColWid, (int) h),
				new Rectangle(2 * (int) fullColWid + 2 * COL_MARGIN, 0, (int) fullColWid, (int) h) };
	}

	@Override
	public int getPuzzleStartCol() {
		return 1;
	}

	@Override
	public int getPuzzleEndCol() {
		return 2;
	}

	@Override
	public int getClueFontSize(int totalSlots) {
		// For example, 74 slots give 31 pt and 75 or more give 29 pt.
		return totalSlots < 75 ? 31 : 29;
	}

	@Override
	public boolean getPuzzleAnchor() {
		return false;
	}
}
