/*
 * Fills a crossword grid by backtracking over dictionary words and reports each complete fill, and
 * each new deepest partial fill, to a FillResultReciever. Each slot's Constraint holds its letters
 * and a bit set of matching dictionary entries. Unfilled constraints wait in a queue ordered by
 * set size, and placed ones go on a stack. After each placement the next slot is always the queue
 * head. When a slot is blamed for an empty crosser, its set is pruned and flagged, and the flag
 * makes its next fresh visit rebuild the set from its letters instead of saving a copy.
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

public class AutoFillerMHybridFix implements AutoFiller{
    private final PuzzleGrid grid;
    private final BitMesh3Dict sdict;

    private final boolean keepGrid;
    private final FillResultReciever progressDrop;

    /**
     * Built in the grid's slot order, so getUniqueResult can index across and down results by slot
     * position.
     */
    private List<Constraint> acrossConstraints;
    private List<Constraint> downConstraints;

    /**
     * With cur, these hold every constraint exactly once: filled plus unfilled plus one equals the
     * slot count, as the loop asserts.
     */
    private UpdatablePriorityQueue<Constraint> unfilled;
    private ArrayStack<Constraint> filled;

    public AutoFillerMHybridFix(PuzzleGrid pg, BitMesh3Dict sd, boolean keepGrid, FillResultReciever progressDrop){
        grid=new PuzzleGrid(pg,false);
        sdict=sd;
        this.keepGrid=keepGrid;
        this.progressDrop=progressDrop;
    }
    /**
     * Thrown when backtracking empties the stack or reaches a locked slot; run catches it.
     */
    public static class UnableToFill extends RuntimeException{}
    /**
     * Ranks by domain size alone, smaller first; equal sizes compare equal.
     */
    private static class Constraint implements Comparable{
        final PuzzleSlot boundTo;
        /**
         * The slot's letters so far, a space where none is set; placed crossers write into it.
         */
        StringBuilder value;
        Constraint(PuzzleSlot boundTo){this.boundTo=boundTo;}
        boolean filled=false;
        /**
         * The letters held before the current word; rollback restores them, including the letter
         * at i for the crosser at position i.
         */
        String valueBeforeFill;
        boolean locked=false;
        /**
         * Indexed by position in this slot's word and null where nothing crosses; intersectPos
         * gives the index inside the crosser's word.
         */
        Constraint[] intersects;
        int[] intersectPos;
        BitSetWrapper<DictEntry> domain;
        /**
         * Index in domain of the word in place; -1 marks a fresh visit.
         */
        int chosenI;
        BitSetWrapper<DictEntry> oldDomain;
        /**
         * Set when decimate has removed words from domain, so the next fresh visit works the
         * full set out again from the slot's letters before choosing.
         */
        boolean domainDamaged=false;
        /**
         * Slots that narrowed this one, newest on top; rollback pops in reverse push order.
         */
        ArrayStack<Constraint> updatedBy;
        public int compareTo(Object o) {
            Constraint rhs=(Constraint)o;
            int size=domain.size();
            int rhsSize=rhs.domain.size();
            if(size==rhsSize) return 0;
            else if(size<rhsSize) return -1;
            else return 1;
        }
        public String toString(){
            return String.valueOf(boundTo.x)+","+String.valueOf(boundTo.y)+" = "+value;
        }
    }
    /**
     * Rewrites the shared grid from the filled stack only, so unfilled slots' partial letters are
     * not shown.
     */
    public PuzzleGrid getResult(){
        grid.clearCells();
        for(Constraint c : filled){
            grid.fillSlot(c.boundTo,c.value.toString());
        }
        return grid;
    }
    /**
     * Reads every slot's value, so unfilled slots appear with their partial letters and spaces.
     */
    private PuzzleFillResult getUniqueResult(){
        PuzzleFillResult result=new PuzzleFillResult(grid);

        for(int i=0;i<acrossConstraints.size();++i){
            result.across[i]=acrossConstraints.get(i).value.toString();
        }
        for(int i=0;i<downConstraints.size();++i){
            result.down[i]=downConstraints.get(i).value.toString();
        }
        return result;
    }
    public int getNFilled(){
        return filled.size();
    }
    public void run(){
        try {
            solve();
        }
        catch(ThreadDeath d){
            // search was aborted
        }
        catch(UnableToFill u){
            // A null result with true is the final report once no further fill exists.
            progressDrop.accept(null,true);
        }
    }
    public long it=0;
    public long copyCount=0;
    public long constrainCount=0;
    public long decimateCount=0;
    public long recreateDomainCount=0;
    private Constraint cur;
    public void solve(){
        // The slot-to-constraint map only serves setup and is dropped before the search starts.
        cMap=new HashMap<>();

        unfilled=new UpdatablePriorityQueue<>(grid.getAcrossSlots().size()+grid.getDownSlots().size());
        filled=new ArrayStack<Constraint>();

        acrossConstraints=new ArrayList<>();
        downConstraints=new ArrayList<>();
        for(PuzzleSlot slot : grid.getAcrossSlots()){
            acrossConstraints.add(createConstraint(slot));
        }
        for(PuzzleSlot slot : grid.getDownSlots()){
            downConstraints.add(createConstraint(slot));
        }

        if(keepGrid){
            for(PuzzleSlot ps : grid.getAcrossSlots()){
                prepopulate(ps);
            }
            for(PuzzleSlot ps : grid.getDownSlots()){
                prepopulate(ps);
            }
        }

        // Locked constraints never get an oldDomain or intersects; rollback throws on a locked
        // slot before reading either.
        for(Constraint c : unfilled){
            c.oldDomain=c.domain.clone();
        }

        for(Constraint c : unfilled){
            List<PuzzleSlot> ints=grid.getIntersectingPadded(c.boundTo);

            c.intersects=new Constraint[ints.size()];
            c.intersectPos=new int[ints.size()];
            int i=0;
            for(PuzzleSlot intSlot : ints){
                if(intSlot!=null) {
                    c.intersects[i] = cMap.get(intSlot);//doesn't bother setting null things to null because not null anywhere else
                    // Example: an across slot at y=4 crossed by a slot starting at y=1 gives
                    // position 3 in the crosser's word.
                    if (c.boundTo.across)
                        c.intersectPos[i] = c.boundTo.y - c.intersects[i].boundTo.y;
                    else
                        c.intersectPos[i] = c.boundTo.x - c.intersects[i].boundTo.x;
                }
                ++i;
            }
        }

        cMap=null;

        int maxFilled=0;

        cur=unfilled.remove();
        // A null head means every slot was locked, so the grid is reported and the end signalled
        // at once.
        if(cur==null){
            //the grid must be completely filled
            progressDrop.accept(this.getUniqueResult(),true);
            progressDrop.accept(null,true);
            return;
        }
        while(cur!=null){
            it++;
            assert(filled.size()+unfilled.size()+1==grid.getDownSlots().size()+grid.getAcrossSlots().size());
            assert(!filled.contains(cur));
            assert(!unfilled.contains(cur));
            // On a fresh visit a pruned domain is first worked out again from the slot's letters;
            // otherwise the domain as it is now becomes the saved copy.
            if(cur.chosenI<0){
                //a decimated domain is searched again, otherwise the current domain is saved
                if(cur.domainDamaged){
                    updateDomain(cur);
                    cur.domainDamaged=false;
                    copyCount++;
                }
                else {
                    cur.oldDomain.copy(cur.domain);
                    copyCount++;
                }
            }
            // An empty set on a fresh visit passes true, so rollback may blame and prune the slot
            // that narrowed it last.
            if(cur.chosenI<0 && cur.domain.isEmpty()){
                rollback(true);
            }
            else{
                // From -1 the scan starts at entry 0; on a revisit it resumes after the last word
                // tried, and a negative result means none are left.
                cur.chosenI=cur.domain.getNext(cur.chosenI+1);
                if(cur.chosenI<0){
                    rollback(false);
                }
                else{
                    DictEntry de=cur.domain.get(cur.chosenI);
                    cur.valueBeforeFill = cur.value.toString();
                    cur.value=new StringBuilder(de.word);
                    filled.push(cur);
                    cur.filled=true;
                    for(int i=0;i<cur.intersects.length;++i){
                        Constraint ic=cur.intersects[i];
                        if(ic!=null && !ic.filled){
                            int icPos=cur.intersectPos[i];
                            // Index i is the crossing's position in cur's own word, thanks to the
                            // padded intersect list.
                            char c=cur.value.charAt(i);
                            ic.value.setCharAt(icPos, c);
                            sdict.constrain(ic.domain,c,icPos);
                            ic.updatedBy.push(cur);
                            constrainCount++;

                            assert(unfilled.contains(ic));
                            unfilled.update(ic);
                        }
                    }

                    // The next slot is the queue head, which need not be one of cur's crossers.
                    Constraint nextCur=unfilled.remove();

                    // A full fill: only the last word is undone and cur keeps its chosenI, so the
                    // next pass tries cur's next word. maxFilled resets so progress reports start
                    // over.
                    if(nextCur==null){
                        //the grid must be completely filled
                        progressDrop.accept(this.getUniqueResult(),true);
                        maxFilled=0;
                        rollbackSolution();
                    }
                    else{
                        cur=nextCur;
                    }
                    assert(cur!=null || unfilled.size()==0);
                }
            }

            // A partial result is reported only when the stack grows deeper than the best depth
            // seen so far.
            if(filled.size()>=maxFilled){
                if(filled.size()>maxFilled){
                    maxFilled=filled.size();
                    progressDrop.accept(this.getUniqueResult(),false);
                }
            }
        }
    }
    boolean debug1=false;
    /**
     * The queue is empty, so the last slot narrowed no unfilled crosser and only its own value
     * needs restoring.
     */
    private void rollbackSolution(){
        assert(unfilled.size()==0);
        Constraint equalsCur=filled.pop();
        assert(equalsCur==cur);
        cur.filled=false;
        cur.value=new StringBuilder(cur.valueBeforeFill);
    }
    private void rollback(boolean wasDomainEmpty){
        Constraint rollbackTrigger=cur;
        // Reset so the trigger's next visit counts as fresh. Its set is not restored here because
        // the crosser loop below rebuilds it by search.
        rollbackTrigger.chosenI=-1;
        unfilled.add(rollbackTrigger);

        if(filled.isEmpty()){
            throw new UnableToFill();
        }

        cur=filled.pop();
        if(cur.locked){
            throw new UnableToFill();
        }
        cur.filled=false;

        // The trigger emptied just after cur's word, and lower slots stay put while cur is
        // retried, so cur's words with the same letter at that crossing are pruned.
        if(wasDomainEmpty && !rollbackTrigger.updatedBy.isEmpty() && rollbackTrigger.updatedBy.peek()==cur){
            //we rolled back because cur was decimated in rollbackTrigger's acrossStyle/pos, so undo that

            //find how it decimated according to whether the rollbackTrigger was across/down and add in the dimension
            int triggerI=0;
            for(;triggerI<cur.intersects.length;triggerI++){
                if(cur.intersects[triggerI]==rollbackTrigger){
                    //because across/down is figured out above, don't need to know again/test whether the trigger is above or to the left
                    break;
                }
            }

            char offendingChar=cur.value.charAt(triggerI);
            assert(cur.oldDomain!=null);
            sdict.decimate(cur.domain,offendingChar,triggerI);

            decimateCount++;
            // Marks the pruned set, so it is rebuilt from cur's letters once cur leaves and comes
            // back fresh.
            cur.domainDamaged=true;
        }
        // Each unfilled crosser gets its letter back and its set rebuilt by search from its
        // letters.
        for(int i=0;i<cur.intersects.length;++i){
            Constraint ic=cur.intersects[i];
            if(ic!=null && !ic.filled){
                ic.updatedBy.pop();
                ic.value.setCharAt(cur.intersectPos[i],cur.valueBeforeFill.charAt(i));
                updateDomain(ic);

                recreateDomainCount++;
                unfilled.update(ic);
            }
        }
        // cur stays current with its chosenI, outside the queue, so the loop tries its next word
        // from the pruned set.
        cur.value=new StringBuilder(cur.valueBeforeFill);
    }
    private void updateDomain(Constraint c){
        // A freshly searched set has had nothing pruned from it, so the flag is cleared here too.
        c.domain=(BitSetWrapper<DictEntry>)sdict.search(c.value);
        c.domainDamaged=false;
    }
    /**
     * Starts the slot blank, queues it, and registers it for linking crossers.
     */
    private Constraint createConstraint(PuzzleSlot slot){
        Constraint c=new Constraint(slot);
        c.value=new StringBuilder(nOf(' ', slot.len));
        c.updatedBy=new ArrayStack<Constraint>();
        updateDomain(c);
        c.chosenI=-1;
        unfilled.add(c);
        cMap.put(slot,c);
        return c;
    }
    /**
     * Returns n copies of c; n of zero gives an empty string.
     */
    public static String nOf(char c, int n){
        StringBuilder sb=new StringBuilder(n);
        for(int i=0;i<n;++i){
            sb.append(c);
        }
        return sb.toString();
    }
    private HashMap<PuzzleSlot,Constraint> cMap;
    /**
     * Loads the kept grid's letters into the slot. A complete slot is locked and moved to the
     * stack; a partial one stays queued with its narrowed set.
     */
    private void prepopulate(PuzzleSlot ps){
        Constraint c=cMap.get(ps);
        c.value=new StringBuilder(grid.getSlotText(ps));
        updateDomain(c);
        if(grid.isSlotFilled(ps)){
            unfilled.remove(c);
            c.filled=true;
            c.locked=true;
            filled.push(c);
        }
        else{
            unfilled.update(c);
            //not in filled
            //in unfilled
        }
    }
}
