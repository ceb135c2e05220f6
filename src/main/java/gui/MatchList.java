package gui;

import core.Bool;
import core.DictEntry;
import core.PuzzleGrid;
import core.PuzzleSlot;
import core.SearchDict;
import core.WordDict;

import gui.util.DisablableListSelectionModel;
import gui.util.Event;
import gui.util.EventListener;
import gui.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * Displays the JList of dictionary words matching the current slot, with sorting and filtering
 * toolbar buttons, and lets the user select an entry.
 */
public class MatchList implements CellChangeListener {
    /**
     * Source of slot masks, fill state and slot text for every search and highlight in this list.
     */
    private PuzzleGrid pg;
    private SearchDict sdict;
    private WordDict wdict;
    private UsedWords usedWordsMgr;

    private JPanel panel;
    private JList list;
    private MatchItemRenderer renderer;
    private Util.ArrayListModel<DictEntry> model;
    /**
     * Matches for which some unfilled crossing slot would have no matches; the renderer receives
     * this same set, so it is cleared and refilled on each list rebuild rather than replaced.
     */
    private final HashSet<DictEntry> itemsWithZeros;

    private Set<DictEntry> lastMatches;
    private PuzzleSlot lastSlot;

    public MatchList(PuzzleProj puzzle, UsedWords uwm, ListSelectionListener onSelect) {
        pg = puzzle.pg;
        sdict = puzzle.sdict;
        wdict = puzzle.wdict;
        usedWordsMgr = uwm;

        puzzle.model.addChangeListener(this);
        puzzle.addDictListener(dictChangeHandler);

        model = new Util.ArrayListModel<DictEntry>();
        itemsWithZeros = new HashSet<DictEntry>();
        // The viewport width is fixed at 245 pixels; only the preferred height comes from the list
        // contents.
        list = new JList(model) {
            public Dimension getPreferredScrollableViewportSize() {
                Dimension defaultPref = super.getPreferredScrollableViewportSize();
                defaultPref.width = 245;
                return defaultPref;
            }
        };
        // The message entries share the list model with real words, so the selection model must
        // refuse to select them.
        list.setSelectionModel(new DisablableListSelectionModel() {
            protected boolean isSelectable(int index) {
                return !isDummyItem(model.get(index)); //Message items can't be selected
            }
        });
        list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        list.addListSelectionListener(onSelect);
        renderer = new MatchItemRenderer(list, wdict, pg, usedWordsMgr, itemsWithZeros);
        list.setCellRenderer(renderer);

        //SortToolbar
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);

        ButtonGroup bgrpSort = new ButtonGroup();

        btnSortAlpha = Util.buttonToggle("images/sortAlpha.gif", "Sort alphabetically", sortHandler);
        Util.setPadding(btnSortAlpha, 1);
        toolbar.add(btnSortAlpha);
        bgrpSort.add(btnSortAlpha);

        btnSortInts = Util.buttonToggle("images/sortInts.png",
                "Sort by number of matches in intersecting slots", sortHandler);
        Util.setPadding(btnSortInts, 1);
        toolbar.add(btnSortInts);
        bgrpSort.add(btnSortInts);

        // Sorting by crossing-slot match count is the initial mode, so the selected button and
        // sortAlpha start out agreeing.
        btnSortInts.setSelected(true);

        //Filters
        toolbar.add(new JToolBar.Separator());

        btnFilterInts = Util.buttonToggle("images/filtInts.png",
                "Hide words where an intersecting slot has no matches", filterHandler);
        Util.setPadding(btnFilterInts, 1);
        toolbar.add(btnFilterInts);
        btnFilterDupes = Util.buttonToggle("images/filtDupes.gif", "Hide words already used in puzzle", filterHandler);
        Util.setPadding(btnFilterDupes, 1);
        toolbar.add(btnFilterDupes);

        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(toolbar, BorderLayout.NORTH);
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public void attachShortcuts(JComponent panel) {
        //No shortcuts for the match list
    }

    public JComponent getComponent() { return panel; }

    /**
     * Returns the currently selected item in the match list, or null if no item is selected or the selected item
     * is a message ("No matches in dictionary", etc).
     */
    public DictEntry getSelected() {
        int i = list.getSelectedIndex();
        if(i<0) return null;

        DictEntry de = model.get(i);
        if(isDummyItem(de)) return null;

        return de;
    }

    /**
     * Returns the mask to search for this slot. An unfilled slot keeps its own mask. For a filled
     * slot, each cell whose crossing slot is absent or unfilled is blanked, so the search offers
     * alternatives rather than only the current word. If every crossing is filled, the mask is all
     * blanks; for a 5-letter slot that is five spaces.
     */
    public final String getSlotMaskIfBlank(PuzzleSlot slot) {
        // The cast relies on getSlotMask returning a StringBuilder; setCharAt below edits that
        // builder in place.
        StringBuilder buff = (StringBuilder) pg.getSlotMask(slot);

        if(pg.isSlotFilled(slot)) {
            //Blank out every cell whose crossing slot is missing or not filled
            List<PuzzleSlot> intersects = pg.getIntersectingPadded(slot);
            boolean stillFilled = true;
            for(int i=0; i<intersects.size(); i++) {
                PuzzleSlot inter = intersects.get(i);
                if(inter==null || !pg.isSlotFilled(inter)) {
                    buff.setCharAt(i, ' ');
                    stillFilled = false;
                }
            }

            //All crossings filled: search with a fully blank mask
            if(stillFilled)
                return Util.nOf(' ', slot.len);
        }

        return buff.toString();
    }

    /**
     * Sets the slot whose matches are shown, refreshing the list if it differs from the current one.
     * @param slot PuzzleSlot representing the new focused slot
     */
    public void setSlot(PuzzleSlot slot) {
        // Compared by reference, so choosing the same slot again does not search again.
        if( slot != lastSlot ) updateMatches(slot);
    }

    public void actionPerformed(CellChangeEvent event) {
        // Changes this list started itself are ignored to avoid a refresh loop.
        if( event.origin==this ) return;

        // A massive change may touch any slot, so it always triggers a refresh; otherwise only a
        // change to the shown slot does.
        if( event.isMassive || event.affectedSlots().contains(lastSlot) )
            updateMatches(lastSlot);
    }

    private EventListener<DictEntry> dictChangeHandler = new EventListener<DictEntry>() {
        public void actionPerformed(Event<DictEntry> e) { updateMatches(lastSlot); }
    };

    private static final int MAX_MATCHES = 5000;

    /**
     * A null slot clears both cached fields, and updateList is not called, since it cannot handle
     * null matches.
     */
    private void updateMatches(PuzzleSlot slot) {
        if( slot == null ) {
            lastSlot = null;
            lastMatches = null;
            model.take(new ArrayList<DictEntry>(0));
            return;
        }

        lastSlot = slot;
        // The result is cached so that sort and filter toggles can rebuild the list without
        // searching again.
        lastMatches = sdict.search(getSlotMaskIfBlank(slot));   //Do search based on blank slot contents, NOT matching up
                                                            //to any pre-existing puzzle solution
        updateList();
    }

    /**
     * Rebuilds the visible list from lastSlot and lastMatches. Callers must make sure lastMatches
     * is not null.
     */
    private void updateList()
    {
        PuzzleSlot slot = lastSlot;
        Set<DictEntry> matches = lastMatches;
        renderer.setSlot(slot);

        if( matches.size() == 0 ) {
            //No matches
            list.setEnabled(false);

            ArrayList<DictEntry> dummy = new ArrayList<DictEntry>(1);
            dummy.add(noMatches_cookie);
            model.take(dummy);
            list.clearSelection();
        }
        else if ( matches.size() >= MAX_MATCHES ) {
            //Too many matches
            list.setEnabled(true);
            ArrayList<DictEntry> dummy = new ArrayList<DictEntry>(2);

            //If slot was already filled, add its existing word as the first option
            if( pg.isSlotFilled(slot) ) {
                // The slot text may not be in the dictionary, in which case only the "5000+
                // matches" message is shown.
                DictEntry curValue = wdict.get(pg.getSlotText(slot));
                if( curValue != null )
                    dummy.add(curValue);
            }

            if( dummy.size()==0 ) {
                dummy.add(tooManyWords_cookie);
            }
            else {
                dummy.add(tooManyOtherWords_cookie);
            }

            model.take(dummy);
            // The current word is selected only when it was added ahead of the message.
            if( dummy.size()>1 ) {
                list.setSelectedIndex(0);
                list.ensureIndexIsVisible(0);
            } else list.clearSelection();
        }
        else {
            //Matches were found...
            list.setEnabled(true);

            ArrayList<DictEntry> matchesList = new ArrayList<DictEntry>(matches);
            itemsWithZeros.clear();

            if( filterDupes ) {
                Iterator<DictEntry> it = matchesList.iterator();
                while( it.hasNext() ) {
                    DictEntry de = it.next();
                    if( usedWordsMgr.isWordUsed(de.word) )
                        it.remove();
                }
            }

            // The counts are final because the comparator below reads them.
            final HashMap<DictEntry,Integer> interMatchCounts = new HashMap<DictEntry, Integer>(matchesList.size());
            final List<PuzzleSlot> intersects;
            final Iterator<PuzzleSlot> intIt;
            Bool hasAnyZeros;

            //Consider how many matches choosing a word would give for each of its intersecting slots
            intersects = pg.getIntersecting(slot);
            intIt = intersects.iterator();
            //Skip intersecting slots that are already filled
            while( intIt.hasNext() ) {
                if( pg.isSlotFilled(intIt.next()) )
                    intIt.remove();
            }

            hasAnyZeros = new Bool();
            {
                Iterator<DictEntry> it = matchesList.iterator();
                while( it.hasNext() ) {
                    DictEntry de = it.next();
                    interMatchCounts.put(de, countIntersectingMatches(slot,intersects,de.word,hasAnyZeros));
                    // countIntersectingMatches resets this flag for every word, so it reflects
                    // only the current word.
                    if( hasAnyZeros.value ) {
                        if( filterInts ) it.remove();
                        else itemsWithZeros.add(de);
                    }
                }
            }

            //Sort list to order words by order of promise as sub-puzzle choice -- or alphabetically
            if( sortAlpha )
                Collections.sort(matchesList);
            else
                Collections.sort(matchesList, new Comparator<DictEntry>() {
                    //Most intersecting matches first
                    public int compare(DictEntry o1, DictEntry o2) {
                        // The comparator unboxes without a null check; every item left in
                        // matchesList was given a count in the loop above.
                        int lhsC =  interMatchCounts.get(o1);

                        int rhsC = interMatchCounts.get(o2);

                        // Descending order, so the word with the most crossing matches is listed
                        // first.
                        if( lhsC<rhsC ) return 1;
                        if( rhsC==lhsC ) return 0;
                        return -1;
                    }
                });

            model.take(matchesList);

            //Highlight the word currently filling the slot
            DictEntry searchStub = new DictEntry(WordDict.norm(pg.getSlotText(slot)));
            // The test is against the unfiltered matches, so indexOf can return -1 when a filter
            // removed the current word.
            if( matches.contains(searchStub) ) {
                int curFillI = matchesList.indexOf(searchStub);
                list.setSelectedIndex(curFillI);
                list.ensureIndexIsVisible(curFillI);
            }
            else {
                list.clearSelection();
                list.ensureIndexIsVisible(0);
            }


        }
    }

    /**
     * For the given word choice for the given slot,
     * determine how many matches its intersecting slots
     * would have, and report the total
     * @param filled the slot being filled by the word
     * @param intersectingSlots each slot that intersects <code>filled</code>
     * @param word the word that will be written into the slot
     * @param hasAnyZeros [output] true iff an intersecting slot has no matches at all
     * @return total number of matches for the intersecting slots after choosing the given word
     */
    public int countIntersectingMatches(PuzzleSlot filled, List<PuzzleSlot> intersectingSlots, CharSequence word, Bool hasAnyZeros) {
        // Reset on entry, so a Bool shared across calls never carries over a true value.
        hasAnyZeros.value = false;

        int count = 0;
        for( PuzzleSlot ps: intersectingSlots ) {
            // This mask is the crossing slot as it would look with word written into filled.
            CharSequence mask = pg.getSlotMask(ps,filled,word);
            int size = sdict.search(mask).size();

            if( size == 0 )
                hasAnyZeros.value = true;

            count += size;
        }
        return count;
    }

    /**
     * The text is displayed as a list row. Identity rather than equality picks these entries out,
     * so a real word with the same text is never treated as a message.
     */
    private static DictEntry tooManyWords_cookie = new DictEntry("5000+ matches");
    private static DictEntry tooManyOtherWords_cookie = new DictEntry("5000+ other matches");
    private static DictEntry noMatches_cookie = new DictEntry("No matches in dictionary");
    public static boolean isDummyItem(DictEntry de) {
        return de == tooManyWords_cookie ||
               de == tooManyOtherWords_cookie ||
               de == noMatches_cookie;
    }

    private JToggleButton btnSortAlpha;
    private JToggleButton btnSortInts;
    private boolean sortAlpha;
    private ItemListener sortHandler = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            // Both buttons in the group fire events on a switch, so this comparison prevents a
            // second rebuild.
            if( sortAlpha != btnSortAlpha.isSelected() ) {
                sortAlpha = btnSortAlpha.isSelected();
                // With no slot selected there is nothing to rebuild.
                if( lastMatches != null )
                    updateList();
            }
        }
    };
    private JToggleButton btnFilterInts;
    private JToggleButton btnFilterDupes;
    private boolean filterInts;
    private boolean filterDupes;
    private ItemListener filterHandler = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            if( filterInts != btnFilterInts.isSelected() ||
                filterDupes != btnFilterDupes.isSelected() ) {
                filterInts = btnFilterInts.isSelected();
                filterDupes = btnFilterDupes.isSelected();
                if( lastMatches != null )
                    updateList();
            }
        }
    };
}
