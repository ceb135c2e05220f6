/*
 * Fills a crossword grid by backtracking search that always tries next the unfilled slot with the
 * fewest candidate words. solve builds one Constraint per slot, holding its letter pattern, its
 * dictionary candidates and links to the slots it crosses, and can first lock slots the grid
 * already fills. It then loops: take the smallest-domain slot from the queue, place its next
 * candidate, copy its letters into unfilled crossing slots and narrow their domains. When a slot
 * has no candidate left, rollback undoes the most recent fill and the search resumes from that
 * slot's following word. Each new high in filled slots goes to the receiver as a snapshot.
 */
package core.fill;

import core.ArrayStack;
import core.BitMesh3Dict;
import core.BitSetWrapper;
import core.BitSetWrapper.Restriction;
import core.DictEntry;
import core.PuzzleGrid;
import core.PuzzleSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AutoFillerWithProgressND implements AutoFiller{
    private final PuzzleGrid grid;
    private final BitMesh3Dict sdict;
    private final boolean keepGrid;
    private final FillResultReciever progressDrop;

    private List<Constraint> acrossConstraints; 
    private List<Constraint> downConstraints;
    
    /**
     * Min-heap on domain size holding every slot not yet filled; it is sized so that all slots fit
     * at once.
     */
    private UpdatablePriorityQueue<Constraint> unfilled;
    /**
     * Fill order as a stack; locked slots are pushed before the loop starts, so the top is the
     * latest choice to undo.
     */
    private ArrayStack<Constraint> filled;
    private Constraint cur;

    /**
     * Maps slots to their constraints only during setup, and is cleared once the crossing links
     * are built.
     */
    private HashMap<PuzzleSlot, Constraint> cMap;
    /**
     * One Restriction per slot length, indexed by length and shared by all slots of that length,
     * recording the word indices placed in them.
     */
    private Restriction[] alreadyUseds;

    public AutoFillerWithProgressND(PuzzleGrid pg, BitMesh3Dict sd, boolean keepGrid, FillResultReciever progressDrop){
        grid = new PuzzleGrid(pg, false);
        sdict = sd;
        this.keepGrid = keepGrid;
        this.progressDrop = progressDrop;
    }
    
    @SuppressWarnings("serial")
    private static class UnableToFill extends RuntimeException{}
    
    private static class Constraint implements Comparable{
        final PuzzleSlot boundTo;
        StringBuilder value;
        
        Constraint(PuzzleSlot boundTo){
            this.boundTo = boundTo;
        }
        
        boolean filled = false;
        String valueBeforeFill;
        boolean locked = false;
        /**
         * Has one entry per letter of this slot, null where no slot crosses; intersectPos holds
         * the matching letter position inside the crossing slot.
         */
        Constraint[] intersects;
        int[] intersectPos;
        Restriction alreadyUsed;
        BitSetWrapper<DictEntry> domain;
        /**
         * Index in domain of the word last tried; -1 makes the next search start at index 0.
         */
        int chosenI;
        /**
         * Filled slots that wrote a letter into this one, newest on top, so rollback pops them in
         * reverse fill order.
         */
        ArrayStack<Constraint> updatedBy;

        /**
         * Orders by domain size alone, so the queue head is the slot with the fewest candidates;
         * equal sizes tie.
         */
        public int compareTo(Object o) {
            Constraint rhs = (Constraint)o;
            int size = domain.size();
            int rhsSize = rhs.domain.size();
            if (size == rhsSize){
                return 0;
            }
            return size < rhsSize ? -1 : 1;
        }
    }
    
    /**
     * Rebuilds the grid from the filled stack alone, so cells of unfilled slots come back empty;
     * solve must have run first.
     */
    public PuzzleGrid getResult(){
        grid.clearCells();
        for (Constraint c : filled){
            grid.fillSlot(c.boundTo, c.value.toString());
        }
        return grid;
    }

    /**
     * Copies every slot's pattern, so unfilled slots show spaces or crossing letters; each call
     * builds a new object.
     */
    private PuzzleFillResult getUniqueResult(){
        PuzzleFillResult result = new PuzzleFillResult(grid);
        for (int i = 0; i < acrossConstraints.size(); i++){
            result.across[i] = acrossConstraints.get(i).value.toString();
        }
        for (int i = 0; i < downConstraints.size(); i++){
            result.down[i] = downConstraints.get(i).value.toString();
        }
        return result;
    }

    public int getNFilled(){
        return filled.size();
    }

    /**
     * Running out of options or an interrupt of the thread ends the search quietly; the receiver
     * keeps whatever progress it was last given.
     */
    public void run() {
        try{
            solve();
        } catch (UnableToFill e){}
    }
    
    public void solve(){
        unfilled = new UpdatablePriorityQueue<Constraint>(grid.getAcrossSlots().size() + grid.getDownSlots().size());
        filled = new ArrayStack<Constraint>();
        cMap = new HashMap<PuzzleSlot, Constraint>();
        // Sized so that any slot length up to the larger grid side is a valid index.
        alreadyUseds = new Restriction[Math.max(grid.getWidth(), grid.getHeight()) + 1];
        acrossConstraints = new ArrayList<Constraint>();
        downConstraints = new ArrayList<Constraint>();
        for (PuzzleSlot slot : grid.getAcrossSlots()){
            acrossConstraints.add(createConstraint(slot));
        }
        for (PuzzleSlot slot : grid.getDownSlots()){
            downConstraints.add(createConstraint(slot));
        }
        // Runs after createConstraint has counted every slot into the size of its length's
        // Restriction.
        for (Restriction restr : alreadyUseds){
            if (restr != null){
                restr.init();
            }
        }
        if (keepGrid){
            for (PuzzleSlot ps : grid.getAcrossSlots()){
                prepopulate(ps);
            }
            for (PuzzleSlot ps : grid.getDownSlots()){
                prepopulate(ps);
            }
        }
        // Locked slots have already left the queue and get no links; the loop never fills or
        // undoes them.
        for (Constraint c : unfilled){
            List<PuzzleSlot> ints = grid.getIntersectingPadded(c.boundTo);
            c.intersects = new Constraint[ints.size()];
            c.intersectPos = new int[ints.size()];
            int i = 0;
            for (PuzzleSlot intSlot : ints){
                if (intSlot != null){
                    c.intersects[i] = cMap.get(intSlot);
                    if (c.boundTo.across){
                        // For an across slot on row 3 crossing a down slot that starts on row 1,
                        // the shared letter is position 2 of the down slot.
                        c.intersectPos[i] = c.boundTo.y - c.intersects[i].boundTo.y;
                    } else {
                        c.intersectPos[i] = c.boundTo.x - c.intersects[i].boundTo.x;
                    }
                }
                i++;
            }
        }
        cMap = null;
        
        cur = unfilled.remove();
        int maxFilled = 0;
        DictEntry de;
        // Ends when the queue is empty and remove returns null, or when the thread is interrupted.
        while (cur != null && !Thread.currentThread().isInterrupted()){
            // Crossing letters left no word for this slot before any was tried, so the cause lies
            // in an earlier fill.
            if (cur.chosenI < 0 && cur.domain.isEmpty()){ //No words fit this slot
                rollback(true);
            } else {
                cur.chosenI = cur.domain.getNext(cur.chosenI + 1, cur.alreadyUsed);
                if (cur.chosenI < 0){ //No fill found
                    rollback(false);
                } else { //Fill found
                    de = cur.domain.get(cur.chosenI);
                    cur.valueBeforeFill = cur.value.toString();
                    cur.value = new StringBuilder(de.word);
                    filled.push(cur);
                    cur.filled = true;
                    // Appends the word index; rollback frees it by decrementing size, which works
                    // because fills are undone in stack order.
                    cur.alreadyUsed.usedIs[cur.alreadyUsed.size] = cur.chosenI;
                    cur.alreadyUsed.size++;
                    // Index i is this slot's letter position, paired with position icPos in each
                    // unfilled crossing slot.
                    for (int i = 0; i < cur.intersects.length; i++){
                        Constraint ic = cur.intersects[i];
                        if (ic != null && !ic.filled){
                            int icPos = cur.intersectPos[i];
                            char c = cur.value.charAt(i);
                            ic.value.setCharAt(icPos, c);
                            sdict.constrain(ic.domain, c, icPos);
                            ic.updatedBy.push(cur);
                            unfilled.update(ic);
                        }
                    }
                    cur = unfilled.remove();
                }
            }
            // Reports only on a new maximum, so backtracking does not resend smaller fills.
            if (filled.size() > maxFilled){
                maxFilled = filled.size();
                progressDrop.accept(getUniqueResult(), false);
            }
        }
    }
    
    /**
     * Returns the failed slot to the queue, pops the latest fill and undoes its letters; that slot
     * becomes cur and keeps its chosenI, so the loop tries its following word.
     */
    private void rollback(boolean wasDomainEmpty) {
        Constraint rollbackTrigger = cur;
        // The slot that failed starts over from the first word, with its candidates worked out
        // again, when it is reached again.
        rollbackTrigger.chosenI = -1;
        updateDomain(rollbackTrigger);
        unfilled.add(rollbackTrigger);
        // Nothing is left to undo, and a locked slot on top means every search choice is spent.
        if (filled.isEmpty()){
            throw new UnableToFill();
        }
        cur = filled.pop();
        if (cur.locked){
            throw new UnableToFill();
        }
        cur.filled = false;
        // Frees the word index that cur appended last.
        cur.alreadyUsed.size--;
        // If cur's letters were the last written into the emptied slot, any word of cur with the
        // same letter at that crossing would empty it again, so decimate drops those words from
        // cur's domain.
        if (wasDomainEmpty && !rollbackTrigger.updatedBy.isEmpty() && rollbackTrigger.updatedBy.peek() == cur){
            // Drop every word that puts the same letter where the emptied slot crosses
            int triggerI = 0;
            // Finds which letter of cur crosses the emptied slot.
            while(triggerI < cur.intersects.length && cur.intersects[triggerI] != rollbackTrigger){
                triggerI++;
            }
            char offendingChar = cur.value.charAt(triggerI);
            sdict.decimate(cur.domain, offendingChar, triggerI);
        }
        for (int i = 0; i < cur.intersects.length; i++){
            Constraint ic = cur.intersects[i];
            if (ic != null && !ic.filled){
                // cur is on top because later updaters were popped when they were undone; the
                // earlier letter is restored and the domain is searched afresh, since constrain
                // narrowing is not reversed in place.
                ic.updatedBy.pop();
                ic.value.setCharAt(cur.intersectPos[i], cur.valueBeforeFill.charAt(i));
                updateDomain(ic);
                unfilled.update(ic);
            }
        }
        cur.value = new StringBuilder(cur.valueBeforeFill);
    }

    /**
     * Runs a full dictionary search on the pattern, discarding any earlier narrowing.
     */
    private void updateDomain(Constraint c){
        c.domain = (BitSetWrapper<DictEntry>) sdict.search(c.value);
    }

    private Constraint createConstraint(PuzzleSlot slot){
        Constraint c = new Constraint(slot);
        c.value = new StringBuilder(nOf(' ',slot.len));
        c.updatedBy = new ArrayStack<Constraint>();
        updateDomain(c);
        c.chosenI = -1;
        unfilled.add(c);
        cMap.put(slot, c);
        // Every slot of one length shares the same Restriction, and size here counts those slots.
        if (alreadyUseds[slot.len] == null){
            alreadyUseds[slot.len] = new Restriction();
        }
        c.alreadyUsed = alreadyUseds[slot.len];
        c.alreadyUsed.size++;
        return c;
    }

    /**
     * nOf(' ', 3) gives three spaces, and n of 0 gives an empty string.
     */
    public static String nOf(char c, int n){
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++){
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Loads the grid's existing letters into the slot's pattern and domain; a complete slot is
     * locked and pushed onto filled so getResult keeps it, and a partial one stays queued at its
     * new priority.
     */
    private void prepopulate(PuzzleSlot ps){
        Constraint c = cMap.get(ps);
        c.value = new StringBuilder(grid.getSlotText(ps));
        updateDomain(c);
        // Lock slots that are already filled
        if (grid.isSlotFilled(ps)) {
            unfilled.remove(c);
            c.filled = true;
            c.locked = true;
            filled.push(c);
        } else {
            unfilled.update(c);
        }
    }
}
