/*
 * Models a crossword grid as a matrix of cells indexed [x][y], plus the across and down slots
 * found in it, and links each cell to the slot covering it in each direction. findSlots scans for
 * runs of open cells, and relinking then writes slot references and clue numbers back into the
 * cells. The editing methods (setCellOpen, resize) rescan, carry clues over from the old links and
 * return the slots whose extent changed. Fillers read and write letters through slot-based
 * helpers, and the mask and text helpers share one buffer between calls.
 */
package core;

import fileio.FileIO;

import java.awt.Point;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.SetUtil;

public class PuzzleGrid {

  /**
   * Indexed [x][y]; each cell holds its letter, open flag, clue number and its across and down
   * slot links.
   */
  private GridCell[][] cells;
  private int wid;
  private int ht;
  private ArrayList<PuzzleSlot> acrossSlots;
  private ArrayList<PuzzleSlot> downSlots;
  /**
   * Shortest run of open cells that counts as a slot; shorter runs get no slot, and their cells
   * keep null links.
   */
  int minSlotLen;

  public PuzzleGrid(int w, int h) {
    reset(w, h);
  }

  /**
   * Replaces every cell with a fresh one and empties both slot lists without scanning, so
   * findSlots must run before any slot query works.
   */
  public void reset(int w, int h) {
    wid = w;
    ht = h;
    cells = new GridCell[wid][ht];
    acrossSlots = new ArrayList<>();
    downSlots = new ArrayList<>();
    for (int y = 0; y < ht; y++) {
      for (int x = 0; x < wid; x++) {
        cells[x][y] = new GridCell(x, y);
      }
    }
  }
  
  public void setQuick(PuzzleGrid src) {
    // Assume dimensions are compatible
    for (int y = 0; y < ht; y++) {
      for (int x = 0; x < wid; x++) {
        cells[x][y].value = src.cells[x][y].value;
      }
    }
  }
  
  /**
   * Builds new GridCell objects instead of sharing the source's, so later edits to either grid do
   * not reach the other.
   */
  public void setFull(PuzzleGrid src, boolean copyClues) {
    wid = src.wid;
    ht = src.ht;
    cells = new GridCell[wid][ht];
    for (int y = 0; y < ht; y++) {
      for (int x = 0; x < wid; x++) {
        GridCell pc = src.cells[x][y];
        cells[x][y] = new GridCell(pc.x, pc.y, pc.open);
        cells[x][y].value = pc.value;
      }
    }
    
    minSlotLen = src.minSlotLen;
    // Slots are rescanned rather than copied, so this grid's cells link to its own slot objects.
    findSlots(minSlotLen);
    
    // Clues are matched by list index, which relies on both grids listing their slots in the same
    // order; the copied geometry and minimum length give findSlots the same scan order.
    if (copyClues) {
      for (int i = 0; i < acrossSlots.size(); i++) {
        acrossSlots.get(i).clue = src.acrossSlots.get(i).clue;
      }
      for (int i = 0; i < downSlots.size(); i++) {
        downSlots.get(i).clue = src.downSlots.get(i).clue;
      }
    }
  }

  public void clearCells() {
    for (int y = 0; y < ht; y++) {
      for (int x = 0; x < wid; x++) {
        cells[x][y].value = ' ';
      }
    }
  }

  public PuzzleGrid(String graph) {
    try {
      FileIO.loadGrid(this, graph);
    } catch (IOException ex) {
      // An IOException from FileIO.loadGrid is rethrown unchecked.
      throw new RuntimeException(ex);
    }
  }
  
  public PuzzleGrid(PuzzleGrid pg, boolean copyClues) {
    setFull(pg, copyClues);
  }
  
  public int getMinSlotLen() {
    return minSlotLen;
  }
  
  public List<PuzzleSlot> getAcrossSlots() {
    return Collections.unmodifiableList(acrossSlots);
  }

  public List<PuzzleSlot> getDownSlots() {
    return Collections.unmodifiableList(downSlots);
  }
  
  public int getAcrossSize() {
    return acrossSlots.size();
  }
  
  public int getDownSize() {
    return downSlots.size();
  }

  public PuzzleSlot getAcrossAt(int x, int y) {
    return cells[x][y].across;
  }
  
  public PuzzleSlot getDownAt(int x, int y) {
    return cells[x][y].down;
  }
  
  /**
   * Walks each cell of the slot and collects the crossing slot in the other direction, skipping
   * cells that have none, so the result can be shorter than slot.len.
   */
  public List<PuzzleSlot> getIntersecting(PuzzleSlot slot) {
    List<PuzzleSlot> res = new ArrayList<>();
    if (slot.across) {
      assert cells[slot.x][slot.y].across == slot;
      for (int i = 0; i < slot.len; i++) {
        PuzzleSlot inter = cells[slot.x + i][slot.y].down;
        if (inter != null) {
          res.add(inter);
        }
      }
    } else {
      assert cells[slot.x][slot.y].down == slot;
      for (int i = 0; i < slot.len; i++) {
        PuzzleSlot inter = cells[slot.x][slot.y + i].across;
        if (inter != null) {
          res.add(inter);
        }
      }
    }
    return res;
  }
  
  /**
   * Unlike getIntersecting, this keeps a null entry for each cell with no crossing slot, so index
   * i always matches position i of the slot.
   */
  public List<PuzzleSlot> getIntersectingPadded(PuzzleSlot slot) {
    List<PuzzleSlot> res = new ArrayList<>(slot.len);
    if (slot.across) {
      assert cells[slot.x][slot.y].across == slot;
      for (int i = 0; i < slot.len; i++) {
        res.add(cells[slot.x + i][slot.y].down);
      }
    } else {
      assert cells[slot.x][slot.y].down == slot;
      for (int i = 0; i < slot.len; i++) {
        res.add(cells[slot.x][slot.y + i].across);
      }
    }
    return res;
  }
  
  public void fillSlot(PuzzleSlot slot, String value) {
    assert value.length() == slot.len;
    // Letters are stored uppercase, so "cat" is written as C, A, T.
    value = value.toUpperCase();
    if (slot.across) {
      assert cells[slot.x][slot.y].across == slot;
      for (int i = 0; i < slot.len; i++) {
        cells[slot.x + i][slot.y].value = value.charAt(i);
      }
    } else {
      assert cells[slot.x][slot.y].down == slot;
      for (int i = 0; i < slot.len; i++) {
        cells[slot.x][slot.y + i].value = value.charAt(i);
      }
    }
  }
  
  /**
   * Scratch buffer reused by every mask and text call on this grid.
   */
  private StringBuilder buff = new StringBuilder();
  
  /** Don't layer this using its own StringBuilder if you want efficiency.
   * Consume the result before using this again!
   */
  public CharSequence getSlotMask(PuzzleSlot slot) {
    buildSlotBuffer(slot);
    return buff;
  }
  
  /** Don't layer this using its own StringBuilder if you want efficiency.
   * Consume the result before using this again!
   */
  public CharSequence getSlotMask(PuzzleSlot slot, PuzzleSlot filled, CharSequence word) {
    buildSlotBuffer(slot);
    if (slot.across) {
      assert ! filled.across;
      // Overlays the one letter of word that lies where slot crosses filled. Example: slot across
      // at (2,5) and filled down at (4,3) puts word.charAt(5-3) at buffer index 4-2, so the third
      // letter lands at index 2.
      buff.setCharAt(filled.x - slot.x, word.charAt(slot.y - filled.y));
      
    } else {
      assert filled.across;
      buff.setCharAt(filled.y - slot.y, word.charAt(slot.x - filled.x));
    }
    return buff;
  }
  
  private void buildSlotBuffer(PuzzleSlot slot) {
    // setLength sizes the buffer to exactly slot.len before it is overwritten, so leftovers from a
    // longer previous slot are dropped.
    buff.setLength(slot.len);
    if (slot.across) {
      for (int i = 0; i < slot.len; i++) {
        buff.setCharAt(i, cells[slot.x + i][slot.y].value);
      }
    } else {
      for (int i = 0; i < slot.len; i++) {
        buff.setCharAt(i, cells[slot.x][slot.y + i].value);
      }
    }
  }
  
  public String getSlotText(PuzzleSlot slot) {
    buildSlotBuffer(slot);
    // toString copies the buffer, so later mask calls do not change the returned text.
    return buff.toString();
  }
  
  public DictEntry getEntry(WordDict dict, PuzzleSlot slot) {
    String str = getSlotText(slot);
    // A blank anywhere means the slot is incomplete, so no lookup is made and null is returned.
    if (str.indexOf(' ') >= 0) {
      return null;
    }
    return dict.get(str);
  }
  
  public boolean isSlotFilled(PuzzleSlot slot) {
    if (slot.across) {
      for (int i = 0; i < slot.len; i++) {
        if (cells[slot.x + i][slot.y].value == ' ') {
          return false;
        }
      }
    } else {
      for (int i = 0; i < slot.len; i++) {
        if (cells[slot.x][slot.y + i].value == ' ') {
          return false;
        }
      }
    }
    return true;
  }
  
  public boolean isSlotEmpty(PuzzleSlot slot) {
    // This goes through getSlotText, so it overwrites the shared buffer that an earlier
    // getSlotMask result points to.
    String text = getSlotText(slot);
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) != ' ') {
        return false;
      }
    }
    return true;
  }

  public int getWidth() {
    return cells.length;
  }

  public int getHeight() {
    return cells[0].length;
  }
  
  public GridCell cellAt(int x, int y) {
    return cells[x][y];
  }
  
  public Iterable<GridCell> getAllCells() {
    return SetUtil.concat(cells);
  }
  
  public boolean cellIsOpen(int x, int y) {
    // Coordinates outside the grid count as closed, which lets findSlots find slot starts at the
    // border and stop its runs there.
    if (x < 0 || x >= wid || y < 0 || y >= ht) {
      return false;
    }
    return cells[x][y].open;
  }
  
  public boolean cellInGrid(int x, int y) {
    return x >= 0 && x < wid && y >= 0 && y < ht;
  }
  
  public List<PuzzleSlot> resize(int w, int h) {
    // First close the old cells that fall outside the new grid
    int stopY = Math.min(h, ht);
    int stopX = Math.min(w, wid);
    int y;
    // Closes old cells beyond the new width in the rows that remain, then every cell of the rows
    // beyond the new height.
    for (y = 0; y < stopY; y++) {
      for (int x = w; x < wid; x++) {
        cells[x][y].open = false;
      }
    }
    for (; y < ht; y++) {
      for (int x = 0; x < wid; x++) {
        cells[x][y].open = false;
      }
    }
    // Build a new cell matrix
    wid = w;
    ht = h;
    GridCell[][] oldCells = cells;
    cells = new GridCell[w][h];
    for (y = 0; y < stopY; y++) {
      int x;
      // Cells inside both the old and new bounds are reused and keep their letters, open flags and
      // old slot links, and altRelinkSlots compares the new slots against those links.
      for (x = 0; x < stopX; x++) {
        // Propagate cells common to old and new
        cells[x][y] = oldCells[x][y];
      }
      for (; x < wid; x++) {
        // Create cells in new region
        cells[x][y] = new GridCell(x, y, false);
      }
    }
    // Any remaining scanlines are entirely new
    for (; y < ht; y++) {
      for (int x = 0; x < wid; x++) {
        // Create cells in new region
        cells[x][y] = new GridCell(x, y, false);
      }
    }
    
    // Set new external cells to open after creation
    for (y = 0; y < stopY; y++) {
      // Every cell of the added region ends up open; for example, growing 3x3 to 5x4 opens columns
      // 3 and 4 of rows 0 to 2 and all of row 3.
      for (int x = stopX; x < wid; x++) {
        cells[x][y].open = true;
      }
    }
    for (; y < ht; y++) {
      for (int x = 0; x < wid; x++) {
        cells[x][y].open = true;
      }
    }
    
    // Slots are rescanned without the standard relink, so the cells still point at the old slots
    // when altRelinkSlots runs.
    findSlots(minSlotLen, false);
    Set<PuzzleSlot> dirtySet = altRelinkSlots();
    // Sorting must follow altRelinkSlots, because the comparator reads the clue numbers that
    // numberSlots assigns there.
    sortSlots();
    return new ArrayList<>(dirtySet);
  }
  
  public List<PuzzleSlot> setCellOpen(GridCell cell, boolean open) {
    // If the cell already has the requested state, nothing is rescanned and an empty list is
    // returned; otherwise the steps are the same as in resize.
    if (cell.open != open) {
      cell.open = open;
      findSlots(minSlotLen, false);
      Set<PuzzleSlot> dirtySet = altRelinkSlots();
      sortSlots();
      return new ArrayList<>(dirtySet);
    }
    return Collections.emptyList();
  }
  
  public void findSlots(int minLength) {
    findSlots(minLength, true);
  }
  
  private void findSlots(int minLength, boolean standardRelink) {
    acrossSlots = new ArrayList<>();
    downSlots = new ArrayList<>();
    minSlotLen = minLength;
    for (int y = 0; y < ht; y++) {
      for (int x = 0; x < wid; x++) {
        if (cells[x][y].open) {
          // An across run starts at an open cell whose left neighbour is closed or off-grid, and
          // the empty loop advances to the first closed or off-grid cell. Example: open at x=0,1,
          // closed at 2, open at 3 to 6, minLength 3: the run at 0 has length 2 and is dropped,
          // and the run at 3 becomes a slot of length 4.
          if (! cellIsOpen(x-1, y)) {
            // Found across slot start
            int x2;
            for (x2 = x; cellIsOpen(x2, y); x2++) {
            }
            if (x2 - x >= minLength) {
              PuzzleSlot slot = new PuzzleSlot(x, y, x2 - x, true);
              acrossSlots.add(slot);
            }
          }
          // The same test runs vertically, so one cell can start both an across and a down slot.
          if (! cellIsOpen(x, y-1)) {
            // Found down slot start
            int y2;
            for (y2 = y; cellIsOpen(x, y2); y2++) {
            }
            if (y2 - y >= minLength) {
              PuzzleSlot slot = new PuzzleSlot(x, y, y2 - y, false);
              downSlots.add(slot);
            }
          }
        }
      }
    }
    // Only the public overload relinks here; the editing methods pass false and relink
    // incrementally.
    if (standardRelink) {
      relinkSlots();
    }
  }
  
  private void sortSlots() {
    Comparator<PuzzleSlot> comparator = new Comparator<PuzzleSlot>() {
      @Override
      public int compare(PuzzleSlot lhs, PuzzleSlot rhs) {
        // Orders slots by the clue number of their start cell.
        return cells[lhs.x][lhs.y].number < cells[rhs.x][rhs.y].number ? -1 : 1;
      }
    };
    Collections.sort(acrossSlots, comparator);
    Collections.sort(downSlots, comparator);
  }
  
  private void numberSlots() {
    int nextNum = 1;
    // Numbers cells in row-major order, giving the next number to each cell that starts an across
    // or down slot and 0 to all others. Example: a fully open 3x3 grid with minimum length 3 gets
    // (0,0)=1, (1,0)=2, (2,0)=3, (0,1)=4, (0,2)=5.
    for (int y = 0; y < ht; y++) {
      for (int x = 0; x < wid; x++) {
        GridCell cell = cells[x][y];
        if ((cell.across != null && cell.across.x == x) || (cell.down != null && cell.down.y == y)) {
          cells[x][y].number = nextNum;
          nextNum++;
        } else {
          cells[x][y].number = 0;
        }
      }
    }
  }
  
  private void relinkSlots() {
    // All links and numbers are cleared first, so cells no longer in any slot end up with null
    // links.
    for (int y = 0; y < ht; y++) {
      for (int x = 0; x < wid; x++) {
        cells[x][y].across = null;
        cells[x][y].down = null;
        cells[x][y].number = 0;
      }
    }
    for (PuzzleSlot slot : acrossSlots) {
      for (int xo = 0; xo < slot.len; xo++) {
        cells[slot.x + xo][slot.y].across = slot;
      }
    }
    for (PuzzleSlot slot : downSlots) {
      for (int yo = 0; yo < slot.len; yo++) {
        cells[slot.x][slot.y + yo].down = slot;
      }
    }
    numberSlots();
  }
  
  private Set<PuzzleSlot> altRelinkSlots() {
    Set<PuzzleSlot> dirtySlots = new HashSet<>();
    // Across links are handled for every row first, then down links, then renumbering; the
    // returned set collects the slots that are new or whose extent changed.
    for (int row = 0; row < getHeight(); row++) {
      altRelinkRow(row, acrossSlots, dirtySlots, true);
    }
    for (int row = 0; row < getHeight(); row++) {
      altRelinkRow(row, downSlots, dirtySlots, false);
    }
    numberSlots();
    return dirtySlots;
  }
  
  private void altRelinkRow(int row, List<PuzzleSlot> slots, Set<PuzzleSlot> dirtySlots, boolean across) {
    // Scans one row of cells left to right, compares each cell's existing link in the given
    // direction with the newly found slot covering it, then overwrites the link.
    Point p = new Point(0, row);
    int max = getWidth();
    for (int i = 0; i < max; i++) {
      GridCell cell = cellAt(p.x, p.y);
      PuzzleSlot oldSlot = getSlot(cell, across);
      PuzzleSlot curSlot = nonLinkedSlotAt(p.x, p.y, slots);
      if (curSlot != null) {
        if (oldSlot != null) {
          // A clue moves only at a start cell of the old or the new slot; if the new slot already
          // has a different clue, the old one is appended, so "B" and "A" give "B / A".
          if (oldSlot.clue != null && oldSlot.clue.length() > 0
              && (isSlotStart(cell, oldSlot) || isSlotStart(cell, curSlot))) {
            if (curSlot.clue == null) {
              curSlot.clue = oldSlot.clue;
            } else if (! curSlot.clue.equals(oldSlot.clue)) {
              curSlot.clue += " / " + oldSlot.clue;
            }
          }
          // A cell that ends the new slot but did not end the old one shows that the slot's extent
          // changed.
          if (isSlotEnd(cell, curSlot) && ! isSlotEnd(cell, oldSlot)) {
            dirtySlots.add(curSlot);
          }
        } else {
          // A covered cell with no previous link means the slot is new or has grown into this
          // cell.
          dirtySlots.add(curSlot);
        }
      } else {
        if (oldSlot != null) {
          // Previous slot but no current slot: mark neighbouring slots dirty
          add(p, -1, across);
          if (cellIsOpen(p.x, p.y)) {
            PuzzleSlot slotPrev = nonLinkedSlotAt(p.x, p.y, slots);
            if (slotPrev != null) {
              dirtySlots.add(slotPrev);
            }
          }
          add(p, 2, across);
          if (cellIsOpen(p.x, p.y)) {
            PuzzleSlot slotNext = nonLinkedSlotAt(p.x, p.y, slots);
            if (slotNext != null) {
              dirtySlots.add(slotNext);
            }
          }
          add(p, -1, across);
        }
      }
      
      // The link is overwritten only now, because the comparisons above need the old one.
      if (across) {
        cell.across = curSlot;
      } else {
        cell.down = curSlot;
      }
      p.x++;
    }
  }
  
  /** Algo works either from left to right, or top to bottom */
  private static PuzzleSlot nonLinkedSlotAt(int x, int y, List<PuzzleSlot> slots) {
    // Does a linear search of the new slot list without using any cell links; the direction comes
    // from the first slot, so an empty list gives null.
    if (slots.size() == 0) {
      return null;
    }
    if (slots.get(0).across) {
      for (PuzzleSlot slot : slots) {
        if (slot.y == y && slot.x <= x && x < slot.x + slot.len) {
          return slot;
        }
      }
    } else {
      for (PuzzleSlot slot : slots) {
        if (slot.x == x && slot.y <= y && y < slot.y + slot.len) {
          return slot;
        }
      }
    }
    return null;
  }
  
  public static boolean isInSlot(GridCell cell, PuzzleSlot slot) {
    if (slot.across) {
      return cell.y == slot.y && cell.x >= slot.x && cell.x < slot.x + slot.len;
    } else {
      return cell.x == slot.x && cell.y >= slot.y && cell.y < slot.y + slot.len;
    }
  }

  public static boolean isSlotStart(GridCell cell, PuzzleSlot slot) {
    return cell.x == slot.x && cell.y == slot.y;
  }
  
  public static boolean isSlotEnd(GridCell cell, PuzzleSlot slot) {
    if (slot.across) {
      // Example: an across slot at x=2 with len 4 ends at x=5.
      return cell.x == slot.x + slot.len - 1 && cell.y == slot.y;
    } else {
      return cell.y == slot.y + slot.len - 1 && cell.x == slot.x;
    }
  }
  
  private static PuzzleSlot getSlot(GridCell cell, boolean across) {
    return across ? cell.across : cell.down;
  }
  private static void add(Point p, int adj, boolean across) {
    // Moves p in place along the slot direction.
    if (across) {
      p.x += adj;
    } else {
      p.y += adj;
    }
  }
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Closed cells print as '*' and open cells as their letter, with each row wrapped in '|'.
    for (int y = 0; y < ht; y++) {
      sb.append('|');
      for (int x = 0; x < wid; x++) {
        if (! cells[x][y].open) {
          sb.append('*');
        } else {
          sb.append(cells[x][y].value);
        }
      }
      sb.append("|\n");
    }
    return sb.toString();
  }
}
