/*
 * Fills a crossword grid by depth-first search over a queue of slots reached through crossings.
 * run starts at the first across slot. For each slot taken from the horizon, it searches the
 * dictionary with the slot's current mask and takes the first match, from a saved offset on, that
 * leaves every crossing slot with some match. Each placement pushes a SearchState holding the
 * slot, its old text, the match offset and the horizon to return to, and then queues the unvisited
 * crossing slots. With no match left, it pops that state, restores the text and horizon, and
 * resumes after the old offset; once history is empty it throws.
 */
package core.fill;

import core.DictEntry;
import core.PuzzleGrid;
import core.PuzzleSlot;
import core.SearchDict;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;

public class OldAutoFiller implements AutoFiller{
    private SearchDict dict;
    private PuzzleGrid grid;
    public int nFilled;
    private Stack<SearchState> hist;
    /**
     * Slots waiting to be filled, first in, first out; only slots reached through crossings from
     * the first across slot ever join it.
     */
    private Queue<PuzzleSlot> horizon;
    private Set<PuzzleSlot> filled;
    SearchState current;
    
    public OldAutoFiller(PuzzleGrid pg, SearchDict sd){
        grid = new PuzzleGrid(pg, false);
        dict = sd;
        nFilled = 0;
    }
    
    /**
     * Copies cell values by coordinate, so dest must be at least as large as this grid.
     */
    public void copyTo(PuzzleGrid dest){
        for (int y = 0; y < grid.getHeight(); y++){
            for (int x = 0; x < grid.getWidth(); x++){
                dest.cellAt(x, y).value = grid.cellAt(x, y).value;
            }
        }
    }
    
    /**
     * Returns the working grid itself, which changes while run is searching.
     */
    public PuzzleGrid getResult(){
        return grid;
    }
    
    public int getNFilled(){
        return nFilled;
    }

    public void run(){
        
        hist = new Stack<SearchState>();
        filled = new HashSet<PuzzleSlot>();
        horizon = new LinkedList<PuzzleSlot>();
        horizon.add(grid.getAcrossSlots().get(0));
            
        current = new SearchState();
        current.matchChosen = -1;
        current.oldHorizon = horizon;
        current.oldSlotText = "";
        current.slotChanged = grid.getAcrossSlots().get(0);
        
        while (horizon.peek() != null){
            PuzzleSlot slot = horizon.remove();
            
            Set<DictEntry> matches = dict.search(grid.getSlotMask(slot));
            // matchChosen is -1 after a placement, so the scan starts at 0; after backtracking it
            // resumes just past the word that failed.
            MatchInfo match = nextGoodMatch(matches, current.matchChosen+1, slot);
            if (match == null){ // No valid matches left!
                // Goes back in history, undoing stuff in reverse,
                //  until we arrive to a step that still
                //  has some options in it
                if (hist.empty()){
                    throw new RuntimeException("Unable to fill!");
                }
                SearchState state = hist.pop();
                grid.fillSlot(state.slotChanged, state.oldSlotText);
                filled.remove(state.slotChanged);
                horizon = state.oldHorizon;
                current.matchChosen = state.matchChosen;
            } else {
                // Actually attempt to take the fill we found
                SearchState state = new SearchState();
                state.slotChanged = slot;
                state.oldSlotText = grid.getSlotText(slot);
                state.matchChosen = match.offset;
                // The saved horizon gets the slot back at its front, so backtracking retries this
                // same slot first.
                state.oldHorizon = new LinkedList<PuzzleSlot>(horizon);
                    ((LinkedList<PuzzleSlot>)state.oldHorizon).addFirst(slot);
                hist.push(state);
                
                grid.fillSlot(slot, match.word);
                assert !filled.contains(slot);
                filled.add(slot);
                
                List<PuzzleSlot> affected = grid.getIntersecting(slot);
                for (PuzzleSlot affSlot: affected){
                    // Don't add a slot that has already been visited/filled
                    if (!filled.contains(affSlot)
                            && !horizon.contains(affSlot)){
                        horizon.add(affSlot);
                    }
                }
                current.matchChosen = -1;
            }
            nFilled = filled.size();
        }
    }

    private static class SearchState{
        public PuzzleSlot slotChanged;
        public String oldSlotText;
        public int matchChosen;
        public Queue<PuzzleSlot> oldHorizon;
    }
    private static class MatchInfo{
        String word;
        int offset;
    }
    static final MatchInfo ngmRet = new MatchInfo(); // Shared instance returned by nextGoodMatch
    
    /**
     * Walks the set in iteration order, so an offset names the same word again only if the
     * dictionary returns the same order for the same mask. With start 2 and order A, B, C, D,
     * where C fails the check and D passes, it returns D with offset 3.
     */
    private MatchInfo nextGoodMatch(Set<DictEntry> matches, int start, PuzzleSlot forSlot){
        if (start == matches.size()){
            return null;
        }
        assert (start < matches.size());
        List<PuzzleSlot> intersects = grid.getIntersecting(forSlot);
        int n = 0;
        for (DictEntry de : matches){
            if (n >= start && hasIntersectingMatches(dict,grid, forSlot, intersects, de.word)){
                ngmRet.word = de.word;
                ngmRet.offset = n;
                return ngmRet;
            }
            n++;
        }
        return null;
    }

    /**
     * Looks one step ahead: for each crossing slot it builds the mask as if word sat in filled,
     * and fails as soon as any mask has no dictionary match.
     */
    public static boolean hasIntersectingMatches(SearchDict sdict, PuzzleGrid pg, PuzzleSlot filled, List<PuzzleSlot> intersectingSlots, String word){
        for (PuzzleSlot ps: intersectingSlots){
            CharSequence mask = pg.getSlotMask(ps, filled, word);
            if (! sdict.hasMatches(mask)){
                return false;
            }
        }
        return true;
    }
}
