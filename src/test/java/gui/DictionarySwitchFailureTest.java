/*
 * Checks two failure paths of the dictionary manager. The first opens a file that is not a
 * dictionary through "Open Existing Dictionary", then shows that the old words are still loaded
 * and that the later quit prompt does not name the bad file. The second writes a dictionary under
 * a folder that does not exist and expects writeDictionary to return false. A timer from
 * answerWhenShown answers every modal dialog through answer, which keeps the text of the last save
 * prompt in prompt.
 */
package gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import core.PuzzleGrid;
import core.WordDict;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Manage Dictionaries > Open Existing Dictionary on a file that is not a dictionary. */
public class DictionarySwitchFailureTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Read by answer on the event thread, so the file chooser is handed this file.
     */
    private File bad;
    /**
     * Starts empty, so the final check can tell whether any save prompt appeared at all.
     */
    private String prompt = "";

    @Test(timeout = 60000)
    public void failedOpenKeepsOldWordsAndFile() throws Exception {
        bad = tmp.newFile("bad.cwdict");
        Files.write(bad.toPath(), "this is not a Crossword Studio dictionary".getBytes());
        final WordDict wd = new WordDict();
        wd.addWord("blat");
        final PuzzleProj proj = new PuzzleProj(null, new PuzzleGrid(3, 3), wd, null);
        // Answer each modal dialog as a user would: pick the bad file, OK the error, don't save.
        final Timer answer = NewGridCancelTest.answerWhenShown(200, this::answer);
        // The manager's dialogs are modal, so doClick blocks here until the timer, firing inside
        // the modal loop, has answered them.
        SwingUtilities.invokeAndWait(() -> {
            DictionaryManager dm = new DictionaryManager((Frame) null, proj);
            button(dm.getContentPane(), "Open Existing Dictionary").doClick();
            dm.dispose();
        });
        // The word added before the failed open is still there, so the old dictionary was kept.
        assertNotNull(wd.get("blat"));
        proj.addClue(wd.get("blat"), "Bleat");  // an unsaved change, so quitting prompts
        // The unsaved clue makes tryQuit ask whether to save; answer records that message and
        // replies "Don't Save".
        SwingUtilities.invokeAndWait(DictionaryManager::tryQuit);
        answer.stop();
        // Passes only if a prompt was shown and it does not name the bad file, which it would if
        // the failed open had switched the dictionary file.
        assertFalse(prompt, prompt.isEmpty() || prompt.contains(bad.getName()));
    }

    /** Save on quit or switch falls back to Save As only when the write reports its failure. */
    @Test(timeout = 60000)
    public void failedSaveReturnsFalse() throws Exception {
        final File gone = new File(tmp.getRoot(), "gone/mine.cwdict");  // its folder is not there
        final WordDict wd = new WordDict();
        wd.addWord("blat");
        // Starts true, so a false result can only come from writeDictionary itself.
        final boolean[] saved = { true };
        final Timer answer = NewGridCancelTest.answerWhenShown(200, this::answer);
        // Any error dialog the failed write shows is answered by the timer, so this call does not
        // block.
        SwingUtilities.invokeAndWait(() -> saved[0] = DictionaryManager.writeDictionary(gone, null, wd));
        answer.stop();
        assertFalse(saved[0]);
    }

    private void answer(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JFileChooser) {
                ((JFileChooser) k).setSelectedFile(bad);
                ((JFileChooser) k).approveSelection();
            } else if (k instanceof JOptionPane) {
                JOptionPane op = (JOptionPane) k;
                // Only dialogs with custom options, such as the save prompt, have their message
                // kept; plain message dialogs have null options and are simply OK'd.
                if (op.getOptions() != null) prompt = op.getMessage().toString();
                op.setValue(op.getOptions() == null ? JOptionPane.OK_OPTION : "Don't Save");
            } else if (k instanceof Container) {
                answer((Container) k);
            }
        }
    }

    /**
     * Returns the first button at any depth whose text contains text, or null if there is none.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && ((AbstractButton) k).getText().contains(text))
                return (AbstractButton) k;
            AbstractButton b = k instanceof Container ? button((Container) k, text) : null;
            if (b != null) return b;
        }
        return null;
    }
}
