/*
 * Makes the Up and Down keys scroll a read-only editor pane by one unit instead of moving its
 * caret.
 */
package gui.util;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JEditorPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

public class JEditorPaneScrollController extends KeyAdapter {
  public JEditorPaneScrollController(JEditorPane textPane) {
    assert !textPane.isEditable();
    
    textPane.addKeyListener(this);
    this.textPane = textPane;
    // The pane must already sit inside a JViewport, such as a scroll pane's, or this cast throws.
    viewport = (JViewport) textPane.getParent();
  }

  @Override public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_UP) {
      e.consume();
      scroll(-1);
    } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
      e.consume();
      scroll(+1);
    }
  }
  
  private void scroll(int steps) {
    Rectangle viewRect = viewport.getViewRect();
    int incr = textPane.getScrollableUnitIncrement(
        viewRect, SwingConstants.VERTICAL, steps);
    // The sign of steps gives the pane the direction and moves the view rectangle up for -1 and
    // down for +1.
    viewRect.translate(0, incr * steps);
    textPane.scrollRectToVisible(viewRect);
  }
  
  private final JEditorPane textPane;
  private final JViewport viewport;
}
