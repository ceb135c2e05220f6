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

/**
 * Fill a grid with words from a dictionary. 
 * 
 * Compromise version - preserve queue but recalculate domains from updates on-demand.
 */
public class AutoFillerMLazyFix implements AutoFiller {

	/**
	 * The copy of the grid is rewritten by getResult(), so the caller's grid is never altered.
	 */
	private final PuzzleGrid grid;
	private final BitMesh3Dict sdict;
	private final boolean keepGrid;
	private final FillResultReciever progressDrop;

	/**
	 * Works on a copy of the given grid. Use getResult() for result.
	 */
	public AutoFillerMLazyFix(PuzzleGrid pg, BitMesh3Dict sd, boolean keepGrid, FillResultReciever progressDrop) {
		this.grid = new PuzzleGrid(pg, false);
		this.sdict = sd;
		this.keepGrid = keepGrid;
		this.progressDrop = progressDrop;
	}

	/** 
	 * Thrown to indicate that the fill was unsuccessful.
	 */
	public static class UnableToFill extends RuntimeException {
	}

	/**
	 * Note: Constraint object equality is not defined because we assume one constraint per slot.
	 */
	private static class Constraint implements Comparable {
		final PuzzleSlot boundTo;

		/**
		 * Letters fixed (original) are already applied.
		 */
		StringBuilder value;

		Constraint(PuzzleSlot boundTo) {
			this.boundTo = boundTo;
		}
		
		boolean filled = false;
		String valueBeforeFill;
		boolean locked = false;

		// padded list of crossing constraints; null where no slot crosses
		Constraint[] intersects;

		/**
		 * Entry i is the index within intersects[i]'s word of the cell that holds letter i of this
		 * word, e.g. an across slot at y=3 crossing a down slot at y=1 gives 2.
		 */
		int[] intersectPos;
		
		BitSetWrapper<DictEntry> domain;
		int chosenI;

		/**
		 * Set once decimate has removed words from domain, so domain is no longer what
		 * search(value) returns and must be rebuilt before a fresh start.
		 */
		boolean domainDamaged = false;
		/**
		 * Stack of the filled constraints that wrote a letter into value, newest on top; rollback
		 * pops one entry per letter it restores, so pushes and pops must stay paired.
		 */
		ArrayStack<Constraint> updatedBy;

		/**
		 * Orders by domain size so the queue hands out the constraint with the fewest candidate
		 * words first; equal sizes compare as 0 and are not told apart.
		 */
		@Override
		public int compareTo(Object o) {
			Constraint rhs = (Constraint)o;
			int size = this.domain.size();
			int rhsSize = rhs.domain.size();
			if (size == rhsSize) {
				return 0;
			}
			if (size < rhsSize) {
				return -1;
			}
			return 1;
		}
		
		@Override
		public String toString() {
			return boundTo.x + "," + boundTo.y + " = " + value;
		}
	}
	
	/**
	 * Only filled constraints are written back, so after a failed or partial run the grid holds
	 * just those words.
	 */
	public PuzzleGrid getResult() {
		grid.clearCells();
		for (Constraint c : filled) {
			grid.fillSlot(c.boundTo, c.value.toString());
		}
		return grid;
	}
	
	private List<Constraint> acrossConstraints;
	private List<Constraint> downConstraints;
	private UpdatablePriorityQueue<Constraint> unfilled;
	private ArrayStack<Constraint> filled;
	
	/**
	 * Collect the current values of all across and down constraints.
	 */
	private PuzzleFillResult getUniqueResult() {
		PuzzleFillResult result  = new PuzzleFillResult(grid);
        for (int i = 0; i < acrossConstraints.size(); i++) {
        	result.across[i] = acrossConstraints.get(i).value.toString();
        }
        for (int i = 0; i < downConstraints.size(); i++) {
        	result.down[i] = downConstraints.get(i).value.toString();
        }
		return result;
	}

	public int getNFilled() {
		return filled.size();
	}

	public void run() {
		try {
			solve();
		} catch (ThreadDeath e) {
			// carry on
		} catch (AutoFillerMLazyFix.UnableToFill e) {
			progressDrop.accept(null, true);				
		}
		
	}

	public long it = 0;
	public long copyCount = 0;
	public long constrainCount = 0;
	public long decimateCount = 0;
	public long recreateDomainCount = 0;
	
	private Constraint cur;
	public void solve() {

		// make grid of constraints to be used as intersects and position structures
		cMap = new HashMap<>(); // temporary
		unfilled = new UpdatablePriorityQueue<>(grid.getAcrossSlots().size() + grid.getDownSlots().size());
		filled = new ArrayStack<>();
		acrossConstraints = new ArrayList<>();
		downConstraints = new ArrayList<>();
		for (PuzzleSlot slot : grid.getAcrossSlots()) {
			acrossConstraints.add(createConstraint(slot));
		}
		for (PuzzleSlot slot : grid.getDownSlots()) {
			downConstraints.add(createConstraint(slot));
		}

		// prepopulate the filled ones here; constraints applied in prepopulate
		if (keepGrid) {
			for (PuzzleSlot ps : grid.getAcrossSlots()) {
				this.prepopulate(ps);
			}
			for (PuzzleSlot ps : grid.getDownSlots()) {
				this.prepopulate(ps);
			}
		}

		// now make intersection graph
		for (Constraint c : unfilled) {
			List<PuzzleSlot> ints = grid.getIntersectingPadded(c.boundTo);
			c.intersects = new Constraint[ints.size()];
			c.intersectPos = new int[ints.size()];
			int i = 0;
			for (PuzzleSlot intSlot : ints) {
				if (intSlot == null) {
					// result is already null, nothing to do
				} else {
					c.intersects[i] = cMap.get(intSlot);
					if (c.boundTo.across) {
						c.intersectPos[i] = c.boundTo.y - c.intersects[i].boundTo.y;
					} else {
						c.intersectPos[i] = c.boundTo.x - c.intersects[i].boundTo.x;
					}
				}
				i++;
			}
		}
		cMap = null;
		
		// constraints now intersect each other and could be traversed
		
		
		int maxFilled = 0; // this is just for a progress indicator

		cur = unfilled.remove();
		if (cur == null) {
			progressDrop.accept(this.getUniqueResult(), true);
			progressDrop.accept(null, true);
			return; // nothing left to fill
		}
		
		while (cur != null) {
			this.it++;

			assert (filled.size() + unfilled.size() + 1) == 
				(grid.getDownSlots().size() + grid.getAcrossSlots().size()); // all initialized
			assert !filled.contains(cur); // not already in						
			assert !unfilled.contains(cur);

			// chosenI below zero marks a constraint that has not yet chosen a word since it was
			// last reset.
			if (cur.chosenI < 0 && cur.domainDamaged) { 
				// a fresh start on a decimated domain needs the full domain again
				updateDomain(cur);
				copyCount++;
			}

			// rollback
			if (cur.chosenI < 0 && cur.domain.isEmpty()) {
				rollback(true);
			} else {
				// Resumes the scan after the last chosen index, so each word is tried at most once
				// per visit; a result below zero means the candidates are used up.
				cur.chosenI = cur.domain.getNext(cur.chosenI + 1);
				if (cur.chosenI < 0) {
					rollback(false);
				} else {
					// copy domain to value
					DictEntry de = cur.domain.get(cur.chosenI);
					// Saved so that rollback can restore the letters that crossing words had
					// written before this choice.
					cur.valueBeforeFill = cur.value.toString();
					cur.value = new StringBuilder(de.word);
					filled.push(cur);
					cur.filled = true;

					// constrain intersecting constraint domains
					for (int i = 0; i < cur.intersects.length; i++) {
						Constraint ic = cur.intersects[i];
						if (ic != null && !ic.filled) {
							// update ic position corresponding to this cell of cur; intersects and intersectPos relate with this meaning
							int icPos = cur.intersectPos[i]; 
							// Letter i of this word is the one shared with intersects[i], which is
							// why intersects is padded with nulls to the word length.
							char c = cur.value.charAt(i);
							ic.value.setCharAt(icPos, c);
							// Narrows ic's domain in place to words with c at icPos; the queue
							// must then be told, since ic's priority is its domain size.
							sdict.constrain(ic.domain, c, icPos);// updates within
							ic.updatedBy.push(cur);
							constrainCount++;

							assert unfilled.contains(ic);
							unfilled.update(ic);
						}
					}

					// now chose new cur
					Constraint nextCur = unfilled.remove();
					if (nextCur == null) {
						// grid is completely filled
						progressDrop.accept(this.getUniqueResult(), true);
						// The solution is reported and then its last word is undone, so the search
						// goes on to look for further fills.
						maxFilled = 0; // so that progress is reported again after rollback
						this.rollbackSolution();						
					} else {
						cur = nextCur;
					}
					assert cur != null || unfilled.size() == 0;
				}
			}
			// The first test is implied by the second; progress is reported only when the filled
			// count reaches a new high.
			if (filled.size() >= maxFilled && filled.size() > maxFilled) {
				maxFilled = filled.size();
				progressDrop.accept(this.getUniqueResult(), false);
			}
		}
		
	}
	
	boolean debug1 = false;

	private void rollbackSolution() {
		// only used when unfilled is empty
		assert unfilled.size() == 0;
		Constraint equalsCur = filled.pop();
		assert equalsCur == cur;
		cur.filled = false;
		cur.value = new StringBuilder(cur.valueBeforeFill);
	}

	private void rollback(boolean wasDomainEmpty) {
		// save current cur in case it needs to be decimated
		Constraint rollbackTrigger = cur;

		// reset the trigger's choice and put it back in the queue
		rollbackTrigger.chosenI = -1;
		unfilled.add(rollbackTrigger);

		// An empty stack, or a locked word from the kept grid at the top, means no choice is left
		// to change, so the whole fill fails.
		if (filled.isEmpty()) {
			throw new UnableToFill();
		} else {
			// cur can't be null
			cur = filled.pop();
			if (cur.locked) {
				throw new UnableToFill();
			}
		}
		cur.filled = false;

		// decimate first
		if (wasDomainEmpty && !rollbackTrigger.updatedBy.isEmpty() && rollbackTrigger.updatedBy.peek() == cur) {
			int triggerI;
			// Finds the index of the shared cell within cur's word; the loop relies on
			// rollbackTrigger being one of cur's crossings.
			for (triggerI = 0; triggerI < cur.intersects.length; triggerI++) {
				if (cur.intersects[triggerI] == rollbackTrigger) {
					break;
				}
			}

			char offendingChar = cur.value.charAt(triggerI);
			sdict.decimate(cur.domain, offendingChar, triggerI);
			decimateCount++;
			cur.domainDamaged = true;

		}

		// Age out recent changes to the domains of the undo'd Constraints and modify their values
		for (int i = 0; i < cur.intersects.length; i++) {
			Constraint ic = cur.intersects[i];
			if (ic != null && !ic.filled) {
				ic.updatedBy.pop(); // get rid of the now-removed element
				ic.value.setCharAt(cur.intersectPos[i], cur.valueBeforeFill.charAt(i));
				updateDomain(ic);
				recreateDomainCount++;

				unfilled.update(ic);
			}
		}
		
		// cur keeps its chosenI, so on its next turn the scan continues after the word just
		// undone.
		cur.value = new StringBuilder(cur.valueBeforeFill);

	}

	/**
	 * Set the domain to be what matches the current value.
	 */
	private void updateDomain(Constraint c) {
		// The result replaces the domain, so a later constrain or decimate on one constraint does
		// not touch another's domain, assuming search returns a new set.
		c.domain = (BitSetWrapper) sdict.search(c.value);
		c.domainDamaged = false;
	}

	private HashMap<PuzzleSlot, Constraint> cMap; // only valid during setup in solve()

	private Constraint createConstraint(PuzzleSlot slot) {
		Constraint c = new Constraint(slot);
		// Blank letters stand for open cells; the value's length must equal slot.len because
		// letters are set by index.
		c.value = new StringBuilder(nOf(' ', slot.len));
		c.updatedBy = new ArrayStack<>();
		updateDomain(c);
		c.chosenI = -1;
		unfilled.add(c);
		cMap.put(slot, c);
		return c;
	}

	/**
	 * Return a string of the provided char repeated n times.
	 * @param c - char to repeat
	 * @param n - number of copies
	 * @return The string
	 */
	public static String nOf(char c, int n) {
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			sb.append(c);
		}
		return sb.toString();
	}

	private void prepopulate(PuzzleSlot ps) {
		Constraint c = cMap.get(ps);
		// put the fixed value in and reduce domain
		c.value = new StringBuilder(grid.getSlotText(ps));
		updateDomain(c);
		// A fully filled slot is locked so rollback never undoes it; a partly filled one stays in
		// the queue with its reduced domain.
		if (grid.isSlotFilled(ps)) {
			unfilled.remove(c);
			c.filled = true;
			c.locked = true;
			filled.push(c);
		} else {
			unfilled.update(c); // domain has changed
		}
	}

	
}
