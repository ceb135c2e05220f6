/*
 * Imports a plain-text word list into a project's dictionary, driven entirely from importWords. It
 * takes a file from a cached chooser, collects options from WordImportOptionsDialog, then has
 * sniffWordList read the first lines to detect numeric suffixes or all-uppercase words and ask the
 * user about them. The import itself runs through BlockingMessageBox, and afterwards the user sees
 * the rejected words and how many entries were added or updated.
 */
package gui;

import core.WordDict;

import gui.util.BlockingMessageBox;
import gui.util.ListDialog;
import gui.util.NiceFileChooser;
import gui.util.Util;
import gui.util.os.OS;

import help.ContextHelp;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import util.dict.DictStringManip;

public class WordImporter
{
    public static void importWords(final Frame owner, final PuzzleProj project)
    {
        // Unless the converted preference flags equal 13, the word-import lockout notice is shown
        // and nothing else happens.
        if (CrosswordStudio.convertFlags(Prefs.getCWSData()) != 13)
        {
            Notify.showLockout(owner, Notify.lsImportWords);
            return;
        }
        // The chooser is built only on first use and reused afterwards.
        createDialog();
        if (dlgImport.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION)
        {
            final WordDict wdict = project.wdict;
            final File f = dlgImport.getSelectedFile();

            // Show dialog with various import options
            final WordImportOptionsDialog dlg = new WordImportOptionsDialog(owner, wdict);
            if (!dlg.showDialog())
                return;

            final WordDict.WordImportOptions options = new WordDict.WordImportOptions();
            options.splitPhrases = dlg.isSplitWords();
            options.phraseLimit = dlg.getPhraseLimit();

            // The sniffing step can cancel the import and also sets the strip-numbers and
            // lowercase options that importWords later receives.
            if (!sniffWordList(owner, f, options))
                return;

            // Ready to import word list
            final int oldSize = wdict.size();
            // One-element arrays let the anonymous Runnable hand its result or exception back to
            // this method. They are read after runWithMessage returns, so the code relies on the
            // runnable having finished by then.
            final PuzzleProj.WordImportResult[] result = new PuzzleProj.WordImportResult[1];
            final IOException[] error = new IOException[1];

            BlockingMessageBox.runWithMessage(owner, "", "Importing words and updating dictionary...", new Runnable() {
                @Override
                public void run()
                {
                    try
                    {
                        result[0] = project.importWords(f, dlg.getSelected(), options);
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                        error[0] = ex;
                    }
                }
            });

            if (error[0] != null)
                ExceptionDialog.showAnticipatedIOError(owner, error[0], "Unable to read word list.");

            else
            {
                // Size growth counts only entries that were not already present. It is the basis
                // for the added and updated totals below.
                int delta = wdict.size() - oldSize;

                // Rejected words are listed even when other words were imported, before the
                // summary message.
                if (result[0].rejected.size() > 0)
                    ListDialog.show(owner, "", "<html>Some words were ignored because they contain symbols that are not supported by Crossword Studio:</html>", null, result[0].rejected, null, 0, 0, "dict");

                if (result[0].count == 0)
                {
                    if (result[0].rejected.size() == 0)
                        JOptionPane.showMessageDialog(owner, "No words were found in this file", "", JOptionPane.WARNING_MESSAGE);
                    else
                        JOptionPane.showMessageDialog(owner, "No other words were found in this file", "", JOptionPane.WARNING_MESSAGE);
                }
                else
                {
                    String msg = "";
                    if (delta > 0)
                        msg += "Added " + delta + (" new answer(s) to dictionary. ");

                    // Words the import counted but that did not grow the dictionary are reported
                    // as updates. For example, count 10 with the size grown by 7 gives "Added 7 …
                    // Updated 3 …".
                    int existing = result[0].count - delta;
                    if (existing > 0)
                        msg += "Updated " + existing + (" existing answer(s) in dictionary.");

                    JOptionPane.showMessageDialog(owner, msg, "", JOptionPane.INFORMATION_MESSAGE);
                }
            }

        }
    }

    /**
     *
     * @return whether to proceed with import
     */
    private static boolean sniffWordList(Frame owner, File f, WordDict.WordImportOptions options)
    {
        // Only a sample of the file is read here: at most 10 physical lines. Blank lines and lines
        // starting with a space or tab are dropped, so fewer than 10 may remain.
        try (BufferedReader br = new BufferedReader(new FileReader(f)))
        {
            ArrayList<String> lines = new ArrayList<>();

            for (int i = 0; i < 10; i++)
            {
                String line = br.readLine();
                if (line == null)
                    break;

                if ((line.trim().length() != 0) && (line.charAt(0) != ' ') && (line.charAt(0) != '\t'))
                    lines.add(line);
            }

            // Both flags start true unless the sample is empty (no usable lines), which triggers
            // neither prompt.
            boolean allCaps = !lines.isEmpty(), allNumericSuffix = !lines.isEmpty();
            for (String line : lines)
            {
                if (line.length() == 0)
                    continue;

                if (line.charAt(0) <= 32)
                    continue;

                // A line with no letters is unchanged by toUpperCase, so it does not clear the
                // uppercase flag.
                if (!line.toUpperCase().equals(line))
                    allCaps = false;

                // A line that stripping a trailing number leaves unchanged clears the flag, so a
                // single word without a number disables the numeric prompt.
                if (DictStringManip.stripTrailingNumber(line).equals(line))
                    allNumericSuffix = false;
            }

            if (allNumericSuffix)
            {
                final String[] buttons = OS.isMac
                        ? new String[] {"Cancel", "Import"}
                        : new String[] {"Import", "Cancel"};
                // On Mac the Import button sits second, so the default and close indices swap with
                // the button order; the check below must compare against defaultBtn, not a fixed
                // index.
                final int defaultBtn = OS.isMac ? 1 : 0;
                final int closeBtn = OS.isMac ? 0 : 1;

                int ret = ListDialog.show(owner, "", "<html><b>This list appears to associate numbers with each word.</b><br>" +
                        "For example:</html>", "<html>Crossword Studio does not currently support" +
                        " \"word scores\" or other numeric ranking.<br>" +
                        "<b>Ignore the numbers and import anyway?</b></html>", visibleSniffed(lines),
                        buttons, defaultBtn, closeBtn, "dict");

                // Any result other than the Import button cancels the whole import, including
                // closing the dialog.
                if (ret != defaultBtn)
                    return false;

                options.stripTrailingNumbers = true;
            }

            if (allCaps)
            {
                final String[] buttons = {"Uppercase", "Lowercase"};
                final int defaultBtn = 1;
                // Closing the dialog yields -1 here, which aborts the import instead of choosing a
                // case.
                final int closeBtn = -1;

                int ret = ListDialog.show(owner, "", "<html><b>This list appears to be entirely uppercase.</b><br>" +
                        "For example:</html>", "<html><b>Should Crossword Studio leave these words uppercase" +
                        " (as if they were acronyms), or treat them as regular lowercase words?</b></html>",
                        visibleSniffed(lines), buttons, defaultBtn, closeBtn, "dict");

                if (ret == closeBtn)
                    return false;

                // Index 1 is "Lowercase", which is also the default button.
                options.toLowercase = (ret == 1);
            }

            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // A read failure while sampling does not block the import. It proceeds with no sniffed
            // options.
            return true;
        }
    }

    private static List<String> visibleSniffed(List<String> lines)
    {
        // Returns a view of at most the first 4 sampled lines as the example shown in both
        // prompts.
        return lines.subList(0, Math.min(4, lines.size()));
    }

    // ===========================================================================

    // Cached dialog
    private static JFileChooser dlgImport = null;

    private static void createDialog()
    {
        // Returns at once if the chooser already exists, so its filter, accessory and help are
        // installed only once.
        if (dlgImport != null) return;
        dlgImport = new NiceFileChooser();
        dlgImport.setFileFilter(new FileFilter() {
            @Override
            public String getDescription()
            {
                return "Plain Text Word List (*.txt)";
            }

            @Override
            public boolean accept(File f)
            {
                // Directories are accepted so the user can browse into folders. Other files need a
                // "txt" extension.
                return Util.fileExt(f).equals("txt") || f.isDirectory();
            }
        });
        dlgImport.setApproveButtonText("Import");
        dlgImport.setAccessory(new DlgImportPanel());
        dlgImport.setDialogTitle("Import Word List");
        ContextHelp.set(dlgImport, "dict");
    }

}
