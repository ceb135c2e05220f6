/*
 * Exercises the black-or-white cell toggle through the apostrophe key, the toolbar, the menu item
 * and the model directly, with the symmetry toggle on and off. One PuzzleEditor serves the whole
 * class; each editor test first starts a fresh 5 by 5 grid with newUnconditional and sets the
 * symmetry button, so their order does not matter. After each toggle the tests count closed cells
 * and check that slots and clue numbers were recomputed.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.GridCell;
import core.PuzzleGrid;
import core.PuzzleSlot;
import core.WordDict;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

import org.junit.BeforeClass;
import org.junit.Test;

/** Black/white cells through the editor's own menu item, toolbar buttons and key, with and without symmetry. */
public class ToggleCellSymmetryTest {
    /**
     * Built once; newUnconditional replaces its project grid, so tests read the grid through
     * getProject after each reset.
     */
    static PuzzleEditor ed;

    @BeforeClass
    public static void setUp() {
        PuzzleGrid pg = new PuzzleGrid(5, 5);
        pg.findSlots(3);
        ed = new PuzzleEditor(pg, new WordDict());
    }

    /**
     * Depth-first search for the first button that passes p; a JMenu's items live in its popup
     * rather than among its children, so menus are walked through getMenuComponents.
     */
    static AbstractButton find(Container c, Predicate<AbstractButton> p) {
        Component[] kids = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component k : kids) {
            if (k instanceof AbstractButton && p.test((AbstractButton) k)) return (AbstractButton) k;
            AbstractButton b = k instanceof Container ? find((Container) k, p) : null;
            if (b != null) return b;
        }
        return null;
    }

    /**
     * Finds the symmetry toggle in the content pane by its tooltip.
     */
    static AbstractButton symmetryButton() {
        return find(ed.getContentPane(), b -> "Keep grid symmetrical".equals(b.getToolTipText()));
    }

    private static int closedCells(PuzzleGrid pg) {
        int n = 0;
        for (GridCell c : pg.getAllCells()) if (!c.open) n++;
        return n;
    }

    private static void pressQuote() {
        // A key press with no modifiers, fed straight to the editor's listeners so no focus or
        // visible window is needed.
        KeyEvent quote = new KeyEvent(ed.getEditor(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_QUOTE, '\'');
        for (KeyListener l : ed.getEditor().getKeyListeners())
            l.keyPressed(quote);
    }

    @Test
    public void keyAndToolbarToggleMirrorCellWithSymmetry() {
        ed.newUnconditional(5, 5, 3);
        // setSelected changes the toggle's state; it fires item and change events but no action
        // event.
        symmetryButton().setSelected(true);
        PuzzleGrid pg = ed.getProject().pg;
        ed.getEditor().setSelected(pg.cellAt(1, 0), true);
        pressQuote();
        assertFalse(pg.cellAt(1, 0).open);
        // With symmetry, closing (1,0) on a 5 by 5 grid also closes its mirror (5-1-1, 5-1-0) =
        // (3,4).
        assertFalse(pg.cellAt(3, 4).open);
        assertEquals(2, closedCells(pg));
        // Row 0 is now open at x=0 and at x=2 to 4; the single cell at x=0 is under the length of
        // 3, so the first across slot starts at x=2.
        assertEquals(2, pg.getAcrossSlots().get(0).x);   // row 0 now starts at x=2
        // (0,0) starts column 0, (2,0) starts row 0 and column 2, (3,0) and (4,0) take 3 and 4, so
        // row 1's start (0,1) gets 5; column 1 now starts lower, at (1,1).
        assertEquals(2, pg.cellAt(2, 0).number);          // renumbered: (0,0)=1, (2,0)=2
        assertEquals(5, pg.cellAt(0, 1).number);

        // The key press moved the caret off (1,0), so the cell is selected again before the button
        // acts on it.
        ed.getEditor().setSelected(pg.cellAt(1, 0), true);  // the key moved the caret on
        // With symmetry on, Make Cell White reopens both (1,0) and (3,4), leaving no closed cells
        // and making (1,0) number 2 again as the start of column 1.
        find(ed.getContentPane(), b -> "Make Cell White".equals(b.getToolTipText())).doClick();
        assertEquals(0, closedCells(pg));
        assertEquals(2, pg.cellAt(1, 0).number);
    }

    @Test
    public void keyAndMenuItemToggleOnlyOneCellWithoutSymmetry() {
        ed.newUnconditional(5, 5, 3);
        symmetryButton().setSelected(false);
        PuzzleGrid pg = ed.getProject().pg;
        ed.getEditor().setSelected(pg.cellAt(1, 0), true);
        pressQuote();
        assertFalse(pg.cellAt(1, 0).open);
        assertEquals(1, closedCells(pg));
        // Without symmetry only (1,0) closes, and (2,0) still takes 2.
        assertEquals(2, pg.cellAt(2, 0).number);

        ed.getEditor().setSelected(pg.cellAt(0, 2), false);
        find(ed.getJMenuBar(), b -> "Make Cell Black".equals(b.getText())).doClick();
        assertFalse(pg.cellAt(0, 2).open);
        assertEquals(2, closedCells(pg));
        // With (0,2) also closed, column 0 splits into two runs of two cells and row 0 from x=0 is
        // one cell before the black (1,0), so (0,0) starts no slot and (2,0) becomes 1.
        assertEquals(0, pg.cellAt(0, 0).number);          // column 0 split into runs too short
        assertEquals(1, pg.cellAt(2, 0).number);
    }

    @Test
    public void symmetricToggleReportsTheSlotsOfBothCells() {
        PuzzleGrid pg = new PuzzleGrid(5, 5);
        pg.findSlots(3);
        // A bare model with no editor, so only the model's own event decides what is reported.
        PuzzleModel model = new PuzzleModel(pg);
        List<PuzzleSlot> reported = new ArrayList<>();
        model.addGridListener(e -> reported.addAll(e.subject));
        // Closing (4,0) symmetrically also closes its mirror (0,4), so row 0 and column 0 each
        // lose an end cell and both slots must be in the event.
        model.toggleCell(pg.cellAt(4, 0), true);
        assertTrue(reported.contains(pg.getAcrossSlots().get(0)));   // row 0, now 4 long
        assertTrue(reported.contains(pg.getDownSlots().get(0)));     // column 0, now 4 long
    }
}
