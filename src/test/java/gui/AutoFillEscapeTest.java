/*
 * Drives AutoFillProgress and the two multi-fill progress dialogs as a user would, using Swing
 * Timers that press buttons or close windows while showDialog or startFilling blocks the test
 * thread. Cancelling must return false and end the thread named AutoFillThread. Closing the
 * preserve question must leave the grid untouched. Choosing a listed fill and keeping it on cancel
 * must write that fill into the grid. Each timer is stopped once the blocking call returns.
 */
package gui;

import static org.junit.Assert.*;

import core.BitMesh3Dict;
import core.PuzzleGrid;
import core.WordDict;
import core.fill.PuzzleFillResult;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

public class AutoFillEscapeTest {
    @Test
    public void closingPreserveQuestionCancels() throws Exception {
        PuzzleGrid pg = new PuzzleGrid(3, 3);
        pg.findSlots(3);
        // One slot is filled first so the dialog has a preserved word to ask about.
        pg.fillSlot(pg.getAcrossSlots().get(0), "CAT");
        WordDict wdict = new WordDict();
        wdict.loadDict(new File("Default.cwdict"), null);
        AutoFillProgress dialog = new AutoFillProgress(null, pg);
        // Closes the question once it shows, and any other dialog after 5 s so the test never waits
        final long deadline = System.currentTimeMillis() + 5000;
        Timer closer = NewGridCancelTest.answerWhenShown(100, w -> {
            // A WINDOW_CLOSING event stands for the user closing the window rather than pressing
            // any button.
            if (w instanceof JDialog && (System.currentTimeMillis() > deadline
                    || ((JDialog)w).getContentPane().getComponent(0) instanceof JOptionPane))
                w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        });
        // Closing the question must end with false and leave CAT in its slot.
        assertFalse(dialog.showDialog(new BitMesh3Dict(wdict.getAll())));
        assertEquals("CAT", pg.getSlotText(pg.getAcrossSlots().get(0)));
        closer.stop();
    }

    @Test
    public void cancelEndsTheFillThread() throws Exception {
        final AutoFillProgress dialog = new AutoFillProgress(null, openGrid());
        cancelEndsTheFill(dialog, () -> dialog.showDialog(defaultDict()));
    }

    /**
     * The timeout fails the test instead of letting it hang if Cancel never ends startFilling.
     */
    @Test(timeout = 30000)
    public void multiCancelEndsTheFillThread() throws Exception {
        final AutoFillMultiProgress dialog = new AutoFillMultiProgress(null, openGrid());
        cancelEndsTheFill(dialog, () -> dialog.startFilling(defaultDict()));
    }

    @Test(timeout = 30000)
    public void multi2CancelEndsTheFillThread() throws Exception {
        final AutoFillMultiProgress2 dialog = new AutoFillMultiProgress2(null, openGrid());
        cancelEndsTheFill(dialog, () -> dialog.startFilling(defaultDict()));
    }

    @Test
    public void multiSearchEndKeepsEveryFill() throws Exception {
        final AutoFillMultiProgress dialog = new AutoFillMultiProgress(null, oneSlot());
        final JList list = findList(dialog.getContentPane());
        // -1 means the fills are not counted yet, so the timer acts only once.
        final int[] fills = {-1};
        // Once the search has ended (Stop Filling is off), counts the fills and presses Cancel
        Timer t = new Timer(100, e -> {
            if (fills[0] < 0 && !NewGridCancelTest.find(dialog.getContentPane(), "Stop Filling").isEnabled()) {
                fills[0] = list.getModel().getSize();
                NewGridCancelTest.find(dialog.getContentPane(), "Cancel").doClick();
            }
        });
        t.start();
        Timer closer = closeOthers(dialog);
        // startFilling blocks until Cancel is pressed and the question is closed, and then it must
        // return false.
        assertFalse(dialog.startFilling(twoWords()));
        t.stop();
        closer.stop();
        // Both fills must still be listed after the search has ended.
        assertEquals(2, fills[0]);
    }

    @Test
    public void multiCancelKeepsTheSelectedFill() throws Exception {
        PuzzleGrid pg = oneSlot();
        final AutoFillMultiProgress dialog = new AutoFillMultiProgress(null, pg);
        // Once the search has ended (Stop Filling is off), the second fill is picked
        cancelKeepsTheSelectedFill(dialog, pg, 1,
                () -> !NewGridCancelTest.find(dialog.getContentPane(), "Stop Filling").isEnabled(),
                () -> dialog.startFilling(twoWords()));
    }

    @Test
    public void multi2CancelKeepsTheSelectedFill() throws Exception {
        PuzzleGrid pg = oneSlot();
        final AutoFillMultiProgress2 dialog = new AutoFillMultiProgress2(null, pg);
        final JList list = findList(dialog.getContentPane());
        // Once a fill is listed ahead of the progress entry, that fill is picked
        cancelKeepsTheSelectedFill(dialog, pg, 0, () -> list.getModel().getSize() >= 2,
                () -> dialog.startFilling(twoWords()));
    }

    @Test
    public void multi2ListDrawsAFill() throws Exception {
        PuzzleGrid pg = oneSlot();
        AutoFillMultiProgress2 dialog = new AutoFillMultiProgress2(null, pg);
        final JList list = findList(dialog.getContentPane());
        // A fill for pg with only across[0] set.
        final PuzzleFillResult fill = new PuzzleFillResult(pg);
        fill.across[0] = "CAT";
        // The list's own renderer is called directly on the event thread, with the row selected,
        // and must not throw.
        SwingUtilities.invokeAndWait(() -> list.getCellRenderer().getListCellRendererComponent(list, fill, 0, true, false));
        dialog.dispose();
    }

    /** Presses Cancel after a moment, closes the Keep/Discard question (discard) and waits for the fill thread. */
    private static void cancelEndsTheFill(final JDialog dialog, Callable<Boolean> fill) throws Exception {
        // Fires once after 3000 ms.
        Timer canceller = new Timer(3000, e -> NewGridCancelTest.find(dialog.getContentPane(), "Cancel").doClick());
        canceller.setRepeats(false);
        canceller.start();
        Timer closer = closeOthers(dialog);
        // The fill must report false once Cancel is pressed and the question is closed.
        assertFalse(fill.call());
        closer.stop();
        // Gives the fill thread up to 3 s to stop, checking every 100 ms, before asserting it is
        // gone.
        long end = System.currentTimeMillis() + 3000;
        while (fillThreadAlive() && System.currentTimeMillis() < end)
            Thread.sleep(100);
        assertFalse(fillThreadAlive());
    }

    /** Once ready, selects the fill at index and presses Cancel; keeps it, and checks pg holds it. */
    private static void cancelKeepsTheSelectedFill(final JDialog dialog, PuzzleGrid pg, final int index,
            final BooleanSupplier ready, Callable<Boolean> fill) throws Exception {
        final JList list = findList(dialog.getContentPane());
        // Holds the chosen fill's word in upper case; null means no choice yet, so the timer acts
        // only once.
        final String[] picked = {null};
        Timer t = new Timer(100, e -> {
            if (picked[0] == null && ready.getAsBoolean()) {
                // Selecting the row before Cancel is what marks the fill to keep.
                list.setSelectedIndex(index);
                picked[0] = ((PuzzleFillResult)list.getSelectedValue()).across[0].toUpperCase();
                NewGridCancelTest.find(dialog.getContentPane(), "Cancel").doClick();
            }
        });
        t.start();
        // Pressing Keep on the question is what makes the fill call return true.
        Timer keeper = keepWhenAsked(dialog);
        assertTrue(fill.call());
        t.stop();
        keeper.stop();
        // The grid's slot text must equal the chosen word in upper case.
        assertEquals(picked[0], pg.getSlotText(pg.getAcrossSlots().get(0)));
    }

    /** Closes every dialog but the given one, e.g. the Keep/Discard question (discard). */
    private static Timer closeOthers(final JDialog dialog) {
        // Checks every 100 ms and skips the dialog under test, so only windows it raises get
        // closed.
        return NewGridCancelTest.answerWhenShown(100, w -> {
            if (w != dialog && w instanceof JDialog)
                w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        });
    }

    private static Timer keepWhenAsked(final JDialog dialog) {
        return NewGridCancelTest.answerWhenShown(100, w -> {
            // find is called once to test for a Keep button and again to press it.
            if (w != dialog && w instanceof JDialog && NewGridCancelTest.find((JDialog)w, "Keep") != null)
                NewGridCancelTest.find((JDialog)w, "Keep").doClick();
        });
    }

    private static PuzzleGrid openGrid() {
        // An open 11x11 grid for the cancel tests.
        PuzzleGrid pg = new PuzzleGrid(11, 11);
        pg.findSlots(3);
        return pg;
    }

    /** One three-letter slot: with twoWords the search finds two fills. */
    private static PuzzleGrid oneSlot() {
        PuzzleGrid pg = new PuzzleGrid(3, 1);
        pg.findSlots(3);
        return pg;
    }

    private static BitMesh3Dict twoWords() {
        WordDict wdict = new WordDict();
        // Two three-letter words, so the single three-letter slot has two possible fills.
        wdict.addWord("cat");
        wdict.addWord("dog");
        return new BitMesh3Dict(wdict.getAll());
    }

    private static BitMesh3Dict defaultDict() throws Exception {
        WordDict wdict = new WordDict();
        wdict.loadDict(new File("Default.cwdict"), null);
        // Built from every entry of Default.cwdict.
        return new BitMesh3Dict(wdict.getAll());
    }

    private static JList findList(Container c) {
        for (Component k : c.getComponents()) {
            // Depth-first search: a JList child is returned directly, and any other container is
            // searched in turn.
            JList l = k instanceof JList ? (JList)k : k instanceof Container ? findList((Container)k) : null;
            if (l != null) return l;
        }
        return null;
    }

    private static boolean fillThreadAlive() {
        // Checks every thread in the JVM; any live thread named AutoFillThread counts.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("AutoFillThread") && t.isAlive())
                return true;
        return false;
    }
}
