package gui.util.os;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * Cross-platform JVM utilities. Note: currently only Mac and everything-else is supported.
 */
public class OS
{
    /** True if this is running on the Mac. */
    public static final boolean isMac = System.getProperty("os.name").
        toLowerCase().contains("mac os x");
    /**
     * Created once on the first call; later calls ignore their arguments and return the same
     * instance.
     */
    private static MacShim macShim;

    /** Return the MacShim. Values are only used if compiled with Apple's JDK. */
    public static MacShim getMacShim(boolean hasAbout, boolean hasPreferences, OpenFileHandler openHandler) {
        if (macShim==null) {
            if (isMac) {
                try {
                    // Loaded by name so that non-Mac builds need not compile the Apple classes.
                    Class clazz = Class.forName("gui.util.os.MacShim_Mac");
                    Constructor ctor = clazz.getConstructor(boolean.class, boolean.class);
                    macShim = (MacShim) ctor.newInstance(hasAbout, hasPreferences);
                } catch (Exception e) {
                    // On the Mac a shim that cannot load is treated as fatal.
                    throw new RuntimeException(e);
                }
            } else {
                macShim = new MacShim_Win();
            }
            // Registered only on the first creation; a later call's handler is never added.
            macShim.addOpenFileHandler(openHandler);
        }
        return macShim;
    }

    public static String validateFilename(File f) {
        // Check for filename validity
        char[] forbidden;
        // Only the Mac and everything else are handled, so Linux gets the Windows list.
        if (isMac)
            forbidden = new char[]{':', '/'};
        else
            forbidden = new char[]{'/', '\\', ':', '*', '?', '"', '<', '>', '|'};

        for (char c : forbidden) {
            // Only the last path component is checked, never the parent directories.
            if (f.getName().indexOf(c)!=-1) {
                return filenameError(forbidden);
            }
        }
        return null;
    }

    private static String filenameError(char[] forbidden) {
        String s = "File name cannot contain any of these symbols: ";
        // Lists every forbidden symbol, not only the one found.
        for (char c : forbidden) s+= c + " ";
        return s;
    }
}
