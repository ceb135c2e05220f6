package gui;

import core.PuzzleSlot;

import gui.util.Event;
import gui.util.GenericEventListener;

import java.util.List;

/**
 * Event listener to be notified when the grid is modified.
 */
public interface GridChangeListener extends GenericEventListener<Event<List<PuzzleSlot>>> {
}
