/*
 * Opens the word-import options dialog and finds its controls by their text. It enters non-numeric
 * limit text with the limit box ticked, then unticks phrase splitting with a real click. The test
 * expects the dialog to report no splitting and a phrase limit of Integer.MAX_VALUE, so the bad
 * limit text is not parsed.
 */
package gui;

import static org.junit.Assert.assertEquals;

import core.WordDict;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

/** Options behind the Import Words licence check: the dialog WordImporter shows once it passes. */
public class ImportPhraseLimitUnsplitTest {
    private JCheckBox split, limitChk;
    private JTextField limit;

    @Test
    public void phraseLimitIgnoredWhenNotSplitting() {
        WordImportOptionsDialog dlg = new WordImportOptionsDialog((Frame) null, new WordDict());
        find(dlg.getContentPane());
        limit.setText("abc");
        limitChk.setSelected(true);
        // Ticking the box first means the doClick below turns it off through a real click, which
        // runs the box's action listeners.
        split.setSelected(true);
        split.doClick();  // untick "Split multi-word phrases"
        assertEquals(false, dlg.isSplitWords());
        assertEquals(Integer.MAX_VALUE, dlg.getPhraseLimit());
        dlg.dispose();
    }

    /**
     * Walks the whole tree. The exact-class test keeps JTextField subclasses out, and if there are
     * several plain fields the last one found is kept.
     */
    private void find(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JCheckBox && ((JCheckBox) k).getText().contains("Split"))
                split = (JCheckBox) k;
            else if (k instanceof JCheckBox && ((JCheckBox) k).getText().startsWith("Limit"))
                limitChk = (JCheckBox) k;
            else if (k.getClass() == JTextField.class)
                limit = (JTextField) k;
            if (k instanceof Container)
                find((Container) k);
        }
    }
}
