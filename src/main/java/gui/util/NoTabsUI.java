/*
 * Replaces a JTabbedPane's UI with one that draws no tabs and leaves the selected tab's component
 * filling the pane, laid out by NoTabsLayout.
 */
package gui.util;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.TabbedPaneUI;

/** Tabbed pane UI that shows only the selected
    component, with no visible tabs; the selection
    is changed programmatically. */
public class NoTabsUI extends TabbedPaneUI {
  public static void install(JTabbedPane tp) {
    tp.setUI(new NoTabsUI());
  }

  @Override
  public void installUI(JComponent c) {
    JTabbedPane tabPane = (JTabbedPane) c;
    tabPane.setLayout(new NoTabsLayout(tabPane));
    // Selection changes trigger a new layout and repaint, which is when NoTabsLayout swaps the
    // visible component.
    tabPane.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        tabPane.revalidate();
        tabPane.repaint();
      }
    });
  }

  @Override
  public void uninstallUI(JComponent c) {
    // Once installed, this UI cannot be swapped for another.
    throw new UnsupportedOperationException();
  }
  
  @Override
  public int tabForCoordinate(JTabbedPane pane, int x, int y) {
    // No point of the pane maps to a tab.
    return -1;
  }

  @Override
  public Rectangle getTabBounds(JTabbedPane pane, int index) {
    return new Rectangle(0, 0, 0, 0);
  }

  @Override
  public int getTabRunCount(JTabbedPane pane) {
    return 1;
  }
}
