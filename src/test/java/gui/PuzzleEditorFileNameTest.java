package gui;

import static org.junit.Assert.assertEquals;

import core.PuzzleGrid;
import core.WordDict;
import fileio.AcrossLiteBinaryClueOrderTest;
import fileio.FileIO;
import gui.util.UserDocumentSaveLabelTest;

import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Test;

public class PuzzleEditorFileNameTest {
    static PuzzleEditor editor;

    @BeforeClass
    public static void setUp() {
        System.setProperty("java.util.prefs.userRoot", new File("target/test-prefs").getAbsolutePath());
        PuzzleGrid pg = new PuzzleGrid(5, 5);
        pg.findSlots(3);
        editor = PuzzleEditor.instance() != null ? PuzzleEditor.instance() : new PuzzleEditor(pg, new WordDict());
    }

    @Test
    public void opensRelativeFileName() throws Exception {
        File f = new File("PuzzleEditorFileNameTest.cws");
        FileIO.save(editor.getProject().model, f);
        try {
            editor.openByUser(f.getName());
        } finally {
            f.delete();
        }
        assertEquals("Crossword Studio - " + f.getName(), editor.getTitle());
    }

    @Test
    public void importsUpperCasePuz() throws Exception {
        final File f = AcrossLiteBinaryClueOrderTest.writeTinyPuz(File.createTempFile("tiny", ".PUZ"));
        final Timer t = new Timer(100, null);
        t.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                JFileChooser fc = w.isShowing() ? (JFileChooser) UserDocumentSaveLabelTest.find(w, JFileChooser.class, null) : null;
                if (fc == null) continue;
                fc.setSelectedFile(f);
                fc.approveSelection();
            }
        });
        t.start();
        try {
            editor.mnuImportPuzzleHandler.actionPerformed(null);
        } finally {
            t.stop();
            f.delete();
        }
        assertEquals(3, editor.getProject().pg.getWidth());
    }
}
