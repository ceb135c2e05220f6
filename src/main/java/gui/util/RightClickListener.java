package gui.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Simplifies a lot the case of a dumb right-click menu
public abstract class RightClickListener extends MouseAdapter {
  public abstract void rightClicked(MouseEvent e);
  
  // Windows and linux activate on button up
  @Override public void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) {
      rightClicked(e);
    }
  }

  // Mac activates on button down
  @Override public void mousePressed(MouseEvent e) {
    if (e.isPopupTrigger()) {
      rightClicked(e);
    }
  }
}
