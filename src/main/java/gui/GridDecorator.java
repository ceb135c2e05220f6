package gui;

import core.GridCell;

import java.awt.Graphics;

/**
 * Decorates the content of a grid cell.
 */
public interface GridDecorator {
    /**
     * Called once per cell; x and y are the cell's top-left pixel, already offset by the grid
     * origin.
     */
    void decorateCell(GridCell cell, Graphics g, int x, int y, int cellSize);
}
