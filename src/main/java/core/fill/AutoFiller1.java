/*
 * Fills a crossword grid by backtracking search over dictionary candidates for each slot. solve
 * builds one Constraint per across and down slot. Each Constraint holds the slot's letter pattern
 * and a bitset domain of matching words from BitMesh3Dict, and is then wired to the slots crossing
 * it. The loop takes a constraint from a priority queue ranked by domain size, tries its next
 * candidate word, writes the letters into open crossing slots and narrows their domains. When a
 * slot runs out of candidates, rollback undoes the most recent word on the filled stack, and the
 * search resumes from that word's next candidate.
 */
package core.fill;

import core.ArrayStack;
import core.BitMesh3Dict;
import core.BitSetWrapper;
import core.DictEntry;
import core.PuzzleGrid;
import core.PuzzleSlot;

import java.util.HashMap;
import java.util.List;

public class AutoFiller1 implements AutoFiller {
    private final PuzzleGrid grid;
    private final BitMesh3Dict sdict;
    private final boolean keepGrid;
    private UpdatablePriorityQueue<Constraint> unfilled;
    private ArrayStack<Constraint> filled;
    private Constraint cur;
    private HashMap<PuzzleSlot, Constraint> cMap;

    public AutoFiller1(PuzzleGrid pg, BitMesh3Dict sd, boolean keepGrid) {
        // Works on its own PuzzleGrid built from pg, which getResult later clears and rewrites.
        this.grid = new PuzzleGrid(pg, false);
        this.sdict = sd;
        this.keepGrid = keepGrid;
    }

    private static class UnableToFill extends RuntimeException {
    }

    /**
     * Per-slot search state. chosenI is the index of the candidate last tried, and is -1 before
     * any try. updatedBy stacks the filled constraints that wrote letters into this slot, in
     * order, so rollback can pop the matching entry.
     */
    private static class Constraint implements Comparable {
        StringBuilder value;
        PuzzleSlot boundTo;
        boolean filled = false;
        String valueBeforeFill;
        boolean locked = false;
        Constraint[] intersects;
        int[] intersectPos;
        BitSetWrapper<DictEntry> domain;
        int chosenI;
        ArrayStack<Constraint> updatedBy;

        /**
         * Orders by domain size only, so a slot with fewer matching words ranks before one with
         * more; equal sizes compare as 0.
         */
        @Override
        public int compareTo(Object o) {
            Constraint rhs = (Constraint)o;
            int size = domain.size();
            int rhsSize = rhs.domain.size();
            if (size == rhsSize) {
                return 0;
            }
            if (size < rhsSize) {
                return -1;
            }
            return 1;
        }
    }

    /**
     * Rebuilds the grid from the filled stack alone, so after a failed or interrupted run it shows
     * whatever words are on the stack at that moment, locked prefilled slots included.
     */
    public PuzzleGrid getResult() {
        this.grid.clearCells();
        for (Constraint c : this.filled) {
            this.grid.fillSlot(c.boundTo, c.value.toString());
        }
        return this.grid;
    }

    public int getNFilled() {
        return this.filled.size();
    }

    /**
     * Stopping the thread (ThreadDeath) and exhausting the search (UnableToFill) both end the run
     * quietly; callers read the outcome through getResult and getNFilled.
     */
    public void run() {
        try {
            this.solve();
        } catch (ThreadDeath e) {
        } catch (UnableToFill e) {
        }
    }


    public void solve() {
        this.cMap = new HashMap<>();
        this.unfilled = new UpdatablePriorityQueue<Constraint>(this.grid.getAcrossSlots().size() + this.grid.getDownSlots().size());
        this.filled = new ArrayStack<>();
        for (PuzzleSlot slot : this.grid.getAcrossSlots()) {
            this.createConstraint(slot);
        }
        for (PuzzleSlot slot : this.grid.getDownSlots()) {
            this.createConstraint(slot);
        }
        // With keepGrid, letters already in the grid seed each pattern, and already complete slots
        // become locked entries at the bottom of the filled stack.
        if (this.keepGrid) {
            for (PuzzleSlot ps : this.grid.getAcrossSlots()) {
                this.prepopulate(ps);
            }
            for (PuzzleSlot ps : this.grid.getDownSlots()) {
                this.prepopulate(ps);
            }
        }
        // Only constraints still in unfilled are wired, because locked ones are never chosen or
        // undone. Index i in intersects doubles as the letter position within this slot, which is
        // why the padded list is walked in full and gaps stay null.
        for (Constraint c : this.unfilled) {
            List<PuzzleSlot> ints = this.grid.getIntersectingPadded(c.boundTo);
            c.intersects = new Constraint[ints.size()];
            c.intersectPos = new int[ints.size()];
            int i = 0;
            for (PuzzleSlot intSlot : ints) {
                if (intSlot != null) {
                    c.intersects[i] = this.cMap.get(intSlot);
                    if (c.boundTo.across) {
                        // intersectPos is the shared cell's offset inside the crossing word. For
                        // example, an across slot at y=3 crossing a down slot that starts at y=1
                        // shares that down word's letter 2.
                        c.intersectPos[i] = c.boundTo.y - c.intersects[i].boundTo.y;
                    } else {
                        c.intersectPos[i] = c.boundTo.x - c.intersects[i].boundTo.x;
                    }
                }
                ++i;
            }
        }
        // The slot-to-constraint map is needed only for wiring.
        this.cMap = null;

        this.cur = this.unfilled.remove();
        while (this.cur != null) {
        // A freshly picked slot with no candidates is a dead end, so the search backs up, and
        // rollback may prune the word that caused it.
        if (this.cur.chosenI < 0 && this.cur.domain.isEmpty()) {
            this.rollback(true);
        } else {
            // getNext scans from the position after the last tried candidate; a negative result
            // means every candidate has been tried.
            this.cur.chosenI = this.cur.domain.getNext(this.cur.chosenI + 1);
            if (this.cur.chosenI < 0) {
                this.rollback(false);
            } else {

                DictEntry de = this.cur.domain.get(this.cur.chosenI);
                // The pattern before filling is kept so rollback can restore the letters this word
                // overwrote in crossing slots.
                this.cur.valueBeforeFill = this.cur.value.toString();
                this.cur.value = new StringBuilder(de.word);
                this.filled.push(this.cur);
                this.cur.filled = true;
                for (int i = 0; i < this.cur.intersects.length; ++i) {
                    Constraint ic = this.cur.intersects[i];
                    // Filled or locked crossings keep their words. Only open slots get the letter,
                    // a narrowed domain, an updatedBy entry and a re-ranking.
                    if (ic == null || ic.filled) continue;
                    int icPos = this.cur.intersectPos[i];
                    char c = this.cur.value.charAt(i);
                    ic.value.setCharAt(icPos, c);
                    this.sdict.constrain(ic.domain, c, icPos);
                    ic.updatedBy.push(this.cur);
                    this.unfilled.update(ic);
                }
                // The loop ends when remove returns null, that is, when no open slot is left.
                this.cur = this.unfilled.remove();
            }
        }
        }
    }

    /**
     * Puts the dead-end slot back in the queue with a domain recomputed from its current pattern,
     * then undoes the top of the filled stack. An empty stack or a locked slot means no earlier
     * choice can change, so the search fails with UnableToFill. The undone constraint keeps its
     * chosenI, so the main loop resumes it at its next candidate.
     */
    private void rollback(boolean wasDomainEmpty) {
        Constraint rollbackTrigger = this.cur;
        // Reset so the slot starts from its first candidate, with its candidates worked out again,
        // when picked again.
        this.cur.chosenI = -1;
        this.updateDomain(this.cur);
        this.unfilled.add(this.cur);
        if (this.filled.isEmpty()) {
            throw new UnableToFill();
        }
        this.cur = this.filled.pop();
        if (this.cur.locked) {
            throw new UnableToFill();
        }
        this.cur.filled = false;
        // the word just undone emptied the trigger's domain: drop words sharing the offending letter
        if (wasDomainEmpty && !rollbackTrigger.updatedBy.isEmpty() && rollbackTrigger.updatedBy.peek() == this.cur) {
            int triggerI;
            // The index where the trigger is found is the offending letter's position in the
            // undone word.
            for (triggerI = 0; triggerI < this.cur.intersects.length && this.cur.intersects[triggerI] != rollbackTrigger; ++triggerI) {
            }
            char offendingChar = this.cur.value.charAt(triggerI);
            this.sdict.decimate(this.cur.domain, offendingChar, triggerI);
        }
        // Reverses the fill step: each open crossing drops this word from updatedBy, gets its old
        // letter back and has its domain searched afresh.
        for (int i = 0; i < this.cur.intersects.length; ++i) {
            Constraint ic = this.cur.intersects[i];
            if (ic == null || ic.filled) continue;
            ic.updatedBy.pop();
            ic.value.setCharAt(this.cur.intersectPos[i], this.cur.valueBeforeFill.charAt(i));
            this.updateDomain(ic);
            this.unfilled.update(ic);
        }
        this.cur.value = new StringBuilder(this.cur.valueBeforeFill);
    }

    /**
     * Replaces the domain with a new search result for the pattern, which discards any narrowing
     * done by constrain or decimate.
     */
    private void updateDomain(Constraint c) {
        c.domain = (BitSetWrapper) this.sdict.search(c.value);
    }

    private Constraint createConstraint(PuzzleSlot slot) {
        Constraint c = new Constraint();
        c.boundTo = slot;
        // An empty slot starts as a pattern of spaces, one per cell; nOf(' ', 3) gives three
        // spaces.
        c.value = new StringBuilder(AutoFiller1.nOf(' ', slot.len));
        c.updatedBy = new ArrayStack<>();
        this.updateDomain(c);
        c.chosenI = -1;
        this.unfilled.add(c);
        this.cMap.put(slot, c);
        return c;
    }

    public static String nOf(char c, int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; ++i) {
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * A partly filled slot stays in the queue but is re-ranked, since its letters can shrink its
     * domain.
     */
    private void prepopulate(PuzzleSlot ps) {
        Constraint c = this.cMap.get(ps);
        c.value = new StringBuilder(this.grid.getSlotText(ps));
        this.updateDomain(c);
        if (this.grid.isSlotFilled(ps)) {
            this.unfilled.remove(c);
            c.filled = true;
            c.locked = true;
            this.filled.push(c);
        } else {
            this.unfilled.update(c);
        }
    }
}
