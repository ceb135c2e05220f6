package gui;

import core.GridCell;
import core.PuzzleGrid;
import core.PuzzleSlot;

import gui.util.Event;

import java.util.ArrayList;
import java.util.List;

/** This event type is used for fine-grained change notifications about
  * cells and slots in the grid.
  */

public class CellChangeEvent extends Event<GridCell>{
    // This event is used to indicate changes by the user (e.g. to type in
    // or delete a character in a slot).  Changing one cell may affect more
    // than one slot, so this delegates back to the grid for which slots
    // were affected.
    //
    public static final String CELL_CHANGED = "cellChanged";
    public static final String SLOT_CHANGED = "slotChanged";
    public static final String ALL_SLOTS_CHANGED = "allSlotsChanged";
    // used for massive cell changes -- not much to say about what
    // changed, so no fancy listener needed to pick through all the settings

    public boolean isMassive;

    private PuzzleSlot slot;
      // slot that the user was targeting (may not be the only
      // slot modified if it intersects with another slot)
    private PuzzleGrid pg;
    private ArrayList<PuzzleSlot> affectedSlots;

    public static CellChangeEvent forCellChange(PuzzleGrid pg,
                                                Object origin,
                                                GridCell cell,
                                                PuzzleSlot userTarget) {
        // A cell change must name its cell; affectedSlots picks the across and down slots through
        // that cell.
        assert cell != null;
        CellChangeEvent ev = new CellChangeEvent(pg, origin, cell, CELL_CHANGED);
        ev.slot = userTarget;
        return ev;
    }

    public static CellChangeEvent forSlotChange(PuzzleGrid pg,
                                                Object origin,
                                                PuzzleSlot slot) {
        assert slot != null;
        // The null subject marks a slot change; affectedSlots uses it to choose the
        // slot-plus-crossings branch.
        CellChangeEvent ev = new CellChangeEvent(pg, origin, null, SLOT_CHANGED);
        ev.slot = slot;
        return ev;
    }

    public static CellChangeEvent forMassiveChange(PuzzleGrid pg,
                                                   Object origin) {
        CellChangeEvent ev = new CellChangeEvent(pg, origin, null, ALL_SLOTS_CHANGED);
        ev.isMassive = true;
        return ev;
    }

    private CellChangeEvent(PuzzleGrid pg,  Object origin,
                            GridCell subj, String cmd) {
        super(origin, subj, cmd);
        this.pg = pg;
    }

    // Slots touched by this change; null for massive changes.
    public List<PuzzleSlot> affectedSlots() {
        // computed lazily
        if (isMassive) return null;
        if (affectedSlots == null) {
            affectedSlots = new ArrayList<PuzzleSlot>();
            if (subject != null) {
                // A cell touches at most one across and one down slot, so the list holds 0 to 2
                // entries.
                PuzzleSlot intSlot = pg.getAcrossAt(subject.x, subject.y);
                if (intSlot != null) affectedSlots.add(intSlot);
                intSlot = pg.getDownAt(subject.x, subject.y);
                if (intSlot != null) affectedSlots.add(intSlot);
            } else {
                // slot change: the slot itself plus every slot crossing it
                affectedSlots.add(slot);
                // The list is cached on first call, so later grid edits are not reflected in an
                // event already built.
                affectedSlots.addAll(pg.getIntersecting(slot));
            }
        }
        return affectedSlots;
    }

    public Object userTarget() {
        // Returns the slot the user aimed at when there is one, otherwise the changed cell.
        if (slot != null) return slot;
        else return subject;
    }
}
