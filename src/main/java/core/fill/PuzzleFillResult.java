/*
 * Holds a fill as one string per across slot and one per down slot, in the grid's slot order;
 * apply writes them into a destination grid with the same slots, and toPuzzleGrid and toString
 * both go through apply.
 */
package core.fill;

import core.PuzzleGrid;
import core.PuzzleSlot;

import java.util.List;

public class PuzzleFillResult{
    public String[] across;
    public String[] down;
    
    public PuzzleFillResult(PuzzleGrid base){
        across = new String[base.getAcrossSize()];
        down = new String[base.getDownSize()];
    }
    
    /**
     * Shares the other result's arrays rather than copying their contents.
     */
    public void copy(PuzzleFillResult from){
        across = from.across;
        down = from.down;
    }
    
    public void clear(){
        for (int i = 0; i < across.length; i++){
            across[i] = "";
        }
        for (int i = 0; i < down.length; i++){
            down[i] = "";
        }
    }

    public void apply(PuzzleGrid dest){
        List<PuzzleSlot> acrossSlots = dest.getAcrossSlots();
        for (int i = 0; i < across.length; i++){
            dest.fillSlot(acrossSlots.get(i), across[i]);
        }
        List<PuzzleSlot> downSlots = dest.getDownSlots();
        for (int i = 0; i < down.length; i++){
            dest.fillSlot(downSlots.get(i), down[i]);
        }
    }

    public PuzzleGrid toPuzzleGrid(PuzzleGrid base){
        PuzzleGrid pg = new PuzzleGrid(base, false);
        apply(pg);
        return pg;
    }

    /**
     * Writes into temp, overwriting its slots.
     */
    public String toString(PuzzleGrid temp){
        apply(temp);
        return temp.toString();
    }
}
