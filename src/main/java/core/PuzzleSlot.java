package core;

/**
 * A run of open cells, identified by its start cell, length and direction.
 */
public class PuzzleSlot {
  
  public String clue;
  public int x; // cell (x,y) is where this slot starts
  public int y;
  public final int len; // length of slot
  public boolean across; // if true, x increments for each slot element; otherwise, y
  
  public PuzzleSlot(int x, int y, int len, boolean across) {
    this.x = x;
    this.y = y;
    this.len = len;
    this.across = across;
  }
  
  public String toString(PuzzleGrid grid) {
    return grid.cellAt(x,  y).number + (across ? "Ac" : "Dn") + " (" + x + "," + y + ")";
  }
}
