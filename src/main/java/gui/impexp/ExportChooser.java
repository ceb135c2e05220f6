/*
 * Shows a modal dialog that offers two export formats as large buttons plus Cancel, and returns
 * the user's pick as an int code. The constructor builds the layout and wires each export button
 * to store its code in result and hide the dialog. showDialog resets result, blocks on setVisible
 * until the dialog is hidden, then returns whatever was stored.
 */
package gui.impexp;

import gui.util.DialogLayout;
import gui.util.LinkJLabel;
import gui.util.Util;
import gui.util.controls.ButtonMenu;

import help.ContextHelp;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Asks the user which format to export the
 * puzzle to: HTML or plain (Across Lite) text.
 */
public class ExportChooser extends JDialog {

    /**
     * The dialog is modal, so setVisible(true) does not return until a handler hides it. result is
     * reset to -1 first so that Cancel, Escape or a window close, which store nothing, report -1
     * even when the same dialog is shown a second time.
     */
    public int showDialog() {
        Util.focusBeforeModalDialog(btnCancel);
        Util.centerOnOwner(this);
        result = -1;
        setVisible(true);
        return result;
    }

    private JButton btnExportHTML;
    private JButton btnExportAL;
    private JButton btnCancel;

    private int result = -1;

    /**
     * These are the codes that showDialog returns and callers compare against; neither equals -1,
     * the value that means no format was chosen.
     */
    public static int EXPORT_HTML = 1;
    public static int EXPORT_ACROSSLITE = 2;

    public ExportChooser(Frame owner) {
        super(owner, true);
        setTitle("Export");
        ContextHelp.set(getRootPane(), "export");
        DialogLayout frame = new DialogLayout(this);
        Util.escClosesDialog(this, frame.top);
        JPanel top = frame.content;
        top.setBorder(new EmptyBorder(10, 10, 20, 10));
        top.setLayout(new BoxLayout(frame.content, BoxLayout.Y_AXIS));
        btnExportHTML = ButtonMenu.createButton("Web Page (HTML)",
                "For self-publishing online as a static web page that others can print out to try solving. Does not include answers.",
                Util.getImage("images/export-html.png"), 79);
        btnExportHTML.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = EXPORT_HTML;
                setVisible(false);
            }
        });
        top.add(btnExportHTML);
        top.add(Box.createVerticalStrut(10));
        btnExportAL = ButtonMenu.createButton("Across Lite (text)",
                "For submitting to others for publication, or for solving interactively using the Across Lite application. Includes answers, which can be hidden when solving in Across Lite.",
                Util.getImage("images/export-al.png"), 96);
        btnExportAL.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = EXPORT_ACROSSLITE;
                setVisible(false);
            }
        });
        top.add(btnExportAL);
        top.add(Box.createVerticalStrut(5));
        LinkJLabel lnkMoreAL = new LinkJLabel("More about Across Lite", "http://www.litsoft.com/");
        top.add(DialogLayout.leftJustify(lnkMoreAL));
        btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hides the dialog without setting result, so showDialog returns -1.
                setVisible(false);
            }
        });
        frame.footer.add(btnCancel);
        // Sizes the dialog to fit the stacked buttons and the footer before it is first shown.
        pack();
    }
}
