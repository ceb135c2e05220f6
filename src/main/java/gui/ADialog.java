/*
 * Shows a modal dialog where the user enters a code as three four-digit groups; when Prefs holds
 * no stored code (a negative value), the dialog checks the code and stores it. The constructor
 * builds the layout, and populateContent and populateFooter each read Prefs.getCWSData again to
 * choose between entry mode and a view that fills the fields from the stored number and offers
 * only Close. In entry mode Activate runs btnAHandler, which checks the format and schedules
 * doUpdate. doUpdate accepts the code when CrosswordStudio.convertFlags returns 13, and otherwise
 * schedules doReject to report it.
 */
package gui;

import gui.util.DialogLayout;
import gui.util.Util;

import help.ContextHelp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ADialog extends JDialog
{
    private JPanel content;
    private JPanel footer;
    /**
     * The three groups of the code, each meant to hold four digits; every handler reads them
     * trimmed.
     */
    private JTextField sn1;
    private JTextField sn2;
    private JTextField sn3;

    /**
     * Builds a fresh dialog on each call and centers it on owner; setVisible blocks until the
     * dialog is hidden because the dialog is modal.
     */
    public static void show(Frame owner)
    {
        ADialog dialog = new ADialog(owner);
        Util.centerOnOwner(dialog);
        dialog.setVisible(true);
    }
    
    private ADialog(Frame owner)
    {
        super(owner, true);

        // add the top pane
        JPanel top = new JPanel();
        setContentPane(top);
        top.setLayout(new BorderLayout());

        // apply context-help id to top pane
        ContextHelp.set(top, "purchase");

        // add the banner
        JComponent banner = Notify.createBanner();
        top.add(banner, BorderLayout.WEST);

        // create the right side
        JPanel rightSide = new JPanel();
        top.add(rightSide, BorderLayout.CENTER);
        rightSide.setLayout(new BorderLayout());
        rightSide.setBackground(Color.white);

        // create the content segment (upper right)
        content = new JPanel();
        rightSide.add(content, BorderLayout.NORTH);
        populateContent();

        // create the dialog footer (lower right)
        footer = new JPanel();
        rightSide.add(footer, BorderLayout.SOUTH);

        footer.setLayout(new BoxLayout(footer, BoxLayout.X_AXIS));
        footer.setBorder(new EmptyBorder(0, 2, 3, 3));
        // Runs only after the footer's horizontal BoxLayout and border are set, because it adds
        // glue and buttons that depend on that axis.
        populateFooter();

        // ensure the dialog is big enough
        setSize(new Dimension(535, 276));
    }

    /* populate upper right */
    private void populateContent()
    {
        // create the header
        JLabel lblHeader = new JLabel("Activate Full Version");
        lblHeader.setFont(new Font("SansSerif", Font.BOLD, 16));

        // create appropriate message
        long sn = Prefs.getCWSData();
        JComponent lblMessage;
        if (sn < 0)
        {
            // create the message
            String message =
                "To unlock the <a href='" + Notify.PURCHASE_BENEFITS_URL +
                "'>full features</a> of Crossword Studio 1.2," +
                " please <a href='" + Notify.PURCHASE_URL +
                "'>purchase the full version</a>" +
                " and then enter your Activation Code below.";
            JEditorPane lblMessageHTML = Util.createHTMLDisplay(
                "<html>" + Notify.HTML_HEAD + "<body>" + message + "</body>" +
                "</html>");
            // Each link's target is in its href, which getDescription returns as written; a failed
            // launch becomes an unchecked exception thrown on the event thread.
            lblMessageHTML.addHyperlinkListener(new HyperlinkListener()
            {
                public void hyperlinkUpdate(HyperlinkEvent e)
                {
                    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                    {
                        try
                        {
                            Util.launchURL(e.getDescription());
                        }
                        catch (IOException ex)
                        {
                            throw new RuntimeException(ex);
                        }
                    }
                }
            });
            lblMessage = lblMessageHTML;
        }
        else
        {
            lblMessage = new JLabel(
                "<html>" +
                "<b>Your copy of Crossword Studio is already fully " +
                "activated.</b> Your activation code is shown below." +
                "</html>");
        }

        // create the sn fields
        JLabel lblPrompt = new JLabel("Activation Code:");
        sn1 = new JTextField();
        sn1.setMaximumSize(new Dimension(60, 100));
        sn2 = new JTextField();
        sn2.setMaximumSize(new Dimension(60, 100));
        sn3 = new JTextField();
        sn3.setMaximumSize(new Dimension(60, 100));

        // lay them out
        JPanel snFields = new JPanel();
        snFields.setLayout(new BoxLayout(snFields, BoxLayout.X_AXIS));
        snFields.add(sn1);
        JLabel dash = new JLabel(" – "); // this is an en dash
        dash.setOpaque(false);
        snFields.add(dash);
        snFields.add(sn2);
        dash = new JLabel(" – "); // this is an en dash
        dash.setOpaque(false);
        snFields.add(dash);
        snFields.add(sn3);
        snFields.setAlignmentX(Box.LEFT_ALIGNMENT); // left align in BoxLayout
        snFields.setOpaque(false);

        // set up paste listener
        sn1.getDocument().addDocumentListener(pasteListener);

        if (sn >= 0)
        {
            // Left-pads the decimal digits to twelve, so a stored 123456789 becomes 000123456789
            // and shows as 0001, 2345 and 6789.
            String snStr = sn + "";
            while (snStr.length() < 12)
            {
                snStr = "0" + snStr;
            }

            sn1.setText(snStr.substring(0, 4));
            sn2.setText(snStr.substring(4, 8));
            sn3.setText(snStr.substring(8, 12));
        }

        // focus the first field before showing modal dialog
        Util.focusBeforeModalDialog(sn1);

        // configure container
        content.setOpaque(false);
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.setBorder(new EmptyBorder(8, 15, 0, 3));

        // add components to content pane
        content.add(lblHeader);
        content.add(Box.createVerticalStrut(10));
        content.add(lblMessage);
        content.add(Box.createVerticalStrut(30));
        content.add(lblPrompt);
        content.add(Box.createVerticalStrut(2));
        content.add(snFields);
    }

    /* populate lower right */
    private void populateFooter()
    {
        footer.setOpaque(false);
        // Glue added first pushes the buttons to the right edge of the footer.
        footer.add(Box.createHorizontalGlue());

        long sn = Prefs.getCWSData();
        if (sn < 0)
        {
            // create the buttons
            JButton btnActivate = new JButton("Activate");
            btnActivate.addActionListener(btnAHandler);

            JButton btnCancel = new JButton("Cancel");
            btnCancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setVisible(false);
                }
            });

            // add according to platform conventions
            if (Util.isWindows())
            {
                // On Windows Activate comes first; elsewhere Cancel comes first so that Activate
                // sits rightmost.
                footer.add(btnActivate);
                DialogLayout.addDismisserSpacer(footer);
                footer.add(btnCancel);
            }
            else
            {
                footer.add(btnCancel);
                DialogLayout.addDismisserSpacer(footer);
                footer.add(btnActivate);
            }

            // Enter presses Activate through the root pane's default button.
            getRootPane().setDefaultButton(btnActivate);
        }
        else
        {
            // create the button
            JButton btnClose = new JButton("Close");
            btnClose.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setVisible(false);
                }
            });

            // add to the footer
            footer.add(btnClose);

            getRootPane().setDefaultButton(btnClose);
        }

        // esc closes dialog
        Util.escClosesDialog(this, (JPanel) getContentPane());
    }

    /**
     * Fires on every insertion into sn1. When the trimmed text is 14 characters with dashes at 4
     * and 9, as in 1234-5678-9012, it schedules the split into 1234, 5678 and 9012. Only length
     * and dash positions are tested here; the digits are checked when Activate is pressed.
     */
    private DocumentListener pasteListener = new DocumentListener()
    {
        public void insertUpdate(DocumentEvent e)
        {
            String value = sn1.getText().trim();
            if (value.length() == 14 &&
                value.indexOf("-") == 4 &&
                value.indexOf("-", 5) == 9)
            {
                // The split is deferred with invokeLater because Swing forbids changing a document
                // from inside its own listener notification.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        sn1.setText(value.substring(0, 4));
                        sn2.setText(value.substring(5, 9));
                        sn3.setText(value.substring(10));
                    }
                });
            }
        }

        public void removeUpdate(DocumentEvent e)
        {
        }

        public void changedUpdate(DocumentEvent e)
        {
        }
    };

    /**
     * Exactly four digits; String.matches requires the whole trimmed text to match, so 12345 or
     * 12a4 fails.
     */
    private static final String PAT = "\\d\\d\\d\\d";
    private ActionListener btnAHandler = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            String s1 = sn1.getText().trim();
            String s2 = sn2.getText().trim();
            String s3 = sn3.getText().trim();

            // Only the format is tested here; the code itself is tested in doUpdate, which runs
            // after the current button event has finished.
            if (s1.matches(PAT) && s2.matches(PAT) && s3.matches(PAT))
            {
                SwingUtilities.invokeLater(doUpdate);
            }
            else
            {
                String message =
                    "The Activation Code should be three groups of four" +
                    " digits each, with no letters or symbols.";
                JOptionPane.showMessageDialog(
                    ADialog.this, message, "", JOptionPane.WARNING_MESSAGE);
            }
        }
    };

    /**
     * Joins the three groups into one twelve-digit string and parses it, so 0001, 2345 and 6789
     * give 123456789. An accepted number is stored in Prefs before the confirmation is shown and
     * the dialog hidden; a rejected one is reported by doReject in a later event.
     */
    private final Runnable doUpdate = new Runnable()
    {
        public void run()
        {
            String t = sn1.getText().trim() + sn2.getText().trim() + sn3.getText().trim();
            long l = Long.parseLong(t);
            if (CrosswordStudio.convertFlags(l) == 13)
            {
                Prefs.setCWSData(l);
                showFinal();
                setVisible(false);
            }
            else
            {
                SwingUtilities.invokeLater(doReject);
            }
        }
    };

    /**
     * Rebuilds the code in dashed form from the fields as they stand when it runs, and quotes it
     * in the error message.
     */
    private final Runnable doReject = new Runnable()
    {
        public void run()
        {
            String t = sn1.getText().trim() + "-" + sn2.getText().trim() + "-" + sn3.getText().trim();
            String message =
                "\"" + t + "\" is not a valid Activation Code for" +
                " Crossword Studio 1.2\n\n" +
                "If this was not a typo, please contact info@vendor" +
                ".example for assistance.";
            JOptionPane.showMessageDialog(
                ADialog.this, message, "", JOptionPane.ERROR_MESSAGE);
        }
    };

    /**
     * Called while the dialog is still visible, so the confirmation appears over it before
     * doUpdate hides it.
     */
    private void showFinal()
    {
        String message = "<html><b>Your copy of Crossword Studio is now" +
            " activated</b><br><br>" +
            "Thank you for supporting the development of this software!" +
            "</html>";
        JOptionPane.showMessageDialog(
            this, message, "", 
            JOptionPane.INFORMATION_MESSAGE, 
            Util.getImage("images/registerIcon.png"));
    }
}
