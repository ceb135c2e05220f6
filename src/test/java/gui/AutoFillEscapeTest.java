package gui;

import static org.junit.Assert.*;

import core.BitMesh3Dict;
import core.PuzzleGrid;
import core.WordDict;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AutoFillEscapeTest {
    @Test
    public void closingPreserveQuestionCancels() throws Exception {
        PuzzleGrid pg = new PuzzleGrid(3, 3);
        pg.findSlots(3);
        pg.fillSlot(pg.getAcrossSlots().get(0), "CAT");
        // Closes the question at once, and any other dialog after 5 s so the test never waits
        Thread closer = new Thread() {
            public void run() {
                for (int i = 0; ; i++) {
                    try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                    for (Window w : Window.getWindows())
                        if (w instanceof JDialog && w.isShowing() && (i > 50
                                || ((JDialog)w).getContentPane().getComponent(0) instanceof JOptionPane))
                            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                }
            }
        };
        WordDict wdict = new WordDict();
        wdict.loadDict(new File("Default.cwdict"), null);
        AutoFillProgress dialog = new AutoFillProgress(null, pg);
        closer.setDaemon(true);
        closer.start();
        assertFalse(dialog.showDialog(new BitMesh3Dict(wdict.getAll())));
        assertEquals("CAT", pg.getSlotText(pg.getAcrossSlots().get(0)));
        closer.interrupt();
    }

    @Test
    public void cancelEndsTheFillThread() throws Exception {
        PuzzleGrid pg = new PuzzleGrid(11, 11);
        pg.findSlots(3);
        WordDict wdict = new WordDict();
        wdict.loadDict(new File("Default.cwdict"), null);
        final AutoFillProgress dialog = new AutoFillProgress(null, pg);
        // Presses Cancel after a moment, then closes the Keep/Discard question (discard)
        Thread canceller = new Thread() {
            public void run() {
                try { Thread.sleep(3000); } catch (InterruptedException e) { return; }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        NewGridCancelTest.find(dialog.getContentPane(), "Cancel").doClick();
                    }
                });
                while (dialog.isShowing()) {
                    try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                    for (Window w : Window.getWindows())
                        if (w != dialog && w instanceof JDialog && w.isShowing())
                            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                }
            }
        };
        canceller.setDaemon(true);
        canceller.start();
        assertFalse(dialog.showDialog(new BitMesh3Dict(wdict.getAll())));
        long end = System.currentTimeMillis() + 3000;
        while (fillThreadAlive() && System.currentTimeMillis() < end)
            Thread.sleep(100);
        assertFalse(fillThreadAlive());
    }

    private static boolean fillThreadAlive() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("AutoFillThread") && t.isAlive())
                return true;
        return false;
    }
}
