/*
 * Lays out a JTabbedPane so that each tab component fills the pane's inner area and only the
 * selected one is made visible. Size queries take the largest width and height over all tabs, so
 * the pane's size does not depend on which tab is selected.
 */
package gui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JTabbedPane;

/** Layout used by NoTabsUI: shows only the
 *  selected tab's component, filling the pane. */
class NoTabsLayout implements LayoutManager {
  public NoTabsLayout(JTabbedPane pane) {
    tabPane = pane;
  }

  @Override
  public void addLayoutComponent(String name, Component comp) {
  }

  @Override
  public void removeLayoutComponent(Component comp) {
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    return calcSize(true);
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    return calcSize(false);
  }

  /**
   * Reads the pane's tab components, not the container passed to the size queries.
   */
  private Dimension calcSize(boolean pref) {
    int maxWid = 0;
    int maxHt = 0;
    // Example: tabs of 200x100 and 150x300 with zero insets give 200x300.
    for (int i = 0; i < tabPane.getTabCount(); ++i) {
      Component c = tabPane.getComponentAt(i);
      Dimension size = pref
                     ? c.getPreferredSize()
                     : c.getMinimumSize();
      if (size != null) {
        if (size.width > maxWid)
          maxWid = size.width;
        if (size.height > maxHt)
          maxHt = size.height;
      }
    }

    Insets insets = tabPane.getInsets();
    return new Dimension(
      maxWid + insets.left + insets.right,
      maxHt + insets.top + insets.bottom);
  }

  @Override
  public void layoutContainer(Container parent) {
    int tabI = tabPane.getSelectedIndex();
    Component next = tabI < 0
      ? null
      : tabPane.getComponentAt(tabI);
    // cur remembers the last shown component, so only it needs hiding when the selection moves; a
    // negative index shows nothing.
    if (cur != null && cur != next)
      cur.setVisible(false);
    cur = next;
    if (next != null)
      next.setVisible(true);

    Insets insets = tabPane.getInsets();
    int wid = tabPane.getWidth() - insets.left - insets.right;
    int ht = tabPane.getHeight() - insets.top - insets.bottom;
    // Tabs that are not shown get the same bounds, so they are already sized when selected.
    for (int i = 0; i < tabPane.getTabCount(); ++i) {
      Component c = tabPane.getComponentAt(i);
      c.setBounds(insets.left, insets.top, wid, ht);
    }
  }

  private JTabbedPane tabPane;
  private Component cur;
}
