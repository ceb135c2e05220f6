package gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.Timer;

import org.junit.Test;

public class NewGridCancelTest {

    /** Clicks the button with this text whenever the dialog is showing, until the timer is stopped. */
    static Timer clickWhenShown(final Container dlg, final String text) {
        final Timer t = new Timer(100, e -> {
            AbstractButton b = find(dlg, text);
            if (dlg.isShowing() && b != null) b.doClick();
        });
        t.start();
        return t;
    }

    static AbstractButton find(Container c, String text) {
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
        ok.stop();
        Timer cancel = clickWhenShown(dlg, "Cancel");
        assertFalse(dlg.showDialog(5, 5));
        cancel.stop();
        dlg.dispose();
    }
}
