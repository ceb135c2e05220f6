/*
 * Checks that the wrapper ActionPresentation.iconless makes from a disabled action starts
 * disabled, so a click runs nothing, and follows the base action when it is enabled later, so the
 * next click runs it exactly once.
 */
package gui.util;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import org.junit.Test;

public class ActionPresentationEnabledTest {

    @Test
    public void wrapperOfADisabledActionStartsDisabledAndFollowsIt() {
        // A one-element array lets the anonymous action count runs, which a local int could not.
        final int[] runs = {0};
        AbstractAction base = new AbstractAction("Paste") {
            public void actionPerformed(ActionEvent e) { runs[0]++; }
        };
        base.setEnabled(false);
        JButton button = new JButton(ActionPresentation.iconless(base));
        button.doClick();
        assertEquals("a disabled action ran", 0, runs[0]);
        base.setEnabled(true);
        button.doClick();
        assertEquals(1, runs[0]);
    }
}
