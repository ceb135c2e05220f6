/*
 * Checks the help entry points of one shared main window: F1 bindings, the Help menu items and the
 * links of the help index page. F1 actions are found by walking component trees for ContextHelp
 * actions bound to F1, and the page each one opens is read from a private field by reflection.
 * Actions run on the event thread while a timer OKs and records message dialogs; opening a page is
 * expected to end in a message starting with CANNOT_LAUNCH, which the tests take as proof the page
 * was requested.
 */
package help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.PuzzleGrid;
import core.WordDict;
import gui.NewGridCancelTest;
import gui.PuzzleEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Test;

/** Help > Help Topics, Help > Introduction, and F1 context help in the main window. */
public class HelpTopicsTest {
    /**
     * Shared by all tests and never disposed, so its windows stay in Window.getWindows for the
     * page search.
     */
    static PuzzleEditor ed;
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    final List<String> shown = new ArrayList<>();
    static final String CANNOT_LAUNCH = "Crossword Studio is unable to launch links";

    @BeforeClass
    public static void setUp() {
        PuzzleGrid pg = new PuzzleGrid(5, 5);
        pg.findSlots(3);
        ed = new PuzzleEditor(pg, new WordDict());
    }

    /** Runs r on the event thread, OK-ing and recording every message shown meanwhile. */
    void run(Runnable r) throws Exception {
        Timer t = NewGridCancelTest.answerWhenShown(100, this::answer);
        try { SwingUtilities.invokeAndWait(r); } finally { t.stop(); }
    }

    void answer(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JOptionPane) {
                shown.add(String.valueOf(((JOptionPane) k).getMessage()));
                ((JOptionPane) k).setValue(JOptionPane.OK_OPTION);
            } else if (k instanceof Container) answer((Container) k);
        }
    }

    /** The F1 action that a key press inside c reaches: the nearest enclosing ContextHelp binding. */
    static ContextHelp f1At(Component c) {
        for (; c != null; c = c.getParent()) {
            // Starting at c itself and moving up through its parents, the first F1 binding that is
            // a ContextHelp wins; other bindings are passed over.
            ActionListener a = c instanceof JComponent ? ((JComponent) c).getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0)) : null;
            if (a instanceof ContextHelp) return (ContextHelp) a;
        }
        return null;
    }

    /**
     * Collects the page of every ContextHelp F1 binding in c and all its descendants, depth first.
     */
    static void allPages(Component c, List<String> pages) throws Exception {
        ActionListener a = c instanceof JComponent ? ((JComponent) c).getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0)) : null;
        if (a instanceof ContextHelp) pages.add(page((ContextHelp) a));
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) allPages(k, pages);
    }

    static String page(ContextHelp h) throws Exception {
        Field f = ContextHelp.class.getDeclaredField("context");
        f.setAccessible(true);
        // The context name becomes a path under helpContent, relative to the working directory.
        return "helpContent/" + f.get(h) + ".html";
    }

    @Test(timeout = 60000)
    public void f1OpensTheAreasOwnPage() throws Exception {
        assertEquals("helpContent/clueEd.html", page(f1At(ed.getClueEditor())));
        // The grid editor's nearest binding leads to the index page.
        assertEquals("helpContent/index.html", page(f1At(ed.getEditor())));
        List<String> pages = new ArrayList<>();  // of every F1 binding in the main window and its dialogs
        for (Window w : Window.getWindows()) allPages(w, pages);
        assertTrue(pages.toString(), pages.containsAll(Arrays.asList("helpContent/matchList.html", "helpContent/dictEd.html", "helpContent/dict.html")));
        // Each collected page must exist as a file relative to the working directory.
        for (String p : pages) assertTrue(p, new File(p).isFile());
        // A null event is passed, so the action must not need one; the message it shows is caught
        // by the timer.
        run(() -> f1At(ed.getClueEditor()).actionPerformed(null));
        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).startsWith(CANNOT_LAUNCH));
    }

    /**
     * Matches exact text among the menu's items and fails the test if none has it.
     */
    static JMenuItem item(JMenu menu, String text) {
        for (Component k : menu.getMenuComponents())
            if (k instanceof JMenuItem && text.equals(((JMenuItem) k).getText())) return (JMenuItem) k;
        throw new AssertionError("no menu item " + text);
    }

    @Test(timeout = 60000)
    public void helpMenuOpensTopicsAndIntroduction() throws Exception {
        // The Help menu is expected to be the last menu on the bar.
        JMenu help = ed.getJMenuBar().getMenu(ed.getJMenuBar().getMenuCount() - 1);
        assertEquals("Help", help.getText());
        run(() -> item(help, "Help Topics").doClick());
        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).startsWith(CANNOT_LAUNCH));
        run(() -> item(help, "Introduction").doClick());
        // Here the intro need only be showing; its owner is not checked.
        boolean intro = false;
        for (Window w : Window.getWindows())
            intro |= w instanceof IntroScreen && w.isShowing();
        assertTrue("Introduction shows the intro", intro);
    }

    @Test
    public void indexLinksEveryOtherPage() throws Exception {
        TreeSet<String> linked = new TreeSet<>(), others = new TreeSet<>();
        // Gathers every href value in the index page, the text between the double quotes.
        Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(Files.readString(new File("helpContent/index.html").toPath()));
        while (m.find()) linked.add(m.group(1));
        // Every .html file in helpContent except the index; equal sorted sets mean each page is
        // linked and no link points elsewhere, while repeats and order do not matter.
        for (String f : new File("helpContent").list()) if (f.endsWith(".html") && !f.equals("index.html")) others.add(f);
        assertEquals(others, linked);
    }
}
