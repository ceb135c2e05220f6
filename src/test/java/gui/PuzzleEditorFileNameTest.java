/*
 * Runs two tests on one editor. Saving the current puzzle under a relative file name and opening
 * it by that bare name must set the window title. Importing a tiny Across Lite binary file with an
 * upper-case .PUZ extension through the import menu must load its 3-wide grid.
 */
package gui;

import static org.junit.Assert.assertEquals;

import core.PuzzleGrid;
import core.WordDict;
import fileio.AcrossLiteBinaryClueOrderTest;
import fileio.FileIO;
import gui.util.UserDocumentSaveLabelTest;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Test;

public class PuzzleEditorFileNameTest {
    static PuzzleEditor editor;

    @BeforeClass
    public static void setUp() {
        // Set before any editor is made here, so preference reads go to a folder under target when
        // the file-based preferences store is in use.
        System.setProperty("java.util.prefs.userRoot", new File("target/test-prefs").getAbsolutePath());
        PuzzleGrid pg = new PuzzleGrid(5, 5);
        pg.findSlots(3);
        // Reuses an editor that another test in the same run already made, so only one instance is
        // used.
        editor = PuzzleEditor.instance() != null ? PuzzleEditor.instance() : new PuzzleEditor(pg, new WordDict());
    }

    @Test
    public void opensRelativeFileName() throws Exception {
        // A relative name, resolved against the working directory, so openByUser gets a bare name
        // rather than an absolute path.
        File f = new File("PuzzleEditorFileNameTest.cws");
        FileIO.save(editor.getProject().model, f);
        try {
            editor.openByUser(f.getName());
        } finally {
            // Deleted before the assertion, which needs only the title set during the open.
            f.delete();
        }
        assertEquals("Crossword Studio - " + f.getName(), editor.getTitle());
    }

    @Test
    public void importsUpperCasePuz() throws Exception {
        final File f = AcrossLiteBinaryClueOrderTest.writeTinyPuz(File.createTempFile("tiny", ".PUZ"));
        // Only windows holding a file chooser are answered; they get the .PUZ file and are
        // approved.
        final Timer t = NewGridCancelTest.answerWhenShown(100, w -> {
            JFileChooser fc = (JFileChooser) UserDocumentSaveLabelTest.find(w, JFileChooser.class, null);
            if (fc == null) return;
            fc.setSelectedFile(f);
            fc.approveSelection();
        });
        try {
            editor.mnuImportPuzzleHandler.actionPerformed(null);
        } finally {
            t.stop();
            f.delete();
        }
        // The grid was 5 wide before, so a width of 3 shows the import replaced it.
        assertEquals(3, editor.getProject().pg.getWidth());
    }
}
