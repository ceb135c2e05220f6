package gui;

import core.GridCell;
import core.PuzzleGrid;

import gui.util.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Shows a crossword puzzle grid.
 * <p/>
 * Cells outside the pattern are filled black. Cells that are part of the pattern are outlined
 * and contents shown.
 */
public class GridViewer extends JComponent
{
    public GridViewer(PuzzleGrid grid, int cellSize)
    {
        pg = grid;
        this.cellSize = cellSize;
        gw = pg.getWidth();
        gh = pg.getHeight();
        // The extra pixel leaves room for the closing grid line; a 15x15 grid at 30 pixels gives
        // 451x451.
        setPreferredSize(new Dimension(gw * cellSize + 1, gh * cellSize + 1));
    }

    protected final PuzzleGrid pg;
    protected int gw;
    protected int gh;
    protected final int cellSize;   // size of cell in pixels

    // Fonts used to draw contents of each cell:
    protected Font fontNum;         // number label - small & upper left
    protected FontMetrics fmFontNum;
    protected Font fontCell;        // cell letter - centered
    protected FontMetrics fmFontCell;

    /**
     * Sets fonts that will be used inside each cell.
     * @param fontCell contents of a cell
     * @param fontNum small label in upper-left corner of cell that shows the cell number
     */
    public void setFonts(Font fontCell, Font fontNum)
    {
        this.fontCell = fontCell;
        this.fontNum = fontNum;
        fmFontNum = getFontMetrics(fontNum);
        fmFontCell = getFontMetrics(fontCell);
    }

    /**
     * These colors are static, so a change made through any viewer or subclass affects every
     * viewer.
     */
    protected static Color
        colBg = Color.white,
        colFull = Color.black,  // un-puzzled squares
        colGrid = Color.black,
        colText = Color.black;

    protected boolean paintCellNumbers = false;

    public void setPaintCellNumbers(boolean value)
    {
        paintCellNumbers = value;
    }

    /**
     * When painting background, allow subclasses to use a specific region. Called before the
     * grid origin is set.
     * @param g the graphics object
     */
    protected void paintComponentBackground(Graphics g)
    {
    }

    @Override
    public void paint(Graphics g)
    {
        paintComponentBackground(g);
        // After this translate, every coordinate below is relative to the grid's top-left corner,
        // which paintComponentBackground does not see.
        g.translate(getOriginX(), getOriginY());
        paintEntireBg(g);
        g.setColor(colGrid);
        // gw + 1 lines are drawn so that the right and bottom borders close the grid.
        for (int gx = 0; gx < gw + 1; gx++) {
            int x = gx * cellSize;
            g.drawLine(x, 0, x, gh * cellSize);
        }
        for (int gy = 0; gy < gh + 1; gy++) {
            int y = gy * cellSize;
            g.drawLine(0, y, gw * cellSize, y);
        }
        for (int gy = 0; gy < gh; gy++) {
            for (int gx = 0; gx < gw; gx++) {
                paintCell(g, gx, gy, false);
            }
        }
    }

    protected void paintEntireBg(Graphics g)
    {
        g.setColor(colBg);
        g.fillRect(0, 0, gw * cellSize, gh * cellSize);
    }

    protected void paintCell(Graphics g, int gx, int gy, boolean drawBg)
    {
        GridCell cell = pg.cellAt(gx, gy);
        int x = gx * cellSize;
        int y = gy * cellSize;
        if (drawBg) {
            g.setColor(colBg);
            // The fill starts one pixel inside and is one pixel smaller, so the grid lines on the
            // cell's top and left edges survive a repaint.
            g.fillRect(x + 1, y + 1, cellSize - 1, cellSize - 1);
        }
        if (cell.open) {
            g.setColor(colText);
            if (paintCellNumbers && cell.number > 0) {
                g.setFont(fontNum);
                // Drawing cell numbers requires setFonts to have been called first, or the font
                // and metrics are null.
                Util.drawStringLeft(g, fmFontNum, x + 3, y - 1, cell.number + "");
            }
            if (cell.value != ' ') {
                g.setFont(fontCell);
                Util.drawStringCtr(g, fmFontCell, x + 1, y + 1, cellSize, cellSize, cell.value + "");
            }
        } else {
            g.setColor(colFull);
            // Closed cells fill the whole square, covering the grid lines around them.
            g.fillRect(x, y, cellSize, cellSize);
        }
    }

    /**
     * Returns the cell under the specified screen coordinates.
     * @param sx x screen coord
     * @param sy y screen coord
     * @return cell at the given location, or null if point is outside the grid
     */
    protected GridCell getCellAt(int sx, int sy)
    {
        int x = sx - getOriginX();
        int y = sy - getOriginY();
        // Integer division rounds toward zero, so points up to one cell left of or above the
        // origin would give cell 0; the x >= 0 and y >= 0 test rejects them.
        int gx = x / cellSize;
        int gy = y / cellSize;
        if (x >= 0 && y >= 0 && gx < gw && gy < gh) {
            return pg.cellAt(gx, gy);
        } else {
            return null;
        }
    }

    protected int getOriginX()
    {
        // The grid is centered in the component; when the component is smaller than the grid, this
        // origin becomes negative.
        return (getWidth() - gw * cellSize) / 2;
    }

    protected int getOriginY()
    {
        return (getHeight() - gh * cellSize) / 2;
    }
}
