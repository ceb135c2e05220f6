/*
 * Builds a UserDocument whose filter accepts every file and whose save hooks do nothing, sets its
 * save label to Export and calls save. A timer looks in each shown window for a file chooser,
 * records whether it holds a button labelled Export, and cancels it so save can return. The
 * recorded value must be Export.
 */
package gui.util;

import static org.junit.Assert.assertEquals;

import gui.NewGridCancelTest;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.Timer;

import org.junit.Test;

public class UserDocumentSaveLabelTest {
    /**
     * Stays null if no chooser was ever seen.
     */
    String shown;

    /**
     * Depth-first search for the first component of the given type; with non-null text it must
     * also be a button with that label.
     */
    public static Component find(Container c, Class<?> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
                return k;
            Component r = k instanceof Container ? find((Container) k, type, text) : null;
            if (r != null) return r;
        }
        return null;
    }

    @Test
    public void saveDialogShowsTheLabelSet() {
        // A filter with htm as its default extension that accepts any file; doSave and
        // doFileChanged do nothing, so only the dialog is under test.
        UserDocument doc = new UserDocument(null, new File("."), new SmartFileFilter() {
            public String getDefaultExtension() { return "htm"; }
            public boolean accept(File f) { return true; }
            public String getDescription() { return "Web page"; }
        }, null) {
            protected boolean doSave() { return false; }
            public void doFileChanged() { }
        };
        doc.setSaveLabel("Export");
        final Timer t = NewGridCancelTest.answerWhenShown(100, w -> {
            JFileChooser fc = (JFileChooser) find(w, JFileChooser.class, null);
            // Windows without a chooser are skipped until one shows.
            if (fc == null) return;
            shown = find(fc, AbstractButton.class, "Export") != null ? "Export" : "other";
            // Cancelling closes the chooser so save returns.
            fc.cancelSelection();
        });
        doc.save();
        t.stop();
        assertEquals("Export", shown);
    }
}
