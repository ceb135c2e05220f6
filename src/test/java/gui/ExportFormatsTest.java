/*
 * Drives File > Export through the editor's menu handler while a timer answers each dialog, then
 * checks the files written. Each test first rebuilds a filled 5x5 puzzle in the single shared
 * editor. The Across Lite text file is read back with the importer and compared cell by cell and
 * clue by clue. The HTML file is searched for numbered, escaped clues, for the count of black
 * cells, and for the absence of answers. A third test opens a 15x15 grid and expects the lockout
 * message instead of the export chooser.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import core.PuzzleGrid;
import core.PuzzleSlot;
import core.WordDict;
import fileio.AcrossLite;
import gui.impexp.ExportChooser;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File > Export (the menu handler): Across Lite text and HTML on a small grid, and the 15x15 lock. */
public class ExportFormatsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Static and built once for the class, so every test works in the same editor window.
     */
    static PuzzleEditor ed;
    /**
     * JUnit makes a new instance for each test, so this log of answered windows starts empty in
     * every test and is printed when an assertion fails.
     */
    final List<String> seen = new ArrayList<>();

    @BeforeClass
    public static void setUp() {
        PuzzleGrid pg = new PuzzleGrid(5, 5);
        pg.findSlots(3);
        ed = new PuzzleEditor(pg, new WordDict());
    }

    /** 5x5 with black corners (0,0)/(4,4), every answer and clue filled. */
    private PuzzleGrid fillPuzzle() {
        ed.newUnconditional(5, 5, 3);
        PuzzleModel m = ed.getProject().model;
        PuzzleGrid pg = m.pg;
        // Per the method comment, this one toggle leaves both (0,0) and (4,4) black; the HTML
        // test's count of exactly two black cells depends on it.
        m.toggleCell(pg.cellAt(0, 0), true);
        for (PuzzleSlot s : pg.getAcrossSlots())
            m.setSlot(null, s, "QRSTUVWXYZ".substring(s.y, s.y + s.len));
        List<PuzzleSlot> all = new ArrayList<>(pg.getAcrossSlots());
        all.addAll(pg.getDownSlots());
        for (PuzzleSlot s : all)
            m.setClue(null, s, "Clue <" + s.x + s.y + (s.across ? "A" : "D") + ">");
        return pg;
    }

    /**
     * Matches buttons whose text contains the label, skipping buttons with null text; returns null
     * if none matches.
     */
    static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && ((AbstractButton) k).getText() != null
                    && ((AbstractButton) k).getText().contains(text)) return (AbstractButton) k;
            AbstractButton b = k instanceof Container ? button((Container) k, text) : null;
            if (b != null) return b;
        }
        return null;
    }

    /**
     * True if any label at any depth contains text; String.valueOf turns a null label text into
     * "null" rather than throwing.
     */
    static boolean hasLabel(Container c, String text) {
        for (Component k : c.getComponents())
            if (k instanceof JLabel && String.valueOf(((JLabel) k).getText()).contains(text)
                    || k instanceof Container && hasLabel((Container) k, text)) return true;
        return false;
    }

    /** Runs the menu handler while a timer answers every dialog: file choosers get target, others a button. */
    private void export(File target, String... labels) {
        // After 15 seconds any dialog is hidden and "timeout" is logged, so a dialog the answers
        // do not fit cannot hang the test.
        final long deadline = System.currentTimeMillis() + 15000;
        Timer t = NewGridCancelTest.answerWhenShown(100, w -> {
            seen.add(w.getClass().getSimpleName() + ":" + (w instanceof ExportChooser));
            if (hasLabel(w, "15x15")) seen.add("lockout");
            if (System.currentTimeMillis() > deadline) { seen.add("timeout"); w.setVisible(false); return; }
            // A file chooser gets the target and is approved, and the tick returns so no button in
            // the same window is also pressed.
            JFileChooser fc = (JFileChooser) gui.util.UserDocumentSaveLabelTest.find(w, JFileChooser.class, null);
            if (fc != null) { fc.setSelectedFile(target); fc.approveSelection(); return; }
            // Otherwise the first label found as a button is clicked, in the order given: for
            // example, "Across Lite (text)" picks the format and "Export..." confirms it on a
            // later tick.
            for (String l : labels)
                if (button(w, l) != null) { button(w, l).doClick(); break; }
        });
        try {
            // Runs on the test thread; each modal dialog blocks here until the timer has answered
            // it.
            ed.mnuExportPuzzleHandler.actionPerformed(null);
        } finally {
            t.stop();
        }
    }

    @Test
    public void acrossLiteTextReadsBackThroughImport() throws Exception {
        PuzzleGrid pg = fillPuzzle();
        File f = new File(tmp.getRoot(), "out.txt");
        export(f, "Across Lite (text)", "Export...");
        assertFalse(seen.toString(), seen.contains("timeout"));
        PuzzleGrid back = new PuzzleGrid(1, 1);
        // The importer has to give this 1x1 grid the file's 5x5 size, because the loop below reads
        // every cell up to (4,4).
        AcrossLite.importALText(back, f);
        for (int y = 0; y < 5; y++)
            for (int x = 0; x < 5; x++)
                assertEquals(pg.cellAt(x, y).open + "" + pg.cellAt(x, y).value,
                        back.cellAt(x, y).open + "" + back.cellAt(x, y).value);
        for (int i = 0; i < pg.getAcrossSlots().size(); i++)
            assertEquals(pg.getAcrossSlots().get(i).clue, back.getAcrossSlots().get(i).clue);
        for (int i = 0; i < pg.getDownSlots().size(); i++)
            assertEquals(pg.getDownSlots().get(i).clue, back.getDownSlots().get(i).clue);
    }

    @Test
    public void htmlHoldsCluesAndBlankGrid() throws Exception {
        PuzzleGrid pg = fillPuzzle();
        File f = new File(tmp.getRoot(), "out.html");
        export(f, "Web Page (HTML)");
        assertFalse(seen.toString(), seen.contains("timeout"));
        String html = new String(Files.readAllBytes(f.toPath()), "UTF-8");
        List<PuzzleSlot> all = new ArrayList<>(pg.getAcrossSlots());
        all.addAll(pg.getDownSlots());
        for (PuzzleSlot s : all) // Util.escapeHtml escapes '<' only
            assertTrue(html, html.contains("<b>" + pg.cellAt(s.x, s.y).number + ".</b> " + s.clue.replace("<", "&lt;")));
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // exact number of black-cell tags.
        assertEquals(2, html.split("<td class=b>", -1).length - 1);
        assertFalse("answers are left out", html.contains("QRST"));
    }

    @Test
    public void fifteenByFifteenIsLockedOut() {
        // The lockout only shows for an unregistered setup, so the test stops here if the stored
        // preferences decode to the registered flags.
        assertNotEquals("test prefs must be unregistered", 0x0D, CrosswordStudio.convertFlags(Prefs.getCWSData()));
        ed.newUnconditional(15, 15, 3);
        // "Cancel" dismisses the lockout; the export chooser must never have been shown.
        export(new File(tmp.getRoot(), "never.txt"), "Cancel");
        assertTrue(seen.toString(), seen.contains("lockout"));
        assertFalse(seen.toString(), seen.contains("ExportChooser:true"));
    }
}
