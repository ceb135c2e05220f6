/*
 * Shows a modal dialog that asks for one line of text and returns it, or null if closed without
 * pressing OK. Each keystroke runs the caller's TextValidator, and any error it returns disables
 * OK, fills the red error label and sets the button tooltip. The static show method builds the
 * dialog, blocks while it is visible, then reads the text that the OK listener stored in
 * resultValue.
 */
package gui.util;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

/** Dialog that prompts for a single line of text input, with error messages. */
public class ValidatingPrompt extends JDialog
{
    private JTextField txtIn;
    private JButton btnOk;
    private JButton btnCancel;
    private JLabel lblPrompt;
    private JPanel top;
    private JLabel lblError;
    private TextValidator validator;
    /**
     * Set only by the OK listener, so any other way of closing leaves it null.
     */
    private String resultValue = null;

    /**
     * Display the prompt dialog.
     * @return the text entered, or null if cancelled.
     */
    public static String show(Dialog owner, String prompt, String title, String okLabel, TextValidator validator, String initialVal) {
        // A fresh dialog is made per call, so no state carries over between prompts.
        ValidatingPrompt dlg = new ValidatingPrompt(owner, validator, initialVal);
        dlg.setTitle(title);
        dlg.lblPrompt.setText(prompt);
        Util.setMneLabel(dlg.btnOk, okLabel);
        // Packing follows setting the prompt and button text so the size fits them.
        dlg.pack();
        Util.focusBeforeModalDialog(dlg.txtIn);
        Util.centerOnOwner(dlg);
        dlg.resultValue = null;
        // The dialog is modal, so this call blocks until an action listener hides it.
        dlg.setVisible(true);
        return dlg.resultValue;
    }

    private ValidatingPrompt(Dialog owner, TextValidator validator, String initialVal) {
        // Passing true makes the dialog modal, which is what lets show wait on setVisible.
        super(owner, true);
        setupUI();
        setContentPane(top);
        this.validator = validator;
        // A dark red for error text.
        lblError.setForeground(new Color(180,0,0));
        Dialogs.swapButtonsOnMac(btnOk, 1, btnCancel, 2, 3, btnOk);
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The text is stored before hiding because show reads resultValue as soon as
                // setVisible returns.
                resultValue = txtIn.getText();
                setVisible(false);
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        Util.escClosesDialog(this, top);

        // The initial text is set before the document listener is added, so it does not trigger
        // validate(false).
        txtIn.setText(initialVal);

        // An invalid starting value still disables OK and sets the tooltip, but the label stays
        // blank so no error shows before the user types.
        validate(true);
        txtIn.getDocument().addDocumentListener(new Util.DocumentChangeAdapter() {
            @Override
            protected void update(DocumentEvent e) {
                validate(false);
            }
        });
    }

    /**
     * With suppressLabel true the error goes only to the tooltip, and with false it also goes to
     * the label.
     */
    private void validate(boolean suppressLabel) {
        String errorMsg = validator.validate(txtIn.getText());
        if (errorMsg == null) {
            // A single space rather than an empty string keeps the label one text line tall, so
            // the layout does not shift when errors come and go.
            lblError.setText(" ");
            btnOk.setEnabled(true);
            btnOk.setToolTipText(null);
        } else {
            lblError.setText(suppressLabel ? " " : errorMsg);
            btnOk.setEnabled(false);
            btnOk.setToolTipText(errorMsg);
        }
    }

    /** This method is generated from the .form file (sortof).  Do not modify! */
    private void setupUI() {
        top = new JPanel();
        // Four rows by three columns: prompt, text field, error label, then spacer, OK and Cancel.
        top.setLayout(new GridLayoutManager(4, 3, new Insets(1, 3, 3, 3), -1, -1, false, false));
        lblPrompt = new JLabel();
        lblPrompt.setText("Prompt:");
        top.add(lblPrompt, new GridConstraints(0, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtIn = new JTextField();
        // The text field asks for a preferred width of 200 pixels, and -1 leaves its height to the
        // layout.
        top.add(txtIn, new GridConstraints(1, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(200, -1), null));
        btnOk = new JButton();
        btnOk.setText("OK");
        btnOk.setMnemonic('O');
        btnOk.setDisplayedMnemonicIndex(0);
        top.add(btnOk, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        btnCancel = new JButton();
        btnCancel.setText("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.setDisplayedMnemonicIndex(0);
        top.add(btnCancel, new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        lblError = new JLabel();
        lblError.setText("Error message.");
        top.add(lblError, new GridConstraints(2, 0, 1, 3, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        // The spacer in column 0 takes the spare width, pushing both buttons to the right.
        top.add(new Spacer(), new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() {
        return top;
    }

    /**
     * A null result means valid, and any non-null string is shown as the error.
     */
    public interface TextValidator
    {
        /**
         * Validate the entered text.
         * @return if the text is invalid, an error message, else null if the text is valid.
         */
        String validate(String newName);
    }

    /** Basic validator that prevents blank names. */
    public static class VNotBlank implements TextValidator
    {
        /**
         * Used as the subject of the error message.
         */
        private String vName;
        public VNotBlank(String vName) {
            this.vName = vName;
        }
        public String validate(String newName) {
            // Trimming makes whitespace-only input blank, so with vName "Name" the input "   "
            // returns "Name cannot be blank.".
            if (newName.trim().length()==0) {
                return vName + " cannot be blank.";
            }
            return null;
        }
    }
}
