package gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import core.Tag;
import core.WordDict;

import gui.util.Dialogs;
import gui.util.HintJTextField;
import gui.util.Util;
import gui.util.os.OS;

import help.ContextHelp;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;

/**
 * Get any options related to bulk importing of words.  Also lets you choose
 * (possibly newly-created) Tags to assign to any added words.
 */
public class WordImportOptionsDialog extends JDialog {
    private JPanel top;
    private JCheckBox chkSplit;
    private JCheckBox chkPhraseLimit;
    private JTextField txtPhraseLimit;
    private JPanel panTags;
    private JButton btnAdd;
    private HintJTextField edNewTag;
    private JButton btnImport;
    private JButton btnCancel;
    private JLabel lblPhraseLimitHint;

    private boolean oked = false;
    private WordDict wdict;

    private static final String TAG_PROPKEY = "Tag";
    private ArrayList<Tag> selected = new ArrayList<Tag>();

    private ActionListener updateSplitEnablement = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            chkPhraseLimit.setEnabled(chkSplit.isSelected());
            txtPhraseLimit.setEnabled(chkSplit.isSelected() && chkPhraseLimit.isSelected());
        }
    };
    private ActionListener btnAddHandler = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            Tag newTag = wdict.createTag(edNewTag.getText());
            selected.add(newTag);
            updateList();
            panTags.getParent().invalidate();
            panTags.getParent().validate();
            panTags.scrollRectToVisible(panTags.getComponents()[panTags.getComponentCount() - 1].getBounds());
            edNewTag.setText("");
        }
    };
    private ActionListener chkTagListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            JCheckBox cb = (JCheckBox) e.getSource();
            Tag tag = (Tag) cb.getClientProperty(TAG_PROPKEY);
            if (cb.isSelected()) {
                selected.add(tag);
            } else {
                selected.remove(tag);
            }
        }
    };

    public WordImportOptionsDialog(Frame owner, WordDict wd) {
        super(owner, true);
        wdict = wd;
        ContextHelp.set(getRootPane(), "dict");

        setContentPane(top);
        setTitle("Import Options");
        Util.escClosesDialog(this, top);
        Dialogs.swapButtonsOnMac(btnImport, btnCancel, btnImport);
        btnImport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!validatePhraseLimit()) {
                    return;
                }
                oked = true;
                setVisible(false);

                // remember the split/limit options so we can initialize them next time
                Prefs.setImportSplitPhrases(WordImportOptionsDialog.this.chkSplit.isSelected());
                if (chkSplit.isSelected()) {
                    Prefs.setImportLimitPhrases(WordImportOptionsDialog.this.chkPhraseLimit.isSelected());
                    if (chkPhraseLimit.isSelected()) {
                        Prefs.setImportPhraseLimit(WordImportOptionsDialog.this.getPhraseLimit());
                    }
                }
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        chkSplit.addActionListener(updateSplitEnablement);
        chkPhraseLimit.addActionListener(updateSplitEnablement);
        int leftIndent = OS.isMac ? 28 : 20;
        lblPhraseLimitHint.setBorder(new EmptyBorder(0, leftIndent, 0, 0));

        Util.toIconButton(btnAdd, "images/btnAdd.png", "images/btnAddOver.png", "Create new Tag", false);
        btnAdd.addActionListener(btnAddHandler);
        btnAdd.setEnabled(false);

        edNewTag.setHint(btnAdd.getToolTipText());
        edNewTag.getDocument().addDocumentListener(new Util.DocumentChangeAdapter() {
            protected void update(DocumentEvent e) {
                btnAdd.setEnabled(edNewTag.getText().length() > 0);
            }
        });
        edNewTag.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyChar() == '\n') {
                    if (btnAdd.isEnabled()) {
                        btnAddHandler.actionPerformed(null); // add the tag directly
                    }
                    e.consume(); // don't allow the key event to become action for default button
                }
            }
        });
        chkSplit.setBorder(new EmptyBorder(0, 0, 0, 0));

        chkSplit.setSelected(Prefs.getImportSplitPhrases());
        chkPhraseLimit.setSelected(Prefs.getImportLimitPhrases());
        txtPhraseLimit.setText(Integer.toString(Prefs.getImportPhraseLimit()));

        updateSplitEnablement.actionPerformed(null);

        panTags.setLayout(new BoxLayout(panTags, BoxLayout.Y_AXIS));
        updateList();

        pack();
    }

    /**
     * Make sure txtPhraseLimit is valid
     *
     * @return true if OK
     */
    private boolean validatePhraseLimit() {
        // Make sure phrase limit is valid
        if (chkSplit.isSelected() && chkPhraseLimit.isSelected()) {
            String error = null;
            try {
                int value = Integer.parseInt(txtPhraseLimit.getText());
                if (value < 0) {
                    error = "Partial phrase limit must be a positive number";
                }
            } catch (NumberFormatException ex) {
                error = "Partial phrase limit must be a number";
            }
            if (error != null) {
                JOptionPane.showMessageDialog(this, error, "", JOptionPane.ERROR_MESSAGE);
                txtPhraseLimit.requestFocus();
                return false;
            }
        }
        return true;
    }

    private void updateList() {
        panTags.removeAll();
        for (Tag t : wdict.getAllTags()) {
            JCheckBox cb = new JCheckBox(t.toString());
            cb.setBorderPaintedFlat(true);
            cb.putClientProperty(TAG_PROPKEY, t);
            cb.setSelected(selected.contains(t));
            cb.addActionListener(chkTagListener);
            panTags.add(cb);
        }
    }

    public Tag[] getSelected() {
        return selected.toArray(new Tag[selected.size()]);
    }

    public boolean isSplitWords() {
        return chkSplit.isSelected();
    }

    public int getPhraseLimit() {
        if (chkSplit.isSelected() && chkPhraseLimit.isSelected()) {
            return Integer.parseInt(txtPhraseLimit.getText());
        } else {
            return Integer.MAX_VALUE;
        }
    }

    public boolean showDialog() {
        oked = false;
        Util.centerOnOwner(this);
        Util.focusBeforeModalDialog(btnImport);
        setVisible(true);
        return oked;
    }

    {
        // GUI initializer generated by IntelliJ IDEA GUI Designer
        // >>> IMPORTANT!! <<<
        // DO NOT EDIT OR ADD ANY CODE HERE!
        $$$setupUI$$$();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        top = new JPanel();
        top.setLayout(new GridLayoutManager(3, 1, new Insets(4, 5, 3, 4), -1, 0, false, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(9, 2, new Insets(1, 1, 0, 0), 3, -1, false, false));
        top.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("<html><b>Choose Tags to apply to all imported words:</b><br>Use Tags to categorize words for later use.  You can adjust Tags on individual words later using Edit Dictionary.<p></html>");
        panel1.add(label1, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(500, -1), null));
        final JScrollPane scrollPane1 = new JScrollPane();
        panel1.add(scrollPane1, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(250, 225), null));
        panTags = new JPanel();
        scrollPane1.setViewportView(panTags);
        btnAdd = new JButton();
        btnAdd.setToolTipText("Create new Tag");
        btnAdd.setText("Add");
        panel1.add(btnAdd, new GridConstraints(8, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        edNewTag = new HintJTextField();
        panel1.add(edNewTag, new GridConstraints(8, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JCheckBox checkBox1 = new JCheckBox();
        chkSplit = checkBox1;
        checkBox1.setVerticalTextPosition(SwingConstants.CENTER);
        checkBox1.setVerticalAlignment(SwingConstants.CENTER);
        checkBox1.setText("<html><b>Split multi-word phrases</b></html>");
        checkBox1.setHorizontalAlignment(SwingConstants.LEADING);
        checkBox1.setSelected(true);
        panel1.add(checkBox1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 17), null));
        final JLabel label2 = new JLabel();
        label2.setText("<html>For example: if the list contains \"as I see it,\" also add \"as I...,\" \"...I see...,\" etc. to the dictionary (for fill-in-the-blank clues).</html>");
        panel1.add(label2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(500, -1), null));
        final Spacer spacer2 = new Spacer();
        panel1.add(spacer2, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 2), null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 5, new Insets(1, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JCheckBox checkBox2 = new JCheckBox();
        chkPhraseLimit = checkBox2;
        checkBox2.setText("Limit partial phrases to");
        checkBox2.setSelected(true);
        panel2.add(checkBox2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JTextField textField1 = new JTextField();
        txtPhraseLimit = textField1;
        textField1.setText("5");
        panel2.add(textField1, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(40, -1), new Dimension(50, -1), null));
        final Spacer spacer3 = new Spacer();
        panel2.add(spacer3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK, new Dimension(15, 1), null, null));
        final JLabel label3 = new JLabel();
        label3.setText("letters");
        panel2.add(label3, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer4 = new Spacer();
        panel2.add(spacer4, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel3, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label4 = new JLabel();
        lblPhraseLimitHint = label4;
        label4.setText("(some publications do not accept long fill-in-the-blank answers)");
        panel3.add(label4, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer5 = new Spacer();
        panel3.add(spacer5, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK, new Dimension(15, -1), null, null));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 2, new Insets(4, 0, 0, 0), -1, -1, false, false));
        top.add(panel4, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JButton button1 = new JButton();
        btnImport = button1;
        button1.setText("Import");
        button1.setMnemonic('I');
        button1.setDisplayedMnemonicIndex(0);
        panel4.add(button1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton button2 = new JButton();
        btnCancel = button2;
        button2.setText("Cancel");
        button2.setMnemonic('C');
        button2.setDisplayedMnemonicIndex(0);
        panel4.add(button2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer6 = new Spacer();
        top.add(spacer6, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 11), null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return top;
    }

}
