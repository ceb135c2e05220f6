/*
 * Draws a thin line across the middle of a component, either vertical or horizontal, inset from
 * both ends by a margin.
 */
package gui.graphics;

import gui.util.os.OS;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class DividerLine extends JComponent
{
    public Color color = OS.isMac ? new Color(0xC0C0C0) : new Color(0xD8D8D8);
    public int margin = 8;
    public static final boolean VERTICAL = true;
    public static final boolean HORIZONTAL = false;
    public boolean isVertical;

    /**
     * Create a new divider line
     * @param isVertical whether this is vertical or horizontal
     */
    public DividerLine(boolean isVertical)
    {
        this.isVertical = isVertical;
        if (isVertical)
        {
            setMinimumSize(new Dimension(1, 21));
            // The minimum size keeps the divider only 1 pixel thick, and the preferred size gives
            // it 10.
            setPreferredSize(new Dimension(10, 21));
        }
        else
        {
            setMinimumSize(new Dimension(21, 1));
            setPreferredSize(new Dimension(21, 10));
        }
    }

    @Override
	public void paint(Graphics g)
    {
        g.setColor(color);
        // For a vertical divider of height 40 with margin 8, the line runs from y=8 to y=32 at
        // x=width/2.
        if (isVertical)
            g.drawLine(getWidth()/2, margin, getWidth()/2, getHeight()-margin);
        else
            g.drawLine(margin, getHeight()/2, getWidth()-margin, getHeight()/2);
    }
}
