/*
 * Keeps four dictionary menu actions (add, delete, edit and look up online) in step with the word
 * in the grid slot currently selected in the editor. Selection events set curSlot. Cell changes
 * affecting that slot and dictionary change events trigger updateAll, which re-evaluates each
 * action's label and enabled state. The actions read the slot text from the puzzle grid and look
 * it up in the puzzle's WordDict; add and delete go through PuzzleProj rather than editing the
 * WordDict directly.
 */
package gui;

import core.DictEntry;
import core.PuzzleGrid;
import core.PuzzleSlot;
import core.WordDict;

import gui.util.Event;
import gui.util.EventListener;
import gui.util.UpdatableAction;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/** Actions that the dictionary needs for dictionary functions. */
public class DictActions implements ActionListener, CellChangeListener
{
    private PuzzleGrid pg;
    private PuzzleProj puzzle;
    private WordDict wdict;
    private final LookupWord dlgLookup;

    /**
     * Null until the editor reports a selection; every action is disabled while it is null or the
     * slot is not filled.
     */
    private PuzzleSlot curSlot;

    /**
     * The action fields are initialized before this body runs, so the closing updateAll already
     * sets every label and enabled state.
     */
    public DictActions(PuzzleProj proj, GridEditor editor, Frame dlgParent)
    {
        puzzle = proj;
        pg = proj.pg;
        wdict = proj.wdict;
        dlgLookup = new LookupWord(dlgParent, wdict);

        puzzle.model.addChangeListener(this);
        editor.addSelectionListener(this);
        puzzle.addDictListener(dictChanged);
        updateAll();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The source is cast to GridEditor, and the selection it reports becomes the slot that all
        // actions work on.
        final GridEditor editor = (GridEditor)e.getSource();
        curSlot = editor.getSelected();
        updateAll();
    }

    @Override
    public void actionPerformed(CellChangeEvent event)
    {
        // Cell edits outside the current slot leave the actions unchanged, while a massive change
        // always refreshes them.
        if (event.isMassive || event.affectedSlots().contains(curSlot))
            {updateAll();}
    }

    /**
     * Any dictionary change can make the selected word appear or disappear, so all actions are
     * refreshed.
     */
    private EventListener<DictEntry> dictChanged = new EventListener<DictEntry>()
                                        {
                                           @Override
                                        public void actionPerformed(Event<DictEntry> event)
                                           {
                                               updateAll();
                                           }
                                        };

    private void updateAll()
    {
        aAddWord.update();
        aDeleteWord.update();
        aEditWord.update();
        aLookupWord.update();
    }

    public final UpdatableAction aAddWord = new UpdatableAction()
    {
        @Override
        public void update()
        {
            // Enabled only for a filled slot whose text is not yet in the dictionary; the label
            // shows that text lowercased.
            boolean en = curSlot != null && pg.isSlotFilled(curSlot);
            if (en)
            {
                final String word = pg.getSlotText(curSlot);
                en = wdict.get(word) == null;
                setText("Add \"" + word.toLowerCase() + "\" to Dictionary");
            } else
                {setText("Add Word to Dictionary");}
            setEnabled(en);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Adds the lowercased slot text; the enabled check in update is what keeps an existing
            // word from being added.
            puzzle.addWord(pg.getSlotText(curSlot).toLowerCase());
        }
    };

    public final UpdatableAction aDeleteWord = new UpdatableAction()
    {
        @Override
        public void update()
        {
            boolean en = curSlot != null && pg.isSlotFilled(curSlot);
            if (en)
            {
                final String word = pg.getSlotText(curSlot);
                // Enabled only when the word is in the dictionary; the entry is looked up again on
                // click rather than cached from update.
                en = wdict.get(word) != null;
                setText("Delete \"" + word.toLowerCase() + "\" from Dictionary");
            } else
                {setText("Delete Word from Dictionary");}
            setEnabled(en);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            final DictEntry de = wdict.get(pg.getSlotText(curSlot));
            puzzle.removeWord(de);
        }
    };

    public final UpdatableAction aEditWord = new UpdatableAction()
    {
        @Override
        public void constructor() {this.setActionKeys(KeyEvent.VK_D, KeyEvent.VK_D, KeyEvent.CTRL_MASK);}
        @Override
        public void update()
        {
            // Bound to Ctrl+D; enabled only when the slot's word has a dictionary entry.
            boolean en = curSlot != null && pg.isSlotFilled(curSlot);
            if (en)
            {
                String word = pg.getSlotText(curSlot);
                final DictEntry de = wdict.get(word);
                en = de != null;
                // The label uses the entry's first display form, so it shows the dictionary's
                // spelling and punctuation rather than the raw grid letters.
                word = en ? de.getPretties().get(0) : word.toLowerCase();
                setText("Edit Dictionary Entry \"" + word + "\"..."); // Use ellipsis here since we open a dialog
            } else
                {setText("Edit Dictionary Entry...");}
            setEnabled(en);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            puzzle.dlgDictEditor.showDialog(pg.getEntry(wdict, curSlot));
        }
    };

    public final UpdatableAction aLookupWord = new UpdatableAction()
    {
        @Override
        public void constructor() {this.setActionKeys(KeyEvent.VK_L, KeyEvent.VK_L, KeyEvent.CTRL_MASK);}
        @Override
        public void update()
        {
            // Unlike the other actions, this one is enabled for any filled slot whether or not the
            // word is in the dictionary; "..." is appended to the label when the entry has more
            // than one display form.
            final boolean en = curSlot != null && pg.isSlotFilled(curSlot);
            if (en)
            {
                final String word = pg.getSlotText(curSlot);
                final DictEntry de = wdict.get(word);
                String name = "Look Up \"";
                if (de == null)
                    {name += word.toLowerCase() + "\" Online";}
                else
                {
                    name += de.getPretties().get(0) + "\" Online";
                    if (de.getPretties().size() > 1)
                        {name += "...";}
                }
                setText(name);
            } else
                {setText("Look Up Word Online");}
            setEnabled(en);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Looks up the raw slot text, not a display form.
            dlgLookup.lookup(pg.getSlotText(curSlot));
        }
    };
}
