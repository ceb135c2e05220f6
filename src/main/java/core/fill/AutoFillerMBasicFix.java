/*
 * Runs the same backtracking fill as AutoFiller1, but enumerates every complete fill and reports
 * progress through a FillResultReciever. Constraints are also kept in across and down lists in
 * slot order, so getUniqueResult can build a PuzzleFillResult of the current words. Each
 * constraint keeps oldDomain beside domain, and the two are copied between each other when a slot
 * is first picked and when it is rolled back. This takes the place of a fresh dictionary search
 * for the dead-end slot. After each complete fill the last word is undone and the loop continues;
 * public counters record the work done.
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

public class AutoFillerMBasicFix implements AutoFiller {
  private final PuzzleGrid grid;
  private final BitMesh3Dict sdict;
  private final boolean keepGrid;
  /**
   * Receives partial fills with false, complete fills with true, and null with true once the
   * search is over.
   */
  private final FillResultReciever progressDrop;
  private List<Constraint> acrossConstraints;
  private List<Constraint> downConstraints;
  private UpdatablePriorityQueue<Constraint> unfilled;
  private ArrayStack<Constraint> filled;

  public AutoFillerMBasicFix(PuzzleGrid pg, BitMesh3Dict sd, boolean keepGrid, FillResultReciever progressDrop) {
    this.grid = new PuzzleGrid(pg, false);
    this.sdict = sd;
    this.keepGrid = keepGrid;
    this.progressDrop = progressDrop;
  }

  public static class UnableToFill extends RuntimeException {
  }

  /**
   * Same per-slot state as in AutoFiller1, plus oldDomain, the second bitset used in the domain
   * copies.
   */
  private static class Constraint implements Comparable {
    final PuzzleSlot boundTo;
    StringBuilder value;

    Constraint(PuzzleSlot boundTo) {
      this.boundTo = boundTo;
    }

    boolean filled = false;
    String valueBeforeFill;
    boolean locked = false;
    Constraint[] intersects;
    int[] intersectPos;
    BitSetWrapper<DictEntry> domain;
    int chosenI;
    BitSetWrapper<DictEntry> oldDomain;
    ArrayStack<Constraint> updatedBy;

    @Override
    public int compareTo(Object o) {
      Constraint rhs = (Constraint)o;
      int size = domain.size();
      int rhsSize = rhs.domain.size();
      if (size == rhsSize)
        return 0;
      if (size < rhsSize)
        return -1;
      return 1;
    }

    /**
     * Debug form "x,y = pattern", for example "4,1 = CAT".
     */
    @Override
    public String toString() {
      return "" + boundTo.x + ',' + boundTo.y + " = " + value;
    }
  }

  public PuzzleGrid getResult() {
    this.grid.clearCells();
    for (Constraint c : this.filled) {
      this.grid.fillSlot(c.boundTo, c.value.toString());
    }
    return this.grid;
  }

  /**
   * Reads words by list index, so entries follow slot order rather than fill order. Slots still
   * open contribute their partial pattern, spaces included.
   */
  private PuzzleFillResult getUniqueResult() {
    PuzzleFillResult result = new PuzzleFillResult(this.grid);
    for (int i = 0; i < this.acrossConstraints.size(); i++) {
      result.across[i] = this.acrossConstraints.get(i).value.toString();
    }
    for (int i = 0; i < this.downConstraints.size(); i++) {
      result.down[i] = this.downConstraints.get(i).value.toString();
    }
    return result;
  }

  public int getNFilled() {
    return this.filled.size();
  }

  /**
   * Exhaustion is reported to the receiver as the end signal, while ThreadDeath ends the run
   * without a report.
   */
  public void run() {
    try {
      this.solve();
    } catch (ThreadDeath e) {
    } catch (UnableToFill e) {
      progressDrop.accept(null, true);
    }
  }

  /**
   * Public statistics: loop iterations, domain copies and their total time in milliseconds, and
   * calls to constrain, decimate and the domain re-search.
   */
  public long it = 0;
  public long copyCount = 0;
  public long copyTime = 0;
  public long constrainCount = 0;
  public long decimateCount = 0;
  public long recreateDomainCount = 0;
  private Constraint cur;


  public void solve() {
    this.cMap = new HashMap<>();
    int maxFilled = 0;
    this.unfilled = new UpdatablePriorityQueue<Constraint>(this.grid.getAcrossSlots().size() + this.grid.getDownSlots().size());
    this.filled = new ArrayStack<>();
    this.acrossConstraints = new ArrayList<>();
    this.downConstraints = new ArrayList<>();
    for (PuzzleSlot slot : this.grid.getAcrossSlots()) {
      this.acrossConstraints.add(this.createConstraint(slot));
    }
    for (PuzzleSlot slot : this.grid.getDownSlots()) {
      this.downConstraints.add(this.createConstraint(slot));
    }
    if (this.keepGrid) {
      for (PuzzleSlot ps : this.grid.getAcrossSlots()) {
        this.prepopulate(ps);
      }
      for (PuzzleSlot ps : this.grid.getDownSlots()) {
        this.prepopulate(ps);
      }
    }
    // Runs after prepopulate, so each snapshot already reflects prefilled letters. The clone gives
    // every open constraint a separate bitset for the copies below.
    for (Constraint c : this.unfilled) {
      c.oldDomain = c.domain.clone();
    }
    for (Constraint c : this.unfilled) {
      List<PuzzleSlot> ints = this.grid.getIntersectingPadded(c.boundTo);
      c.intersects = new Constraint[ints.size()];
      c.intersectPos = new int[ints.size()];
      int i = 0;
      for (PuzzleSlot intSlot : ints) {
        if (intSlot != null) {
          c.intersects[i] = this.cMap.get(intSlot);
          if (c.boundTo.across) {
            c.intersectPos[i] = c.boundTo.y - c.intersects[i].boundTo.y;
          } else {
            c.intersectPos[i] = c.boundTo.x - c.intersects[i].boundTo.x;
          }

        }
        ++i;
      }
    }
    this.cMap = null;

    this.cur = this.unfilled.remove();
    // With no open slot at all, the grid as it stands is the only fill, so it is reported,
    // followed at once by the end signal.
    if (this.cur == null) {
      this.progressDrop.accept(getUniqueResult(), true);
      this.progressDrop.accept(null, true);
      return;
    }
    while (this.cur != null) {
      ++it;
      // Each constraint sits in exactly one place: the filled stack, the queue, or cur.
      assert this.filled.size() + this.unfilled.size() + 1 == this.grid.getDownSlots().size() + this.grid.getAcrossSlots().size();
      assert !this.filled.contains(this.cur);
      assert !this.unfilled.contains(this.cur);
      // The copy between domain and oldDomain happens only when a slot is freshly picked (chosenI
      // -1). The opposite copy in rollback puts back the candidates the slot had at this point.
      if (this.cur.chosenI < 0) {
        long start = System.currentTimeMillis();
        this.cur.oldDomain.copy(this.cur.domain);
        copyTime += (System.currentTimeMillis()-start);
        copyCount += 1;

      }
      // A freshly picked slot with no candidates is a dead end, and its pruning rule is the same
      // as in AutoFiller1.
      if (this.cur.chosenI < 0 && this.cur.domain.isEmpty()) {
        this.rollback(true);
      } else {
        this.cur.chosenI = this.cur.domain.getNext(this.cur.chosenI + 1);
        if (this.cur.chosenI < 0) {
          this.rollback(false);
        } else {

          DictEntry de = this.cur.domain.get(this.cur.chosenI);
          this.cur.valueBeforeFill = this.cur.value.toString();
          this.cur.value = new StringBuilder(de.word);
          this.filled.push(this.cur);
          this.cur.filled = true;
          // Only open crossings get the letter, a narrowed domain, an updatedBy entry and a
          // re-ranking; filled and locked ones are skipped.
          for (int i = 0; i < this.cur.intersects.length; ++i) {
            Constraint ic = this.cur.intersects[i];
            if (ic == null || ic.filled) continue;
            int icPos = this.cur.intersectPos[i];
            char c = this.cur.value.charAt(i);
            ic.value.setCharAt(icPos, c);
            this.sdict.constrain(ic.domain, c, icPos);
            ic.updatedBy.push(this.cur);
            this.constrainCount += 1 ;
            assert (this.unfilled.contains(ic));
            this.unfilled.update(ic);
          }
          Constraint nextCur = this.unfilled.remove();
          if (nextCur == null) {
            // complete fill: report it, then undo the last word to keep searching
            this.progressDrop.accept(getUniqueResult(), true);
            // Resetting the best size makes the next partial state after backtracking count as
            // progress again.
            maxFilled = 0;
            rollbackSolution();
          } else {
            this.cur = nextCur;
          }
          assert(cur != null || unfilled.size() == 0);

        }
      }

      // Reports a partial fill whenever the stack grows past the largest size seen since the last
      // complete fill, for example on reaching 12 words after a best of 11.
      if (this.filled.size() >= maxFilled && this.filled.size() > maxFilled) {
        maxFilled = this.filled.size();
        this.progressDrop.accept(getUniqueResult(), false);
      }
    }
  }

  boolean debug1 = false;

  /**
   * Undoes only the last word of a complete fill. With the queue empty, that word wrote no letters
   * into open crossings, so restoring its pattern is enough. cur stays set with its chosenI, so
   * the loop tries its next candidate and can find further fills.
   */
  private void rollbackSolution() {
    assert this.unfilled.size() == 0;
    Constraint equalsCur = this.filled.pop();
    assert equalsCur == this.cur;
    this.cur.filled = false;
    this.cur.value = new StringBuilder(this.cur.valueBeforeFill);
  }


  /**
   * Unlike AutoFiller1, the dead-end slot's domain comes from copying with oldDomain instead of a
   * new search. The crossings of the undone word are still searched afresh. An empty filled stack
   * or a locked top entry ends the search with UnableToFill.
   */
  private void rollback(boolean wasDomainEmpty) {
    Constraint rollbackTrigger = this.cur;
    this.cur.chosenI = -1;
    long start = System.currentTimeMillis();
    rollbackTrigger.domain.copy(rollbackTrigger.oldDomain);
    copyTime += (System.currentTimeMillis()-start);
    copyCount += 1;
    this.unfilled.add(rollbackTrigger);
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
      // The index where the trigger is found is the offending letter's position in the undone
      // word.
      for (triggerI = 0; triggerI < this.cur.intersects.length && this.cur.intersects[triggerI] != rollbackTrigger; ++triggerI) {
      }
      char offendingChar = this.cur.value.charAt(triggerI);
      assert(cur.oldDomain != null);
      this.sdict.decimate(this.cur.domain, offendingChar, triggerI);
      decimateCount += 1;
    }
    // Reverses the fill step: each open crossing pops its updatedBy entry, gets its old letter
    // back, is searched afresh and is re-ranked.
    for (int i = 0; i < this.cur.intersects.length; ++i) {
      Constraint ic = this.cur.intersects[i];
      if (ic == null || ic.filled) continue;
      ic.updatedBy.pop();
      ic.value.setCharAt(this.cur.intersectPos[i], this.cur.valueBeforeFill.charAt(i));
      this.updateDomain(ic);
      this.recreateDomainCount += 1;
      this.unfilled.update(ic);
    }
    this.cur.value = new StringBuilder(this.cur.valueBeforeFill);
  }

  private void updateDomain(Constraint c) {
    c.domain = (BitSetWrapper) this.sdict.search(c.value);
  }

  private Constraint createConstraint(PuzzleSlot slot) {
    Constraint c = new Constraint(slot);
    // An empty slot starts as one space per cell, the pattern passed to the dictionary search.
    c.value = new StringBuilder(AutoFillerMBasicFix.nOf(' ', slot.len));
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
   * Used only during setup; solve sets it to null after wiring the crossings.
   */
  private HashMap<PuzzleSlot, AutoFillerMBasicFix.Constraint> cMap;


  private void prepopulate(PuzzleSlot ps) {
    Constraint c = this.cMap.get(ps);
    c.value = new StringBuilder(this.grid.getSlotText(ps));
    this.updateDomain(c);
    // A complete slot becomes locked at the bottom of the filled stack, so a rollback that reaches
    // it ends the search.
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
