package gui.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public abstract class SmartFileFilter extends FileFilter {
  public abstract String getDefaultExtension();
  
  /** Appends the default extension unless the name has a
      dot that is neither first nor last and the file is
      accept()-legal. */
  public File ensureExt(File file) {
    String name = file.getName();
    // The first dot is used, so "a.b.c" counts as having an extension.
    int dot = name.indexOf('.');
    // Example: "notes" and "notes." become "notes.ext" (with the default extension), and ".cfg"
    // also gets one.
    if (dot <= 0 || dot >= name.length()-1 || !accept(file)) {
      file = new File(file.getPath() + '.' + getDefaultExtension());
    }
    return file;
  }
}
