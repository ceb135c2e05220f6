/*
 * Saves a small puzzle as a .txt and a .cws file in a temporary folder, opens the preview
 * browser's modal pick dialog on that folder, and checks that only the .txt file is listed and
 * that OK returns it. The pick runs in a FutureTask on the event thread, so the test thread can
 * poll for the dialog, drive its list and OK button through invokeAndWait, and then collect the
 * result from the task. The returned file is loaded into a new grid and compared with the original
 * by text form.
 */
package gui.gridlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import core.PuzzleGrid;

import fileio.FileIO;

import gui.PuzzleModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PreviewBrowserPickTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTxtPuzzlesAndOkGivesThePickedOne() throws Exception {
        PuzzleGrid pg = new PuzzleGrid(3, 3);
        // Row 0 holds C, A, T, so the saved puzzle has letters to compare after loading.
        pg.cellAt(0, 0).value = 'C'; pg.cellAt(1, 0).value = 'A'; pg.cellAt(2, 0).value = 'T';
        pg.findSlots(3);
        final File folder = tmp.newFolder("Sample Puzzles");
        File puzzle = new File(folder, "Mini.txt");
        FileIO.save(new PuzzleModel(pg), puzzle);
        FileIO.save(new PuzzleModel(pg), new File(folder, "Mini.cws")); // not a *.txt: not listed

        // What main does, with the folder pointed at the temporary one; pick is modal, so run it later on the EDT
        FutureTask<File> picked = new FutureTask<File>(new Callable<File>() {
            public File call() { return PreviewBrowser.pick(null, folder); }
        });
        // invokeLater returns at once, freeing the test thread while pick blocks inside its modal
        // dialog; the modal loop keeps dispatching events, so the later invokeAndWait still runs.
        SwingUtilities.invokeLater(picked);
        final PreviewBrowser[] dlg = {null};
        try {
            // Polls every 50 ms, up to 10 s, for a showing PreviewBrowser.
            for (int i = 0; i < 200 && dlg[0] == null; i++) {
                Thread.sleep(50);
                for (Window w : Window.getWindows())
                    if (w instanceof PreviewBrowser && w.isShowing()) dlg[0] = (PreviewBrowser) w;
            }
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Null text takes the first list of any kind in the dialog.
                    JList list = find(dlg[0].getContentPane(), JList.class, null);
                    assertEquals(1, list.getModel().getSize());
                    list.setSelectedIndex(0);
                    find(dlg[0].getContentPane(), AbstractButton.class, "OK").doClick();
                }
            });
            // The task finishes once OK closes the dialog and pick returns; the 10 s limit keeps a
            // stuck dialog from hanging the test.
            File result = picked.get(10, TimeUnit.SECONDS);
            assertNotNull("OK picked nothing", result);
            // Canonical forms match the same file even when one path is relative or has . or ..
            // segments.
            assertEquals(puzzle.getCanonicalFile(), result.getCanonicalFile());
            PuzzleGrid loaded = new PuzzleGrid(1, 1);
            FileIO.loadGrid(loaded, result);
            // Equal text forms show the letters and layout survived the save and load.
            assertEquals(pg.toString(), loaded.toString());
        } finally {
            // Hides and disposes any browser still open, for instance when OK was never reached,
            // so it cannot block later tests.
            for (Window w : Window.getWindows())
                if (w instanceof PreviewBrowser) { w.setVisible(false); w.dispose(); }
        }
    }

    /**
     * Depth-first search for the first component of the given type; with non-null text the match
     * must also be a button carrying that label, as the cast to AbstractButton assumes.
     */
    private static <T> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
