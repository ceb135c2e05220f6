package gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.Timer;

import org.junit.Test;

public class NewGridCancelTest {

    /**
     * Starts a timer that hands answer each window that was showing at its previous tick too: a modal
     * dialog shows a moment before it waits for an answer, and an answer given before then is lost.
     */
    public static Timer answerWhenShown(int delay, Consumer<Window> answer) {
        // A window is answered only at its second showing tick, so at least delay ms after it
        // first appeared.
        final Set<Window> before = new HashSet<>();
        // A Swing timer fires on the event thread and keeps running inside a modal dialog's nested
        // event loop.
        final Timer t = new Timer(delay, e -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && before.contains(w)) answer.accept(w);
            // Rebuilt on every tick, so a window that closes and reopens waits another full tick.
            before.clear();
            for (Window w : Window.getWindows())
                if (w.isShowing()) before.add(w);
        });
        t.start();
        return t;
    }

    /** Clicks the button with this text whenever the dialog is showing, until the timer is stopped. */
    static Timer clickWhenShown(final Container dlg, final String text) {
        return answerWhenShown(100, w -> {
            AbstractButton b = find(dlg, text);
            // Other windows are ignored, and so is the case where the button is not found.
            if (w == dlg && b != null) b.doClick();
        });
    }

    public static AbstractButton find(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            AbstractButton b = k instanceof Container ? find((Container) k, text) : null;
            if (b != null) return b;
        }
        return null;
    }

    @Test
    public void cancelAfterOkReturnsFalse() {
        NewGrid dlg = new NewGrid(null);
        Timer ok = clickWhenShown(dlg, "OK");
        assertTrue(dlg.showDialog());
        // Stopped first, or it would click OK on the next showing too.
        ok.stop();
        Timer cancel = clickWhenShown(dlg, "Cancel");
        // Reusing the dialog after an OK, Cancel must return false rather than the earlier result.
        assertFalse(dlg.showDialog(5, 5));
        cancel.stop();
        dlg.dispose();
    }
}
