/*
 * Searches for every complete fill of a crossword grid by backtracking, tracing each step to
 * standard output. A Constraint per slot tracks its letters, its remaining matching dictionary
 * entries as a bit set, and which crossing slots wrote into it. The unfilled constraints are kept
 * in a queue ordered by candidate count, and the filled ones on a stack. Each placement pushes
 * letters into unfilled crossings and narrows their candidates, while rollback pops the stack,
 * restores those letters and rebuilds the affected domains. Results go to the receiver: finished
 * fills and new deepest partial fills, then a final null.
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

public class AutoFillerMultiFIX implements AutoFiller {
	private final PuzzleGrid grid;
	private final BitMesh3Dict sdict;
	private final boolean keepGrid;
	private final FillResultReciever progressDrop;
	private List<Constraint> acrossConstraints;
	private List<Constraint> downConstraints;
	private UpdatablePriorityQueue<Constraint> unfilled;
	/**
	 * Fill order matters: rollback only ever undoes the top entry, and locked prefilled slots lie
	 * beneath everything the search pushes.
	 */
	private ArrayStack<Constraint> filled;
	
	/**
	 * Signals that backtracking ran out of earlier fills or hit a prefilled slot, so no further
	 * fill exists.
	 */
	private static class UnableToFill extends RuntimeException {}
	
	public AutoFillerMultiFIX(PuzzleGrid pg, BitMesh3Dict sd, boolean keepGrid, FillResultReciever progressDrop) {
		grid = new PuzzleGrid(pg, false);
		sdict = sd;
		this.keepGrid = keepGrid;
		this.progressDrop = progressDrop;
	}

	private static class Constraint implements Comparable {
		final PuzzleSlot boundTo;

		Constraint(PuzzleSlot boundTo) {
			this.boundTo = boundTo;
		}

		StringBuilder value;
		boolean filled=false;
		String valueBeforeFill;
		/**
		 * Set for slots fully lettered in the kept grid; rollback stops the search instead of
		 * undoing them.
		 */
		boolean locked=false;
		Constraint[] intersects;
		int[] intersectPos;		//avoid getIntersectingPadded every time you need intersects
		BitSetWrapper<DictEntry> domain;
		int chosenI;
		/**
		 * Crossing slots that wrote into this one, latest on top; fills push and undos pop in
		 * matching LIFO order.
		 */
		ArrayStack<Constraint> updatedBy;
		

		//required for UpdatablePriorityQueue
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
		
		public String toString() {
			return boundTo.x+","+boundTo.y+" = "+value; 
		}
		


	}
	
	public PuzzleGrid getResult() {
		grid.clearCells();
		for (Constraint c : filled) {
			grid.fillSlot(c.boundTo, c.value.toString());
		}
		return grid;
	}
	
	/**
	 * Captures every slot's letters, including the partial ones of unfilled slots, in the grid's
	 * across and down order.
	 */
	private PuzzleFillResult getUniqueResult() {
		PuzzleFillResult result = new PuzzleFillResult(grid);
		for (int i=0; i<acrossConstraints.size(); i++) {
			result.across[i] = acrossConstraints.get(i).value.toString();
		}
		for (int i=0; i<downConstraints.size(); i++) {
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
		} catch (UnableToFill e) {
			// Exhaustion is reported the same way as a finished run: a null result with the final
			// flag set.
			progressDrop.accept(null, true);
			return;
		}
	}

	
	long it=0;
	private Constraint cur;
	public void solve() {
		cMap = new HashMap<PuzzleSlot, Constraint>();
		unfilled = new UpdatablePriorityQueue<Constraint>(grid.getAcrossSlots().size()+grid.getDownSlots().size());
		filled = new ArrayStack<Constraint>();
		acrossConstraints = new ArrayList<Constraint>();
		downConstraints = new ArrayList<Constraint>();
		for (PuzzleSlot slot : grid.getAcrossSlots()) {
			acrossConstraints.add(createConstraint(slot));
		}
		for (PuzzleSlot slot : grid.getDownSlots()) {
			downConstraints.add(createConstraint(slot));
		}
		// Prefilling runs before intersect setup and while cMap exists; locked constraints leave
		// the queue and so never get intersect arrays.
		if (keepGrid) {
			for (PuzzleSlot ps : grid.getAcrossSlots()) {
				prepopulate(ps);
			}
			for (PuzzleSlot ps : grid.getDownSlots()) {
				prepopulate(ps);
			}
		}
		//populate intersects
		for (Constraint c : unfilled) {
			List<PuzzleSlot> ints = grid.getIntersectingPadded(c.boundTo);
			c.intersects = new Constraint[ints.size()];
			c.intersectPos = new int[ints.size()];
			int i=0;
			for (PuzzleSlot intSlot : ints) {
				if (intSlot!=null) {
					c.intersects[i] = cMap.get(intSlot);
					if (c.boundTo.across) {
						c.intersectPos[i] = c.boundTo.y - c.intersects[i].boundTo.y;
					} else {
						// For example, a down slot with x=4 crossed by an across slot with x=1
						// lands at index 3 of the across slot.
						c.intersectPos[i] = c.boundTo.x - c.intersects[i].boundTo.x;
					}
				}
				i++;
			}
		}
		cMap=null;
		
		int maxFilled = 0;
		cur = unfilled.remove();
		// Prefilling left nothing to search, so the grid itself is the one solution.
		if (cur==null) {			
			progressDrop.accept(getUniqueResult(), true);
			progressDrop.accept(null, true);
			return; //grid is full
		}
		while (true) {
			if (cur==null) {
				break;
				
			}
			// Traces each step with the slot and the index of its last tried entry.
			System.out.println("About to process: " + cur.boundTo.toString(grid) + " it:"+cur.chosenI);
			
			assert(filled.size() + unfilled.size() + 1 == grid.getDownSlots().size() + grid.getAcrossSlots().size());
			assert(!filled.contains(cur));
			assert(!unfilled.contains(cur));		
			// A fresh constraint (chosenI -1) with an empty domain has nothing to try, so
			// backtrack and let rollback blame the last slot that wrote here.
			if (cur.chosenI<0 && cur.domain.isEmpty()) {
				rollback(true);
			} else {
				// Next set bit after the last tried one; -1 once the domain is exhausted.
				cur.chosenI = cur.domain.getNext(cur.chosenI+1);
				if (cur.chosenI<0) { //no more iterations
					rollback(false);
				} else {
					DictEntry de = cur.domain.get(cur.chosenI);
					System.out.println("Fill with: " + de.word);
					// Saved so rollback can put back this slot's prior letters and the letters it
					// overwrites in crossings.
					cur.valueBeforeFill = cur.value.toString();
					cur.value = new StringBuilder(de.word);
					filled.push(cur);
					cur.filled = true;	
					for (int i=0; i<cur.intersects.length; i++) {
						Constraint ic = cur.intersects[i];
						// Only unfilled crossings take the letter and get narrowed and re-ranked;
						// filled ones already agree.
						if (ic!=null && !ic.filled) {
							int icPos = cur.intersectPos[i];
							char c = cur.value.charAt(i);
							ic.value.setCharAt(icPos,c);
							sdict.constrain(ic.domain,c,icPos);
							ic.updatedBy.push(cur);
							assert(unfilled.contains(ic));
							unfilled.update(ic);

						}
					}
					Constraint nextCur= unfilled.remove();
					// No unfilled slot is left: report the full fill, then undo just this word so
					// the loop continues with its next candidate. maxFilled restarts so the next
					// deepest partial fill is sent again.
					if (nextCur==null) {
						System.out.println("SOLUTION");
						progressDrop.accept(getUniqueResult(), true);
						maxFilled=0;
						rollbackSolution();
					} else {
						cur = nextCur;
					}
					assert(cur!=null || unfilled.size()==0);
				}
			}
       		
			// Partial fills are sent only when deeper than any reached since the last solution.
			if (filled.size() >= maxFilled) {
				if (filled.size()>maxFilled) {
					maxFilled = filled.size();
					progressDrop.accept(getUniqueResult(), false);				
				}
			}					
		}
		
	}
	boolean debug1=false;

	
	private HashMap<PuzzleSlot, Constraint> cMap;
	private void rollbackSolution() {
		assert(unfilled.size()==0);
		// cur was the last push, and with every slot filled there are no unfilled crossings to
		// restore.
		Constraint equalsCur = filled.pop();
		assert(equalsCur==cur);
		//nothing changes to loop vars
		cur.filled = false;
        cur.value = new StringBuilder(cur.valueBeforeFill);
	}
	
	private void rollback(boolean wasDomainEmpty) {
		Constraint rollbackTrigger = cur;
		System.out.println("Unable to fill "+ rollbackTrigger.boundTo.toString(grid)+";  domain empty? " +wasDomainEmpty);
		// Reset the trigger fully: its iteration restarts and its domain is recomputed from its
		// current letters, dropping the narrowing done by constrain.
		rollbackTrigger.chosenI = -1;
		updateDomain(rollbackTrigger);
		unfilled.add(rollbackTrigger);
		// Nothing is left to revisit, so the search is exhausted.
		if (filled.isEmpty()) {
			throw new UnableToFill();
		}
		
		cur = filled.pop();
		if (cur.locked) {				//we're undoing a prefilled tile
			throw new UnableToFill();
		}
		cur.filled = false;

		System.out.println("ROLLBACK, to redo: " + cur.boundTo.toString(grid));
		System.out.println("(prev value: "+cur.valueBeforeFill+")");
        //undoing the fill should make rollbackTrigger's domain no longer empty
		if (wasDomainEmpty) {
  			if (!rollbackTrigger.updatedBy.isEmpty()) {
  				// cur placed the letter that emptied the trigger's domain. Dropping every entry of
  				// cur with that letter at the crossing position keeps cur from retrying words that
  				// fail the same way.
  				if (rollbackTrigger.updatedBy.peek()==cur) {	//decimate cur's domain by the offending letter
  					int triggerI;
  					for (triggerI=0; triggerI<cur.intersects.length; triggerI++) {					
  						if (cur.intersects[triggerI] == rollbackTrigger) {
  							break;
  						}
  					}
  					char offendingChar = cur.value.charAt(triggerI);
  					sdict.decimate(cur.domain, offendingChar, triggerI);
  				}
  			}
        }
        //undo fill and remove constraints
        for (int i=0; i<cur.intersects.length; i++) {
        	Constraint ic = cur.intersects[i];
        	if (ic!=null && !ic.filled) {
        		// Everything filled after cur is undone already, so cur is the top entry here.
        		ic.updatedBy.pop(); //just popped cur
        		ic.value.setCharAt(cur.intersectPos[i], cur.valueBeforeFill.charAt(i));
        		// Rebuilt from the restored letters, which widens the domain again.
        		updateDomain(ic);
        		unfilled.update(ic);
        	}
        }
           	
        // cur keeps its domain and chosenI and is not requeued, so the next step tries its
        // following candidate.
        cur.value = new StringBuilder(cur.valueBeforeFill);
	}
	
	private void updateDomain(Constraint c) {
		// Full dictionary search for the current letters; this is the only way a narrowed domain
		// is widened.
		c.domain = (BitSetWrapper) sdict.search(c.value);
	}
	
	private Constraint createConstraint(PuzzleSlot slot) {
		Constraint c = new Constraint(slot);
		c.value = new StringBuilder(nOf(' ',slot.len));
		c.updatedBy = new ArrayStack<Constraint>();
		updateDomain(c);
		c.chosenI=-1;
		// Relies on unfilled and cMap already existing; the value starts blank as spaces of the
		// slot's length.
		unfilled.add(c);
		cMap.put(slot, c);
		return c;
	}
	
	/**
	 * Builds a string of n copies of c.
	 */
	public static String nOf(char c, int n) {
		StringBuilder sb = new StringBuilder(n);
		for (int i=0; i<n; i++)
			sb.append(c);
		return sb.toString();
	}
	
	private void prepopulate(PuzzleSlot ps) {
		Constraint c = cMap.get(ps);
		c.value = new StringBuilder(grid.getSlotText(ps));
		updateDomain(c);
		// A fully lettered slot is locked onto the filled stack; a partial one stays queued with
		// its domain narrowed to its letters.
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
