/*
 * Overrides execLookup on a LookupWord to capture the word it is given instead of running a
 * lookup. It checks that looking up "BLAT", with only "...blat..." in the dictionary, passes
 * "blat".
 */
package gui;

import static org.junit.Assert.assertEquals;

import core.WordDict;

import java.awt.Frame;

import org.junit.Test;

public class LookupWordFragmentTest {
    @Test
    public void fragmentOnlyWordIsLookedUpTrimmed() {
        WordDict wd = new WordDict();
        wd.addWord("...blat...");
        final String[] looked = new String[1];
        new LookupWord((Frame) null, wd) {
            void execLookup(String word) {
                looked[0] = word;
            }
        }.lookup("BLAT");
        assertEquals("blat", looked[0]);
    }
}
