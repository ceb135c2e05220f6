package gui;

import static org.junit.Assert.*;

import core.BitMesh3Dict;
import core.PuzzleGrid;
import core.WordDict;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.Test;

public class AutoFillEscapeTest {
    @Test
    public void closingPreserveQuestionCancels() throws Exception {
        PuzzleGrid pg = new PuzzleGrid(3, 3);
        pg.findSlots(3);
        pg.fillSlot(pg.getAcrossSlots().get(0), "CAT");
        WordDict wdict = new WordDict();
        wdict.loadDict(new File("Default.cwdict"), null);
        AutoFillProgress dialog = new AutoFillProgress(null, pg);
        // Closes the question once it shows, and any other dialog after 5 s so the test never waits
        final long deadline = System.currentTimeMillis() + 5000;
        Timer closer = NewGridCancelTest.answerWhenShown(100, w -> {
            if (w instanceof JDialog && (System.currentTimeMillis() > deadline
                    || ((JDialog)w).getContentPane().getComponent(0) instanceof JOptionPane))
                w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        });
        assertFalse(dialog.showDialog(new BitMesh3Dict(wdict.getAll())));
        assertEquals("CAT", pg.getSlotText(pg.getAcrossSlots().get(0)));
        closer.stop();
    }

    @Test
    public void cancelEndsTheFillThread() throws Exception {
        PuzzleGrid pg = new PuzzleGrid(11, 11);
        pg.findSlots(3);
        WordDict wdict = new WordDict();
        wdict.loadDict(new File("Default.cwdict"), null);
        final AutoFillProgress dialog = new AutoFillProgress(null, pg);
        // Presses Cancel after a moment, then closes the Keep/Discard question (discard)
        Timer canceller = new Timer(3000, e -> NewGridCancelTest.find(dialog.getContentPane(), "Cancel").doClick());
        canceller.setRepeats(false);
        canceller.start();
        Timer closer = NewGridCancelTest.answerWhenShown(100, w -> {
            if (w != dialog && w instanceof JDialog)
                w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        });
        assertFalse(dialog.showDialog(new BitMesh3Dict(wdict.getAll())));
        closer.stop();
        long end = System.currentTimeMillis() + 3000;
        while (fillThreadAlive() && System.currentTimeMillis() < end)
            Thread.sleep(100);
        assertFalse(fillThreadAlive());
    }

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

    /** Presses Cancel after a moment, closes the Keep/Discard question (discard) and waits for the fill thread. */
    private static void cancelEndsTheFill(final JDialog dialog, Callable<Boolean> fill) throws Exception {
        Timer canceller = new Timer(3000, e -> NewGridCancelTest.find(dialog.getContentPane(), "Cancel").doClick());
        canceller.setRepeats(false);
        canceller.start();
        Timer closer = NewGridCancelTest.answerWhenShown(100, w -> {
            if (w != dialog && w instanceof JDialog)
                w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        });
        assertFalse(fill.call());
        closer.stop();
        long end = System.currentTimeMillis() + 3000;
        while (fillThreadAlive() && System.currentTimeMillis() < end)
            Thread.sleep(100);
        assertFalse(fillThreadAlive());
    }

    private static PuzzleGrid openGrid() {
        PuzzleGrid pg = new PuzzleGrid(11, 11);
        pg.findSlots(3);
        return pg;
    }

    private static BitMesh3Dict defaultDict() throws Exception {
        WordDict wdict = new WordDict();
        wdict.loadDict(new File("Default.cwdict"), null);
        return new BitMesh3Dict(wdict.getAll());
    }

    private static boolean fillThreadAlive() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("AutoFillThread") && t.isAlive())
                return true;
        return false;
    }
}
