package gui;

import gui.util.GenericEventListener;

// Listener for fine-grained cell and slot changes in the grid.

public interface CellChangeListener extends GenericEventListener<CellChangeEvent> {
  /**
   * Called with cell, slot or massive events; check isMassive before using affectedSlots.
   */
  public void actionPerformed(CellChangeEvent event);
}
