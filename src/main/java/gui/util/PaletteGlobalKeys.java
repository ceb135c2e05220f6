/*
 * Runs the main window's menu shortcuts while a registered palette window has focus.
 * setMainWindow, called once, stores the window and adds a key event post-processor to the focus
 * manager; palettes join a set. For each unconsumed key event in a palette, the processor scans
 * the main window's menus and runs the first enabled action bound to that keystroke.
 */
package gui.util;

import java.awt.Component;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/** Lets keyboard shortcuts of the main window's menus
    work while a linked palette window has focus. */
public class PaletteGlobalKeys {
  static private JFrame mainWindow;
  
  public static void setMainWindow(JFrame w) {
    assert mainWindow == null;
    mainWindow = w;
    
    KeyboardFocusManager.getCurrentKeyboardFocusManager()
      .addKeyEventPostProcessor(proc);
  }
  
  public static void linkToMainWindowShortcuts(Window w) {
    palettes.add(w);
  }
  
  static private HashSet<Window> palettes = new HashSet<Window>();

  static private KeyEventPostProcessor proc = new KeyEventPostProcessor() {
    @Override
    public boolean postProcessKeyEvent(KeyEvent e) {
      // Events already consumed are passed on untouched.
      if (e.isConsumed())
        return false;
      
      try {
        Window focus = KeyboardFocusManager
          .getCurrentKeyboardFocusManager()
          .getFocusedWindow();
        if (!palettes.contains(focus))
          return false;
  
        return checkMainWindow(e);
      } catch (RuntimeException ex) {
        ex.printStackTrace();
        return false;
      }
    }
    
    private boolean checkMainWindow(KeyEvent e) {
      JMenuBar bar = mainWindow.getJMenuBar();
      for (int i = 0; i < bar.getMenuCount(); ++i) {
        JMenu menu = bar.getMenu(i);
        for (Component mc : menu.getMenuComponents()) {
          // Only direct children of each top-level menu that have an accelerator are checked.
          if (mc instanceof JMenuItem) {
            JMenuItem item = (JMenuItem) mc;
            if (item.getAccelerator() != null
             && checkMap(item, e)) {
              // Returning true tells the focus manager the event was handled, which stops later
              // post-processors.
              return true;
            }
          }
        }        
      }
      return false;
    }
    
    private boolean checkMap(JComponent c, KeyEvent e) {
      InputMap inputMap = c.getInputMap(
        JComponent.WHEN_IN_FOCUSED_WINDOW);

      Object actionKey = inputMap.get(KeyStroke
        .getKeyStrokeForEvent(e));
      if (actionKey != null) {
        ActionMap actMap = c.getActionMap();
        Action action = actMap.get(actionKey);
        if (action != null && action.isEnabled()) {
          // The action receives the menu item as source and its ACTION_COMMAND_KEY value as the
          // command string.
          action.actionPerformed(new ActionEvent(
            c /*source*/,
            ActionEvent.ACTION_PERFORMED,
            (String) action.getValue(
              Action.ACTION_COMMAND_KEY)));
          return true;
        }
      }
      return false;
    }
  };
}
