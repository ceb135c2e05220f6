/*
 * Builds and lays out the crossword's clue editor: a header label and a wrapping text area for
 * each across and down slot, positioned by hand in columns that fill the viewport height and
 * scroll sideways. The constructor registers handlers on the puzzle model for clue, cell and grid
 * changes and rebuilds all elements through gridUpdated. Typing in an editor sends the clue to the
 * model with this editor as origin, and the clue handler ignores events of that origin. Answer
 * changes mark clues as dirty, dictionary updates refresh the clue icons, and popup menus offer
 * saved and suggested clues.
 */
package gui;

import core.DictEntry;
import core.PuzzleGrid;
import core.PuzzleSlot;
import core.WordDict;

import gui.util.Event;
import gui.util.EventListener;
import gui.util.RightClickListener;
import gui.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.plaf.basic.BasicTextAreaUI;

public class ClueEditor extends Container
                        implements EventListener<DictEntry>, Scrollable {

    /**
     * Grid, dictionary and project are read from the project once in the constructor and are used
     * by every handler below.
     */
    private PuzzleGrid pg;
    private WordDict wdict;
    private PuzzleProj puzzle;
    /**
     * Display order: the ACROSS header, its slots, the DOWN header, then its slots; focus moves
     * and the layout both walk this list by index.
     */
    private ArrayList<Element> elements;

    public ClueEditor(PuzzleProj puzzle) {
        // No layout manager, so every child is sized and placed by reflowLayout, which also runs
        // on each resize.
        setLayout(null);
        lblAcrossElem = new Element();
        lblAcrossElem.label = makeLabel("ACROSS");
        lblDownElem = new Element();
        lblDownElem.label = makeLabel("DOWN");

        this.puzzle = puzzle;
        this.wdict = puzzle.wdict;
        this.pg = puzzle.pg;

        puzzle.model.addClueListener(clueChangeHandler);
        puzzle.model.addChangeListener(cellChangeHandler);
        puzzle.model.addGridListener(gridChangeHandler);
        // Listeners are added before the first build, so the grid, cell and clue handlers act on a
        // list that gridUpdated always replaces as a whole.
        gridUpdated();
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                reflowLayout();
            }
        });
        // just to get icons updated when dictionary is updated
        puzzle.addDictListener(this);
    }

    /**
     * One row of the editor: either a column header (label only, slot null) or a slot's number
     * label, clue editor and optional dictionary icon.
     */
    private static class Element {
        JLabel label;
        JTextArea editor;  // only present if this is a word 
        PuzzleSlot slot;
        String oldSlotText;
          // raw word string (not pretties) -- used to track when there's
          // helpful state (e.g. a clue addition was forgotten) to indicate
          // about a word
        JLabel dbIcon; // indicates whether this word has known clues
          // and allowing clue lookup for the word
        boolean dirtyText; // true if clue on this elem may be out/of/date w/r/t 
          // answer set in the crosswords grid
        public int getHeight() {
            // A clue row's height is the wrapped editor's preferred height, which is only right
            // after reflowLayout has sized the editor to its column width.
            Dimension prefSize = editor != null ? editor.getPreferredSize()
                                                : label.getPreferredSize();
            return prefSize.height;
        }
        public void setVisible(boolean b) {
            label.setVisible(b);
            if (editor != null) editor.setVisible(b);
            if (dbIcon != null) dbIcon.setVisible(b);
        }
    }
    private Element lblAcrossElem = new Element();
        // used for making word sections
    private Element lblDownElem = new Element();
    /**
     * Rebuilds every element from the grid's current slots, dropping all children first; the two
     * header elements are reused, so their labels stay the same objects.
     */
    private void gridUpdated() {
        List<PuzzleSlot> across = pg.getAcrossSlots();
        List<PuzzleSlot> down   = pg.getDownSlots();
        removeAll();
        // Capacity counts the two header elements as well as one element per slot.
        elements = new ArrayList<Element>(across.size() + down.size() + 2);
        elements.add(lblAcrossElem);
        for (PuzzleSlot slot : across) elements.add(makeElement(slot));
        elements.add(lblDownElem);
        for (PuzzleSlot slot : down) elements.add(makeElement(slot));
        for (Element elem : elements) {
            add(elem.label);
            if (elem.editor != null) {
                add(elem.editor);
                // Passes false because reflowLayout runs once below and places any new icons then.
                updateDbIcon(elem, false);
            }
        }
        reflowLayout();
        repaint();  // clears labels of slots that no longer exist
    }

    /**
     * Dictionary change: rechecks each slot's icon and lets each icon change reflow or repaint at
     * once.
     */
    public void actionPerformed(Event<DictEntry> e) {
        for (Element elem : elements) {
            if (elem.slot != null) updateDbIcon(elem, true);
        }
    }

    private Element makeElement(PuzzleSlot slot) {
        Element elem = new Element();
        elem.slot = slot;
        elem.oldSlotText = pg.getSlotText(slot);
        // The label is the number of the slot's first cell followed by a period, for example
        // "12.".
        elem.label = makeLabel(pg.cellAt(slot.x, slot.y).number + ".");
        elem.editor = makeEditor(elem);
        return elem;
    }

    private static final Font fontBold  = new Font("Serif", Font.BOLD, 12);
    private static final Font fontClue  = new Font("Serif", Font.PLAIN, 12);
    /**
     * Dark red is used for number labels of slots whose clue is empty.
     */
    private static final Color colNoClue = new Color(150, 0, 0);
    private static final Color colHasClue = Color.black;
    private static final Color colEditor = Color.white;
    /**
     * Highlight shade for the selected clue, with a slightly different colour on the Mac.
     */
    private static final Color colHighlight
        = Util.isMac() ? new Color(200, 200, 175) : new Color(210, 210, 185);
    /**
     * Light red background for a clue whose answer changed after it was written.
     */
    private static final Color colDirty = new Color(255, 230, 230);

    /**
     * Linear search by slot identity; returns null for a slot not in the current list, for example
     * one from before the last rebuild.
     */
    private Element elemFor(PuzzleSlot slot) {
        for (Element elem : elements) if (elem.slot == slot) return elem;
        return null;
    }

    private static JLabel makeLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(fontBold);
        return label;
    }

    /**
     * The icon opens the clue menu on any mouse release, not only on a right click.
     */
    private JLabel makeIcon(final Element elem) {
        ImageIcon icon = new ImageIcon(ClueEditor.class.getResource("images/hasClue.gif"),
                                   "Click to see clues for this word");
        JLabel label = new JLabel(icon);
        label.setSize(label.getPreferredSize());
        label.setToolTipText(icon.getDescription());
        label.addMouseListener(makePopupMenuTrigger(elem, false));
        return label;
    }

    /**
     * The editor is the clue's only input path: each document change goes to the model and reflows
     * the layout, because the wrapped height may change.
     */
    private JTextArea makeEditor(final Element elem) {
        final JTextArea editor = new JTextArea(elem.slot.clue);
        editor.setFont(fontClue);
        editor.setLineWrap(true);
        editor.setWrapStyleWord(true);
        editor.getDocument().addDocumentListener(
        new Util.DocumentChangeAdapter() {
            protected void update(DocumentEvent e) {
                // Passing this editor as origin makes clueChangeHandler skip the echo, so setText
                // in clueTextUpdated does not start a loop.
                puzzle.model.setClue(ClueEditor.this,
                                     elem.slot,
                                     editor.getText());
                reflowLayout();
            }});
        editor.addMouseListener(makePopupMenuTrigger(elem, true));
        editor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                 // Enter moves to the next clue instead of inserting a newline, so a clue stays
                 // one paragraph.
                 case KeyEvent.VK_ENTER:
                    focusNext(elem);
                    e.consume();
                    break;
                 case KeyEvent.VK_TAB:
                    if ((e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) != 0) {
                        focusPrev(elem);
                    }
                    else focusNext(elem);
                    e.consume();
                    break;
                 // Arrow keys leave the editor only from its first or last wrapped line and are
                 // not consumed, so the caret still moves inside the text.
                 case KeyEvent.VK_UP:
                    if (Util.isCursorFirstLine(editor)) focusPrev(elem);
                    break;
                 case KeyEvent.VK_DOWN:
                    if (Util.isCursorLastLine(editor)) focusNext(elem);
                    break;
                 // Delete and Insert give the Shift/Ctrl cut, copy and paste bindings.
                 case KeyEvent.VK_DELETE:
                    if (e.isShiftDown()) {
                        elem.editor.cut();
                        e.consume();
                    }
                    break;
                 case KeyEvent.VK_INSERT:
                   if (e.isShiftDown()) {
                       elem.editor.paste();
                       e.consume();
                   }
                   else if (e.isControlDown()) {
                       elem.editor.copy();
                       e.consume();
                   }
                   break;
                }
            }});
        editor.addFocusListener(new FocusListener() {
            // Gaining focus counts as seeing the clue: the dirty mark and tooltip go, the row is
            // highlighted even if it already was, and listeners learn which slot is selected.
            public void focusGained(FocusEvent e) {
                elem.dirtyText = false;
                elem.editor.setToolTipText(null);
                highlightElem(elem, true);
                fireSelectionListeners(elem.slot);
            }
            public void focusLost(FocusEvent e) { }
        });
        editor.setUI(new MyTextUI());
        return editor;
    }

    /**
     * Exposes the protected modelChanged so reflowLayout can rebuild the text view after a width
     * change and get a preferred height for the new wrapping.
     */
    private static class MyTextUI extends BasicTextAreaUI {
        public void doModelChanged() { modelChanged(); }
    }

    /**
     * Skips at most one element without an editor, which is enough because headers never sit next
     * to each other; for example from the last across clue at index k the DOWN header at k+1 is
     * skipped and focus goes to k+2.
     */
    private void focusNext(Element cur) {
        int i = elements.indexOf(cur) + 1;
        if (i < elements.size() && elements.get(i).editor == null) i++;
        if (i < elements.size()) elements.get(i).editor.requestFocus();
    }

    /**
     * From the first across clue, index 1, the ACROSS header at 0 is skipped, i becomes -1 and
     * focus stays where it is.
     */
    private void focusPrev(Element cur) {
        int i = elements.indexOf(cur) - 1;
        if (i >= 0 && elements.get(i).editor == null) i--;
        if (i >= 0) elements.get(i).editor.requestFocus();
    }

    public void focusEditor() {
        // Does nothing until some row has been highlighted.
        if (elemHighlighted != null) elemHighlighted.editor.requestFocusInWindow();
    }

    public boolean containsFocus() {
        return isAncestorOf(KeyboardFocusManager.getCurrentKeyboardFocusManager()
                            .getFocusOwner());
    }

    /**
     * Clue text set elsewhere (not by typing here) is copied into the matching editor; a null
     * subject means every clue may have changed.
     */
    private final EventListener<PuzzleSlot> clueChangeHandler = new EventListener<PuzzleSlot> () {
        public void actionPerformed(Event<PuzzleSlot> event) {
            if (event.origin == ClueEditor.this) return;
            if (event.subject == null) {
                // special bulk-change notifications
                for (Element elem : elements) {
                    if (elem.slot != null) clueTextUpdated(elem);
                }
            }
            else {
                clueTextUpdated(elemFor(event.subject));
            }
            reflowLayout();
        }
    };
    /**
     * Answer letters changed in the grid: a massive change rechecks every slot, otherwise only the
     * slots the event lists.
     */
    private final CellChangeListener cellChangeHandler = new CellChangeListener() {
        public void actionPerformed(CellChangeEvent event) {
            if (event.isMassive) {
                for (PuzzleSlot slot : pg.getAcrossSlots()) slotTextUpdated(slot);
                for (PuzzleSlot slot : pg.getDownSlots()) slotTextUpdated(slot);
            } else {
                List<PuzzleSlot> slots = event.affectedSlots();
                for (PuzzleSlot slot : slots) slotTextUpdated(slot);
            }
        }
    };
    /**
     * The grid's shape changed: all elements are rebuilt, then the slots listed in the event are
     * compared with the old answers to decide which clues become dirty.
     */
    private final GridChangeListener gridChangeHandler = new GridChangeListener() {
        public void actionPerformed(Event<List<PuzzleSlot>> event) {
            List<Element> oldElements = elements;
            gridUpdated();
            // a freshly loaded grid doesn't mark any clues as dirty
            if (!PuzzleModel.isLoadEvent(event)) {
                for (PuzzleSlot slot : event.subject) {
                    // The rebuilt element holds the current text, so the check compares against
                    // the text of the slot that started at the same cell before the change.
                    String oldText = null;
                    for (Element old : oldElements) {
                        if (old.slot != null && old.slot.x == slot.x && old.slot.y == slot.y
                            && old.slot.across == slot.across) oldText = old.oldSlotText;
                    }
                    // If no old slot began at the same cell in the same direction, oldText stays
                    // null, the comparison in slotTextUpdated fails, and a non-empty clue is
                    // marked dirty.
                    elemFor(slot).oldSlotText = oldText;
                    slotTextUpdated(slot);
                }
            }
        }
    };

    /**
     * Starts as null, so focusEditor does nothing until the first highlight.
     */
    private Element elemHighlighted;
        // the one elem that is currently highlighted through user
        // interaction elsewhere in the puzzle.

    private static final int MIN_COL_WIDTH = 150;
    /**
     * Padding is also used for the top and bottom margins in reflowLayout.
     */
    private static final int OUTER_PAD = 15;
        // minimal indent on each side of the clue editor
    private static final int CLUE_VPAD = 5;
    /**
     * Width kept for the number label at the left of each clue row; the editor begins at this
     * offset.
     */
    private static final int COLUMN_LABEL_SIZE = 18;
    private static final int COLUMN_PAD = 15;
    /**
     * Row whose popup menu was opened last; the menu item handlers act on it.
     */
    private Element clueMenuElem;

    /**
     * Does nothing while the slot's answer matches the last answer seen; otherwise stores the new
     * answer and marks a non-empty clue as dirty.
     */
    private void slotTextUpdated(PuzzleSlot slot) {
        Element elem = elemFor(slot);
        if (pg.getSlotText(slot).equals(elem.oldSlotText))
            return;
        elem.oldSlotText = pg.getSlotText(slot);
        if (!emptyClue(elem.slot.clue)) {
            elem.dirtyText = true;
            // A focused editor keeps its highlight colour; the dirty flag still stays set until
            // focus is gained again.
            if (!elem.editor.hasFocus()) {
                elem.editor.setBackground(colDirty);
                elem.editor.setToolTipText("Answer changed since clue last edited");
            }
        }
        // The answer may now be a different dictionary word, so the icon is checked again.
        updateDbIcon(elem, true);
    }
    /**
     * Replaces the editor's text with the model's clue and clears the dirty colour and tooltip;
     * dirtyText itself is left as it was.
     */
    private void clueTextUpdated(Element elem) {
        elem.editor.setText(elem.slot.clue);
        updateDbIcon(elem, false);
        elem.editor.setToolTipText(null);
        elem.editor.setBackground(colEditor);
    }
    /**
     * Shows the icon only when the slot's word is in the dictionary and has clues; updateAsNeeded
     * chooses whether to reflow or repaint now, which callers skip when they lay out afterwards.
     */
    private void updateDbIcon(Element elem, boolean updateAsNeeded) {
        DictEntry de = pg.getEntry(wdict, elem.slot);
        boolean hasClues = de != null && ClueHelper.hasAnyClues(wdict, de);
        if (hasClues && elem.dbIcon == null) {
            elem.dbIcon = makeIcon(elem);
            add(elem.dbIcon);
            // A new icon has no position until reflowLayout places it next to the editor.
            if (updateAsNeeded) reflowLayout();
        }
        else if (!hasClues && elem.dbIcon != null) {
            elem.dbIcon.getParent().remove(elem.dbIcon);
            elem.dbIcon = null;
            if (updateAsNeeded) repaint();
        }
    }

    public boolean hasDirtyClues() {
        for (Element elem : elements) if (elem.dirtyText) return true;
        return false;
    }
    /**
     * Looks up the element by slot identity, so the slot must be one from the current grid.
     */
    public boolean isSlotDirty(PuzzleSlot slot) {
        Element elem = elemFor(slot);
        return elem.dirtyText;
    }

    /**
     * Highlights the row for a slot selected elsewhere; keyboard focus moves into its editor only
     * if this editor already held focus and the grid is not taking it.
     */
    public void setHighlighted(PuzzleSlot slot, boolean isGridTakingFocus) {
        Element elem = elemFor(slot);
        assert elem != null;
        highlightElem(elem, false);
        if (containsFocus() && !isGridTakingFocus) {
            elem.editor.requestFocusInWindow();
        }
    }

    /**
     * Without force, highlighting the row that is already highlighted does nothing; with force the
     * background is set again and the row is scrolled into view.
     */
    private void highlightElem(Element elem, boolean force) {
        if (force || elemHighlighted != elem) {
            if (elemHighlighted != null) {
                // don't kill dirty color if we know there was an issue, even though
                // maybe the focus came back due to an accidental mouse click
                elemHighlighted.editor.setBackground(elemHighlighted.dirtyText
                    ? colDirty : colEditor);
            }
            elemHighlighted = elem;
            if (elemHighlighted != null) {
                elemHighlighted.editor.setBackground(colHighlight);
            }
            // The editor and its number label are united so both show, and the rectangle is
            // shifted by this component's offset inside the viewport.
            if (elemHighlighted != null && this.getParent() instanceof JViewport) {
                Rectangle rect = elemHighlighted.editor.getBounds();
                rect = rect.union(elemHighlighted.label.getBounds());
                rect.translate(getX(), getY());
                ((JViewport) getParent()).scrollRectToVisible(rect);
            }
        }
    }

    /**
     * All arithmetic is integer division, so the column width is rounded down and a few pixels of
     * w can go unused.
     */
    private static int getColWid(int viewW) {
        // Example: viewW 640 gives w 610, nCols 4, column width 152; a view under 180 wide gives
        // one column as wide as w.
        int w = viewW - 2 * OUTER_PAD;
        int nCols = w / MIN_COL_WIDTH;
        if (nCols < 1) return w;
        return w / nCols;
    }

    /**
     * Inside a viewport the view grows wider than the visible area, so the column count is based
     * on the viewport's width.
     */
    private int getViewWidth() {
        if (getParent() instanceof JViewport) {
            return getParent().getWidth();
        }
        else return getWidth();
    }
    
    //
    // Scrollable methods
    // this component scrolls only horizontally, one column at a time
    public Dimension getPreferredScrollableViewportSize() {
        // Preferred visible size of 600 by 280 when placed in a scroll pane.
        return new Dimension(600, 280);
    }
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        assert orientation != SwingConstants.VERTICAL;
        // One tenth of a column; for a 640-wide view that is 152 / 10 = 15 pixels.
        return getColWid(visibleRect.width)/10;
    }
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        assert orientation != SwingConstants.VERTICAL;
        // One column; for a 640-wide view, 152 pixels.
        return getColWid(visibleRect.width);
    }
    public boolean getScrollableTracksViewportWidth() { return false; }
        // needed for horizontal scrolling
    public boolean getScrollableTracksViewportHeight() { return true; }
        // needed to prevent giving vertical scrollbar at all
    //
    
    public void reflowLayout() {
        // Columns fill the height given by the viewport and wrap to a new column; the preferred
        // width is set at the end so the scroll pane knows how far to scroll.
        int viewW = getViewWidth();
        int maxY = getHeight() - OUTER_PAD;
        int colWid = getColWid(viewW);
        int colX = OUTER_PAD, itemY = OUTER_PAD;

        for (int i = 0; i < elements.size(); i++) {
            Element elem = elements.get(i);
            // if we're on an across/down label, make sure we leave room
            // for that label and the first clue after it
            int widow = 0;
            if (elem.editor == null && i+1 < elements.size()) {
                // For a header, the following row's height plus padding is added, so a header
                // never ends a column apart from its first clue.
                widow = CLUE_VPAD + elements.get(i+1).getHeight();
            }
            // ... and wrap around if we're out of space
            if (itemY + widow >= maxY - elem.getHeight()) {
                colX += colWid;
                itemY = OUTER_PAD;
            }
            elem.setVisible(true);
            // ok, do the layout
            Dimension prefSize = elem.label.getPreferredSize();
            if (elem.editor == null) { // just a label
                // Headers are centred in their column.
                int itemX = (colWid - (int)prefSize.getWidth())/2 + colX;
                elem.label.setLocation(itemX, itemY);
                elem.label.setSize(prefSize);
            }
            else {
                // Number labels end two pixels before the editor's left edge, so numbers of any
                // width line up on the right.
                int itemX = colX + COLUMN_LABEL_SIZE - (int)prefSize.getWidth() - 2;
                elem.label.setLocation(itemX, itemY);
                elem.label.setSize(prefSize);

                boolean missingClue = emptyClue(elem.slot.clue);
                elem.label.setForeground(missingClue ? colNoClue : colHasClue);
                elem.label.setToolTipText(missingClue ?
                    "This answer slot is missing a clue " + 
                    "(click to the right of the number to add one)"
                    : null);

                elem.editor.setLocation(colX + COLUMN_LABEL_SIZE, itemY);
                // The tall temporary height gives the text view room to wrap at the final width
                // before its preferred height is read.
                elem.editor.setSize(colWid - COLUMN_LABEL_SIZE - COLUMN_PAD,
                                    1000);
                    // so the next line will wrap around correctly
                ((MyTextUI)elem.editor.getUI()).doModelChanged();
                prefSize = elem.editor.getPreferredSize();
                elem.editor.setSize(colWid - COLUMN_LABEL_SIZE - COLUMN_PAD,
                                    (int)prefSize.getHeight());
                if (elem.dbIcon != null) {
                    // The icon sits two pixels right of the editor and three pixels below the
                    // row's top.
                    elem.dbIcon.setLocation(colX + COLUMN_LABEL_SIZE
                                            + elem.editor.getWidth() + 2,
                                            itemY + 3);
                }
            }
            itemY += elem.getHeight() + CLUE_VPAD;
        }
        // Preferred width covers every column used plus the right margin; for example after three
        // 152-wide columns it is 15 + 2 * 152 + 152 + 15 = 486.
        Dimension widAdjust = new Dimension(colX + colWid + OUTER_PAD, getHeight());
        setPreferredSize(widAdjust);
    }

    /**
     * A clue of only whitespace counts as missing.
     */
    private static boolean emptyClue(String clue) {
        return clue == null || clue.trim().length() == 0;
    }

    /** whether to show only on context popup events (true for editor, false for dbIcon) */
    private MouseListener makePopupMenuTrigger(final Element elem, final boolean contextOnly) {
        // For the icon any mouse release opens the menu; for the editor the release is handed to
        // the superclass and the menu opens from rightClicked.
        return new RightClickListener() {
            public void mouseReleased(MouseEvent e) {
                if (contextOnly) super.mouseReleased(e);
                else doAction(e);
            }
            public void rightClicked(MouseEvent e) {
                if (contextOnly) doAction(e);
            }

            private void doAction(MouseEvent e) {
                // Recorded before the menu is built, because the menu item handlers look up their
                // slot through clueMenuElem.
                clueMenuElem = elem;
                JPopupMenu menu = createPopupMenu(elem);
                // An empty menu, for example for an unfilled slot with no dictionary word, is not
                // shown.
                if (menu.getComponentCount() > 0) {
                    Component c = (Component)e.getSource();
                    // place at component bottom-left
                    menu.show(c, 0, c.getHeight());
                }
        } };
    }

    private JPopupMenu createPopupMenu(Element elem) {
        DictEntry slotWord = pg.getEntry(wdict, elem.slot);
        JPopupMenu menu = new JPopupMenu();
        // A slot whose answer is not a dictionary word can only offer to add that word, and only
        // when every cell is filled.
        if (slotWord == null) {
            // allow adding words that aren't in dictionary to it
            if (pg.isSlotFilled(elem.slot)) {
                JMenuItem addWord = Util.menuItem("Add \""
                    + pg.getSlotText(clueMenuElem.slot).toLowerCase()
                    + "\" to dictionary",
                    mnuAddWordHandler);
                menu.add(addWord);
            }
        }
        else {
            List<String> clues = wdict.getClues(slotWord);
            Collection<String> superClues 
                = ClueHelper.getSuperClues(wdict, slotWord);

            String curClue = elem.editor.getText();
            // Saving is offered only for a non-empty clue that is not already among the word's
            // saved clues.
            if (!emptyClue(curClue) && (clues == null || clues.indexOf(curClue) < 0)) {
                JMenuItem addClue = Util.menuItem("Save this clue for the word \""
                                                  + slotWord.getPretties().get(0)
                                                  + "\"", mnuSaveClueHandler, 0);
                menu.add(addClue);
                menu.addSeparator();
            }
            if (clues == null && superClues.size() == 0) {
                menu.add(Util.menuLabel("No saved or suggested clues"));
                menu.addSeparator();
            }
            if (clues != null) {
                menu.add(Util.menuLabel("Saved clues:"));
                for (String clue : clues) {
                    JCheckBoxMenuItem mnuClueOption
                        = new JCheckBoxMenuItem(clue);
                    mnuClueOption.addActionListener(handlePickClue);
                    // The clue currently in the editor is shown as checked.
                    if (clue.equals(curClue)) mnuClueOption.setSelected(true);
                    menu.add(mnuClueOption);
                }
            }
            menu.add(Util.menuItem("Edit saved clues...", handleEditClues));
            if (superClues.size() > 0) {
                menu.addSeparator();
                menu.add(Util.menuLabel("Suggested clues:"));
                // show at most 10 suggestions
                int max = 1;
                for (String clue : superClues) {
                    if (max > 10) {
                        menu.add(Util.menuLabel("..."));
                        return menu;
                    }
                    ++max;
                    JCheckBoxMenuItem mnuClueOption
                        = new JCheckBoxMenuItem(clue);
                    mnuClueOption.addActionListener(handlePickClue);
                    if (clue.equals(curClue)) mnuClueOption.setSelected(true);
                    menu.add(mnuClueOption);
                }
            }
        }
        return menu;
    }

    /**
     * Picking a saved or suggested clue replaces the editor text with the item's label.
     */
    private ActionListener handlePickClue = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            JMenuItem item = (JMenuItem)e.getSource();
            // the editor's document listener passes the new clue to the model
            clueMenuElem.editor.setText(item.getText());
        }
    };

    private ActionListener mnuAddWordHandler = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // The word is lower-cased from the slot's current letters.
            puzzle.addWord(pg.getSlotText(clueMenuElem.slot).toLowerCase());
        }
    };

    private ActionListener mnuSaveClueHandler = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            DictEntry slotWord = pg.getEntry(wdict, clueMenuElem.slot);
            // Saves the editor's current text as a clue for the slot's dictionary word.
            puzzle.addClue(slotWord, clueMenuElem.editor.getText());
        } };
    private ActionListener handleEditClues = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            DictEntry de = pg.getEntry(wdict, clueMenuElem.slot);
            puzzle.dlgDictEditor.showDialog(de);
        }
    };
    
    /**
     * Created on the first registration.
     */
    private ArrayList<ActionListener> selListeners;
    public void addSelectionListener(ActionListener l) {
        if (selListeners == null) selListeners = new ArrayList<ActionListener>();
        selListeners.add(l);
    }

    private void fireSelectionListeners(PuzzleSlot slot) {
        // The event's source is the selected slot and its command is "clueSelected".
        Util.fire(selListeners, new ActionEvent(slot, 0, "clueSelected"));
    }
}
