/*
 * Shows a modal dialog that collects print settings for a puzzle and returns them, or null if the
 * user does not confirm. show builds the dialog and the constructor fills its fields from the
 * PuzzleModel: title, credit and last orientation. show then blocks in setVisible until the Print
 * or Cancel handler hides the dialog. The Print handler alone fills result, and it also writes the
 * title, credit and orientation back into the model so the next opening starts from them. The
 * widgets are created in $$$setupUI$$$, which the constructor must call before it touches any
 * widget field.
 */
package print;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import gui.PuzzleModel;
import gui.util.Dialogs;
import gui.util.UserDocument;
import gui.util.Util;

import help.ContextHelp;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog giving print options
 */
public class PrintOptionsDialog extends JDialog
{
    /**
     * Plain holder for the choices made in the dialog, which PuzzlePrinter reads for every page it
     * renders; an empty title or credit string is treated by the printer as nothing to draw.
     */
    public static class PrintOptions
    {
        public String  title;
        public String  credit;
        public boolean showAnswers;
        public boolean landscape;
    }

    /**
     * Returns the options only after the dialog closes, because setVisible(true) on a modal dialog
     * blocks until it is hidden. The result is null for any dismissal other than the Print button,
     * since only that button's handler assigns result.
     */
    public static PrintOptions show(Frame owner, PuzzleModel model, UserDocument doc)
    {
        PrintOptionsDialog dlg = new PrintOptionsDialog(owner, model, doc);
        ContextHelp.set(dlg.getRootPane(), "print");
        Util.focusBeforeModalDialog(dlg.edTitle);
        Util.centerOnOwner(dlg);
        dlg.setVisible(true);
        return dlg.result;
    }

    /**
     * Stays null unless Print is pressed, so show can return it as the signal for print versus
     * cancel.
     */
    private PrintOptions result;

    private PrintOptionsDialog(Frame owner, PuzzleModel model, UserDocument doc)
    {
        // true makes the dialog modal, which show relies on to block until a choice is made.
        super(owner, true);
        // Creates top and every widget field; each later line of the constructor dereferences
        // them, so this call must come first.
        $$$setupUI$$$();
        setTitle("Print Options");
        setContentPane(top);
        ContextHelp.set(getRootPane(), "print");

        edTitle.setToolTipText("Optional title at top of page");
        edTitle.setText(model.getTitleOrDefault(doc));    // show default placeholder title in field; don't save if unchanged
        edCredit.setToolTipText("Optional author credit / date beneath puzzle");
        edCredit.setText(model.credit);
        chkAnswers.setToolTipText("Check to include all the text within the grid. Uncheck to leave " +
                                          "the grid blank for solving.");
        btnTall.setIcon(Util.getImage("images/print-vertical.png"));
        btnWide.setIcon(Util.getImage("images/print-horizontal.png"));
        btnTall.setToolTipText("Tall (portrait) page layout");
        btnWide.setToolTipText("Wide (landscape) page layout");
        btnTall.setVerticalTextPosition(SwingConstants.TOP);
        btnWide.setVerticalTextPosition(SwingConstants.TOP);
        btnTall.setHorizontalTextPosition(SwingConstants.CENTER);
        btnWide.setHorizontalTextPosition(SwingConstants.CENTER);
        // Grouping the two toggle buttons makes them exclusive, so btnWide.isSelected() alone
        // tells the orientation when Print is pressed.
        ButtonGroup grpOrientation = new ButtonGroup();
        grpOrientation.add(btnTall);
        grpOrientation.add(btnWide);
        // Preselects the orientation stored in the model from the previous print.
        if (model.printLandscape)
            btnWide.setSelected(true);
        else
            btnTall.setSelected(true);

        // if grid is too large to print in portrait, disable the portrait button and select
        // the landscape button.
        int maxPort = PuzzlePrinter.maxPuzzleSize(false);
        // Example: a 22 x 15 grid exceeds the portrait limit of 21 from maxPuzzleSize(false), so
        // Tall is disabled and Wide is forced on, overriding a stored portrait choice.
        if (model.pg.getWidth() > maxPort || model.pg.getHeight() > maxPort)
        {
            btnTall.setEnabled(false);
            btnTall.setToolTipText("Only puzzles sized " + maxPort + " x " + maxPort +
                                           " or smaller can fit in a tall (portrait) layout.");
            btnWide.setSelected(true);
        }

        Dialogs.swapButtonsOnMac(btnOk, btnCancel, btnOk);
        btnOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A fresh PrintOptions is made on each press, and its fields are read from the
                // widgets at that moment rather than tracked as they change.
                result = new PrintOptions();
                result.title = edTitle.getText();
                result.credit = edCredit.getText();
                result.showAnswers = chkAnswers.isSelected();
                result.landscape = btnWide.isSelected();

                // don't save title if default
                model.maybeSetTitle(result.title, doc);
                model.printLandscape = result.landscape;     // for next time
                model.credit = result.credit;
                // Hiding the dialog ends the blocking setVisible call in show, which then returns
                // result.
                setVisible(false);
            }
        });
        Util.escClosesDialog(this, top);
        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Leaves result null, which show and PuzzlePrinter.print treat as a cancel.
                setVisible(false);
            }
        });
        // Sizes the dialog from the preferred sizes of its content, so the size is known before
        // show positions the dialog.
        pack();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    // Form designer
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    private void $$$setupUI$$$() {
        top = new JPanel();
        // Five rows by two columns: title, credit, the answers checkbox, the page layout panel and
        // the buttons, in rows 0 to 4.
        top.setLayout(new GridLayoutManager(5, 2, new Insets(2, 2, 2, 2), 2, -1, false, false));
        final JLabel label1 = new JLabel();
        label1.setText("Title:");
        top.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        edTitle = new JTextField();
        top.add(edTitle, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        chkAnswers = new JCheckBox();
        chkAnswers.setText("Include answers");
        chkAnswers.setMnemonic('A');
        // Index 8 underlines the 'a' of "answers", matching mnemonic A.
        chkAnswers.setDisplayedMnemonicIndex(8);
        top.add(chkAnswers, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel1 = new JPanel();
        // Two columns of equal size hold the Tall and Wide buttons side by side.
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(10, 15, 10, 15), 15, -1, true, true));
        top.add(panel1, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(275, 100), null));
        panel1.setBorder(BorderFactory.createTitledBorder(null, "Page Layout", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        btnTall = new JToggleButton();
        btnTall.setText("Tall");
        btnTall.setMnemonic('T');
        btnTall.setDisplayedMnemonicIndex(0);
        panel1.add(btnTall, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        btnWide = new JToggleButton();
        btnWide.setText("Wide");
        btnWide.setMnemonic('W');
        btnWide.setDisplayedMnemonicIndex(0);
        panel1.add(btnWide, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Container buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayoutManager(1, 2, new Insets(16, 0, 0, 0), -1, -1, true, false));
        // The button panel sits in column 1 of the last row, anchored to the bottom right corner.
        top.add(buttonPanel, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_SOUTHEAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        btnCancel = new JButton();
        btnCancel.setText("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.setDisplayedMnemonicIndex(0);
        buttonPanel.add(btnCancel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        btnOk = new JButton();
        btnOk.setText("Print");
        btnOk.setMnemonic('P');
        btnOk.setDisplayedMnemonicIndex(0);
        // Print takes column 0 and Cancel column 1 of the button panel, so they read left to
        // right.
        buttonPanel.add(btnOk, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("Credit:");
        top.add(label2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        edCredit = new JTextField();
        top.add(edCredit, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() { return top; }

    /**
     * Root panel, made the content pane in the constructor and returned by $$$getRootComponent$$$.
     */
    private JPanel top;
    private JTextField edTitle;
    private JTextField edCredit;
    private JCheckBox chkAnswers;
    private JToggleButton btnTall;
    private JToggleButton btnWide;
    private JButton btnOk;
    private JButton btnCancel;
}
