/*
 * Drives the program's start-up dictionary load through reflection, with a timer that OKs and
 * records every message dialog shown meanwhile. One test stores a one-word dictionary file as the
 * preference and expects it to load with no message. The other points the preference at a file
 * that does not exist and expects exactly one message naming it, a fall-back to a large word list,
 * and then a showing main window with the intro owned by it. The preference node is the program's
 * own, so the old dictionary entry is kept per test instance and put back after each test.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import core.PuzzleGrid;
import core.WordDict;
import help.IntroScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Start: the dictionary main loads (preferred or Default.cwdict), then the main window and the first-launch intro. */
public class StartupDictionaryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The same node the program reads at start-up, so values written here steer what it loads.
     */
    private static final Preferences NODE = Preferences.userRoot().node("com.example.CrosswordStudio");
    /**
     * Read when JUnit builds the instance for a test, before the test changes it, so restoreDict
     * can put the user's own setting back.
     */
    private final String oldDict = NODE.get("currentDict", null);
    private final List<String> messages = new ArrayList<>();

    @After
    public void restoreDict() {
        // A null old value means there was no entry, so the entry is removed rather than stored.
        if (oldDict == null) NODE.remove("currentDict"); else NODE.put("currentDict", oldDict);
    }

    /** Runs CrosswordStudio's start-up dictionary load, OK-ing (and recording) each message it shows. */
    private WordDict loadDict() throws Exception {
        // The shared helper's timer passes shown windows to answer, so modal messages raised by
        // the load are dismissed instead of blocking the call; it is stopped in finally even when
        // the load throws.
        Timer ok = NewGridCancelTest.answerWhenShown(100, this::answer);
        try {
            // loadDict is private and, being invoked with a null target, static, so setAccessible
            // is needed; a new splash screen is its only argument.
            Method load = CrosswordStudio.class.getDeclaredMethod("loadDict", SplashScreen.class);
            load.setAccessible(true);
            return (WordDict) load.invoke(null, new SplashScreen());
        } finally {
            ok.stop();
        }
    }

    /**
     * Walks the component tree depth first; each option pane's message is recorded and the pane is
     * given the OK value, which lets its dialog return.
     */
    private void answer(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JOptionPane) {
                messages.add(String.valueOf(((JOptionPane) k).getMessage()));
                ((JOptionPane) k).setValue(JOptionPane.OK_OPTION);
            } else if (k instanceof Container) answer((Container) k);
        }
    }

    @Test(timeout = 60000)
    public void preferredDictionaryIsLoaded() throws Exception {
        WordDict mine = new WordDict();
        mine.addWord("quokka");
        File f = tmp.newFile("mine.cwdict");
        mine.saveDict(f);
        Prefs.setCurrentDict(f.getPath());
        WordDict wd = loadDict();
        // The recorded messages serve as the failure text, so an unexpected dialog shows what it
        // said.
        assertEquals(messages.toString(), 0, messages.size());
        assertEquals(1, wd.size());
        assertNotNull(wd.get("QUOKKA"));
    }

    @Test(timeout = 120000)
    public void missingPreferredFallsBackToDefaultThenMainWindowAndIntro() throws Exception {
        File gone = new File(tmp.getRoot(), "gone.cwdict");
        Prefs.setCurrentDict(gone.getPath());
        // With the launched flag cleared, the intro counts as due, which the check at the end
        // relies on.
        NODE.putBoolean("launched", false);  // never launched before
        WordDict wd = loadDict();
        assertEquals(1, messages.size());
        // The one message must both name the missing path and mention the default dictionary.
        assertTrue(messages.get(0), messages.get(0).contains(gone.getPath()) && messages.get(0).contains("default dictionary"));
        // More than 1000 words rules out the one-word file or an empty dictionary.
        assertTrue(wd.size() > 1000);  // the words of Default.cwdict

        PuzzleGrid pg = new PuzzleGrid(15, 15);
        pg.findSlots(3);
        PuzzleEditor main = new PuzzleEditor(pg, wd);
        main.showApp();
        IntroScreen.showIfNeeded(main);
        boolean intro = false;
        // A window counts only if it is an IntroScreen that is showing and owned by the main
        // window.
        for (Window w : Window.getWindows())
            intro |= w instanceof IntroScreen && w.isShowing() && w.getOwner() == main;
        assertTrue(main.isShowing() && main.getProject().wdict == wd);
        assertTrue("intro on the first launch", intro);
        // Disposes every window in the JVM so nothing from this test stays open.
        for (Window w : Window.getWindows()) w.dispose();
    }
}
