/*
 * Searches for one filling of a crossword grid by backtracking over one Constraint per slot, and
 * sends each new deepest partial state to a FillResultReciever. solve builds the constraints,
 * links crossing slots, and can lock slots already full in the grid. It then keeps taking the
 * queued slot with the fewest dictionary candidates, places its next word, and writes its letters
 * into crossing slots to narrow their domains. rollback undoes the latest placement when a slot
 * has no candidates left. An unfillable grid ends the search through UnableToFill.
 */
package core.fill;

import core.ArrayStack;
import core.BitMesh3Dict;
import core.BitSetWrapper;
import core.DictEntry;
import core.PuzzleGrid;
import core.PuzzleSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AutoFillerWithProgress implements AutoFiller {
    private final PuzzleGrid grid;
    private final BitMesh3Dict sdict;
    private final boolean keepGrid;
    private final FillResultReciever progressDrop;

    private List<Constraint> acrossConstraints;
    private List<Constraint> downConstraints;
    private UpdatablePriorityQueue<Constraint> unfilled;
    private ArrayStack<Constraint> filled;
    private Constraint cur;
    private HashMap<PuzzleSlot, Constraint> cMap;

    public AutoFillerWithProgress(PuzzleGrid pg, BitMesh3Dict sd , boolean keepGrid, FillResultReciever progressDrop) {
        grid = new PuzzleGrid(pg, false);
        sdict = sd;
        this.keepGrid = keepGrid;
        this.progressDrop = progressDrop;
    }

    private static class UnableToFill extends RuntimeException {
    }

    /**
     * Search state for one slot; compareTo ranks by domain size alone, so slots with fewer
     * candidates compare lower.
     */
    private static class Constraint implements Comparable{
        final PuzzleSlot boundTo;
        StringBuilder value; // current answer

        Constraint(PuzzleSlot boundTo) {
            this.boundTo = boundTo;
        }

        boolean filled = false;
        String valueBeforeFill;
        boolean locked = false;
        /**
         * Indexed by letter position in this slot, null where nothing crosses; intersectPos[i] is
         * the shared cell's index inside that crossing slot.
         */
        Constraint[] intersects;
        int[] intersectPos;
        BitSetWrapper<DictEntry> domain;
        int chosenI;   // index of the current choice in domain, -1 before the first one
        /**
         * Placements that wrote letters into this slot, latest on top; rollback uses the top to
         * find which one emptied the domain.
         */
        ArrayStack<Constraint> updatedBy;
        public int compareTo(Object o) {
            Constraint rhs = (Constraint)o;
            int size = domain.size();
            int rhsSize = rhs.domain.size();

            if(size==rhsSize){
                return 0;
            }else if(size < rhsSize){
                return -1;
            }else return 1;
        }
    }

    /**
     * Rebuilds the grid from blank cells with only the placed words, locked ones included.
     */
    public PuzzleGrid getResult() {
        grid.clearCells();
        for (Constraint c : filled) {
            grid.fillSlot(c.boundTo, c.value.toString());
        }
        return grid;
    }

    /**
     * Snapshots each slot's current value; unfilled slots give their partial pattern with spaces
     * in unset cells.
     */
    private PuzzleFillResult getUniqueResult() {
        PuzzleFillResult result = new PuzzleFillResult(grid);
        for(int i = 0; i < acrossConstraints.size(); i++)
            result.across[i] = acrossConstraints.get(i).value.toString();
        for(int i = 0; i < downConstraints.size(); i++)
            result.down[i] = downConstraints.get(i).value.toString();
        return result;
    }

    public int getNFilled() {
        return filled.size();
    }

    /**
     * UnableToFill and ThreadDeath both end the search with no further report.
     */
    public void run() {
        try {
            solve();
        } catch (ThreadDeath e) {
        } catch (UnableToFill e) {
        }
    }

    public void solve() {
        cMap=new HashMap<>();
        unfilled = new UpdatablePriorityQueue<>(grid.getAcrossSlots().size() + grid.getDownSlots().size());
        filled = new ArrayStack<>();
        acrossConstraints = new ArrayList<>();
        downConstraints = new ArrayList<>();

        for (PuzzleSlot slot : grid.getAcrossSlots()){
            acrossConstraints.add(createConstraint(slot));
        }
        for (PuzzleSlot slot : grid.getDownSlots()) {
            downConstraints.add(createConstraint(slot));
        }
        // Full slots are locked at the bottom of the filled stack before the search, so
        // backtracking into one ends the search.
        if (keepGrid) {
            for (PuzzleSlot ps : grid.getAcrossSlots()) prepopulate(ps);
            for (PuzzleSlot ps : grid.getDownSlots()) prepopulate(ps);
        }

        // Only unfilled slots get links; locked ones keep null intersects, which rollback never
        // reads because it throws first.
        for (Constraint c : unfilled) {
            List<PuzzleSlot> ints = grid.getIntersectingPadded(c.boundTo);
            c.intersects = new Constraint[ints.size()];
            c.intersectPos = new int[ints.size()];
            int i = 0;
            for (PuzzleSlot intSlot : ints) {
                if(intSlot==null) {
                    i++;
                    continue;
                }
                c.intersects[i] = cMap.get(intSlot);
                // For a down slot the crossing is across, so the index is the column difference:
                // down at x=5 crossing an across slot that starts at x=2 meets its letter 3.
                if (c.boundTo.across)
                    c.intersectPos[i] = c.boundTo.y - c.intersects[i].boundTo.y;
                else
                    c.intersectPos[i] = c.boundTo.x - c.intersects[i].boundTo.x;
                i++;
            }
        }
        cMap=null;
        cur=unfilled.remove();
        int maxFilled = 0;
        // The loop has no interrupt check; it ends only when the queue is empty after a placement
        // or through UnableToFill.
        while (cur != null) {

            // An empty domain before any choice means no word fits, so the last placement is
            // undone with crossing-letter pruning.
            if (cur.chosenI < 0 && cur.domain.isEmpty()) {
                rollback(true);
            } else {
                cur.chosenI = cur.domain.getNext(cur.chosenI + 1);             // try next in domain
                if (cur.chosenI < 0) {                                   // none left, in domain
                    rollback(false);
                } else {                                            // is satisfiable
                    DictEntry de = cur.domain.get(cur.chosenI);
                    // Kept so rollback can restore this slot's pattern and the letters it
                    // overwrites in crossings.
                    cur.valueBeforeFill = cur.value.toString();
                    cur.value = new StringBuilder(de.word);
                    filled.push(cur);
                    cur.filled = true;
                    for (int i = 0; i < cur.intersects.length; i++) {
                        Constraint ic = cur.intersects[i];
                        if (ic == null||ic.filled)
                            continue;
                        int icPos = cur.intersectPos[i];
                        // intersects is padded to the slot length, so i is also the letter
                        // position in the placed word.
                        char c = cur.value.charAt(i);
                        ic.value.setCharAt(icPos,c);
                        sdict.constrain(ic.domain,c,icPos);
                        ic.updatedBy.push(cur);
                        unfilled.update(ic); //contents updated, which cause objects ordering in the queue to change
                    }
                    // A null here means every slot is filled; that state is the deepest yet, so
                    // the check below reports it before the loop ends.
                    cur = unfilled.remove();
                }
            }
            if (filled.size() > maxFilled) {
                maxFilled = filled.size();
                progressDrop.accept(getUniqueResult(), false);
            }
        }
    }

    /**
     * Undoes the latest placement: the failing slot restarts with a domain recomputed from its
     * pattern and rejoins the queue, while the popped slot keeps chosenI so its next candidate is
     * tried.
     */
    private void rollback(boolean wasDomainEmpty) {
        Constraint rollbackTrigger = cur;
        rollbackTrigger.chosenI = -1;
        updateDomain(rollbackTrigger);
        unfilled.add(rollbackTrigger);
        if (filled.isEmpty()) {            // nothing to change (solution is unsatisfiable, fully-constrained)
            throw new UnableToFill();
        }
        cur = filled.pop();
        if (cur.locked) throw new UnableToFill();
        cur.filled = false;
        // When the trigger's domain was empty and the popped slot wrote the latest letter into it,
        // that letter and its position go to decimate with the popped slot's domain.
        if(wasDomainEmpty && !rollbackTrigger.updatedBy.isEmpty() && rollbackTrigger.updatedBy.peek()==cur){
            int triggerI = 0;
            while(triggerI < cur.intersects.length && cur.intersects[triggerI]!=rollbackTrigger)
                triggerI++;
            char offendingChar = cur.value.charAt(triggerI);
            sdict.decimate(cur.domain, offendingChar, triggerI);
        }
        // Unfilled crossings get back their earlier letters and a domain searched again from the
        // restored pattern.
        for (int i = 0; i < cur.intersects.length; i++) {
            Constraint ic = cur.intersects[i];
            if (ic == null||ic.filled)
                continue;
            ic.updatedBy.pop();
            ic.value.setCharAt(cur.intersectPos[i],cur.valueBeforeFill.charAt(i));
            updateDomain(ic);
            unfilled.update(ic);
        }
        cur.value = new StringBuilder(cur.valueBeforeFill);



    }


    /**
     * Replaces the domain with the dictionary search result for the current pattern.
     */
    private void updateDomain(Constraint c) {
        c.domain = (BitSetWrapper) sdict.search(c.value);
    }
    private Constraint createConstraint(PuzzleSlot slot) {
        Constraint c=new Constraint(slot);
        // All-blank pattern, e.g. five spaces for a slot of length 5.
        c.value = new StringBuilder(nOf(' ', slot.len));
        c.updatedBy=new ArrayStack<>();
        updateDomain(c);
        c.chosenI=-1;
        unfilled.add(c);
        cMap.put(slot,c);
        return c;
    }

    /**
     * Builds a string of n copies of c; n of 0 gives an empty string.
     */
    public static String nOf(char c, int n) {

        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++)
            sb.append(c);
        return sb.toString();
    }

    /**
     * Loads the slot's grid text and recomputes its domain; a full slot leaves the queue locked on
     * the filled stack, while a partial one is moved in the queue to match its new domain size.
     */
    private void prepopulate(PuzzleSlot ps) {
        Constraint c=cMap.get(ps);
        c.value = new StringBuilder(grid.getSlotText(ps));
        updateDomain(c);
        if (grid.isSlotFilled(ps)) {
            unfilled.remove(c);
            c.filled = true;
            c.locked = true;
            filled.push(c);
        }else{
            unfilled.update(c);
        }

    }
}
