/*
 * Checks the chosen file before approving: an open dialog rejects a missing file, and a save
 * dialog rejects an existing file that cannot be written.
 */
package gui.util;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** File chooser that refuses to open missing files
    or save over non-writable ones. */
public class NiceFileChooser extends JFileChooser {

    @Override
    public void approveSelection() {

        // Dialog types other than open and save fall through to the plain approval.
        if (getDialogType() == JFileChooser.OPEN_DIALOG) {
            File f = getSelectedFile();
            if (!f.exists()) {
                String msg = "<html>The file does not exist:<p>"
                        + dlgFileName(f) + "</html>";
                JOptionPane.showMessageDialog(this, msg, "",
                        JOptionPane.ERROR_MESSAGE);
                // Returning without calling the inherited approveSelection keeps the chooser open
                // so another file can be picked.
                return;
            }
            super.approveSelection();
        } else if (getDialogType() == JFileChooser.SAVE_DIALOG) {
            File f = getSelectedFile();
            // A save to a file that does not exist yet is approved without a write check.
            if (!f.exists()) super.approveSelection();
            else if (!f.canWrite()) {
                String msg = "<html>The file is not writable:<p>"
                        + dlgFileName(f) + "<p><p>"
                        + "This file may be read-only protected.</html>";
                JOptionPane.showMessageDialog(this, msg, "",
                        JOptionPane.ERROR_MESSAGE);
                return;
            } else super.approveSelection();
        } else super.approveSelection();
    }
    
    // Escaped because the message is shown as HTML.
  private static String dlgFileName(File f) {
      return Util.escapeHtml(f.toString());
  }
}
