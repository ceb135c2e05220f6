package print;

import core.GridCell;
import core.PuzzleGrid;
import core.PuzzleSlot;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.print.PrinterException;

/**
 * Handles keeping track of the state for printing the clue pages.
 * It mainly serves as a layer between the main logic which
 * knows just enough to select and configure the appropriate
 * layout for a given puzzle and the printer which needs to
 * be able to handle going from one clue list to the next
 * across page breaks (and across columns)
 */
public class CluePrinter {

	/**
	 * The layout is asked for columns again on every page, so only fonts and number widths are
	 * fixed here.
	 */
	public CluePrinter(PuzzleGrid pg, ColumnLayout layout, Graphics2D g) {
		this.pg = pg;
		this.layout = layout;

		final int totalSlots = pg.getAcrossSlots().size() + pg.getDownSlots().size();
		int clueFontSize = layout.getClueFontSize(totalSlots);

		clueFont = new Font("Serif", Font.PLAIN, clueFontSize);
		clueBold = new Font("Serif", Font.BOLD, clueFontSize);

		FontMetrics metrics = g.getFontMetrics(clueBold);
		// TODO set wid based on greatest #'s widest numeral ?
		int highestSlot = 0;
		for (GridCell cell : pg.getAllCells()) {
			if (cell.number > highestSlot)
				highestSlot = cell.number;
		}
		// The number gutter is sized for two or three digits plus ". ", measured in the bold font
		// the numbers are drawn in.
		numsWid = metrics.stringWidth(highestSlot >= 100 ? "000. "
				: "00. ");
		numClueGap = metrics.stringWidth(" ");

		curClue = 0;
		curPage = 0;

	}

	/**
	 * @param g
	 * @param w width of the print area in pts
	 * @param h height of the print area in pts
	 * @param puzHt the puzzle height in pts
	 * @param draw whether we're actually drawing or just measuring
	 * @return true if clues remain that did not fit on this page
	 * @throws PrinterException
	 */
	public boolean printFirstPageOfClues(Graphics2D g, double w, double h, int puzHt, boolean draw)
			throws PrinterException {
		// The first page must come before any other, because it shrinks the puzzle columns and
		// resets nothing else.
		assert (curPage == 0);
		beginPage(g,w,h);
		// adjust the puzzle columns according to where the puzzle was drawn:
		for (int i = layout.getPuzzleStartCol(); i <= layout.getPuzzleEndCol(); i++) {
			Rectangle col = columnInfo[i];
			// Anchored puzzles sit at the top of their columns, so clues start below them;
			// otherwise only the height is cut and clues end above the puzzle.
			if (layout.getPuzzleAnchor())
				col.y += puzHt + CLUE_V_MARGIN;
			col.height -= puzHt + CLUE_V_MARGIN;
		}
		curPage++;
		this.draw = draw;
		return printPage(g,w,h);
	}

	/**
	 * @param g
	 * @param w width of the print area in pts
	 * @param h height of the print area in pts
	 * @param draw whether we're actually drawing or just measuring
	 * @return true if clues remain that did not fit on this page
	 * @throws PrinterException
	 */
	public boolean printOnePageOfClues(Graphics2D g, double w, double h, boolean draw)
			throws PrinterException {
		assert (curPage > 0);
		beginPage(g,w,h);
		curPage++;
		this.draw = draw;
		return printPage(g,w,h);
	}

	public int getNextPage() {
		return curPage;
	}

	/**
	 * curClue encodes position: 0 is the ACROSS heading, 1..A the across clues, A+1 the DOWN
	 * heading, A+2..A+1+D the down clues.
	 */
	public boolean printPage(Graphics2D g, double w, double h) throws PrinterException {
		if (curClue == 0) {
			stamp.setFont(clueBold);
			String across = "ACROSS";
			// The heading is held back unless the first clue also fits after it, so a heading is
			// never left alone at a column foot.
			int nextHt = calcHeight(pg.getAcrossSlots().get(0).clue, numsWid);
			if (!drawClueItem(g, across, 0, null, nextHt))
				return true;
			curClue++;
		}

		if (curClue <= pg.getAcrossSlots().size()) {
			// draw across clues
			stamp.setFont(clueFont);
			while (curClue <= pg.getAcrossSlots().size()) {
				PuzzleSlot slot = pg.getAcrossSlots().get(curClue - 1);
				String clue = slot.clue != null ? slot.clue : "";
				numberer.curSlot = slot;
				if (!drawClueItem(g, clue, numsWid, numberer, 0))
					return true;
				curClue++;
			}
			assert (curClue == pg.getAcrossSlots().size() + 1);
		}

		if (curClue == pg.getAcrossSlots().size() + 1) { // just finished
			// across

			stamp.setFont(clueBold);
			drawBlankItem(g);
			String down = "DOWN";
			int nextHt = calcHeight(pg.getDownSlots().get(0).clue,
					numsWid);
			if (!drawClueItem(g, down, 0, null, nextHt))
				return true;
			curClue++;
		}

		assert (curClue >= pg.getAcrossSlots().size() + 2);
		final int lastI = pg.getAcrossSlots().size() + 1
				+ pg.getDownSlots().size();
		if (curClue <= lastI) {
			// draw down clues
			stamp.setFont(clueFont);
			while (curClue <= lastI) {
				// With 40 across clues, curClue 42 maps to down index 0, skipping both heading
				// slots.
				PuzzleSlot slot = pg.getDownSlots().get(
						curClue - pg.getAcrossSlots().size() - 2);
				String clue = slot.clue != null ? slot.clue : "";
				numberer.curSlot = slot;
				if (!drawClueItem(g, clue, numsWid, numberer, 0))
					return true;
				curClue++;
			}
			assert (curClue == pg.getAcrossSlots().size() + 1
					+ pg.getDownSlots().size() + 1);
		}
		// False means every clue has been placed, so no further clue page is needed.
		return false;
	}

	/**
	 * @param clue
	 * @param xIndent
	 * @param decorator
	 * @param nextHt
	 *            number of pts of a related item which should be co-located
	 * @return true if the clue was drawn, otherwise no more will fit
	 */
	private boolean drawClueItem(Graphics2D g, String clue, int xIndent,
			ClueDecorator decorator, int nextHt) {
		// Once the last column is used up, each call fails until beginPage builds new columns.
		if (column >= columnInfo.length)
			return false; // out of space
		if (clue == null)
			clue = "";
		Rectangle col = columnInfo[column];
		int clueHt = stamp.setText(clue, col.width - xIndent);
		// widow reserves room for the following item, e.g. a 30 pt clue needs 60 pts spare beyond
		// the heading.
		final int widow = nextHt == 0 ? 0 : CLUE_GAP + nextHt;

		// update our position on the page if needed:
		if (clueY + clueHt + widow > col.y + col.height) {
			// An item taller than a whole column moves on once and is then placed even if it still
			// overflows.
			column++;
			if (column >= columnInfo.length)
				return false; // out of space
			col = columnInfo[column];
			beginColumn();
		}

		if (draw) {
			// draw the clue:
			if (clue.length() > 0) {
				AffineTransform baseT = PuzzlePrinter.transform(g, col.x + xIndent,
						clueY);
				stamp.draw();
				// Restores the transform saved by PuzzlePrinter.transform so the decorator draws
				// in page coordinates.
				g.setTransform(baseT);
			}

			// decorate the clue:
			if (decorator != null)
				decorator.decorate(g, col.x, clueY);
		}
		// Advances even when only measuring, so measuring and drawing fill columns the same way.
		clueY += clueHt + CLUE_GAP;
		return true;
	}

	private void drawBlankItem(Graphics2D g) {
		if (column >= columnInfo.length)
			return;
		Rectangle col = columnInfo[column];
		// No blank line at the top of a column.
		if (clueY > col.y) {
			// leave a blank line
			int oldColIndex = column;
			drawClueItem(g, " ", 0, null, 0);
			if (column != oldColIndex && column < columnInfo.length) { // moved to a new column
				// A blank line that spilled into a new column is undone, so DOWN starts at the
				// top of that column, which may differ from the old one's (e.g. below the puzzle).
				beginColumn();
			}
		}
	}

	private void beginPage(Graphics2D g, double w, double h) {
		stamp = new TextWrapStamp(g);
		numberer = new ClueDecorator();
		columnInfo = layout.getColumns(w, h);
		column = 0;
		beginColumn();
	}

	private void beginColumn() {
		Rectangle col = columnInfo[column];
		clueY = col.y;
	}

	/**
	 * @param text
	 * @param xIndent
	 * @return number of pts high this item is
	 */
	private int calcHeight(String text, int xIndent) {
		if (column >= columnInfo.length)
			return 0;
		if (text == null)
			text = "";
		Rectangle col = columnInfo[column];
		return stamp.setText(text, col.width - xIndent);
	}

	private class ClueDecorator {
		public PuzzleSlot curSlot;

		public void decorate(Graphics2D g, int x, int y) {
			// Numbers come from the grid cell at the slot's start, drawn right-aligned to end one
			// space before the clue text.
			String num = pg.cellAt(curSlot.x, curSlot.y).number
					+ ".";
			g.setFont(clueBold);
			FontMetrics fm = g.getFontMetrics();
			LineMetrics lm = fm.getLineMetrics(num, g);
			g.drawString(num, x + numsWid - numClueGap
					- fm.stringWidth(num), y + lm.getAscent());
		}
	}

	/** debug helper to print the rectangle of each column */
	@SuppressWarnings("unused")
	private void printColumnBounds(Graphics2D g) {
		Color oldColor = g.getColor();
		g.setColor(Color.green);
		for (Rectangle col : columnInfo)
			g.drawRect(col.x, col.y, col.width, col.height);
		g.setColor(oldColor);
	}

	/** number of pts between clues */
	private static final int CLUE_GAP = 30;
	/** number of pts to put between the bottom of the puzzle and the first clue */
	private static final int CLUE_V_MARGIN = 40;

	private PuzzleGrid pg;
	private ColumnLayout layout;

	/**
	 * @see ColumnLayout#getColumns(double, double)
	 */
	private Rectangle[] columnInfo;

	private int numsWid;
	private int numClueGap;
	private Font clueFont;
	private Font clueBold;
	private boolean draw;

	private int curPage;
	int curClue;
	private TextWrapStamp stamp;
	private ClueDecorator numberer;
	private int column;
	private int clueY;
}
