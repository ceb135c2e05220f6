package gui.util;

import gui.util.os.OS;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/** Keeps track of recently used files, and optionally
    lists them in a menu. */
public class MRUFiles {
  // other params: menu in which to add the files;
  // menuInsertPos: menu-index where to insert the MRU entries;
  // and
  // menuListener: the JMenuItem listener
  // which to add to each
  public MRUFiles(int max, 
                  JMenu menu, int menuInsertPos,
                  ActionListener menuListener) {
    this.max = max;
    this.menu = menu;
    this.menuInsertPos = menuInsertPos;
    this.menuListener = menuListener;
  }

  public MRUFiles(int max) {
    this(max, null, 0, null);
  }
  
  public void init(String[] fileList) {
    // The list is replaced, not merged, and fileList is not trimmed to max.
    this.files = new ArrayList<String>(max);
    
    files.addAll(Arrays.asList(fileList));
    
    refreshMenu(); 
  }
  
  public void add(String file) {
    // Moving an existing entry to the front keeps paths unique. The oldest entry is dropped past
    // max.
    files.remove(file);
    files.add(0, file);
    if (files.size() > max)
      files.remove(files.size() - 1);
    
    refreshMenu();
  }
  
  public List<String> get() {
    return files;
  }
  
  private void refreshMenu() {
    if (menu == null)
      return;
    
    // Accelerators use keys '1'..'9' (KeyEvent.VK_1 + i), so only single digits fit.
    assert max < 10;
    
    // Entries inserted earlier, separator included, are removed from the same index, so other menu
    // items stay put.
    while (menuInsertedLen > 0) {
      menu.remove(menuInsertPos);
      --menuInsertedLen;
    }
    
    if (files.size() > 0) {
      menu.add(new JSeparator(), menuInsertPos); ++menuInsertedLen;

      for (int i = 0; i < files.size(); ++i) {
        String rawFilename = files.get(i);
        if (OS.isMac) {
          // On Mac, the label omits the extension; a dot in a directory name is no extension
          int lastDot = rawFilename.lastIndexOf('.');
          if (lastDot > rawFilename.lastIndexOf(File.separatorChar) + 1) {
            rawFilename = rawFilename.substring(0, lastDot);
          }
        }
        String label =
          (i + 1) + "." + " "
          + Util.trimFilename(new File(rawFilename), MAX_MENU_LABEL_LEN);
        JMenuItem fileItem =
            Util.menuItem(label, menuListener, KeyEvent.VK_1 + i);
        // The item keeps the full path; the label may be shortened or lack the extension.
        fileItem.putClientProperty(File.class, files.get(i));
        menu.add(fileItem, menuInsertPos + menuInsertedLen); ++menuInsertedLen;
      }
    }
  }
  
  private int max;
  
  private ArrayList<String> files;
  
  private JMenu menu;
  
  private ActionListener menuListener;
  
  private int menuInsertPos; // Caller must ensure is valid
  
  private int menuInsertedLen;

  private static final int MAX_MENU_LABEL_LEN = 40;
}
