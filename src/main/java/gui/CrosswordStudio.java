/*
 * Starts the application. main installs error handlers and adjusts Swing defaults per platform. It
 * reads an optional file argument and a home-directory argument, shows a splash screen while the
 * dictionary loads, then builds and shows the main puzzle editor with an empty 15 by 15 grid.
 * File-open requests that arrive through the Mac shim before startup finishes are parked in
 * macFileToOpen and opened once the editor exists. The class also resolves which dictionary file
 * to load, falling back to the default under homeDir when the user's choice is missing, and it
 * supplies window icons and a serial-number check.
 */
package gui;

import core.PuzzleGrid;
import core.WordDict;

import gui.util.AWTExceptionRedirector;
import gui.util.FixedPopupFactory;
import gui.util.Util;
import gui.util.os.Java6;
import gui.util.os.MacShim;
import gui.util.os.OS;
import gui.util.os.OpenFileHandler;

import help.IntroScreen;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource;

/**
 * The main entry point and some misc functions.
 */
public class CrosswordStudio
{
    public static final boolean DEV = false;

    public static final String VERSION = "1.2";
    public static boolean REGISTERED = false;
    /**
     * Prefix for the default dictionary path; empty means the working directory, otherwise main
     * makes sure it ends with a slash or backslash.
     */
    public static String homeDir = "";

    /**
     * Read and cleared only on the event dispatch thread, where both the open-file handler and the
     * startup runnable run, so the two cannot interleave.
     */
    private static boolean startingUp = true; // until all windows are constructed and shown
    private static String macFileToOpen = null; // an apple launch parm if startingUp
    /**
     * Created during class initialization, so Mac open-file events can be received before main has
     * built any window.
     */
    public static MacShim mac = OS.getMacShim(true, false, new OpenFileHandler()
    {
            @Override
            public void openFile(String fileName)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // While starting up only the most recently requested file is kept; the
                        // startup runnable opens it if no command-line file was given.
                        if (startingUp)
                            {macFileToOpen = fileName;}
                        else
                            {PuzzleEditor.instance().openByUser(fileName);}
                    }
                });
            }
    });

    public static void main(String[] args)
    {
        // Uncaught exceptions on any thread are printed and, unless ExceptionDialog.wantToHide
        // filters them, shown in a modal dialog.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
              @Override
            public void uncaughtException(Thread t, Throwable e)
            {
                e.printStackTrace();
                if (!ExceptionDialog.wantToHide(e))
                    {ExceptionDialog.showModal(e);}
            }
        });
        AWTExceptionRedirector.install();

        Toolkit.getDefaultToolkit().setDynamicLayout(true);
        UIManager.put("ToolTip.background", new Color(255, 255, 225));
        UIManager.put("ToolTip.border", new BorderUIResource.LineBorderUIResource(Color.black));
        // Popup menus are made heavyweight only on Windows, tooltips on all platforms; Windows
        // also gets FixedPopupFactory as the shared popup factory.
        if (Util.isWindows())
            {JPopupMenu.setDefaultLightWeightPopupEnabled(false);}
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
        if (Util.isWindows())
            {PopupFactory.setSharedInstance(new FixedPopupFactory());}
        // Tooltips stay up for 5000 ms.
        ToolTipManager.sharedInstance().setDismissDelay(5000);
        UIManager.put("MenuItem.font", Util.stripBold(UIManager.getFont("MenuItem.font")));
        UIManager.put("Label.font", Util.stripBold(UIManager.getFont("Label.font")));
        if (Util.isWindows())
        {
            // Adds Shift+Delete, Ctrl+Insert and Shift+Insert as cut, copy and paste keys in the
            // shared text-field input map.
            final InputMap inputMap = (InputMap)UIManager.getDefaults().get("TextField.focusInputMap");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.SHIFT_MASK, false), "cut-to-clipboard");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.CTRL_MASK, false), "copy-to-clipboard");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.SHIFT_MASK, false), "paste-from-clipboard");
        } else
        if (Util.isMac())
            {System.setProperty("apple.laf.useScreenMenuBar", "true");}
        // On any other platform the user must confirm; Cancel or closing the dialog exits with
        // status 0.
        if (!Util.isWindows() && !Util.isMac())
        {
            final String message = "This version of Crossword Studio is intended to work only on Windows or Mac OS X.\n" + "Continue at your own risk?";
            final int choice = JOptionPane.showConfirmDialog(null, message, "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (choice != JOptionPane.OK_OPTION)
                {System.exit(0);}
        }
        // args[1], when present, may be "Home:<dir>", optionally wrapped in double quotes; for
        // example Home:/apps/cws sets homeDir to "/apps/cws/".
        if (args.length > 1)
        {
            String homeArg = args[1];
            if (homeArg.startsWith("\""))
                {homeArg = homeArg.substring(1);}
            if (homeArg.startsWith("Home:"))
            {
                homeDir = homeArg.substring("Home:".length());
                if (homeDir.endsWith("\""))
                    {homeDir = homeDir.substring(0, homeDir.length() - 1);}
                if (!homeDir.endsWith("\\") && !homeDir.endsWith("/"))
                    {homeDir = homeDir + "/";}
            }
        }

        final SplashScreen splash = new SplashScreen();
        splash.setVisible(true);
        try
        {
            splash.setStatus("Loading dictionary...");
            final WordDict wdict = loadDict(splash);

            splash.setStatus("Initializing...");
            // The editor starts on an empty 15 by 15 grid whose slots are computed before the
            // editor is built.
            final PuzzleGrid pg = new PuzzleGrid(15, 15);
            pg.findSlots(3);

            final PuzzleEditor mainWindow = new PuzzleEditor(pg, wdict);
            mainWindow.showApp();
            splash.setVisible(false);
            IntroScreen.showIfNeeded(mainWindow);
            // Deferred to the event queue so the file opens after the main window is shown; a
            // command-line file wins over a Mac launch file, and clearing startingUp afterwards
            // sends later Mac requests straight to the editor.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    if (args.length > 0)
                        {mainWindow.openByUser(args[0]);} // automatically launch associated file
                    else
                    if (macFileToOpen != null)
                        {mainWindow.openByUser(macFileToOpen);}
                    startingUp = false;
                }
            });
            Notify.showIfNeeded(mainWindow);
        } catch(final Throwable e)
        {
            // Any exception or error thrown during startup ends the process with status 1 after
            // printing its trace.
            e.printStackTrace();
            System.exit(1);
        }
    }

    // -------------------------------------------------------------------------------------
    public static final Font BOLD_STYLE = UIManager.getFont("Label.font");

    /** Dark red RGB value used for warnings. */
    public static final int COLOR_WARNING = 0xc80000;

    /** Set the icon to be used as the system's icon for this window. */
    public static void giveCWSIcons(JFrame frame)
    {
        // Resource paths resolve relative to this class's package; the 16-pixel image is the
        // primary icon and both sizes go in the list.
        Java6.setWindowIcon(frame,
                            new ImageIcon(CrosswordStudio.class.getResource("images/cws16.png")).getImage(),
                            new Image[] {new ImageIcon(CrosswordStudio.class.getResource("images/cws32.png")).getImage(),
                                         new ImageIcon(CrosswordStudio.class.getResource("images/cws16.png")).getImage()});
    }

    /**
     * Written by getActualCurrentDict and read by loadDict and isPreferredDictMissing, so it
     * reflects the most recent resolution.
     */
    private static boolean preferredMissing; // whether we replaced the pref with the default for failure to load
    private static final String DICT_FILE = "Default.cwdict";

    public static final String SAMPLES_FOLDER = "Sample Puzzles";

    /**
     * A missing file, even the default, ends the program with status 1, while a missing preferred
     * dictionary only warns. Read failures or a dictionary in a newer format show a dialog and
     * return an empty WordDict so the editor still opens.
     */
    private static WordDict loadDict(SplashScreen progMeter)
    {
        final File file = getActualCurrentDict();
        if (!file.exists())
        {
            JOptionPane.showMessageDialog(null, "Unable to locate dictionary file " + file, "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
        if (preferredMissing)
        {
            JOptionPane.showMessageDialog(null,
                                          "Unable to locate dictionary file " + Prefs.getCurrentDict()
                                          + "\n\nUsing Crossword Studio's default dictionary instead.",
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }
        System.out.println("LAUNCH DICT = " + file);
        try
        {
            final WordDict wdict = new WordDict();
            loadDictData(wdict, file, progMeter);
            return wdict;
        } catch(final IOException ex)
        {
            ex.printStackTrace();
            ExceptionDialog.showModal("Unable to read dictionary file " + file, ex);
            return new WordDict();
        } catch(final WordDict.DictVersionException ex2)
        {
            ex2.printStackTrace();
            ExceptionDialog.showModal("Unable to read dictionary file " + file + ". This dictionary is from a newer version of Crossword Studio.", ex2);
            return new WordDict();
        }
    }

    /** Returns the currently active dictionary as specified by the user, or (possibly-nonexistent)
     *  factory default if it is not found. */
    public static File getActualCurrentDict()
    {
        // A null preference selects the default without setting preferredMissing, so no warning is
        // shown; a preference naming a missing file sets it.
        final String dictPath = Prefs.getCurrentDict();
        File file = dictPath == null ? null : new File(dictPath);
        preferredMissing = false;
        if (file != null && file.exists())
            {return file;}
        if (file != null)
            {preferredMissing = true;}
        return getDefaultDict();
    }

    public static File getDefaultDict()
    {
        // With an empty homeDir this resolves against the working directory.
        return new File(homeDir + DICT_FILE);
    }

    /** Tells whether we fell back on the default dictionary because we could not
     *  find the one the user selected. */
    public static boolean isPreferredDictMissing()
    {
        return preferredMissing;
    }

    public static void loadDictData(WordDict wdict, File dictFile, SplashScreen progMeter) throws IOException, WordDict.DictVersionException
    {
        wdict.loadDict(dictFile, progMeter);
    }

    /** Scrambles and checks the bits of a serial number; returns the flags or a 440+ error code. */
    public static int convertFlags(long sn)
    {
        // Keeps bits 0-17 of sn and moves bits 22-38 down by four into bits 18-34, giving a 35-bit
        // value; bits 18-21, which form the returned flags, take no part in the checks.
        long c = (sn & 0x3ffffL) | ((sn & 0x7fffc00000L) >> 4);
        // The result is XORed with a fixed mask.
        c = c ^ 0x46c956678L;
        // Reversing the binary text puts bit i at index i; padding with zeros on the right
        // restores the high bits that Long.toString omits.
        String s = new StringBuilder(Long.toString(c, 2)).reverse().toString();
        while (s.length() < 35)
            {s = s + "0";}
        final StringBuilder sb = new StringBuilder(35);
        // Each appended character takes one source bit; after the reverse below, the first
        // appended character becomes bit 0 of the new value, the second bit 1, and so on.
        sb.append(s.charAt(10));
        sb.append(s.charAt(16));
        sb.append(s.charAt(25));
        sb.append(s.charAt(20));
        sb.append(s.charAt(34));
        sb.append(s.charAt(18));
        sb.append(s.charAt(32));
        sb.append(s.charAt(4));
        sb.append(s.charAt(14));
        sb.append(s.charAt(28));
        sb.append(s.charAt(23));
        sb.append(s.charAt(0));
        sb.append(s.charAt(26));
        sb.append(s.charAt(17));
        sb.append(s.charAt(9));
        sb.append(s.charAt(30));
        sb.append(s.charAt(15));
        sb.append(s.charAt(13));
        sb.append(s.charAt(33));
        sb.append(s.charAt(31));
        sb.append(s.charAt(7));
        sb.append(s.charAt(5));
        sb.append(s.charAt(1));
        sb.append(s.charAt(12));
        sb.append(s.charAt(2));
        sb.append(s.charAt(19));
        sb.append(s.charAt(27));
        sb.append(s.charAt(29));
        sb.append(s.charAt(21));
        sb.append(s.charAt(8));
        sb.append(s.charAt(3));
        sb.append(s.charAt(22));
        sb.append(s.charAt(11));
        sb.append(s.charAt(6));
        sb.append(s.charAt(24));
        sb.reverse();
        c = Long.parseLong(sb.toString(), 2);
        // Spins for at least 300 ms before checking, holding the calling thread the whole time.
        final long t = System.currentTimeMillis();
        long t2;
        do
        {t2 = System.currentTimeMillis();}
            while (t2 < t + 300);
        // Each of the four low bytes of c is checked: its low five bits are counted, and the count
        // XOR 6 must equal the byte's top three bits. Example: low bits 10110 give a count of 3,
        // and 3 XOR 6 is 5, so the top bits must be 101. A mismatch returns 440 plus the count.
        long b1 = c & 0x1fL;
        long b2 = (c & 0x1f00L) >> 8;
        long b3 = (c & 0x1f0000L) >> 16;
        long b4 = (c & 0x1f000000L) >> 24;
        long m = (b1 & 1)
                + (((b1 & 2)) >> 1)
                + (((b1 & 4)) >> 2)
                + (((b1 & 8)) >> 3)
                + (((b1 & 16)) >> 4);
        if ((m ^ 6) != ((c & 0xe0L) >> 5))
            {return 440 + (int)m;}
        m = (b2 & 1)
                + (((b2 & 2)) >> 1)
                + (((b2 & 4)) >> 2)
                + (((b2 & 8)) >> 3)
                + (((b2 & 16)) >> 4);
        if ((m ^ 6) != ((c & 0xe000L) >> 13))
            {return 440 + (int)m;}
        m = (b3 & 1)
                + (((b3 & 2)) >> 1)
                + (((b3 & 4)) >> 2)
                + (((b3 & 8)) >> 3)
                + (((b3 & 16)) >> 4);
        if ((m ^ 6) != ((c & 0xe00000L) >> 21))
            {return 440 + (int)m;}
        m = (b4 & 1)
                + (((b4 & 2)) >> 1)
                + (((b4 & 4)) >> 2)
                + (((b4 & 8)) >> 3)
                + (((b4 & 16)) >> 4);
        if ((m ^ 6) != ((c & 0xe0000000L) >> 29))
            {return 440 + (int)m;}
        // Counts the set bits of the low 32 bits; the loop runs 40 times, but higher bits are
        // masked off. (count + 1) mod 8 must equal bits 32-34, otherwise 440 plus the count is
        // returned.
        long icw = c & 0xffffffffL;
        int o = 0;
        m = 1;
        for (int i = 0; i < 40; i++)
        {
            if ((icw & m) != 0)
                {o++;}
            m <<= 1;
        }
        if ((o + 1) % 8 != (c & 0x700000000L) >> 32)
            {return 440 + o;}

        // Success returns bits 18-21 of the original serial, 0 to 15, so any result of 440 or more
        // signals a failed check.
        return (int)((sn & 0x3c0000L) >> 18);
    }
}
