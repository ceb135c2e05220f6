/*
 * Calls pulse twice in a row on a GlassPulse over a frame, waits until it has left its parent and
 * then 300 ms more, and reads its private fade field on the event thread. A fade of 0 then shows
 * that the repeated pulse left no second fade still running.
 */
package gui.util;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GlassPulseRepeatTest {

    @Test
    public void pulseAgainWhileFadingFadesOnlyOnce() throws Exception {
        final JFrame frame = new JFrame();
        final GlassPulse popup = new GlassPulse(frame, 0, 0);
        popup.add(new JLabel("Goodbye"));
        SwingUtilities.invokeAndWait(() -> {
            popup.pulse(20, 200);
            popup.pulse(20, 200);
        });
        try {
            // Polls every 50 ms, up to 5 s, until the popup has no parent.
            for (int i = 0; i < 100 && popup.getParent() != null; i++)
                Thread.sleep(50);
            Thread.sleep(300);  // an earlier pulse's timer would still be fading by now
            Field fade = GlassPulse.class.getDeclaredField("fade");
            fade.setAccessible(true);
            // -1 remains if the read never happens, which fails the check.
            final int[] left = {-1};
            // Read on the event thread, after any events already queued there.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    left[0] = fade.getInt(popup);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            });
            assertEquals(0, left[0]);
        } finally {
            frame.dispose();
        }
    }
}
