/*
 * Checks that text set after a hint has been given is what getText returns, not the hint.
 */
package gui.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HintJTextFieldSetTextTest {

    @Test
    public void textSetWhileTheHintShowsIsKept() {
        HintJTextField field = new HintJTextField();
        field.setHint("Create new Tag");
        field.setText("Names");
        assertEquals("Names", field.getText());
    }
}
