/*
 * Asks for a puzzle width and height in a modal dialog and accepts only whole numbers from 3 to
 * 100 inclusive. Each showDialog variant fills both fields, clears the result flag and blocks in
 * setVisible(true) until the OK or Cancel handler hides the dialog. It then returns that flag, and
 * callers read the accepted size through getPuzzleWid and getPuzzleHt. Two document listeners
 * share a pair of flags, so that typing a width copies it into the height field until the user
 * edits the height directly.
 */
package gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import gui.util.Dialogs;
import gui.util.Util;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

/** Modal dialog asking the user for grid dimensions
*   for a new or resized puzzle.
*   The "OK" button validates the input and hides the dialog only
*   when it is valid.
* */
public class NewGrid extends JDialog {
    /**
     * Created in $$$setupUI$$$, which the constructor calls before any of these fields is used.
     */
    private JPanel mainPanel;
    private JLabel lblInstruc;
    private JTextField edHeight;
    private JTextField edWidth;
    private JButton btnCancel;
    private JButton btnOk;

    /**
     * While false, every width edit overwrites the height; set once the height field changes
     * outside the width listener, and cleared by each showDialog.
     */
    private boolean edHeightChanged = false;
    /**
     * True only while the width listener writes into the height field, so that this copy is not
     * counted as a user edit.
     */
    private boolean edHeightChangeLock = false;

    /**
     * Reset to false each time the dialog is shown; set true only by a valid OK.
     */
    protected boolean result;
    /**
     * These hold the last parsed values even after a rejected OK, for example 2 and 15, so they
     * are meaningful only when showDialog returned true.
     */
    protected int wid,ht;

    public NewGrid(Frame owner) {
        // Passing true makes the dialog modal, so setVisible(true) in showDialog blocks until a
        // handler hides it.
        super(owner, true);

        // Must run first, because it creates mainPanel, lblInstruc and the fields and buttons that
        // the following lines use.
        $$$setupUI$$$();
        setResizable(false);
        setContentPane(mainPanel);
        lblInstruc.setFont(CrosswordStudio.BOLD_STYLE);
        // Sizes the dialog after the bold font is set, so the label's larger text fits;
        // setResizable(false) then keeps that size.
        pack();

        Util.escClosesDialog(this, mainPanel);
        Dialogs.swapButtonsOnMac(btnOk, btnCancel, btnOk);

        //OK button: verify input
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Integer.parseInt rejects empty text and surrounding spaces, so "" or " 15"
                    // ends in the catch block and the dialog stays open.
                    wid = Integer.parseInt(edWidth.getText());
                    ht = Integer.parseInt(edHeight.getText());
                }
                catch(NumberFormatException ex) {
                    JOptionPane.showMessageDialog(mainPanel, "You must enter numbers for width and height");
                    return;
                }

                // Both bounds are inclusive: 3 by 100 passes, while 2 by 15 or 15 by 101 shows the
                // message and leaves result false.
                if( !(wid>=3 && wid<=100 && ht>=3 && ht<=100) ) {
                    JOptionPane.showMessageDialog(mainPanel, "Width and height must be between 3 and 100");
                    return;
                }

                // This is the only place result becomes true; hiding the dialog ends the modal
                // setVisible(true) in showDialog, which then returns the flag.
                result = true;
                setVisible(false);
            }
        });

        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Leaves result false, as showDialog set it, so the caller treats the dialog as
                // cancelled.
                setVisible(false);
            }
        });

        Util.selectAllOnFocus(edWidth);
        Util.selectAllOnFocus(edHeight);
        //Height follows width until the user edits the height
        edWidth.getDocument().addDocumentListener(new Util.DocumentChangeAdapter() {
            protected void update(DocumentEvent e) {
                // The lock is raised around the copy because the height listener runs during
                // setText and would otherwise mark the height as user-edited.
                edHeightChangeLock=true;
                if( !edHeightChanged )
                    edHeight.setText(edWidth.getText());
                edHeightChangeLock=false;
            }
        });
        edHeight.getDocument().addDocumentListener(new Util.DocumentChangeAdapter() {
            protected void update(DocumentEvent e) {
                // Any height change outside the width copy, including the setText calls in
                // showDialog, marks the height as edited.
                if( !edHeightChangeLock) edHeightChanged=true;
            }
        });
    }

    /** Runs the dialog modally, prefilled with the given size, and returns
     * true if the user confirmed valid dimensions (each between 3 and 100).
     */
    public boolean showDialog(int wid, int ht) {
        setTitle("Resize Puzzle");

        //Start from current puzzle size
        edWidth.setText( wid+"" );
        // Setting the width may first copy it into the height; this line then writes the real
        // height, so showDialog(21, 15) shows 21 and 15.
        edHeight.setText( ht+"" );
        // Reset after both setText calls, because the height setText just marked the field as
        // edited and would stop width typing from mirroring.
        edHeightChanged=false;

        Util.focusBeforeModalDialog(edWidth);
        Util.centerOnOwner(this);

        // Cleared before each showing so that a true result from an earlier OK cannot carry over
        // into this run.
        result = false;
        setVisible(true);
        return result;
    }

    public boolean showDialog() {
        setTitle("New Puzzle");

        //Default: 15 x 15
        edWidth.setText("15");
        edHeight.setText("15");
        // Same reset as in the resize variant: the height setText above marked the field as
        // edited.
        edHeightChanged=false;

        Util.focusBeforeModalDialog(edWidth);
        Util.centerOnOwner(this);

        result = false;
        setVisible(true);
        return result;
    }

    /**
     * Read these only after showDialog returned true; before any OK both are 0.
     */
    public int getPuzzleWid() { return wid; }
    public int getPuzzleHt() { return ht; }

    /**
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        // Four rows by three columns: the instruction in row 0 spans all columns, rows 1 and 2
        // each hold a label, a field and a "cells" unit, and row 3 holds the button panel.
        mainPanel.setLayout(new GridLayoutManager(4, 3, new Insets(5, 5, 5, 5), -1, -1, false, false));
        final JLabel label1 = new JLabel();
        label1.setText("Width:");
        mainPanel.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        edWidth = new JTextField();
        // Preferred width of 150 pixels with the default height; the field may grow horizontally
        // but keeps a fixed height.
        mainPanel.add(edWidth, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        edHeight = new JTextField();
        mainPanel.add(edHeight, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel label2 = new JLabel();
        label2.setText("Height:");
        mainPanel.add(label2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Container panel1 = new JPanel();
        // The buttons sit in a panel of one row and two columns whose true flag makes the columns
        // equal in width, so OK and Cancel match.
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, true, false));
        mainPanel.add(panel1, new GridConstraints(3, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        btnOk = new JButton();
        btnOk.setText("OK");
        panel1.add(btnOk, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        btnCancel = new JButton();
        btnCancel.setText("Cancel");
        panel1.add(btnCancel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        lblInstruc = new JLabel();
        lblInstruc.setText("Enter grid dimensions:");
        mainPanel.add(lblInstruc, new GridConstraints(0, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label3 = new JLabel();
        label3.setText("cells");
        mainPanel.add(label3, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label4 = new JLabel();
        label4.setText("cells");
        mainPanel.add(label4, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel that the constructor installs as the content pane.
        return mainPanel;
    }

}
