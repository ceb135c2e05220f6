/*
 * Runs a modal dialog for switching, creating, editing and importing the answer dictionary of a
 * PuzzleProj. One static DictDocument tracks unsaved changes: it marks itself dirty on each
 * dictionary event from the project, and its tryClose offers to save before a switch, a new
 * dictionary or quit. Each caller sets the document's mode and chooser labels first, and doSave
 * and getDirtyPrompt read the mode to pick their behavior and wording. Switching and creation run
 * inside BlockingMessageBox while a message shows, and the new file is stored in Prefs only on
 * success. writeDictionary does the disk write for both saving and creation and reports failures
 * in a dialog.
 */
package gui;

import core.DictEntry;
import core.WordDict;

import gui.util.BlockingMessageBox;
import gui.util.DialogLayout;
import gui.util.Event;
import gui.util.EventListener;
import gui.util.SmartFileFilter;
import gui.util.UserDocument;
import gui.util.Util;
import gui.util.controls.ButtonMenu;

import help.ContextHelp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class DictionaryManager extends JDialog {

    /**
     * Static so tryQuit can reach it without a dialog instance. The constructor asserts it is
     * still null, so with assertions on, a second DictionaryManager fails.
     */
    private static DictDocument dictDocument;
    private final PuzzleProj project;
    private JLabel lblCurrentDict;

    /**
     * The label is refreshed first because the word count or the current file may have changed
     * since the last showing. Since the dialog is modal, setVisible blocks until it is hidden.
     */
    public void showDialog() {
        updateDictLabel();
        Util.centerOnOwner(this);
        setVisible(true);
    }

    public DictionaryManager(Frame owner, PuzzleProj proj) {
        super(owner, true);
        project = proj;

        assert dictDocument == null;
        // The document starts on the file currently in use, so a plain save writes back to that
        // file.
        dictDocument = new DictDocument(owner, CrosswordStudio.getActualCurrentDict());

        final int ICON_WIDTH = 79;

        setTitle("Manage Dictionaries");
        ContextHelp.set(getRootPane(), "dict");

        DialogLayout frame = new DialogLayout(this);
        Util.escClosesDialog(this, frame.top);

        JPanel top = frame.content;
        top.setBorder(new EmptyBorder(3,3,0,3));
        top.setLayout(new BoxLayout(frame.content, BoxLayout.Y_AXIS));
        top.add(Box.createVerticalStrut(2));

        JPanel infoBox = new JPanel(new BorderLayout());
        infoBox.setBorder(new CompoundBorder(new LineBorder(new Color(122,138,153)), new EmptyBorder(10,11,11,5)));
        infoBox.setBackground(new Color(225,235,244));
        lblCurrentDict = new JLabel();
        lblCurrentDict.setMaximumSize(new Dimension(375,100));

        // Setting the text here gives the label a real size before pack runs.
        updateDictLabel();
        infoBox.add(lblCurrentDict);
        top.add(infoBox);
        top.add(Box.createVerticalStrut(18));

        top.add(ButtonMenu.createHeader("Switch Dictionaries"));
        top.add(Box.createVerticalStrut(2));

        JButton btnOpenDict = ButtonMenu.createButton("Open Existing Dictionary", "Switch from the current dictionary to a different, existing Crossword Studio dictionary file.", Util.getImage("images/dictOpen2.png"), ICON_WIDTH);
        btnOpenDict.addActionListener(btnOpenDictHandler);
        top.add(btnOpenDict);

        top.add(Box.createVerticalStrut(2));

        JButton btnNewDict = ButtonMenu.createButton("New Blank Dictionary", "Create a new dictionary from scratch. Add words manually, or by importing.", Util.getImage("images/dictNew2.png"), ICON_WIDTH);
        btnNewDict.addActionListener(btnNewDictHandler);
        top.add(btnNewDict);

        top.add(Box.createVerticalStrut(10));

        top.add(ButtonMenu.createHeader("Current Dictionary"));
        top.add(Box.createVerticalStrut(2));

        JButton btnEditDict = ButtonMenu.createButton("Edit/Add/Delete Words", "Edit the current dictionary by adding, deleting, or modifying individual words.", Util.getImage("images/dictEdit2.png"), ICON_WIDTH);
        btnEditDict.addActionListener(btnEditDictHandler);
        top.add(btnEditDict);

        top.add(Box.createVerticalStrut(2));

        JButton btnImportTxt = ButtonMenu.createButton("Import Word List", "Add words from a plain text file word list (one word/phrase per line).", Util.getImage("images/dictImportTxt.png"), ICON_WIDTH);
        btnImportTxt.addActionListener(btnImportTxtHandler);
        top.add(btnImportTxt);

        top.add(Box.createVerticalStrut(10));

        JButton btnClose = new JButton("Close");
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        frame.footer.add(btnClose);

        Util.focusBeforeModalDialog(btnClose);

        this.pack();

    }

    /**
     * Shows "Default dictionary" when the current file equals the default one, and otherwise the
     * file name trimmed to 100 characters. The word count is formatted with the locale's grouping,
     * so 125000 shows as "125,000" in an English locale.
     */
    private void updateDictLabel() {
        File curDict = CrosswordStudio.getActualCurrentDict();

        String dictName;
        if (Util.filesEqual(CrosswordStudio.getDefaultDict(), curDict)) {
            dictName = "Default dictionary";
        } else {
            dictName = Util.trimFilename(curDict, 100);
        }

        String dictSize = NumberFormat.getInstance().format(project.wdict.size());
        lblCurrentDict.setText("<html>Currently using dictionary: <b>" + dictName + "</b><br>(contains " + dictSize + " answers/words)</html>");

    }

    private final ActionListener btnOpenDictHandler = new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {

            // Mode and "Save" labels are set first so that any save prompt raised inside tryClose
            // reads as a save. The labels are changed to "Open" only afterwards, for the file
            // chooser.
            dictDocument.mode = Mode.switchDict;
            dictDocument.setDialogTitle("Save As...");
            dictDocument.setSaveLabel("Save");

            // If user doesn't save dict changes, abort.
            if (!dictDocument.tryClose())
                return;
               
            dictDocument.setDialogTitle("Switch to Dictionary");
            dictDocument.setSaveLabel("Open");

            final File newDict = dictDocument.forceOpen();
            if (newDict == null) {
                // The user canceled the open operation, so abort switching dictionaries.
                return;
            }

            // The manager is hidden before loading, so the progress box and any error message
            // appear over the owner window.
            setVisible(false);

            File oldDict = CrosswordStudio.getActualCurrentDict();
            // Choosing the file already in use does nothing, unless the preferred dictionary is
            // missing; in that case the same file is reloaded.
            if (Util.filesEqual(newDict, oldDict) && !CrosswordStudio.isPreferredDictMissing()) {
                JOptionPane.showMessageDialog(getOwner(), "This is already the current Crossword Studio dictionary file.");
                return;
            }

            // A one-element array lets the anonymous Runnable hand its exception back, since it
            // can only capture final locals. It is read right after, so the code relies on
            // runWithMessage returning only once run has finished.
            final Exception[] error = new Exception[1];

            BlockingMessageBox.runWithMessage((Frame)getOwner(), "", "Switching dictionaries...", new Runnable() {
                public void run() {
                    try {
                        project.replaceAllWords(newDict);
                    } catch (IOException e) {
                        e.printStackTrace();
                        error[0] = e;
                    } catch (WordDict.DictVersionException e) {
                        e.printStackTrace();
                        error[0] = e;
                    }
                }
            });

            // StreamCorruptedException is an IOException subtype, so it is tested before the
            // general case. Only IOException or DictVersionException can be stored, so the cast in
            // the last branch holds. markClean then runs on both paths, so the document starts
            // with no unsaved changes either way.
            if (error[0] != null) {
                if (error[0] instanceof StreamCorruptedException)
                    JOptionPane.showMessageDialog(getOwner(), "\"" + newDict.getName() + "\" is not a valid Crossword Studio answer dictionary.", "", JOptionPane.ERROR_MESSAGE);
                else if (error[0] instanceof WordDict.DictVersionException)
                    JOptionPane.showMessageDialog(getOwner(), "\"" + newDict.getName() + "\" cannot be loaded because it was created with a newer version of Crossword Studio.", "", JOptionPane.ERROR_MESSAGE);
                else
                    ExceptionDialog.showAnticipatedIOError(getOwner(), (IOException) error[0], "Unable to load answer dictionary.");
                // forceOpen pointed the document at the new file; keep the old one in use.
                dictDocument = new DictDocument((Frame)getOwner(), oldDict);
            }

            // The preference only changes on success.
            dictDocument.markClean();
            if (error[0] == null)
                Prefs.setCurrentDict(newDict.toString());
        }
    };

    /**
     * Creation happens in two steps. First, tryClose with mode newDict_step1 deals with unsaved
     * changes to the current dictionary. Then a file-less surrogate's save runs Save As only to
     * collect the new file name.
     */
    private final ActionListener btnNewDictHandler = new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
            dictDocument.mode = Mode.newDict_step1;
            dictDocument.setDialogTitle("Save As...");
            dictDocument.setSaveLabel("Save");

            // If user doesn't save dict changes, abort.
            if (!dictDocument.tryClose())
                return;

            // Hack: Switch dictDocument to a new DictDocument instance, so that modifications
            //       to the old, blank dictionary will not be tracked (and will not be prompted
            //       for saving, either).
            DictDocument blankDictSurrogate = new DictDocument((Frame)getOwner(), null);
            // In newDict_step2 mode, doSave reports success without writing, so save() here only
            // picks a file; the real write follows below.
            blankDictSurrogate.mode = Mode.newDict_step2;
            blankDictSurrogate.setDialogTitle("Choose New Dictionary File");
            blankDictSurrogate.setSaveLabel("Create");
            blankDictSurrogate.save();  // no current file, should invoke Save As

            final File newDict = blankDictSurrogate.getFile();
            if (newDict == null) {
                // The user canceled the save operation, so abort switching dictionaries.
                return;
            }

            // The surrogate replaces the current document only after a file was chosen, so
            // cancelling leaves the old document in charge.
            dictDocument = blankDictSurrogate;

            setVisible(false);

            final boolean[] success = { false };

            BlockingMessageBox.runWithMessage((Frame)getOwner(), "", "Creating new blank dictionary...", new Runnable() {
                public void run() {
                    // The project's words are removed and the now-empty WordDict is written to the
                    // chosen file. The document is marked clean only if that write succeeded, so a
                    // failed write leaves any dirty state in place.
                    project.removeAllWords();
                    success[0] = writeDictionary(newDict, (Frame)getOwner(), project.wdict);
                    if (success[0])
                        dictDocument.markClean();
                }
            });

            // On failure, writeDictionary has already shown its message, and Prefs keeps the
            // previous dictionary.
            if (success[0]) {
                Prefs.setCurrentDict(newDict.toString());
                JOptionPane.showMessageDialog(getOwner(), "Crossword Studio is now using the new, blank dictionary \"" + newDict.getName() + "\"");
            }
        }
    };

    /**
     * Returns tryClose's answer, where false means the user cancelled quitting. It reads the
     * static document, so a DictionaryManager must have been constructed before it is called.
     */
    public static boolean tryQuit() {
        dictDocument.mode = Mode.quit;
        dictDocument.setDialogTitle("Save As...");
        dictDocument.setSaveLabel("Save");
        return dictDocument.tryClose();
    }

    private final ActionListener btnEditDictHandler = new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
            // Hidden first so the editor dialog is not stacked on top of this modal dialog.
            setVisible(false);
            project.dlgDictEditor.showDialog();
        }
    };

    private final ActionListener btnImportTxtHandler = new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
            setVisible(false);
            WordImporter.importWords((Frame)getOwner(), project);
        }
    };


    /**
     * Records which operation triggered a save prompt or save. saveAs turns off doSave's Save As
     * fallback and must not reach getDirtyPrompt.
     */
    public enum Mode { quit, newDict_step1, newDict_step2, switchDict, saveAs }

    private class DictDocument extends UserDocument {
        public Mode mode;

        public DictDocument(Frame owner, File oldDict) {
            super(owner, oldDict, dictFileFilter, oldDict);
            // Every dictionary event from the project marks this document dirty, so edits made
            // anywhere in the project are offered for saving.
            project.addDictListener(new EventListener<DictEntry>() {
                public void actionPerformed(Event<DictEntry> event) {
                    markDirty();
                }
            });
        }

        /**
         * Writes the project's words to the current file. Unless the mode is saveAs, a failed
         * write falls back to Save As, and a successful fallback points Prefs at the newly chosen
         * file.
         */
        protected boolean doSave() {
            if (mode == Mode.newDict_step2) {
                // Actual saving already happened
                return true;
            }

            boolean saveSuccess = writeDictionary(getFile(), dialogRoot, project.wdict);

            if (!saveSuccess && mode != Mode.saveAs)
            {
                // Fall back to Save As
                saveSuccess = saveAs();
                if (saveSuccess)
                    Prefs.setCurrentDict(getFile().toString());
            }

            if (saveSuccess) {
                // After any successful save, Prefs names the saved file, or has no entry when the
                // saved file is the default dictionary.
                assert (Prefs.getCurrentDict() == null && Util.filesEqual(CrosswordStudio.getDefaultDict(), getFile())) ||
                      (Prefs.getCurrentDict() != null && Prefs.getCurrentDict().equals(getFile().toString()));
            }

            // Saving over the default dictionary is recorded in Prefs.
            if (saveSuccess && Util.filesEqual(CrosswordStudio.getDefaultDict(), getFile()))
                Prefs.recordDefaultDictEdited();

            return saveSuccess;
        }

        public void doFileChanged() {
            // No extra action required when file changes
        }

        /**
         * Builds the save prompt for the current mode. For example, in switchDict mode on the
         * default file it reads "Save changes to default answer dictionary before switching?", and
         * in quit mode on words.cwdict it reads: Save changes to answer dictionary "words.cwdict"?
         */
        protected String getDirtyPrompt() {
            assert mode != Mode.saveAs;

            if (mode == Mode.quit) {
                return "Save changes to " + getDictNameForPrompt(false) + "?";
            }
            else if (mode == Mode.switchDict) {
                return "Save changes to " + getDictNameForPrompt(true) + " before switching?";
            }
            else if (mode == Mode.newDict_step1) {
                return "Save changes to " + getDictNameForPrompt(true) + " first?";
            }
            else {
                assert false;
                return "Save changes to answer dictionary?";
            }
        }

        private String getDictNameForPrompt(boolean emphasizeCurrent) {
            File curDict = getFile();
            if (Util.filesEqual(CrosswordStudio.getDefaultDict(), curDict))
                return "default answer dictionary";
            // "current" is used when the user is about to leave this dictionary (switch or new),
            // and "answer" is used on quit.
            String prefix = emphasizeCurrent ? "current" : "answer";
            return prefix + " dictionary \"" + curDict.getName() + "\"";
        }
    }

    private static SmartFileFilter dictFileFilter = new SmartFileFilter() {
        public boolean accept(File f) {
            String ext = Util.fileExt(f);
            // Directories are accepted so the chooser can navigate into folders; otherwise only
            // the cwdict extension passes.
            return ext.equals("cwdict") || f.isDirectory();
        }

        public String getDefaultExtension() { return "cwdict"; }
        public String getDescription() { return "Crossword Studio Answer Dictionary (*.cwdict)"; }
    };

    /**
     * Returns false, after a message, for the unwritable-Mac case and for a failed save.
     */
    public static boolean writeDictionary(File outFile, Frame owner, WordDict wdict) {
        // On the Mac, an unwritable location (e.g. a mounted disk image) gets an explanatory message instead of a save
        if (!outFile.canWrite() && Util.isMac()) {
            try {
                outFile = outFile.getCanonicalFile();
            } catch (IOException e) {
                e.printStackTrace();  // can't resolve any aliases or anything
            }
            String msg;
            // Paths under /Volumes/ get the disk-image message, and any other path names its
            // parent folder.
            if (outFile.toString().startsWith("/Volumes/"))
                msg = "The default dictionary cannot be modified when Crossword Studio is launched from inside a Disk Image.";
            else
                msg = "Cannot save in the location " + outFile.getParent();
            msg += "\n\nPlease choose a new location to save your dictionary changes.";
            JOptionPane.showMessageDialog(owner, msg, "", JOptionPane.ERROR_MESSAGE);
            // Returns without trying to save; in doSave this false leads to the Save As fallback.
            return false;
        }
        try {
            wdict.saveDict(outFile);
        } catch (IOException ex) {
            // I/O failures are shown to the user and reported as false rather than rethrown, so
            // callers only need to check the result.
            ExceptionDialog.showAnticipatedIOError(owner, ex, "Unable to save answer dictionary.");
            return false;
        }
        System.out.println("Done saving dictionary " + outFile);
        return true;
    }
}
