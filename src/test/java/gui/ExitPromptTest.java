package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import core.PuzzleGrid;
import core.WordDict;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.security.Permission;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

/** File > Exit and closing the main window: the save prompt only for unsaved work, and exit only when allowed. */
@SuppressWarnings("removal")
public class ExitPromptTest {
    private Integer exitStatus;   // what System.exit was called with, it is stopped
    private String prompt;        // the last save prompt shown
    private String answer;        // the button the prompt is answered with

    /** Runs an exit request on the event thread as the menu or window would; a stopped exit ends it. */
    private void exit(Runnable request) throws Exception {
        // Reset so each assertion sees only what this one request did.
        exitStatus = null;
        prompt = null;
        SwingUtilities.invokeAndWait(() -> {
            try {
                request.run();
            } catch (SecurityException stopped) {
            }
        });
    }

    private void answer(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JOptionPane) {
                prompt = String.valueOf(((JOptionPane) k).getMessage());
                ((JOptionPane) k).setValue(answer);
            } else if (k instanceof Container) answer((Container) k);
        }
    }

    @Test(timeout = 60000)
    public void promptsOnlyForUnsavedWork() throws Exception {
        PuzzleGrid pg = new PuzzleGrid(5, 5);
        pg.findSlots(3);
        PuzzleEditor ed = new PuzzleEditor(pg, new WordDict());
        // checkPermission allows everything so only exit is intercepted; checkExit records the
        // status and then blocks the exit.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) { }
            public void checkExit(int status) { exitStatus = status; throw new SecurityException("exit stopped by test"); }
        });
        // Each prompt gets whatever answer holds at the moment, so set answer before each exit
        // call.
        Timer t = NewGridCancelTest.answerWhenShown(100, this::answer);
        Runnable closeWindow = () -> ed.dispatchEvent(new WindowEvent(ed, WindowEvent.WINDOW_CLOSING));
        try {
            // One changed cell is enough to make the puzzle count as unsaved.
            SwingUtilities.invokeAndWait(() -> ed.getProject().model.setCell(null, pg.cellAt(0, 0), 'Q', null));
            answer = "Cancel";
            exit(closeWindow);
            assertEquals("You have unsaved changes.  Save before continuing?", prompt);
            assertNull("cancelled, so no exit", exitStatus);
            answer = "Don't Save";
            exit(() -> ed.mnuExitHandler.actionPerformed(null));
            assertEquals("You have unsaved changes.  Save before continuing?", prompt);
            assertEquals(Integer.valueOf(0), exitStatus);
            // newUnconditional replaces the puzzle without a save prompt, leaving nothing unsaved.
            SwingUtilities.invokeAndWait(() -> ed.newUnconditional(5, 5, 3));  // a fresh, unchanged puzzle
            exit(closeWindow);
            assertNull("nothing to save, so no prompt", prompt);
            assertEquals(Integer.valueOf(0), exitStatus);
        } finally {
            t.stop();
            // Restored in finally so later tests and the test runner itself can exit.
            System.setSecurityManager(null);
        }
    }
}
