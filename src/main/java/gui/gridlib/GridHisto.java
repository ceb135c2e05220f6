package gui.gridlib;

import core.PuzzleGrid;
import core.PuzzleSlot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class GridHisto
{
    /**
     * Fixed scale used when scaleHt is false: 24 slots of one length fill the full height.
     */
    private static final int MAX_FREQ = 24;
    /**
     * The chart has room for 15 bars, for slot lengths 2 through 16.
     */
    private static final int MAX_SLOT = 15;

    /**
     * Compute a Crosswordese-style histogram
     * @param pg grid
     * @return array of frequencies mapped to each slot length. entries 0 and 1 are unused
     */
    public static int[] compute(PuzzleGrid pg)
    {
        int maxSlotLen = Math.max(pg.getWidth(), pg.getHeight());
        // Indexed by slot length, so length equals index; lengths 0 and 1 stay zero.
        int[] counts = new int[maxSlotLen+1];
        for (PuzzleSlot slot : pg.getAcrossSlots())
            counts[slot.len]++;

        for (PuzzleSlot slot : pg.getDownSlots())
            counts[slot.len]++;

        return counts;
    }

    /**
     * Paint a histogram from pre-computed data
     *
     * @param g      graphics object to paint into
     * @param counts frequencies by slot length
     *               @see #compute
     * @param ht     height of histogram
     * @param scaleHt  whether the height of the graph always ranges from 0 to the top
     *               (as opposed to a scale based on MAX_FREQ)
     * @param barWid width (pixels) of a single bar
     * @param barGap pixels separating each bar
     * @param barToHighlight which bar to highlight, or -1
     */

    public static void paint(Graphics g, int[] counts, int ht, boolean scaleHt, int barWid, int barGap, int barToHighlight)
    {
        int maxY = ht-1;
        int maxX = calcWidth(barWid, barGap);

        // Draw axes
        g.setColor(Color.black);
        g.drawLine(0, 0, 0, maxY);
        g.drawLine(0, maxY, maxX, maxY);

        // Calculate max value (used for bar scaling)
        int maxFreq = -1;
        if (scaleHt)
        {
            for (int freq : counts)
                if (freq > maxFreq)
                    maxFreq = freq;
        }

        // Draw each bar
        g.setColor(barColor);
        int x = 1;
        // Starts at 2 because slots shorter than 2 are not counted; x still advances for empty
        // lengths so each length keeps its fixed position.
        for (int i=2; i < counts.length; i++)
        {
            if (counts[i] > 0)
            {
                if (i == barToHighlight)
                    g.setColor(barHighlightColor);

                // Bars past the reserved width are not drawn; a dashed line at the right edge
                // marks that longer slots were cut off.
                if (x >= maxX)
                {
                    // Out of room: mark the cut-off with a dashed line
                    System.out.println("Warning: len " + i);
                    ((Graphics2D) g).setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0, new float[]{2f}, 0));
                    g.drawLine(maxX-1, 0, maxX-1, ht-2);
                    return;
                }

                int barHt;
                if (scaleHt)
                    barHt = ht * counts[i] / maxFreq;   // assume > 0
                else
                {
                    if (counts[i] > MAX_FREQ)
                        System.out.println("Warning: freq " + counts[i]);
                    // Capped at ht so a count above MAX_FREQ cannot draw past the top.
                    barHt = Math.min(ht, ht*counts[i]/MAX_FREQ);
                }

                g.fillRect(x, maxY-barHt, barWid, barHt);

                if (i == barToHighlight)
                    g.setColor(barColor);
            }
            x += barWid + barGap;
        }
    }

    /**
     * Get the width of the whole histogram in pixels
     * @param barWid    @see #paint
     * @param barGap    @see #paint
     * @return  see above
     */
    public static int calcWidth(int barWid, int barGap)
    {
        // E.g. barWid 2, barGap 0: 1 + 2*15 = 31 pixels, the leading 1 being the vertical axis.
        return 1 + barWid*MAX_SLOT + barGap*(MAX_SLOT-1);
    }

    public static final Color barColor = new Color(50, 150, 130);
    public static final Color barHighlightColor = new Color(255, 150, 100);

    /**
     * Get which bar is at the given X position, if any
     * @param counts @see #compute
     * @param barWid width of a single bar
     * @param barGap pixels separating each bar
     * @param mouseX mouse pointer X position
     * @return  which slot is being rolled over (the bar for this slot length is at this X),
     *          or -1 for none
     */
    public static int getBarAt(int[] counts, int barWid, int barGap, int mouseX)
    {
        int maxX = calcWidth(barWid, barGap);

        int x = 1;
        for (int i=2; i < counts.length && x < maxX; i++)
        {
            // Bar for this slot length?
            int nextX = x + barWid + barGap;
            // The hit range spans from one pixel left of the bar through its gap, so the gap
            // counts toward the bar before it.
            if (counts[i] > 0 && mouseX >= x-1 && mouseX <= nextX-1)
                    return i;
             x = nextX;   // (for next iteration)
        }

        // No bars here
        return -1;
    }




}
