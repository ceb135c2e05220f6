/*
 * Loads a small word list and then loads "apple" again with a tag. It opens the dictionary viewer
 * and finds its search field and match list by walking the component tree. It then checks a prefix
 * search, a pattern search with one wildcard letter, the tag shown beside a word, and that an
 * empty search leaves the list empty.
 */
package gui;

import static org.junit.Assert.assertEquals;

import core.Tag;
import core.WordDict;

import java.awt.Component;
import java.awt.Container;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

public class DictViewerSearchTest {

    @Test
    public void findsPrefixAndPatternMatchesWithTagsAndClears() throws Exception {
        WordDict wdict = new WordDict();
        // The first load brings in untagged words; the second load adds "Brand names" to the
        // existing "apple", which the viewer shows in brackets after the word.
        wdict.loadWords(new StringReader("apple\napplesauce\ncat\ncot\ncut\ndog\n"), new Tag[0],
                WordDict.NO_MUNGING, WordDict.NO_OP_CALLBACK);
        wdict.loadWords(new StringReader("apple\n"), new Tag[]{new Tag("Brand names")},
                WordDict.NO_MUNGING, WordDict.NO_OP_CALLBACK);
        DictViewer viewer = new DictViewer(wdict);
        try {
            JTextField edWord = find(viewer.getContentPane(), JTextField.class);
            JList lstMatches = find(viewer.getContentPane(), JList.class);

            // The list is read straight after setText with nothing else run, so the viewer has to
            // refresh its matches synchronously from the text change.
            edWord.setText("app");
            assertEquals("[apple [Brand names], applesauce]", shown(lstMatches).toString());
            edWord.setText("c?t");
            assertEquals("[cat, cot, cut]", shown(lstMatches).toString());
            edWord.setText("");
            assertEquals(0, lstMatches.getModel().getSize());
        } finally {
            viewer.dispose();
        }
    }

    /**
     * Copies the shown entries and sorts them, so the assertions do not depend on the order the
     * viewer lists matches in.
     */
    private static List<String> shown(JList list) {
        List<String> res = new ArrayList<String>();
        for (int i = 0; i < list.getModel().getSize(); i++)
            res.add((String) list.getModel().getElementAt(i));
        Collections.sort(res);
        return res;
    }

    /**
     * Depth-first search that returns the first component of the given type, checking each child
     * before its descendants; it returns null if there is none.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
