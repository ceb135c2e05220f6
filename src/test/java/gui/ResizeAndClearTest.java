/*
 * Drives the editor's Resize Grid and Clear menu items on a filled 5x5 puzzle. Resize answers the
 * size dialog with width 4 and height 6. It then checks that letters in the kept area stay, that
 * the new row is open and blank, and that clues carry over to slots whose starts survive. Clear is
 * run for answers, clues and both, and each run is checked to change only its part and to be fully
 * undone.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.GridCell;
import core.PuzzleGrid;
import core.PuzzleSlot;
import core.WordDict;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Test;

/** Puzzle > Resize Grid and Puzzle > Clear > All Answers / All Clues / Both, through the editor's menu items. */
public class ResizeAndClearTest {
    /**
     * One editor for the whole class; fill starts a new puzzle in it before each use.
     */
    static PuzzleEditor ed;

    @BeforeClass
    public static void setUp() {
        PuzzleGrid pg = new PuzzleGrid(5, 5);
        pg.findSlots(3);
        ed = new PuzzleEditor(pg, new WordDict());
    }

    static AbstractButton item(String text) {
        // Returns the first menu button whose text starts with text; menu item labels are matched
        // by prefix.
        return ToggleCellSymmetryTest.find(ed.getJMenuBar(), b -> b.getText() != null && b.getText().startsWith(text));
    }

    /** A fresh 5x5 with every answer ("ABCDE" shifted by row) and clue ("<number><A|D>") set. */
    private static PuzzleGrid fill() {
        ed.newUnconditional(5, 5, 3);
        PuzzleModel m = ed.getProject().model;
        // Row y gets five letters starting at offset y, so cell (x,y) holds the letter at index
        // x+y; row 2, for example, is "CDEFG".
        for (PuzzleSlot s : m.pg.getAcrossSlots()) m.setSlot(null, s, "ABCDEFGHI".substring(s.y, s.y + 5));
        // Each clue is the slot's cell number plus A or D, such as "1A" or "4D", which the clue
        // pattern below strips.
        for (PuzzleSlot s : m.pg.getAcrossSlots()) m.setClue(null, s, m.pg.cellAt(s.x, s.y).number + "A");
        for (PuzzleSlot s : m.pg.getDownSlots()) m.setClue(null, s, m.pg.cellAt(s.x, s.y).number + "D");
        return m.pg;
    }

    private static String answers(PuzzleGrid pg) {
        StringBuilder b = new StringBuilder();
        // One character per cell in getAllCells order, so whole-grid states compare as a single
        // string.
        for (GridCell c : pg.getAllCells()) b.append(c.value);
        return b.toString();
    }

    private static String clues(PuzzleGrid pg) {
        List<String> all = new ArrayList<>();
        for (PuzzleSlot s : pg.getAcrossSlots()) all.add(s.clue);
        for (PuzzleSlot s : pg.getDownSlots()) all.add(s.clue);
        return all.toString();
    }

    @Test
    public void resizeKeepsWhatFits() {
        PuzzleGrid pg = fill();
        // After 15 seconds any window is hidden, so a dialog the answer does not fit cannot block
        // the menu click forever.
        final long deadline = System.currentTimeMillis() + 15000;
        Timer t = NewGridCancelTest.answerWhenShown(100, w -> {
            if (System.currentTimeMillis() > deadline) w.setVisible(false);   // never block
            if (!(w instanceof NewGrid) || !w.isShowing()) return;
            // Relies on the first two text fields, in content-pane order, being width and then
            // height.
            List<JTextField> fields = new ArrayList<>();   // width, then height
            for (java.awt.Component k : ((NewGrid) w).getContentPane().getComponents())
                if (k instanceof JTextField) fields.add((JTextField) k);
            fields.get(0).setText("4");
            fields.get(1).setText("6");
            NewGridCancelTest.find((NewGrid) w, "OK").doClick();
        });
        try {
            item("Resize Grid").doClick();
        } finally {
            t.stop();
        }
        assertEquals(4, pg.getWidth());
        assertEquals(6, pg.getHeight());
        for (int y = 0; y < 5; y++)
            for (int x = 0; x < 4; x++)
                assertEquals("ABCDEFGHI".charAt(y + x), pg.cellAt(x, y).value);
        // Row 5 is new, so it must be an open, empty cell.
        assertTrue(pg.cellAt(0, 5).open);
        assertEquals(' ', pg.cellAt(0, 5).value);
        assertEquals("1A", pg.getAcrossSlots().get(0).clue);   // starts kept: clues carried over
        assertEquals("4D", pg.getDownSlots().get(3).clue);     // column 3 grew from 5 to 6 cells
    }

    @Test
    public void eachClearClearsOnlyItsPartAndIsUndoable() {
        for (String what : new String[] {"All Answers", "All Clues", "Both"}) {
            PuzzleGrid pg = fill();
            String answers = answers(pg), clues = clues(pg);
            item(what).doClick();
            // The filled grid holds only letters, so turning each letter into a space gives the
            // fully cleared answer string.
            String noAnswers = answers.replaceAll("[A-Z]", " ");
            // Strips each "<digit>A" or "<digit>D" clue, leaving empty list entries: "[1A, 6A]"
            // becomes "[, ]".
            String noClues = clues.replaceAll("\\d[AD]", "");
            // Answers should stay as they were only for "All Clues"; both other choices blank
            // them.
            assertEquals(what, what.equals("All Clues") ? answers : noAnswers, answers(pg));
            assertEquals(what, what.equals("All Answers") ? clues : noClues, clues(pg));
            // Undo has to restore the state captured before the clear, for answers and clues
            // alike.
            item("Undo").doClick();
            if (what.equals("Both")) item("Undo").doClick();   // Both is recorded as two undo steps (answers, then clues)
            assertEquals(what, answers, answers(pg));
            assertEquals(what, clues, clues(pg));
        }
    }
}
