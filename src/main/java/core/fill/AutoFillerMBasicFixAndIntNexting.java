/*
 * Fills a crossword grid by backtracking over dictionary words and reports each complete fill, and
 * each new deepest partial fill, to a FillResultReciever. Each slot gets a Constraint that holds
 * its letters so far and a bit set of the dictionary entries that still fit them. Unfilled
 * constraints wait in a queue ordered by the size of that set, and placed ones go on a stack in
 * the order they were placed. solve tries the current slot's next word, writes its letters into
 * unfilled crossers, narrows their sets, and moves on to the crosser with the fewest options. When
 * a slot runs out of words, rollback pops the last placed slot and recomputes its crossers' sets.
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

public class AutoFillerMBasicFixAndIntNexting implements AutoFiller{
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
     * Together with cur, these two hold every constraint exactly once: the loop asserts that
     * filled plus unfilled plus one equals the slot count.
     */
    private UpdatablePriorityQueue<Constraint> unfilled;
    private ArrayStack<Constraint> filled;

    public AutoFillerMBasicFixAndIntNexting(PuzzleGrid pg, BitMesh3Dict sd, boolean keepGrid, FillResultReciever progressDrop){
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
     * Ranks by domain size alone, smaller first, so slots with equal set sizes compare equal.
     */
    private static class Constraint implements Comparable{
        final PuzzleSlot boundTo;
        /**
         * The slot's letters so far, with a space where no letter is set yet; placing a crosser
         * writes into it.
         */
        StringBuilder value;
        Constraint(PuzzleSlot boundTo){this.boundTo=boundTo;}
        boolean filled=false;
        /**
         * The letters the slot had before its current word; rollback restores them, and its letter
         * at i also restores the crosser at position i.
         */
        String valueBeforeFill;
        /**
         * Set only for slots that were already complete in the kept grid; rollback stops the
         * search on reaching one.
         */
        boolean locked=false;
        /**
         * Indexed by position in this slot's word and null where nothing crosses; intersectPos
         * gives the matching index inside that crosser's word.
         */
        Constraint[] intersects;
        int[] intersectPos;
        BitSetWrapper<DictEntry> domain;
        /**
         * Index in domain of the word now in place; -1 marks a fresh visit, so the next search
         * starts at entry 0.
         */
        int chosenI;
        BitSetWrapper<DictEntry> oldDomain;
        /**
         * Slots whose placement narrowed this one, with the newest on top; rollback pops one entry
         * per undo, in reverse push order.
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
     * Clears the shared grid and rewrites it from the filled stack, so it shows placed words only
     * and not the partial letters of unfilled slots.
     */
    public PuzzleGrid getResult(){
        grid.clearCells();
        for (Constraint c : filled) {
            grid.fillSlot(c.boundTo, c.value.toString());
        }
        return grid;
    }
    /**
     * Reads every slot's current value, so unfilled slots appear with their partial letters and
     * spaces.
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
            // A null result with true is the final report, sent once no further fill can be found.
            progressDrop.accept(null,true);
        }
    }
    /**
     * Search statistics; copyTime adds up wall-clock milliseconds spent copying domains.
     */
    public long it =0;
    public long copyCount =0;
    public long copyTime =0;
    public long constrainCount =0;
    public long decimateCount =0;
    public long recreateDomainCount =0;
    private Constraint cur;
    public void solve(){
        // The slot-to-constraint map is needed only while linking crossers and is dropped once
        // setup ends.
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

        // Only unfilled constraints get an oldDomain and intersects; locked ones never need them
        // because rollback throws before reading a locked slot's fields.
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

        // A null head means every slot was locked, so the grid is reported as the only fill and
        // the end is signalled at once.
        cur=unfilled.remove();
        if(cur==null){
            //the grid must be completely filled
            progressDrop.accept(this.getUniqueResult(),true);
            progressDrop.accept(null,true);
            return;
        }
        while(cur!=null){
            it++;
            System.out.println();
            System.out.println("Iteraton " + it);
            System.out.println(getResult());

            System.out.println("About to process: " + cur.boundTo.toString(grid) + " it:" + cur.chosenI);

            assert (filled.size() + unfilled.size() + 1 == grid.getDownSlots().size() + grid.getAcrossSlots().size());
            assert(!filled.contains(cur));
            assert(!unfilled.contains(cur));
            // On a fresh visit the current domain is saved into oldDomain, and rollback restores
            // it if this slot triggers one.
            if(cur.chosenI<0){
                long start=System.currentTimeMillis();
                cur.oldDomain.copy(cur.domain);
                copyTime+=System.currentTimeMillis()-start;
                copyCount++;
            }
            // A fresh slot with no candidates passes true, so rollback can blame the slot that
            // narrowed it last.
            if(cur.chosenI<0 && cur.domain.isEmpty()){
                rollback(true);
            }
            else{
                // From chosenI -1 the scan starts at entry 0; on a revisit it resumes just after
                // the word tried last. A negative result means the set is used up.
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

                    //constrain the unfilled neighbours and remember the most constrained one to process next
                    int minScore=Integer.MAX_VALUE;
                    Constraint minIC=null;
                    for(int i=0;i<cur.intersects.length;++i){
                        Constraint ic=cur.intersects[i];
                        if(ic!=null && !ic.filled){
                            int icPos=cur.intersectPos[i];
                            // Index i is the crossing's position in cur's own word, which the
                            // padded intersect list makes possible.
                            char c=cur.value.charAt(i);
                            ic.value.setCharAt(icPos, c);
                            sdict.constrain(ic.domain,c,icPos);
                            // Pushed so that rollback, which undoes placements from the top of the
                            // stack, pops the matching entry.
                            ic.updatedBy.push(cur);
                            constrainCount++;

                            assert(unfilled.contains(ic));
                            unfilled.update(ic);

                            if(ic.domain.size()<minScore){
                                minScore=ic.domain.size();
                                minIC=ic;
                            }
                        }
                    }
                    // Only this step's crossers compete. The chosen one is taken out of the queue
                    // because cur is never held in it.
                    if(minIC!=null) {
                        cur=minIC;
                        unfilled.remove(minIC);
                    }
                    else{
                        Constraint nextCur=unfilled.remove();

                        // A full fill: only the last word is undone, while cur keeps its chosenI,
                        // so the next pass tries cur's next word and looks for more fills.
                        // maxFilled resets so that progress reports start again.
                        if(nextCur==null){
                            //the grid must be completely filled
                            progressDrop.accept(this.getUniqueResult(),true);
                            maxFilled=0;
                            rollbackSolution();
                        }
                        else{
                            cur=nextCur;
                        }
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
     * The queue is empty here, so the last placed slot constrained no unfilled crosser and only
     * its own value needs restoring.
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
        // Reset so the trigger's next visit counts as fresh.
        rollbackTrigger.chosenI=-1;
        long start=System.currentTimeMillis();
        rollbackTrigger.domain.copy(rollbackTrigger.oldDomain);
        copyTime+=System.currentTimeMillis()-start;
        copyCount++;
        unfilled.add(rollbackTrigger);

        // With nothing placed there is no earlier choice left to change.
        if(filled.isEmpty()){
            throw new UnableToFill();
        }

        cur=filled.pop();
        if(cur.locked){
            throw new UnableToFill();
        }
        cur.filled=false;

        // The trigger emptied right after cur's word. Slots lower on the stack stay as they are
        // while cur is retried, so cur's words with the same letter at that crossing are pruned
        // from its set.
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
        }
        // Each unfilled crosser has its letter restored and its set worked out again from its
        // letters by search, rather than from a saved copy.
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
        // cur is not put back in the queue and keeps its chosenI, so the loop next tries its
        // following word.
        cur.value=new StringBuilder(cur.valueBeforeFill);
    }
    /**
     * Replaces the domain object with the search result for the current letters, dropping any
     * earlier narrowing.
     */
    private void updateDomain(Constraint c){
        c.domain=(BitSetWrapper<DictEntry>)sdict.search(c.value);
    }
    /**
     * Starts the slot blank, queues it, and registers it in cMap for linking crossers.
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
     * Loads the kept grid's letters into the slot's value. A complete slot is moved to the stack
     * and locked; a partial one keeps the narrowed set and its queue position is updated.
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
