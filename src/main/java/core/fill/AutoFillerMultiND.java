/*
 * Fills a crossword grid by backtracking search over one Constraint per slot, and sends every
 * complete filling and each new deepest partial state to a FillResultReciever. solve builds the
 * constraints, links each one to its crossing slots, and can lock slots that are already full in
 * the grid. It then keeps taking the queued slot with the fewest dictionary candidates, places its
 * next word, and writes those letters into the crossing slots to narrow their domains. rollback
 * undoes the latest placement when a slot runs out of candidates, and rollbackSolution steps back
 * after a full filling so the search can go on.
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

public class AutoFillerMultiND implements AutoFiller {
    private final PuzzleGrid grid;
    private final BitMesh3Dict sdict;
    private final boolean keepGrid;
    private final FillResultReciever progressDrop;

    private List<Constraint> acrossConstraints;
    private List<Constraint> downConstraints;
    private UpdatablePriorityQueue<Constraint> unfilled;
    private ArrayStack<Constraint> filled;
    private Constraint cur;

    public AutoFillerMultiND(PuzzleGrid pg, BitMesh3Dict sd , boolean keepGrid, FillResultReciever progressDrop) {
        grid = new PuzzleGrid(pg, false);
        sdict = sd;
        this.keepGrid = keepGrid;
        this.progressDrop = progressDrop;
    }

    private static class UnableToFill extends RuntimeException {
    }

    /**
     * Search state for one slot: its current pattern, crossing links, dictionary domain and chosen
     * index. compareTo ranks by domain size alone, so a slot with fewer candidates compares lower
     * and equal sizes compare equal.
     */
    private static class Constraint implements Comparable {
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
         * the index of the shared cell inside that crossing slot.
         */
        Constraint[] intersects;
        int[] intersectPos;
        BitSetWrapper.Restriction alreadyUsed;
        BitSetWrapper<DictEntry> domain;
        int chosenI;   // index of the current choice in domain, -1 before the first one
        /**
         * Constraints whose placements wrote letters into this slot, latest on top; rollback pops
         * it and checks the top to see which placement emptied this domain.
         */
        ArrayStack<Constraint> updatedBy;

        public int compareTo(Object o) {
            Constraint rhs = (Constraint) o;
            int size = domain.size();
            int rhsSize = rhs.domain.size();

            if (size == rhsSize) {
                return 0;
            } else if (size < rhsSize) {
                return -1;
            } else return 1;
        }
    }

    /**
     * Rebuilds the grid from blank cells using only placed words, locked ones included, so slots
     * not yet filled come out empty.
     */
    public PuzzleGrid getResult() {
        grid.clearCells();
        for (Constraint c : filled) {
            grid.fillSlot(c.boundTo, c.value.toString());
        }
        return grid;
    }

    /**
     * Snapshots every slot's current value in slot order; an unfilled slot gives its partial
     * pattern, with spaces in unset cells.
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
     * UnableToFill ends the search and is reported as a null final result after any solutions
     * already sent; a search stopped by interruption returns without that report.
     */
    public void run() {
        try {
            solve();
        } catch (ThreadDeath e) {
        } catch (UnableToFill e) {
            progressDrop.accept(null, true);
        }
    }

    public void solve() {
        unfilled = new UpdatablePriorityQueue<>(grid.getAcrossSlots().size() + grid.getDownSlots().size());
        filled = new ArrayStack<>();
        cMap = new HashMap<>();
        // Indexed by slot length, so it needs room for the longest possible slot, which is the
        // larger grid dimension.
        alreadyUseds = new BitSetWrapper.Restriction[Math.max(grid.getWidth(), grid.getHeight()) + 1];
        acrossConstraints = new ArrayList<>();
        downConstraints = new ArrayList<>();
        for (PuzzleSlot slot : grid.getAcrossSlots()) {
            acrossConstraints.add(createConstraint(slot));
        }
        for (PuzzleSlot slot : grid.getDownSlots()) {
            downConstraints.add(createConstraint(slot));
        }
        // init runs only after every slot of each length has registered with its Restriction in
        // createConstraint.
        for(BitSetWrapper.Restriction restr: alreadyUseds) {
            if(restr == null)
                continue;
            restr.init();
        }
        // Locked slots are pushed before the search starts, so they sit at the bottom of the
        // filled stack; backtracking into one means every choice has been tried.
        if (keepGrid) {
            for (PuzzleSlot ps : grid.getAcrossSlots()) prepopulate(ps);
            for (PuzzleSlot ps : grid.getDownSlots()) prepopulate(ps);
        }

        // Only unfilled slots get crossing links; locked ones keep null intersects, and rollback
        // throws before it would read them.
        for (Constraint c : unfilled) {
            List<PuzzleSlot> ints = grid.getIntersectingPadded(c.boundTo);
            c.intersects = new Constraint[ints.size()];
            c.intersectPos = new int[ints.size()];
            int i = 0;
            for (PuzzleSlot intSlot : ints) {
                if (intSlot != null) {
                    c.intersects[i] = cMap.get(intSlot);
                    // For an across slot the crossing is a down slot, so the shared cell's index
                    // in it is the row difference: across at y=3 crossing a down slot that starts
                    // at y=1 meets its letter 2.
                    if (c.boundTo.across)
                        c.intersectPos[i] = c.boundTo.y - c.intersects[i].boundTo.y;
                    else
                        c.intersectPos[i] = c.boundTo.x - c.intersects[i].boundTo.x;
                }
                i++;
            }
        }
        cMap = null;
        int maxFilled = 0;
        cur = unfilled.remove();
        // Every slot was locked by prepopulate, so the grid as given is the only filling; it is
        // reported, then the null end marker.
        if(cur == null) {
            progressDrop.accept(getUniqueResult(), true);
            progressDrop.accept(null, true);
            return; // nothing left to fill
        }
        while (cur != null && !Thread.currentThread().isInterrupted()) {

            // A fresh slot whose domain is already empty can't be filled by any choice, so the
            // last placement is undone with crossing-letter pruning.
            if (cur.chosenI < 0 && cur.domain.isEmpty()) {
                rollback(true);
            } else {
                // Resume one past the previous choice, passing the Restriction shared by all slots
                // of this length.
                cur.chosenI = cur.domain.getNext(cur.chosenI + 1, cur.alreadyUsed);             // try next in domain
                if (cur.chosenI < 0) {                                   // none left, in domain
                    rollback(false);
                } else {                                            // is satisfiable
                    DictEntry de = cur.domain.get(cur.chosenI);
                    // Kept so rollback can restore this slot's pattern and the letters it
                    // overwrites in crossing slots.
                    cur.valueBeforeFill = cur.value.toString();
                    cur.value = new StringBuilder(de.word);
                    filled.push(cur);
                    cur.filled = true;
                    // Records the chosen index in the shared Restriction; both rollback methods
                    // drop it again by decrementing size.
                    cur.alreadyUsed.usedIs[cur.alreadyUsed.size] = cur.chosenI;
                    cur.alreadyUsed.size++;
                    for (int i = 0; i < cur.intersects.length; i++) {
                        Constraint ic = cur.intersects[i];
                        if (ic == null || ic.filled)
                            continue;
                        int icPos = cur.intersectPos[i];
                        // intersects is padded to the slot length, so i is also the letter
                        // position in the placed word.
                        char c = cur.value.charAt(i);
                        ic.value.setCharAt(icPos, c);
                        sdict.constrain(ic.domain, c, icPos);
                        ic.updatedBy.push(cur);
                        assert unfilled.contains(ic);
                        unfilled.update(ic); //contents updated, which cause objects ordering in the queue to change
                    }
                    // Take the slot with the smallest domain now that the crossings have been
                    // narrowed.
                    Constraint nextCur = unfilled.remove();
                    if (nextCur == null) {
                        // complete solution: report it, then backtrack to look for further ones
                        progressDrop.accept(getUniqueResult(), true);
                        // Resetting maxFilled makes the next partial state count as progress
                        // again.
                        maxFilled = 0;
                        rollbackSolution();
                    } else
                        cur = nextCur;

                    assert cur != null || unfilled.size() == 0;
                }
            }
            // Partial states are reported only when the filled stack is deeper than it has been
            // since the start or since the last solution.
            if (filled.size() >= maxFilled) {
                if (filled.size() > maxFilled) {
                    maxFilled = filled.size();
                    progressDrop.accept(getUniqueResult(), false);
                }
            }
        }
    }
    boolean debug1=false;

    private HashMap<PuzzleSlot, Constraint> cMap;
    private BitSetWrapper.Restriction[] alreadyUseds;

    /**
     * After a complete fill, cur is the last slot placed, and every other slot was already filled
     * when it was placed, so it wrote no crossing letters. Only its own placement and Restriction
     * entry are undone; chosenI is kept, so the loop goes on with its next candidate.
     */
    private void rollbackSolution() {
        assert unfilled.size() == 0;
        Constraint equalsCur = filled.pop();
        assert equalsCur == cur;
        if (cur.locked) throw new UnableToFill();
        cur.filled = false;
        cur.alreadyUsed.size--;
        cur.value = new StringBuilder(cur.valueBeforeFill);

    }

    /**
     * Undoes the latest placement. The failing slot restarts its domain, recomputed from its
     * current pattern, and rejoins the queue; the popped slot keeps its chosenI, so the loop next
     * tries the candidate after it.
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
        // A locked slot on top means the search has no placement of its own left to change.
        if (cur.locked) throw new UnableToFill();
        cur.filled = false;
        cur.alreadyUsed.size--;
        // When the trigger's domain was empty and the popped slot wrote the latest letter into it,
        // that letter and its position in the popped slot go to decimate together with the popped
        // slot's domain.
        if(wasDomainEmpty && !rollbackTrigger.updatedBy.isEmpty() && rollbackTrigger.updatedBy.peek()==cur){
            int triggerI = 0;
            while(triggerI < cur.intersects.length && cur.intersects[triggerI]!=rollbackTrigger)
                triggerI++;
            char offendingChar = cur.value.charAt(triggerI);
            sdict.decimate(cur.domain, offendingChar, triggerI);
        }
            // Unfilled crossings get back their letters from before this placement and a domain
            // searched again from the restored pattern.
            for (int i = 0; i < cur.intersects.length; i++) {
            Constraint ic = cur.intersects[i];
            if (ic == null || ic.filled)
                continue;
            ic.updatedBy.pop();
            ic.value.setCharAt(cur.intersectPos[i],cur.valueBeforeFill.charAt(i));
            updateDomain(ic);
            unfilled.update(ic);
        }
        cur.value = new StringBuilder(cur.valueBeforeFill);



    }


    /**
     * Replaces the domain with the dictionary search result for the current pattern, where spaces
     * stand for unset cells.
     */
    private void updateDomain(Constraint c) {
        c.domain = (BitSetWrapper) sdict.search(c.value);
    }

    private Constraint createConstraint(PuzzleSlot slot) {
        Constraint c = new Constraint(slot);
        // All-blank pattern of the slot's length, e.g. four spaces for a slot of length 4.
        c.value = new StringBuilder(nOf(' ', slot.len));
        c.updatedBy = new ArrayStack<>();
        updateDomain(c);
        c.chosenI = -1;
        unfilled.add(c);
        cMap.put(slot, c);
        // Slots of equal length share one Restriction, created on first use; each slot adds one to
        // its size before init runs in solve.
        if(alreadyUseds[slot.len]==null) {
            alreadyUseds[slot.len] = new BitSetWrapper.Restriction();
        }
        c.alreadyUsed = alreadyUseds[slot.len];
        c.alreadyUsed.size++;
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
     * Loads the slot's text from the grid and recomputes its domain; a full slot leaves the queue
     * and is locked onto the filled stack, while a partial one is moved in the queue to match its
     * new domain size.
     */
    private void prepopulate(PuzzleSlot ps) {
        Constraint c = cMap.get(ps);
        c.value = new StringBuilder(grid.getSlotText(ps));
        updateDomain(c);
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
