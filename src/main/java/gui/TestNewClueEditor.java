/*
 * Provides a horizontally scrolling test container that fills itself red and prints its sizing and
 * scrolling calls to standard output. On each resize it sets a preferred width from its current
 * height, so when placed in a JScrollPane the content scrolls sideways while following the
 * viewport height.
 */
package gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

//     ??? disable shortcut edit clue for new editor

public class TestNewClueEditor extends Container implements Scrollable {

  /**
   * Number of boxes used in the preferred-width formula.
   */
  private static final int N = 30;

  public TestNewClueEditor() {
    addComponentListener(new ComponentAdapter() {
      @Override public void componentResized(ComponentEvent e) {
        System.out.println("Resize! " + getWidth() + "x" + getHeight());
        System.out.println(" view wid = " + getViewWidth());
        int ht = getHeight();
        if (ht < 1)
          ht = 1;
        // Integer math: at height 300, 900 / 300 = 3 gives width 300; at height 400, 900 / 400 = 2
        // gives width 200; the height is clamped to at least 1 to avoid dividing by zero.
        Dimension d = new Dimension(W * (N * H / ht), getHeight());
        System.out.println("Set pref size to " + d);
        setPreferredSize(d);
      }
    });
  }

  /**
   * Paints over the whole area in red after the children are drawn.
   */
  @Override public void paint(Graphics g) {
    super.paint(g);
    g.setColor(Color.red);
    g.fillRect(0, 0, getWidth(), getHeight());
  }

  /**
   * Only logs and returns the inherited preferred size, which the resize handler has set.
   */
  @Override public Dimension getPreferredSize() {
    System.out.println("getPreferredSize!!");
    System.out.println(" super = " + super.getPreferredSize());
    return super.getPreferredSize();
  }

  /**
   * Uses the viewport width when the direct parent is a JScrollPane, and its own width otherwise.
   */
  private int getViewWidth() {
    if (getParent() instanceof JScrollPane) {
      System.out.println("getViewWidth1");
      return ((JScrollPane) getParent()).getViewport().getWidth();
    } else {
      System.out.println("getViewWidth2");
      return getWidth();
    }
  }

  // all clue boxes ALWAYS have this size!
  private static final int W = 100;
  /**
   * Height of one box, the H in the N * H total.
   */
  private static final int H = 30;

  /**
   * Asks for a 600x280 viewport.
   */
  public Dimension getPreferredScrollableViewportSize() {
    return new Dimension(600, 280);
  }

  /**
   * Asserts that only horizontal scrolling is requested, stepping 12 pixels per unit and 120 per
   * block.
   */
  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    System.out.println("getScrollableUnitIncrement");
    assert orientation != SwingConstants.VERTICAL;
    return 12;
  }

  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    System.out.println("getScrollableBlockIncrement");
    assert orientation != SwingConstants.VERTICAL;
    return 120;
  }

  public boolean getScrollableTracksViewportWidth() {
    return false;
  }

  /**
   * Tracks the viewport height and not its width, so the scroll pane never scrolls vertically and
   * the preferred width decides the horizontal range.
   */
  public boolean getScrollableTracksViewportHeight() {
    return true;
  }

} // end public class TestNewClueEditor
