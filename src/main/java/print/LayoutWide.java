/*
 * Splits the print area into four equal clue columns with the puzzle spanning columns 2 and 3,
 * anchored at the top, and shrinks the font for larger puzzles.
 */
package print;

import java.awt.Rectangle;

@SuppressWarnings("unused")
public class LayoutWide implements ColumnLayout {

	@Override
	public Rectangle[] getColumns(double w, double h) {
		// The same arithmetic as the big tall layout: a 540 pt area gives 81 pt columns at x 0,
		// 153, 306 and 459.
		final double fullColWid = (w - 3 * COL_MARGIN) / 4;
		return new Rectangle[] {
				new Rectangle(0, 0, (int) (1 * fullColWid), (int) h),
				new Rectangle(1 * (int) fullColWid + 1 * COL_MARGIN, 0, (int) fullColWid, (int) h),
				new Rectangle(2 * (int) fullColWid + 2 * COL_MARGIN, 0, (int) fullColWid, (int) h),
				new Rectangle(3 * (int) fullColWid + 3 * COL_MARGIN, 0, (int) fullColWid, (int) h) };
	}

	@Override
	public int getPuzzleStartCol() {
		return 2;
	}

	@Override
	public int getPuzzleEndCol() {
		return 3;
	}

	@Override
	public boolean getPuzzleAnchor() {
		return true;
	}

	@Override
	public int getClueFontSize(int totalSlots) {
		// For example, 69 slots give 29 pt and 70 or more give 27 pt.
		return totalSlots < 70 ? 29 : 27;
	}
}
