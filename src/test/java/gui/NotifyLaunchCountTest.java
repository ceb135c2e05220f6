/*
 * Sets the stored launch count, clears the count cached in Prefs by reflection, and runs
 * Notify.showIfNeeded. Any Notify window that appears is summarised and disposed, and the stored
 * count is checked to have grown by one. The test steps through launches 5 to 31 to pin which
 * launches show the feedback window, a reminder, or nothing. It then restores the stored count.
 */
package gui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.Timer;

import org.junit.Test;

/** The window Notify.showIfNeeded shows on a launch, by the launch count kept in the preferences (unregistered). */
public class NotifyLaunchCountTest {
    private static final Preferences NODE = Preferences.userRoot().node("com.example.CrosswordStudio");
    private String seen;

    /** Starts launch number n: the stored count is n - 1 and this run has not read it yet. */
    private String launch(int n) throws Exception {
        NODE.putInt("l1.0", n - 1);
        // Clears the static cache so that showIfNeeded reads the count just written rather than
        // one kept from an earlier call.
        Field cached = Prefs.class.getDeclaredField("launchCount");
        cached.setAccessible(true);
        cached.set(null, null);
        seen = "nothing";
        Timer t = NewGridCancelTest.answerWhenShown(100, w -> {
            // Only Notify windows are summarised and disposed; disposing the window is what lets
            // showIfNeeded return.
            if (w instanceof Notify) {
                seen = describe((Container) w, "");
                w.dispose();
            }
        });
        try {
            Notify.showIfNeeded(null);
        } finally {
            t.stop();
        }
        // For example, launch(6) stores 5 beforehand and expects 6 afterwards.
        assertEquals(n, NODE.getInt("l1.0", 0));
        return seen;
    }

    /** The header and the buttons: "Feedback:Email (optional): : Skip (10)- ..." (+ enabled, - disabled). */
    private static String describe(Container c, String s) {
        for (Component k : c.getComponents()) {
            // Non-empty labels are added with a trailing ':', and buttons are added with a leading
            // space and '+' or '-' for enabled; this gives strings such as "Reminder: Continue
            // (5)-".
            if (k instanceof JLabel && ((JLabel) k).getText() != null && !((JLabel) k).getText().isEmpty())
                s += ((JLabel) k).getText() + ":";
            else if (k instanceof JButton)
                s += " " + ((JButton) k).getText() + (k.isEnabled() ? "+" : "-");
            else if (k instanceof Container)
                s = describe((Container) k, s);
        }
        return s;
    }

    @Test(timeout = 60000)
    public void windowFollowsLaunchCount() throws Exception {
        // Saved and written back in finally, so the test leaves the stored launch count as it
        // found it.
        int stored = NODE.getInt("l1.0", 0);
        try {
            assertEquals("nothing", launch(5));
            assertEquals("Feedback:Email (optional): : Skip (10)- Purchase+ Send Feedback+", launch(6));
            assertEquals("nothing", launch(7));
            assertEquals("Reminder: Continue+", launch(15));
            assertEquals("nothing", launch(19));
            assertEquals("Reminder: Continue (5)-", launch(20));
            assertEquals("Reminder: Continue (15)-", launch(31));
        } finally {
            NODE.putInt("l1.0", stored);
        }
    }
}
