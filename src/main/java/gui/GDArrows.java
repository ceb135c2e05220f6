/*
 * Draws a pale red marker on an open grid cell for each direction, across or down, in which no
 * slot runs through it. The marker is a bar through the middle of the cell along that direction,
 * with a triangular arrowhead at each end whose neighbouring cell is not open. decorateCell stores
 * the cell size in a field that getLenArrow reads, so getLenArrow is valid only after that
 * assignment.
 */
package gui;

import core.GridCell;
import core.PuzzleGrid;

import gui.util.Util;

import java.awt.Color;
import java.awt.Graphics;

public class GDArrows implements GridDecorator {

	private GridEditor editor;
	private PuzzleGrid pg;

	public GDArrows(GridEditor editor, PuzzleGrid pg) {
		this.editor = editor;
		this.pg = pg;
	}

	// size of the cell being decorated, read by getLenArrow
	private int cellSize;

	private static Color colBgErr = new Color(255, 200, 200);

	public void decorateCell(GridCell cell, Graphics g, int x, int y, int cellSize) {
		this.cellSize = cellSize;
		int gx = cell.x, gy = cell.y;
		assert cell.open;

		if (cell.across == null) {
			// no across slot runs through this cell

			boolean startHead = !pg.cellIsOpen(gx - 1, gy);
			boolean endHead = !pg.cellIsOpen(gx + 1, gy);

			// draw red background
			g.setColor(colBgErr);
			editor.aaOn(g);
			if (startHead)
				g.fillPolygon(getLenArrow(x, true, false), getLenArrow(y, false, false), 3);
			if (endHead)
				g.fillPolygon(getLenArrow(x, true, true), getLenArrow(y, false, true), 3);
			editor.aaOff(g);

			// The bar begins at the quarter mark where an arrowhead sits, otherwise one pixel
			// inside the cell; with cellSize 20 at x 0 it spans 5 to 15 with both heads and 1 to
			// 19 with none.
			int startX = startHead ? (x + cellSize / 4) : (x + 1);
			int endX = endHead ? (x + cellSize * 3 / 4) : (x + cellSize - 1);
			g.fillRect(startX, y + cellSize * 3 / 8 + 2, endX - startX + 1, cellSize / 4 - 1);
		}
		if (cell.down == null) {
			// no down slot runs through this cell

			boolean startHead = !pg.cellIsOpen(gx, gy - 1);
			boolean endHead = !pg.cellIsOpen(gx, gy + 1);

			// draw red background
			g.setColor(colBgErr);
			editor.aaOn(g);
			if (startHead)
				g.fillPolygon(getLenArrow(x, false, false), getLenArrow(y, true, false), 3);
			if (endHead)
				g.fillPolygon(getLenArrow(x, false, true), getLenArrow(y, true, true), 3);
			editor.aaOff(g);

			int startY = startHead ? (y + cellSize / 4) : (y + 1);
			int endY = endHead ? (y + cellSize * 3 / 4) : (y + cellSize - 1);
			g.fillRect(x + cellSize * 3 / 8 + 2, startY, cellSize / 4 - 1, endY - startY + 1);
		}
	}

	/**
	 * Returns one axis of the arrowhead triangle; onAxis means the axis along the slot. With
	 * cellSize 20 and o 0, o becomes 1, giving min 1, max 20, mid 11, lo 6 and hi 16. A start head
	 * across is then x {6,1,6} and y {6,11,16}, pointing at the left edge, and flip makes x
	 * {16,20,16}.
	 */
	private int[] getLenArrow(int o, boolean onAxis, boolean flip) {
		// Shifts every point one pixel into the cell.
		o++;
		int min = o, max = o + cellSize - 1;
		int mid = o + cellSize / 2;
		int lo = o + cellSize / 4;
		int hi = o + cellSize * 3 / 4;
		if (Util.isMac()) {
			mid--; // one pixel offset on Mac
			hi--;
		}
		if (onAxis)
			if (flip)
				return new int[]{hi, max, hi};
			else
				return new int[]{lo, min, lo};
		else
			return new int[]{lo, mid, hi};
	}

}
