package gui;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * This class accumulates warnings or errors to be displayed to the user as a single dialog.
 */
public class MultiWarning {
    private ArrayList<String> messages;
    /**
     * Kept parallel to messages, one flag per entry at the same index.
     */
    private ArrayList<Boolean> isFatals;

    public MultiWarning() {
        this.messages = new ArrayList<String>();
        this.isFatals = new ArrayList<Boolean>();
    }

    public void addWarning(String message) {
        messages.add(message);
        isFatals.add(false);
    }

    public void addError(String message) {
        messages.add(message);
        isFatals.add(true);
    }

    /**
     * Presents a dialog containing all warnings and errors accumulated in this
     * object to the user. This method does not distinguish fatal from non-fatal errors.
     * @return true if there was nothing to show or the user clicked "Yes"
     * @see confirm(Frame,String,String,String,String)
     */
    public boolean confirm(Frame parent, String title, String postScript) {
        if( messages.size()==0 ) return true;

        String text = formatIssues(messages, postScript);
        int result = JOptionPane.showConfirmDialog(parent, text, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        return (result==JOptionPane.YES_OPTION);
    }

    /**
     * If there are no fatal errors, the warnings are shown in a confirm dialog that the user can
     * accept to proceed. Otherwise only the fatal errors are shown in a message dialog and false is returned.
     * @see confirm(Frame,String,String)
     * @return true if no fatal errors were found and the user confirmed any warnings
     */
    public boolean confirm(Frame parent, String warningTitle, String warningPostScript, String errorTitle, String errorPostScript) {
        // Errors take precedence, and the user is never asked to confirm warnings while an error
        // is present.
        if( messages.size()==0 ) return true;

        ArrayList<String> fatals = new ArrayList<String>();

        for(int i=0; i<messages.size(); ++i) {
            if( isFatals.get(i) )
                fatals.add(messages.get(i));
        }

        if( fatals.size()==0 )
            return confirm(parent, warningTitle, warningPostScript);

        //Display only the fatal errors
        String text = formatIssues(fatals, errorPostScript);
        JOptionPane.showMessageDialog(parent, text, errorTitle, JOptionPane.ERROR_MESSAGE);

        //Not even gonna ask them
        return false;
    }

    private static String formatIssues(ArrayList<String> issues, String postScript) {
        String text;

        // A single message is shown as plain text. Two or more are shown as an HTML bullet list
        // with the postscript placed after it, without a line break in front.
        if( issues.size()==1 ) {
            //Single line message
            text = issues.get(0) + "\n" + postScript;
        }
        else {
            //Format multi-line message, use html ul
            text = "<html><ul style='margin-left:10px'>";
            for(String msg: issues)
                text += "<li>" + msg + "</li>";
            text += "</ul>";
            text += postScript;
            text += "</html>";
        }

        return text;
    }
}
