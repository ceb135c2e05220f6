/*
 * Places a container's children in one row, left to right, each at its minimum width plus a share
 * of the leftover width proportional to its Float weight. Weights come from the add constraints
 * and are kept in the info map; a child with no entry weighs 0.5. The size queries sum widths,
 * take the tallest height and add one gap per child plus the insets.
 */
package gui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;

/** Lays out a row of components
    left-to-right, splitting the horz
    slack space by proportion, based on
    the constraints. */
public class HPctLayout implements LayoutManager2 {
  public HPctLayout(int gap) {
    this.gap = gap;
  }
  
  /**
   * Name-only adds record no weight, so such a child gets the 0.5 default.
   */
  public void addLayoutComponent(String name,
                                 Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
    info.remove(comp);
  }

  public void addLayoutComponent(Component comp,
                                 Object constraints) {
    // Constraints must be a Float or the cast throws ClassCastException; adding the same component
    // again replaces its weight.
    info.put(comp, (Float)constraints);
  }

  private Float getInfo(Component c) {
    Float ret = info.get(c);
    if (ret == null)
      return 0.5F;
    else
      return ret;
  }
    
  public void layoutContainer(Container parent) {
    int minW = 0;
    float propSum = 0.0F;
    
    for (Component c : parent.getComponents()) {
      Dimension psize = c.getMinimumSize();
      minW += psize.width;
      propSum += getInfo(c);
    }
    // One gap is reserved per child, including after the last one, matching the size queries
    // below.
    minW += gap * parent.getComponentCount();
    
    Insets insets = parent.getInsets();
    
    int availW = parent.getWidth() - insets.left - insets.right;
    int slack = availW - minW;
    // When the container is narrower than the minimum total, no slack is shared and children get
    // just their minimum widths, running past the right edge.
    slack = Math.max(slack, 0);

    // Init x to left side
    int x = insets.left;

    // Init h to full height
    int h = parent.getHeight() - insets.top - insets.bottom;

    for (Component c : parent.getComponents()) {
      // Example: minimum widths 50 and 30, weights 1 and 3, gap 5, inner width 190: minW is 90 and
      // slack 100, so the widths are 50+25=75 and 30+75=105, placed at x 0 and 80 from the left
      // inset.
      int cW = Math.round(
               (float) c.getMinimumSize().width
             + ((float) slack) * (getInfo(c) / propSum));
      // Every child is stretched to the full inner height, whatever its own height limits.
      c.setBounds(x, insets.top, cW, h);
      x += cW + gap;
    }
  }

  // Preferred calculation is just width
  // sum, and max height. Margins and gaps
  // included
  public Dimension preferredLayoutSize(Container parent) {
    int w = 0;
    int h = 0;
    for (Component c : parent.getComponents()) {
      Dimension psize = c.getPreferredSize();
      h = Math.max(h, psize.height);
      w += psize.width;
    }
    w += gap * parent.getComponentCount();
    Insets insets = parent.getInsets();
    return new Dimension(w + insets.left + insets.right,
                         h + insets.top + insets.bottom);
  }

  // minimum calculation is just width
  // sum, and max height. Margins and gaps
  // included
  public Dimension minimumLayoutSize(Container parent) {
    int w = 0;
    int h = 0;
    for (Component c : parent.getComponents()) {
      Dimension psize = c.getMinimumSize();
      h = Math.max(h, psize.height);
      w += psize.width;
    }
    w += gap * parent.getComponentCount();
    Insets insets = parent.getInsets();
    return new Dimension(w + insets.left + insets.right,
                         h + insets.top + insets.bottom);
  }

  public Dimension maximumLayoutSize(Container parent) {
    int w = 0;
    int h = 0;
    for (Component c : parent.getComponents()) {
      Dimension psize = c.getMaximumSize();
      h = Math.max(h, psize.height);
      w += psize.width;
    }
    w += gap * parent.getComponentCount();
    Insets insets = parent.getInsets();
    return new Dimension(w + insets.left + insets.right,
                         h + insets.top + insets.bottom);
  }

  public void invalidateLayout(Container target) {
  }

  /**
   * Both alignments report 0, the left or top edge.
   */
  public float getLayoutAlignmentX(Container target) {
    return 0.0F;
  }

  public float getLayoutAlignmentY(Container target) {
    return 0.0F;
  }

  private HashMap<Component, Float> info
    = new HashMap<Component, Float>();

  private int gap = 0;
}
