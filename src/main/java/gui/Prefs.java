/*
 * Gives static get and set access to the user settings, all kept in one preferences node. The
 * launch count and the first-launch flag are read once per run, cached in static fields and
 * written back on that first call, so later calls in the same run return the same value. The
 * recently opened list lives in a child node keyed by position. The last window position is stored
 * as an "x,y" string and checked against the screen when read.
 */
package gui;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * User preferences stored via java.util.prefs.
 */
public class Prefs {
    /**
     * Every key below is read and written in this node under the user root.
     */
    private static Preferences prefs = Preferences.userRoot().node("com.example.CrosswordStudio");

    private static String ALREADY_LAUNCHED_ALL = "launched";
    private static String ALREADY_LAUNCHED_12 = "launched_1.2";
    private static String LAUNCH_COUNT = "l1.0";
    /**
     * Holds the number returned by getCWSData.
     */
    private static String DATA = "sn1.0";
    
    private static String CURRENT_DICT = "currentDict";
    private static String DEFAULT_DICT_EDITED_LOC = "defaultDictEdited.Location";

    private static String LAST_OPENED_DIR = "lastOpenedDir";
    private static String RECENTLY_OPENED_NODE = "recentlyOpenedDir";
    private static String LAST_WINDOW_POS = "lastWindowPos";

    private static String IMPORT_SPLIT_PHRASES = "importSplitPhrases";
    private static String IMPORT_LIMIT_PHRASES = "importLimitPhrases";
    private static String IMPORT_PHRASE_LIMIT = "importPhraseLimit";

    /**
     * Stays null until the first call to isFirstLaunchEver.
     */
    private static Boolean alreadyLaunched; //initialized upon first call

    /**
     * The first call reads the stored flag, then marks both launched keys true. Because the value
     * read is cached, the method returns true for the whole of the first run.
     */
    public static boolean isFirstLaunchEver() {
        if(alreadyLaunched == null) {
            alreadyLaunched = prefs.getBoolean(ALREADY_LAUNCHED_ALL, false);
            prefs.putBoolean(ALREADY_LAUNCHED_ALL, true);
            prefs.putBoolean(ALREADY_LAUNCHED_12, true);
        }
        return !alreadyLaunched;
    }

    private static Integer launchCount;  //initialized upon first call
    /**
     * The first call in a run reads the stored count (0 if absent), adds one and stores it; later
     * calls return the same number. For example, a stored 5 gives 6 for the whole run.
     */
    public static int getLaunchCount() {
        if(launchCount == null) {
            launchCount = prefs.getInt(LAUNCH_COUNT, 0);
            launchCount++;
            prefs.putInt(LAUNCH_COUNT, launchCount);
        }
        return launchCount;
    }

    public static long getCWSData() {
        // Returns -1 when nothing is stored.
        return prefs.getLong(DATA, -1);
    }

    public static void setCWSData(long data) {
        prefs.putLong(DATA, data);
    }

    public static String getCurrentDict() {
        return prefs.get(CURRENT_DICT, null);
    }

    public static void setCurrentDict(String dictPath) {
        prefs.put(CURRENT_DICT, dictPath);
    }

    /**
     * If the canonical path cannot be resolved, the stack trace is printed and nothing is stored.
     */
    public static void recordDefaultDictEdited() {
        try {
            File dictLocation = CrosswordStudio.getDefaultDict().getCanonicalFile();
            prefs.put(DEFAULT_DICT_EDITED_LOC, dictLocation.toString());
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    public static File getLastOpenedDir() {
        // Defaults to the sample puzzles folder under homeDir when no directory is stored.
        String path = prefs.get(Prefs.LAST_OPENED_DIR, CrosswordStudio.homeDir + "Sample Puzzles");
        return new File(path);
    }

    public static void setLastOpenedDir(File dir) {
        // This is checked only when assertions are enabled; otherwise any path is stored.
        assert dir.isDirectory();
        prefs.put(Prefs.LAST_OPENED_DIR, dir.getAbsolutePath());
    }

    /**
     * Keys are the index strings written by setRecentlyOpened. Each key is parsed and used as the
     * array slot, so the order is restored whatever order keys() returns; this relies on the keys
     * being exactly 0 to n-1. On a storage error it shows a dialog and returns an empty array.
     */
    public static String[] getRecentlyOpened() {
        try {
            Preferences node = prefs.node(RECENTLY_OPENED_NODE);

            String[] keys = node.keys();
            String[] files = new String[keys.length];

            for(String key: keys) {
                int order = Integer.parseInt(key);  //sort order
                files[order] = node.get(key, null);
            }
            return files;
        } catch(BackingStoreException e) {
            ExceptionDialog.showModal(e);
            return new String[0];
        }
    }

    public static void setRecentlyOpened(List<String> files) {
        Preferences node = prefs.node(RECENTLY_OPENED_NODE);
        try {
            // Clearing first removes leftovers from a longer earlier list: with 5 old entries and
            // 3 new ones, keys 3 and 4 would otherwise remain.
            node.clear();

            for(int i = 0; i < files.size(); i++) {
                node.put(i+"", files.get(i));
            }
        } catch(BackingStoreException e) {
            ExceptionDialog.showModal(e);
        }
    }

    // Location of window when closed

    public static Point getLastWindowPos() {
        // Expects "x,y". A comma index of at least 1 requires a character before the comma, and
        // the empty default gives -1, which falls through to (0, 0).
        String coords = prefs.get(LAST_WINDOW_POS, "");
        int comma = coords.indexOf(',');
        if(comma >= 1) {
            try {
                int x = Integer.parseInt(coords.substring(0, comma));
                int y = Integer.parseInt(coords.substring(comma + 1));
                Point p = new Point(x, y);

                // Retest position from last run, it might be off the screen
                Rectangle mainScreen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
                if(mainScreen.contains(p)) {
                    return p;
                }
            } catch(NumberFormatException ex) { }
        }

        return new Point(0, 0);
    }

    public static void setLastWindowPos(Point p) {
        prefs.put(LAST_WINDOW_POS, p.x + "," + p.y);
    }

    /**
     * Import defaults are: splitting on, limiting on, and a limit of 5.
     */
    public static boolean getImportSplitPhrases() {
        return prefs.getBoolean(IMPORT_SPLIT_PHRASES, true);
    }

    public static void setImportSplitPhrases(boolean val) {
        prefs.putBoolean(IMPORT_SPLIT_PHRASES, val);
    }

    public static boolean getImportLimitPhrases() {
        return prefs.getBoolean(IMPORT_LIMIT_PHRASES, true);
    }

    public static void setImportLimitPhrases(boolean val) {
        prefs.putBoolean(IMPORT_LIMIT_PHRASES, val);
    }

    public static int getImportPhraseLimit() {
        return prefs.getInt(IMPORT_PHRASE_LIMIT, 5);
    }

    public static void setImportPhraseLimit(int val) {
        prefs.putInt(IMPORT_PHRASE_LIMIT, val);
    }


    /**
     * Preferences.clear removes only this node's own keys, so the recently opened child node
     * remains, and the cached launch values stay in memory for the rest of the run. A storage
     * error is rethrown unchecked.
     */
    public static void reset() {
        try {
            prefs.clear();
        } catch(BackingStoreException e) {
            throw new RuntimeException(e);
        }
    }
}
