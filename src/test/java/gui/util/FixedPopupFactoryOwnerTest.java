/*
 * Checks on the event thread that FixedPopupFactory makes a showable popup with a null owner,
 * hiding it in finally even if the check fails.
 */
package gui.util;

import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;
import javax.swing.Popup;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class FixedPopupFactoryOwnerTest {

    @Test
    public void popupWithoutOwnerIsShown() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JLabel tip = new JLabel("Create new Tag");
            Popup popup = new FixedPopupFactory().getPopup(null, tip, 10, 10);
            popup.show();
            try {
                assertTrue(tip.isShowing());
            } finally {
                popup.hide();
            }
        });
    }
}
