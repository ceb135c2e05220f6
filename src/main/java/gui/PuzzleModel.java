package gui;

import core.GridCell;
import core.PuzzleGrid;
import core.PuzzleSlot;

import fileio.FileIO;

import gui.util.Event;
import gui.util.EventListener;
import gui.util.UserDocument;
import gui.util.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * 
 * Internal model for the puzzle interface. Aggregates the puzzle grid with
 * the various bits and pieces of metadata associated with the grid such as
 * clues and scratch text.
 */
public class PuzzleModel {
    /**
     * The grid being modeled.
     */
    public final PuzzleGrid pg;

    public PuzzleModel(PuzzleGrid pg) {
        this.pg = pg;
        this.scratchText = "";
        resetMetadata();
        onSlotChanged = new ArrayList<CellChangeListener>();
        onGridChanged = new ArrayList<GridChangeListener>();
        onClueChanged = new ArrayList<EventListener<PuzzleSlot>>();
        onScratchChanged = new ArrayList<ActionListener>();
    }

    public String getScratchText() {
        return scratchText;
    }

    // Stuff created upon load and sort of encapsulated by those steps.
    private String scratchText;
    private LinkedHashMap<String,List<String>> extraChunks =
        new LinkedHashMap<String,List<String>>();
    
    public String credit;
    
    /**
     * 
     * Metadata about how the print out prints.
     */
    public String printTitle;
    public boolean printLandscape;
    
    /**
     * 
     * @param cwsFile File to get title of if necessary.
     * @return The current print  title, or the file name if none.
     */
    public String getTitleOrDefault(UserDocument cwsFile) {
        if (printTitle != null) {
            return printTitle;
        }
        String fileName = cwsFile.getPossibleFileName("");
        int lastDot = fileName.lastIndexOf('.');
        // Requiring lastDot > 0 keeps a name that starts with its only dot, such as ".cws", whole;
        // "puzzle.v2.cws" becomes "puzzle.v2".
        if (lastDot > 0) {
            fileName = fileName.substring(0,lastDot);
        }
        return fileName;
    }
    
    /**
     * Set the title to this if it isn't the default.
     */
    public void maybeSetTitle(String title, UserDocument cwsFile) {
        // A title equal to the current default leaves printTitle unchanged, so the title keeps
        // tracking the file name.
        if (!title.equals(getTitleOrDefault(cwsFile))) {
            printTitle = title;
        }
    }

    // Names for extra chunks.
    private static final String M_authorInfo = "authorInfo";
    private static final String M_printSettings = "printSettings";
    /**
     * Stands in for a null print title in the saved chunk; a stored title equal to this string
     * reads back as null.
     */
    private static final String NO_PRINT_TITLE = "-----";
    
    /**
     * Set the value of the specified cell. If the new value is different
     * from the current one, stores it and fires an onSlotChanged event.
     */
    public void setCell(Object origin, GridCell cell, char value,
            PuzzleSlot userTarget) {
        // Values are stored upper-cased, so typing 'a' over 'A' is not a change and fires no
        // event.
        value = Character.toUpperCase(value);
        if (cell.value != value) {
            cell.value = value;
            fireContentChanged(CellChangeEvent.forCellChange(
                    pg, origin, cell, userTarget));
        }
    }
    
    /**
     * Set the value of the specified slot. If the new value is different
     * from the current one, fills the slot and fires a changed event.
     */
    public void setSlot(Object origin, PuzzleSlot slot, String value) {
        if (!pg.getSlotText(slot).equals(value)) {
            pg.fillSlot(slot, value);
            fireContentChanged(CellChangeEvent.forSlotChange(pg, origin, slot));
        }
    }
    
    /**
     * Tell listeners that something massive happened.
     * Does not modify the grid.
     */
    public void notifyMassiveChange(Object origin) {
        fireContentChanged(CellChangeEvent.forMassiveChange(pg, origin));
    }
    
    /**
     * Toggle the open state of the given cell. If forceSymmetry, the
     * rotationally mirrored cell is toggled to the same state. Calls
     * fireGridListeners with the slots that changed.
     */
    public void toggleCell(GridCell cell, boolean forceSymmetry) {
        boolean oldCellState = cell.open;
        List<PuzzleSlot> dirty = pg.setCellOpen(cell, !oldCellState);
        if (forceSymmetry) {
            GridCell mirrorCell = pg.cellAt
                    (pg.getWidth() - cell.x - 1, pg.getHeight() - cell.y - 1);
            // In an odd-sized grid the center cell mirrors onto itself, and toggling it a second
            // time would undo the first toggle, so it is toggled only once.
            if (mirrorCell != cell) {
                List<PuzzleSlot> firstDirty = new ArrayList<PuzzleSlot>(dirty);
                dirty.addAll(pg.setCellOpen(mirrorCell, !oldCellState));
                // Keep only slots that still exist in the grid.
                List<PuzzleSlot> validSlots =
                        new ArrayList<PuzzleSlot>(pg.getAcrossSlots());
                validSlots.addAll(pg.getDownSlots());
                // The second toggle rebuilds every slot, so the slots returned by the first toggle
                // are dropped before listeners see them, and each is reported by the current slot
                // of the same place and length; one split or merged by the second toggle is
                // reported by that toggle.
                dirty.retainAll(validSlots);
                for (PuzzleSlot slot : validSlots) {
                    for (PuzzleSlot old : firstDirty) {
                        if (!dirty.contains(slot) && slot.x == old.x && slot.y == old.y
                                && slot.len == old.len && slot.across == old.across) dirty.add(slot);
                    }
                }
            }
        }
        fireGridListeners(this,dirty,false);
    }
    
    /**
     * 
     * Resize the grid to the specified dimensions.
     */
    public void resize(int wid, int ht) {
        List<PuzzleSlot> dirty = pg.resize(wid, ht);
        fireGridListeners(this,dirty,false);
    }
    
    /**
     * Set the clue to a cleaned up version of the given string.
     */
    public void setClue(Object origin, PuzzleSlot slot, String clue) {
        // Each CR and each LF becomes its own space, so "a\r\nb" becomes "a  b" with two spaces.
        clue = clue.replaceAll("\n|\r", " ");
        if (!clue.equals(slot.clue)) {
            slot.clue = clue;
            fireClueChanged(origin,slot);
        }
    }
    
    /**
     * Clear all the clues on the grid.
     */
    public void clearAllClues(Object origin) {
        for (PuzzleSlot s : pg.getAcrossSlots()) {
            s.clue = "";
        }
        for (PuzzleSlot s : pg.getDownSlots()) {
            s.clue = "";
        }
        fireClueChanged(origin,null);
    }
    
    /**
     * Set this to the given text.
     */
    public void setScratchText(Object origin, String text) {
        scratchText = text;
        fireScratchChanged(origin,false);
    }
    
    /**
     * Set this to the given text, ignoring listeners.  Use only while
     * loading data.
     */
    public void setScratchTextDuringLoad(String text) {
        scratchText = text;
    }
    
    /**
     * 
     * Clear this model, resetting the grid to a size and constructing
     * a bunch of empty word slots for it.
     */
    public void reset(int wid, int ht, int minSlotSize) {
        pg.reset(wid, ht);
        pg.findSlots(minSlotSize);
        resetMetadata();
        fireGridLoad(this,true,null);
    }
    
    /**
     * Does not touch scratchText, which the constructor, load and import each set themselves.
     */
    private void resetMetadata() {
        this.credit = "";
        this.printTitle = null;
        this.printLandscape = false;
        extraChunks.clear();
    }
    
    /**
     * 
     * Load data into the grid from the given file.
     * @return True iff successful. Exceptions escape on failure.
     */
    public boolean load(File file) throws IOException {
        // Cleared before loading so that credit, print settings and extra chunks from the previous
        // file do not carry over.
        resetMetadata();
        boolean success = FileIO.load
                (this, file,
                new FileIO.LoadCallback() {
                    public boolean newerVersion(int version) {
                        int res = JOptionPane.showConfirmDialog
                                (null,
                                "This file is from a newer version of Crossword Studio. Opening it\n"+
                                "may cause errors or fail to preserve all the contents. Do you want\n"+
                                "to try to open it anyway?",
                                "Open",
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.WARNING_MESSAGE);
                        // Returns true only when the user answers No, so closing the dialog or
                        // answering Yes both give false.
                        return (res == JOptionPane.NO_OPTION);
                    }
                });
        if (success) {
            fireGridLoad(this,true,null);
            // Scratch listeners are notified after grid listeners, both flagged as load events.
            fireScratchChanged(this,true);
        }
        return success;
    }
    
    /**
     * Set the named chunk to the specified value.  Must be sure to handle
     * special chunks.
     */
    public void putMetadata(String chunkName, List<String> chunkData) {
        if (chunkName.equals(M_authorInfo)) {
            // Throws if the chunk list is empty; only the first entry is used.
            credit = chunkData.get(0);
        } else if (chunkName.equals(M_printSettings)) {
            printTitle = chunkData.get(0);
            if (printTitle.equals(NO_PRINT_TITLE)) {
                printTitle = null;
            }
            // Any value other than exactly "true" reads as false; this pairs with the string
            // written by getMetadata.
            printLandscape = chunkData.get(1).equals("true");
        } else {
            extraChunks.put(chunkName,chunkData);
        }
    }
    
    /**
     * 
     * Get a list of all the different pieces of metadata,
     * not including scratch or the grid itself.
     */
    public Map<String,List<String>> getMetadata() {
        LinkedHashMap<String,List<String>> result =
            new LinkedHashMap<String,List<String>>();
        // The special chunks always come first, followed by the extra chunks in the order they
        // were inserted.
        result.put(M_authorInfo, Collections.singletonList(credit));
        List<String> printChunk = new ArrayList<String>();
        result.put(M_printSettings,printChunk);
        if (printTitle != null) {
            printChunk.add(printTitle);
        } else {
            printChunk.add(NO_PRINT_TITLE);
        }
        // Writes "true" or "false", the form putMetadata reads back.
        printChunk.add(printLandscape+"");
        for (String chunkName : extraChunks.keySet()) {
            result.put(chunkName, extraChunks.get(chunkName));
        }
        return result;
    }
    
    /**
     * Get the data of an extra (non-special) chunk, or null if absent.
     */
    public List<String> getExtraMetadata(String chunkName) {
        return extraChunks.get(chunkName);
    }

    // Final stuff to do after an import completes.
    public void signalImportCompleted() {
        // Wipe scratch.
        scratchText = "";
        // An import keeps no metadata from the previously open file, and the scratch text is
        // emptied as well.
        resetMetadata();
        fireGridLoad(this,true,null);
        fireScratchChanged(this,true);
    }

    /**
     * Reset the grid to the given state, but do not reset the scratch.
     * Just resets the whole grid.
     */
    public void rollback(Object origin, PuzzleGrid state) {
        // Fired as a gridChange, not a gridLoad, so isLoadEvent is false for a rollback.
        pg.setFull(state,true);
        fireGridLoad(origin,false,null);
    }
    
    
    // Event code for model.
    private ArrayList<CellChangeListener> onSlotChanged;
    private ArrayList<GridChangeListener> onGridChanged;
    private ArrayList<EventListener<PuzzleSlot>> onClueChanged;
    private ArrayList<ActionListener> onScratchChanged;
    
    private void fireGridLoad(Object origin, boolean isLoading, ArrayList<PuzzleSlot> slotsChanged) {
        // If we don't get a list of which slots changed, just use all the slots.
        if (slotsChanged == null) {
            // With no list given, every across and down slot is reported as changed.
            slotsChanged = new ArrayList<PuzzleSlot>();
            slotsChanged.addAll(pg.getAcrossSlots());
            slotsChanged.addAll(pg.getDownSlots());
        }
        
        fireGridListeners(origin,slotsChanged,isLoading);
    }

    // Add a change listener for cell contents.
    public void addChangeListener(CellChangeListener l) {
        onSlotChanged.add(l);
    }
    
    private void fireContentChanged(CellChangeEvent event) {
        Util.fire(this.onSlotChanged,event);
    }

    public void addGridListener(GridChangeListener l) {
        onGridChanged.add(l);
    }

    private void fireGridListeners(Object origin, List<PuzzleSlot> dirty, boolean isLoading) {
        // Listeners always receive a non-null list; a null list is a caller error.
        assert dirty!=null;
        Util.fire(this.onGridChanged,
                new Event<List<PuzzleSlot>>
                (origin,dirty,isLoading?"gridLoad":"gridChange"));
    }
    
    public static boolean isLoadEvent(Event<List<PuzzleSlot>> event) {
        return event.command.equals("gridLoad");
    }
    
    // Listen for changes in clues. null slot is any change.  Expected to fire
    // every time a clue changes somehow.
    public void addClueListener(EventListener<PuzzleSlot> l) {
        onClueChanged.add(l);
    }
   
    private void fireClueChanged(Object origin, PuzzleSlot slot) {
        Util.fire(this.onClueChanged,
                new Event<PuzzleSlot>(origin,slot,"clueChange"));
    }
    
    // Listen for changes in scratch
    public void addScratchListener(ActionListener l) {
        onScratchChanged.add(l);
    }
    
    private void fireScratchChanged(Object origin, boolean isLoading) {
        Util.fire(this.onScratchChanged,
                new ActionEvent(origin,0,isLoading?"scratchTextLoad":"scratchTextChange"));
    }
    
    public static boolean isLoadEvent(ActionEvent event) {
        return event.getActionCommand().equals("scratchTextLoad");
    }
}
