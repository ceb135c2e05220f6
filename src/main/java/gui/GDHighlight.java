package gui;

import core.GridCell;
import core.PuzzleGrid;
import core.PuzzleSlot;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Grid decorator that highlights a list of slots by painting an inset border around each slot.
 */
public class GDHighlight implements GridDecorator {
    /**
     * The slots array is kept as given, not copied, so later changes to the caller's array show up
     * in painting and in equals.
     */
    public GDHighlight(PuzzleSlot[] slots, Color color, int inset) {
        this.slots = slots;
        this.color = color;
        this.inset = inset;
    }

    /**
     * Returns a highlighter that highlights all slots in the puzzle of a given length.
     *
     * @param pg  the puzzle
     * @param len length of slots to highlight
     * @return highlighter
     */
    public static GDHighlight forLength(PuzzleGrid pg, int len) {
        ArrayList<PuzzleSlot> slots = new ArrayList<PuzzleSlot>();
        for (PuzzleSlot slot : pg.getAcrossSlots()) {
            if (slot.len == len) {
                slots.add(slot);
            }
        }
        for (PuzzleSlot slot : pg.getDownSlots()) {
            if (slot.len == len) {
                slots.add(slot);
            }
        }
        // A slot shorter than three cells would paint neither its left nor its right end edge,
        // since the start test is checked first; each slot is listed once, across before down.
        return new GDHighlight(slots.toArray(new PuzzleSlot[slots.size()]), colHighlight, 4);
    }

    /**
     * Returns a highlighter that highlights all slots in the puzzle that use the same word as
     * the selected slot, if that word is used more than once.
     *
     * @param pg        the puzzle
     * @param usedWords tracker of the words used in the puzzle
     * @param slotSel   the selected slot
     * @return highlighter, or null if none
     */
    public static GDHighlight forDupes(PuzzleGrid pg, UsedWords usedWords, PuzzleSlot slotSel) {
        if (slotSel == null) {
            return null;
        }

        String word = pg.getSlotText(slotSel);
        // A word used only once gives no highlighter, so callers must handle null as well as the
        // null-selection case above.
        if (usedWords.isWordDoubled(word)) {
            List<PuzzleSlot> slots = usedWords.findAll(word);
            return new GDHighlight(slots.toArray(new PuzzleSlot[slots.size()]), colWarn, 3);
        } else {
            return null;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (!(other instanceof GDHighlight)) {
            return false;
        }
        // Equality compares only the slots, in order; two highlighters with different colors or
        // insets but the same slots are equal. hashCode is not overridden to match.
        return Arrays.equals(slots, ((GDHighlight) other).slots);
    }

    private static Color colHighlight = new Color(255, 210, 140);
    private static Color colWarn = new Color(230, 150, 150);

    private PuzzleSlot[] slots;
    private Color color;
    private final int inset;

    public void decorateCell(GridCell cell, Graphics g, int x, int y, int cellSize) {
        g.setColor(color);

        int pastBot = y + cellSize;
        int pastEnd = x + cellSize;
        for (PuzzleSlot slot : slots) {
            // The slot is compared by identity with the cell's across and down slots, so only the
            // same slot objects held by the grid match.
            if (cell.across == slot) {
                // paint top and bottom edges
                g.fillRect(x + 1, y + 1, cellSize - 1, inset);
                g.fillRect(x + 1, pastBot - inset, cellSize - 1, inset);
                // A one-cell slot takes the start branch only, so its right (or bottom) end edge
                // is not painted.
                if (slot.x == cell.x) {
                    // at beginning of slot - paint left edge
                    g.fillRect(x + 1, y + 1, inset, cellSize - 1);
                } else if (slot.x + slot.len - 1 == cell.x) {
                    // at end of slot - paint right edge
                    g.fillRect(pastEnd - inset, y + 1, inset, cellSize - 1);
                }
            } else if (cell.down == slot) {
                // paint left and right edges
                g.fillRect(x + 1, y + 1, inset, cellSize - 1);
                g.fillRect(pastEnd - inset, y + 1, inset, cellSize - 1);
                if (slot.y == cell.y) {
                    // at beginning of slot - paint top edge
                    g.fillRect(x + 1, y + 1, cellSize - 1, inset);
                } else if (slot.y + slot.len - 1 == cell.y) {
                    // at end of slot - paint bottom edge
                    g.fillRect(x + 1, pastBot - inset, cellSize - 1, inset);
                }
            }
        }
    }
}
