package print;

import java.awt.Rectangle;

/**
 * Position clue columns on the page for a given layout scheme:
 */
public interface ColumnLayout {
	/** advance this many points between columns */
	public final static int COL_MARGIN = 72;

	/**
	 * @param w width of printable area in pts
	 * @param h height of printable area in pts
	 * @return array of clue columns in left to right order.  Note, caller
	 * 		   may increase the y (and decrease the height) to make room for
	 *         the puzzle
	 */
	Rectangle[] getColumns(double w, double h);

	int getPuzzleStartCol();

	int getPuzzleEndCol();

	/** true = above the first puzzle column,
	 * false = below the last puzzle column
	 * @return true when the puzzle anchors the cluing
	 */
	boolean getPuzzleAnchor();

	/**
	 * Point size for clue text; some layouts use smaller fonts for puzzles with more slots.
	 */
	int getClueFontSize(int totalSlots);
}
