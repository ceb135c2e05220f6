package gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import core.DictEntry;
import core.Tag;
import core.WordDict;

import gui.util.CheckboxItemRenderer;
import gui.util.EnterKeyListener;
import gui.util.Event;
import gui.util.EventListener;
import gui.util.ListDialog;
import gui.util.ListUpdatableAction;
import gui.util.UpdatableAction;
import gui.util.Util;
import gui.util.ValidatingPrompt;
import gui.util.os.OS;

import help.ContextHelp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog window to add, change, delete words from the word dictionary
 */
public class DictEditor extends JDialog {

    private PuzzleProj puzzle;
    private WordDict wdict;
    private JList lstMatches;
    private Util.ArrayListModel<DictEntry> matchesModel;
    private DictEntry current;
    private List<Tag> currentTags;  // additional helper, from wdict

    private JPanel top;
    private JTextField edWord;
    private JLabel lblNotFound;
    private JButton btnAdd;
    private JScrollPane lstMatchesPane;
    private JLabel lblWord;
    private JPanel panDispAs;
    private JPanel panTags;
    private JPanel panClues;
    private JButton btnOptions;
    private JList lstPretties;
    private JTextField edAddPretty;
    private JButton btnRemPretty;
    private JButton btnAddPretty;
    private JList lstTags;
    private JTable lstClues;
    private JTextField edClue;
    private JTextField edDifficulty;
    private JButton btnRemClue;
    private JButton btnAddClue;
    private JLabel lblDictSize;

    // builds the form components; must run before the handler fields below, which use them
    {
        $$$setupUI$$$();
    }

    public DictEditor(PuzzleProj proj, Frame owner) {
        super(owner, "Edit Dictionary");
        puzzle = proj;
        wdict = puzzle.wdict;
        proj.addDictListener(dictChanged);
        setContentPane(top);
        lblWord.setFont(new Font("SansSerif", Font.BOLD, 15));
        Util.escClosesDialog(this, top);

        // word lookup
        updateCount();
        edWord.getDocument().addDocumentListener(edWordChanged);
        edWord.addKeyListener(edWordKeyPress);
        edWord.putClientProperty("JTextField.variant", "search");  // magnifier icon
        btnAdd.addActionListener(btnAddHandler);
        lblNotFound.setVisible(false);
        btnAdd.setVisible(false);
        matchesModel = new Util.ArrayListModel<DictEntry>() {
            public Object getElementAt(int index) {
                DictEntry de = data.get(index);
                return MatchItemRenderer.word2Str(de);
            }
        };
        lstMatches.setModel(matchesModel);
        lstMatches.addListSelectionListener(lstMatchesSelect);

        JPopupMenu options = new JPopupMenu();  // one common popup menu
        options.add(Util.menuItem("Look Up Word Online", mnuLookupHandler));
        options.addSeparator();
        options.add(Util.menuItem("New Tag", mnuAddTagHandler));
        options.add(new JMenuItem(mnuRenameTagHandler));
        options.add(new JMenuItem(mnuRemTagHandler));
        options.addSeparator();
        options.add(Util.menuItem("Delete Dictionary Entry", mnuRemHandler));

        btnOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Point loc = btnOptions.getLocation();
                options.show(btnOptions.getParent(), loc.x, loc.y + btnOptions.getHeight());
            }
        });
        Util.toIconButton(btnOptions, "images/btnMore.png", "images/btnMoreOver.png", "More...", false);

        // displayed-as prettifications
        edAddPretty.getDocument().addDocumentListener(edPrettyChanged);
        edAddPretty.addKeyListener(edPrettyKeyPress);
        btnAddPretty.setAction(actAddPretty);
        lstPretties.addListSelectionListener(new Util.SelectionChangeAdapter() {
            protected void changed(int index, ListSelectionEvent e) {
                actRemPretty.update();
            }
        });
        btnRemPretty.setAction(actRemPretty);
        Util.toIconButton(btnAddPretty, "images/btnAdd.png", "images/btnAddOver.png", "Add", false);
        Util.toIconButton(btnRemPretty, "images/btnRem.png", "images/btnRemOver.png", "Remove", false);

        // tags
        new CheckboxItemRenderer(lstTags, new TagItemManager());
        ContextHelp.set(panTags, "tags");

        // clues
        lstClues.setModel(new CluesTableModel());
        lstClues.getColumnModel().getColumn(0).setPreferredWidth(270);
        lstClues.getSelectionModel().addListSelectionListener(lstCluesSelected);
        edClue.getDocument().addDocumentListener(edClueChanged);
        edClue.addKeyListener(edClueKeyPress);
        edDifficulty.setVisible(false); // difficulty editing is not implemented yet
        btnAddClue.setAction(actAddClue);
        btnRemClue.setAction(actRemClue);
        Util.toIconButton(btnAddClue, "images/btnAdd.png", "images/btnAddOver.png", "Add", false);
        Util.toIconButton(btnRemClue, "images/btnRem.png", "images/btnRemOver.png", "Remove", false);
        edClue.setToolTipText("Create a new clue for this word");
        btnAddClue.setToolTipText(edClue.getToolTipText());
        btnRemClue.setToolTipText("Remove selected clue for this word");
        ContextHelp.set(panClues, "dictClues");

        // display settings
        pack();
        editWord(null);  // start with no word being edited
        setSize(680, 440);
    }

    private void updateCount() {
        String dictSize = NumberFormat.getInstance().format(wdict.size());
        lblDictSize.setText(dictSize + " answers in dictionary");
    }

    // finds words that match the search prefix, shows them in list
    private void updateMatches(boolean selectExactMatch) {
        String searchPrefix = WordDict.norm(edWord.getText());
        DictEntry exactMatch = wdict.get(searchPrefix);
        ArrayList<DictEntry> res;
        boolean wordsFound;
        if (searchPrefix.length() == 0) { // show no matches for empty search
            res = new ArrayList<DictEntry>();   // empty list
            wordsFound = true; 
            selectExactMatch = false;
        } else {
            res = wdict.prefixSearch(searchPrefix);
            wordsFound = res.size() > 0;
        }
        lstMatchesPane.setVisible(wordsFound);
        lblNotFound.setVisible(!wordsFound);

        boolean addable = (exactMatch == null) && (searchPrefix.length() > 0);
        btnAdd.setVisible(addable);
        btnAdd.setEnabled(addable);

        if (wordsFound) {
            Collections.sort(res);
            matchesModel.take(res);
            if (selectExactMatch) {
                if (exactMatch != null)
                    lstMatches.setSelectedIndex(res.indexOf(exactMatch));
                else
                    lstMatches.clearSelection();
                editWord(exactMatch); // update GUI
            }
        }
    }

    private void editWord(DictEntry de) {
        current = de;
        btnOptions.setVisible(de != null);
        panDispAs.setVisible(de != null);
        panTags.setVisible(de != null);
        panClues.setVisible(de != null);
        if (de != null) {
            lblWord.setText(de.getPretties().get(0));
            lblWord.setForeground(Color.black);

            lstPretties.setListData(de.getPretties().toArray());
            actAddPretty.update();
            actRemPretty.update();

            updateTagsList();

            ((CluesTableModel)lstClues.getModel()).take(wdict.getClues(de));
            actAddClue.update();
            actRemClue.update();

            // todo: edDifficulty
            edDifficulty.setEnabled(false);
            edDifficulty.setText("(not yet implemented)");

            // force the clues panel to re-lay out
            lstClues.getParent().invalidate();
            lstClues.getParent().validate();
        } else {
            lblWord.setText("Select a word at left to edit it");
            lblWord.setForeground(Color.gray);
        }
    }

    // offers to add the sub-phrases of a multi-word phrase that are not yet in the dictionary
    private void checkAndAddPartials(String newPretty, List<Tag> tags) {
        String[] allSubPhrases = WordDict.generatePartials(newPretty, Prefs.getImportPhraseLimit());

        // select new sub-phrases
        ArrayList<String> newSubPhrases = new ArrayList<String>();
        for (String subPhrase : allSubPhrases) {
            if (subPhrase == null)
                break;
            if (wdict.get(subPhrase) == null)
                newSubPhrases.add(subPhrase);
        }
        if (newSubPhrases.size() == 0)
            return;

        String[] buttons = OS.isMac ? new String[]{"Skip", "Add"} : new String[]{"Add", "Skip"};
        int defaultBtn = OS.isMac ? 1 : 0;
        int closeBtn = OS.isMac ? 0 : 1;
        int ret = ListDialog.show(this, "Multi-Word Phrase", "<html>" +
                        "Sub-sets of this phrase can be used for fill-in-the blank clues. " +
                        "These are not yet in the dictionary:</html>",
                "<html><b>Add these answers to the dictionary?</b></html>",
                newSubPhrases, buttons, defaultBtn, closeBtn, "dict");
        if (ret != defaultBtn)
            return;

        // add only the sub-phrases listed in the dialog
        for (String subPhrase : newSubPhrases) {
            if (subPhrase == null)
                break;
            DictEntry de = puzzle.addWord(subPhrase);
            if (tags != null)
                for (Tag tag : tags)
                    wdict.addTag(de, tag);
        }
    }

    /*
        Action Listeners / Handlers
     */

    private EventListener<DictEntry> dictChanged = new EventListener<DictEntry>() {
        public void actionPerformed(Event<DictEntry> event) {
            updateMatches(false);
            updateCount();
            if ((current == event.subject) && (current != null)) {
                if (wdict.get(current.word) == null)
                    editWord(null);  // word deleted
                else
                    editWord(current);  // re-display after update
            }
        }
    };

    private DocumentListener edWordChanged = new Util.DocumentChangeAdapter() {
        @Override
        protected void update(DocumentEvent e) {
            updateMatches(true);
        }
    };

    private ListSelectionListener lstMatchesSelect = new Util.SelectionChangeAdapter() {
        @Override
        protected void changed(int index, ListSelectionEvent e) {
            if (index < 0) {
                editWord(null);
            } else {
                editWord(matchesModel.get(index));
            }
        }
    };

    private KeyListener edWordKeyPress = new EnterKeyListener() {
        @Override
        public void enterKeyPressed(KeyEvent e) {
            if (btnAdd.isVisible() && btnAdd.isEnabled()) {
                btnAddHandler.actionPerformed(null);
            }
        }
    };

    private ActionListener btnAddHandler = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            puzzle.addWord(edWord.getText());
            checkAndAddPartials(edWord.getText(), null);
            updateMatches(true);
        }
    };

    private ActionListener mnuRemHandler = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            puzzle.removeWord(current);
            updateMatches(true);
        }
    };

    private ActionListener mnuLookupHandler = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            new LookupWord(DictEditor.this, wdict).lookup(current.word);
        }
    };

    private DocumentListener edPrettyChanged = new Util.DocumentChangeAdapter() {
        @Override
        protected void update(DocumentEvent e) {
            actAddPretty.update();
        }
    };

    private KeyListener edPrettyKeyPress = new EnterKeyListener() {
        @Override
        public void enterKeyPressed(KeyEvent e) {
            if (actAddPretty.isEnabled())
                actAddPretty.actionPerformed(null);
        }
    };

    private UpdatableAction actAddPretty = new UpdatableAction() {
        private static final String LABEL = "Create a new spelling/formatting for this word";

        public void update() {
            boolean allowed;
            String text = edAddPretty.getText();
            String norm = WordDict.norm(text);
            if (text.length() == 0) {
                allowed = false; // empty
                btnAddPretty.setToolTipText(LABEL);
            } else if (!norm.equals(current.word)) {
                allowed = false; // invalid
                btnAddPretty.setToolTipText("This text does not spell '" + current.word.toLowerCase() + "' in a crossword");
            } else if (current.getPretties().indexOf(text) >= 0) {
                allowed = false; // duplicate
                btnAddPretty.setToolTipText("This text is already in the list");
            } else {
                allowed = true;
                btnAddPretty.setToolTipText(LABEL);
            }
            // the text field shows the same hint as the button
            edAddPretty.setToolTipText(btnAddPretty.getToolTipText());
            setEnabled(allowed);
        }

        public void actionPerformed(ActionEvent e) {
            String newPretty = edAddPretty.getText();
            puzzle.addWord(newPretty);
            checkAndAddPartials(newPretty, wdict.getTags(current));
            edAddPretty.setText("");
            editWord(current);

            int newPrettyI = current.getPretties().indexOf(newPretty);
            lstPretties.ensureIndexIsVisible(newPrettyI);
            lstPretties.setSelectedIndex(newPrettyI);
        }
    };

    private UpdatableAction actRemPretty = new UpdatableAction() {
        private static final String LABEL = "Remove selected spelling/formatting for this word";

        public void update() {
            boolean allowed;
            if (current.getPrettyCount() <= 1) {
                btnRemPretty.setToolTipText("Cannot remove the only spelling/formatting for a word");
                allowed = false;
            } else if (lstPretties.getSelectedIndex() < 0) {
                btnRemPretty.setToolTipText(LABEL);
                allowed = false;
            } else {
                btnRemPretty.setToolTipText(LABEL);
                allowed = true;
            }
            setEnabled(allowed);
        }

        public void actionPerformed(ActionEvent e) {
            current.deIntegrate((String) lstPretties.getSelectedValue());
            puzzle.notifyEntryChanged(current);
            editWord(current);
        }
    };

    private ActionListener mnuAddTagHandler = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            String tagName = ValidatingPrompt.show(DictEditor.this,
                    "Enter Tag name:", "New Tag", "C&reate",
                    new ValidatingPrompt.VNotBlank("Tag name"), "");
            if (tagName != null) {
                Tag newTag = wdict.createTag(tagName);
                updateTagsList();
                puzzle.notifyTagChanged(newTag);

                // select the added item
                lstTags.ensureIndexIsVisible(wdict.getAllTags().size() - 1);
                lstTags.setSelectedIndex(wdict.getAllTags().size() - 1);
            }
        }
    };

    private Action mnuRenameTagHandler = new ListUpdatableAction(lstTags) {
        public void constructor() {
            setText("Rename Tag");
            update();
        }

        public void actionPerformed(ActionEvent e) {
            Tag selTag = (Tag) lstTags.getSelectedValue();
            if (selTag == null)
                return;
            String tagName = ValidatingPrompt.show(DictEditor.this,
                    "Enter Tag name:", "Rename Tag", "&Rename",
                    new ValidatingPrompt.VNotBlank("Tag name"), selTag.toString());
            if (tagName != null) {
                wdict.renameTag(selTag, tagName);
                updateTagsList();
                puzzle.notifyTagChanged(selTag);
            }
        }

        public void update() {
            setEnabled(lstTags.getSelectedValue() != null);
        }
    };

    private Action mnuRemTagHandler = new ListUpdatableAction(lstTags) {
        public void constructor() {
            setText("Delete Tag");
            update();
        }

        public void actionPerformed(ActionEvent e) {
            Tag selTag = (Tag) lstTags.getSelectedValue();
            if (selTag != null) {
                wdict.destroyTag(selTag);
                updateTagsList();
                puzzle.notifyTagChanged(selTag);
            }
        }

        public void update() {
            setEnabled(lstTags.getSelectedValue() != null);
        }
    };

    private ListSelectionListener lstCluesSelected = new Util.SelectionChangeAdapter() {
        @Override
        protected void changed(int index, ListSelectionEvent e) {
            actRemClue.update();
        }
    };

    private UpdatableAction actRemClue = new UpdatableAction() {
        public void update() {
            int index = lstClues.getSelectedRow();
            setEnabled(index >= 0 && index < lstClues.getRowCount());
        }

        public void actionPerformed(ActionEvent e) {
            puzzle.removeClue(current, (String) lstClues.getModel().getValueAt(lstClues.getSelectedRow(), 0));
        }
    };

    private DocumentListener edClueChanged = new Util.DocumentChangeAdapter() {
        @Override
        protected void update(DocumentEvent e) {
            actAddClue.update();
        }
    };

    private KeyListener edClueKeyPress = new KeyAdapter() {
        @Override
        public void keyTyped(KeyEvent e) {
            if (e.getKeyChar() == '\n') {
                if (actAddClue.isEnabled())
                    actAddClue.actionPerformed(null);
            }
        }
    };

    private UpdatableAction actAddClue = new UpdatableAction() {
        public void update() {
            setEnabled(edClue.getText().length() > 0);
        }

        public void actionPerformed(ActionEvent e) {
            puzzle.addClue(current, edClue.getText());
            edClue.setText("");
        }
    };

    /*
        Subcomponents
     */

    private class TagItemManager implements CheckboxItemRenderer.BooleanItemManager {
        public boolean get(Object item) {
            return currentTags.contains((Tag) item);
        }

        public void toggle(Object item) {
            Tag tag = (Tag) item;
            if (currentTags.contains(tag))
                wdict.removeTag(current, tag);
            else
                wdict.addTag(current, tag);
            currentTags = wdict.getTags(current);
            puzzle.notifyEntryChanged(current);
        }

        public String getTooltip(Object item) {
            if (get(item))
                return "Uncheck to remove the association with this Tag";
            else
                return "Check to associate the word with this Tag";
        }
    }

    private void updateTagsList() {
        currentTags = wdict.getTags(current);
        lstTags.setListData(wdict.getAllTags().toArray());
    }

    private static class CluesTableModel extends AbstractTableModel {
        private List<String> data;

        CluesTableModel() {
            take(null);
        }

        public int getColumnCount() {
            return 1;
        }

        @Override
        public String getColumnName(int column) {
            // todo: multiple columns
            return (column == 0) ? "Clue" : "Difficulty";
        }

        public int getRowCount() {
            return data.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // todo: multiple columns
            return (columnIndex == 0) ? data.get(rowIndex) : null;
        }

        public void take(List<String> newData) {
            if (newData == null)
                data = Collections.emptyList();
            else
                data = newData;
            fireTableRowsUpdated(0, data.size());
        }

        public boolean isCellEditable(int row, int column) {
            return false;
        }

        public void setValueAt(Object value, int row, int col) {
            throw new UnsupportedOperationException();
        }
    }

    /*
        Public interface
     */

    public void showDialog() {
        if (isVisible()) {
            requestFocus();
        } else {
            edWord.requestFocusInWindow();
            Util.centerOnOwner(this);
            setVisible(true);
        }
    }

    public void showDialog(DictEntry deTarg) {
        // opens the dialog with the given entry looked up
        edWord.setText(deTarg.getPretties().get(0));
        updateMatches(true);
        showDialog();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        final JPanel rootPanel = new JPanel();
        top = rootPanel;
        rootPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, 0, false, false));
        final JSplitPane splitPane = new JSplitPane();
        splitPane.setContinuousLayout(true);
        splitPane.setDividerSize(6);
        rootPanel.add(splitPane, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(200, 200), null));
        final JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new GridLayoutManager(6, 1, new Insets(4, 4, 4, 4), -1, 1, false, false));
        splitPane.setLeftComponent(leftPanel);
        final JLabel lblEnterWord = new JLabel();
        lblEnterWord.setFocusTraversalPolicyProvider(true);
        lblEnterWord.setText("Enter word:");
        leftPanel.add(lblEnterWord, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JTextField wordField = new JTextField();
        edWord = wordField;
        leftPanel.add(wordField, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel notFoundLabel = new JLabel();
        lblNotFound = notFoundLabel;
        notFoundLabel.setText("Word not found");
        leftPanel.add(notFoundLabel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton addButton = new JButton();
        btnAdd = addButton;
        addButton.setText("Add");
        leftPanel.add(addButton, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JScrollPane matchesScroll = new JScrollPane();
        lstMatchesPane = matchesScroll;
        leftPanel.add(matchesScroll, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(200, 350), null));
        final JList matchesList = new JList();
        lstMatches = matchesList;
        matchesScroll.setViewportView(matchesList);
        final Spacer leftSpacer = new Spacer();
        leftPanel.add(leftSpacer, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new GridLayoutManager(3, 2, new Insets(4, 4, 4, 4), -1, -1, false, false));
        splitPane.setRightComponent(rightPanel);
        final JLabel wordLabel = new JLabel();
        lblWord = wordLabel;
        wordLabel.setText("Label");
        rightPanel.add(wordLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel dispAsPanel = new JPanel();
        panDispAs = dispAsPanel;
        dispAsPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 5), 3, -1, false, false));
        rightPanel.add(dispAsPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 3, null, null, null));
        dispAsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), " Displayed as: ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JScrollPane prettiesScroll = new JScrollPane();
        dispAsPanel.add(prettiesScroll, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(200, -1), null));
        final JList prettiesList = new JList();
        lstPretties = prettiesList;
        prettiesScroll.setViewportView(prettiesList);
        final JTextField addPrettyField = new JTextField();
        edAddPretty = addPrettyField;
        dispAsPanel.add(addPrettyField, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton remPrettyButton = new JButton();
        btnRemPretty = remPrettyButton;
        remPrettyButton.setToolTipText("Remove selected");
        remPrettyButton.setText("-");
        dispAsPanel.add(remPrettyButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton addPrettyButton = new JButton();
        btnAddPretty = addPrettyButton;
        addPrettyButton.setText("+");
        dispAsPanel.add(addPrettyButton, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel tagsPanel = new JPanel();
        panTags = tagsPanel;
        tagsPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rightPanel.add(tagsPanel, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(200, -1), null));
        tagsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), " Tags: ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JScrollPane tagsScroll = new JScrollPane();
        tagsPanel.add(tagsScroll, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(200, -1), null));
        final JList tagsList = new JList();
        lstTags = tagsList;
        tagsScroll.setViewportView(tagsList);
        final JPanel cluesPanel = new JPanel();
        panClues = cluesPanel;
        cluesPanel.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), 3, -1, false, false));
        rightPanel.add(cluesPanel, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(400, -1), null));
        cluesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), " Saved clues: ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JTextField clueField = new JTextField();
        edClue = clueField;
        cluesPanel.add(clueField, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(200, -1), null));
        final JTextField difficultyField = new JTextField();
        edDifficulty = difficultyField;
        cluesPanel.add(difficultyField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(42, -1), null));
        final JButton addClueButton = new JButton();
        btnAddClue = addClueButton;
        addClueButton.setText("+");
        cluesPanel.add(addClueButton, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JScrollPane cluesScroll = new JScrollPane();
        cluesPanel.add(cluesScroll, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JTable cluesTable = new JTable();
        lstClues = cluesTable;
        cluesTable.setPreferredScrollableViewportSize(new Dimension(400, 120));
        cluesScroll.setViewportView(cluesTable);
        final JPanel clueButtonsPanel = new JPanel();
        clueButtonsPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        cluesPanel.add(clueButtonsPanel, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JButton remClueButton = new JButton();
        btnRemClue = remClueButton;
        remClueButton.setText("-");
        clueButtonsPanel.add(remClueButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer bottomSpacer = new Spacer();
        clueButtonsPanel.add(bottomSpacer, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final Spacer topSpacer = new Spacer();
        clueButtonsPanel.add(topSpacer, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 18), null));
        final JButton optionsButton = new JButton();
        btnOptions = optionsButton;
        optionsButton.setText("Menu >");
        rightPanel.add(optionsButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel statusPanel = new JPanel();
        statusPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 4, 2, 0), -1, -1, false, false));
        rootPanel.add(statusPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel dictSizeLabel = new JLabel();
        lblDictSize = dictSizeLabel;
        dictSizeLabel.setText("lblDictSize");
        statusPanel.add(dictSizeLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return top;
    }
}
