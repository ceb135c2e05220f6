/*
 * Ties an editable document to a file on disk, tracking the current file and an unsaved-changes
 * flag and driving Save, Save As, Open and close prompts through one shared file chooser.
 * Subclasses do the actual writing in doSave and react to a newly chosen file in doFileChanged.
 * Save goes to saveAs when there is no file yet; saveAs asks getWritableFile for a target, then
 * calls doSave, then doFileChanged, then markClean. Each change of the dirty flag is reported to
 * any registered dirty listeners.
 */
package gui.util;

import gui.util.os.OS;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public abstract class UserDocument
{
  private File file;
  private boolean dirty;

  protected Frame dialogRoot;
  private JFileChooser dialog;
  private SmartFileFilter filter;
	/**
	 * Created on the first addDirtyListener call; while it is null, notifyDirty does nothing.
	 */
	private java.util.ArrayList<ActionListener> dirtyListeners;

/*-------------------------------------------------------------------------------*/
// the second constructor takes a previous document, so that the file dialog
// starts in the directory that document's dialog was last in
	public UserDocument(Frame dr,File initialDir,SmartFileFilter ff, File f) {
		doInit(null,dr,initialDir,ff,f);
	};
	public UserDocument(UserDocument prevDocument,Frame dr,File initialDir,
											SmartFileFilter ff, File f) {
		if(prevDocument != null) {
			// The previous document must be fully constructed, since its chooser is read here to
			// carry its last directory over to this one.
			doInit(prevDocument.dialog.getCurrentDirectory(),dr,initialDir,ff, f);
		} else {
			doInit(null,dr,initialDir,ff,f);
		};
	};

  private void doInit(File currentDir,Frame dr,File initialDir,
														SmartFileFilter ff, File f) {
		dialogRoot = dr;
		dialog = new NiceFileChooser();
		// A directory inherited from a previous document takes precedence over initialDir.
		if(currentDir != null) {
			dialog.setCurrentDirectory(currentDir);
		} else {
			dialog.setCurrentDirectory(initialDir);
		};
		dialog.setFileFilter(ff);
		filter = ff;
    file = f;
    // Listeners cannot be registered before the constructor returns, so here this only clears the
    // flag.
    markClean();
  };
/*-------------------------------------------------------------------------------*/
  public void setDialogTitle(String title) {
    dialog.setDialogTitle(title);
  };
/*-------------------------------------------------------------------------------*/
  // The dialog type is set first, since showSaveDialog clears the label when it changes the type.
  public void setSaveLabel(String label) { dialog.setDialogType(JFileChooser.SAVE_DIALOG); dialog.setApproveButtonText(label); };
/*-------------------------------------------------------------------------------*/
  protected abstract boolean doSave();
/*-------------------------------------------------------------------------------*/
  public boolean isDirty() { return dirty; };
/*-------------------------------------------------------------------------------*/
// called after Save As has saved the document under a newly chosen file
  public abstract void doFileChanged();
/*-------------------------------------------------------------------------------*/
  public void markDirty() {
		dirty = true;
		notifyDirty();
	};
/*-------------------------------------------------------------------------------*/
  public void markClean() {
		dirty = false;
		notifyDirty();
	};
/*-------------------------------------------------------------------------------*/
  public File getFile() { return file; };
/*-------------------------------------------------------------------------------*/
  public String getNiceFileName() {
    // A document that has never been saved has no file and is shown as "Untitled".
    if(file == null) { return "Untitled"; };
    return file.getName();
  };
/*-------------------------------------------------------------------------------*/
  public String getPossibleFileName(String prefix) {
    // With no file there is nothing to prefix, so the result is empty rather than just the prefix.
    if(file == null) { return ""; };
    return prefix + file.getName();
  };
/*-------------------------------------------------------------------------------*/
  public void save() {
    // A document with no file cannot be saved in place, so the user is asked for a target.
    if(file == null) { saveAs();
    } else {
      // If doSave reports failure the document stays dirty, so a later tryClose will prompt again.
      if(doSave()) { markClean(); };
    };
  };

/*-------------------------------------------------------------------------------*/
// returns true if the document was saved under the chosen file
  public boolean saveAs() {
    File chosen = getWritableFile();
    if(chosen != null) {
      // The new file is assigned before doSave, so getFile returns the chosen target during the
      // save. If the save fails, file becomes null rather than the previous file.
      file = chosen;
      if(doSave()) {
        doFileChanged();
        markClean();
				return true;
      } else {
        file = null;
      };
    };
		return false;
  };
/*-------------------------------------------------------------------------------*/
  private File getWritableFile() {
    // Preselects the current file so the chooser opens on it.
    if(file != null) { dialog.setSelectedFile(file); };
    // The loop repeats until the user cancels or a usable file is found; each rejection shows a
    // message and reopens the chooser.
    do {
      if(dialog.showSaveDialog(dialogRoot) != JFileChooser.APPROVE_OPTION) {
        return null;
      };
      File f = filter.ensureExt(dialog.getSelectedFile());
      String error = OS.validateFilename(f);
      if(error != null) {
				JOptionPane.showMessageDialog(dialogRoot,error,"",JOptionPane.ERROR_MESSAGE);
			} else if(f.exists()) {
					// An existing writable file needs confirmation. The default button is "Pick
					// Another", and any answer except "Overwrite" loops back to the chooser.
					if(f.canWrite()) {
						String message =
							          "The file \"" + f.getName() + "\" already exists. Overwrite?";
						String[] buttons = { "Overwrite", "Pick Another" };
						int opt = Dialogs.showOptionDialog(dialogRoot,message,"",
																 							 JOptionPane.QUESTION_MESSAGE,null,buttons,1);
						if(opt == 0) { return f; };
					} else {
						String message =
							         "The file \"" + f.getName() + "\" already exists, and it cannot be overwritten;\n"
							       + "the existing file may be set as read-only.\n\n"
							       + "Please try another file name.";
						JOptionPane.showMessageDialog(dialogRoot,message,"",JOptionPane.WARNING_MESSAGE);
					};
			} else {
					boolean fileCreatable;
					try {
						// Creating the file checks that the location is writable. On success an
						// empty file is left in place for doSave to write.
						f.createNewFile();
						fileCreatable = true;
					} catch(IOException e) {
						fileCreatable = false;
					};
					if(fileCreatable) { return f;
					} else {
						String message =
							         "Cannot save files in the location \"" + f.getParent() + "\".\n\n"
							       + "You may want to try saving in your " + getHomeFolderName() + " folder instead.";
						JOptionPane.showMessageDialog(dialogRoot,message,"",JOptionPane.WARNING_MESSAGE);
						// A null directory resets the chooser to the user's default directory, so
						// it does not reopen in the unwritable location.
						dialog.setCurrentDirectory(null);
					};
			};
    } while(true);
  };


/*-------------------------------------------------------------------------------*/
  public boolean tryClose() {
    boolean returnCode = false;
    String[] buttons = { "Save First", "Don't Save", "Cancel" };
    // Choosing "Save First" can still leave the document dirty, for example if Save As is
    // cancelled or doSave fails, so the prompt repeats. Any choice other than the first two, such
    // as closing the dialog, is treated as Cancel.
    while(dirty) {
      int opt = Dialogs.showOptionDialog(
				                                      dialogRoot,getDirtyPrompt(),"",
                                              JOptionPane.WARNING_MESSAGE,null,
                                              buttons,0,
                                              new int[] { JOptionPane.NO_OPTION,
                                                          JOptionPane.CANCEL_OPTION,
                                                          JOptionPane.YES_OPTION } );
      if(opt == 0) { save();
      } else if(opt == 1) { returnCode = true; break;
      } else {
				returnCode = false; break;
			};
    };
		// A document that was clean from the start, or became clean through a successful save, can
		// always be closed.
		if(dirty) {
			return returnCode;
		} else {
			return true;
		}
  };
/*-------------------------------------------------------------------------------*/
  protected String getDirtyPrompt() {
    return "You have unsaved changes.  Save before continuing?";
  };
/*-------------------------------------------------------------------------------*/
  public File tryOpen() { if(tryClose()) { return forceOpen(); };
		return null;
	};
/*-------------------------------------------------------------------------------*/
  public File forceOpen() {
    if(dialog.showOpenDialog(dialogRoot) == JFileChooser.APPROVE_OPTION) {
      file = dialog.getSelectedFile();
      // The opened file starts with no unsaved changes.
      markClean();
			return file;
    };
    return null;
  };
/*-------------------------------------------------------------------------------*/
	private void notifyDirty() {
		if(dirtyListeners == null) { return; };
		// Listeners receive a null event and must check isDirty themselves to learn the new state.
		for(ActionListener al : dirtyListeners) { al.actionPerformed(null); };
	};
/*-------------------------------------------------------------------------------*/
	public void addDirtyListener(ActionListener al) {
		if(dirtyListeners == null) { dirtyListeners = new ArrayList<>(1); };
		dirtyListeners.add(al);
	};
/*-------------------------------------------------------------------------------*/
	protected void handleIOException(IOException e) {
		  String message = "Unable to save the file: " + e.getLocalizedMessage() +
		            			"\n\nYou may want to try saving in a different location (such as your " +
		            			getHomeFolderName() + " folder) instead.";
			JOptionPane.showMessageDialog(dialogRoot,message,"",JOptionPane.ERROR_MESSAGE);
	};
/*-------------------------------------------------------------------------------*/
	protected String getHomeFolderName() {
		// The folder name in the message depends on whether Util.isWindows reports Windows.
		return Util.isWindows() ? "My Documents" : "home";
	};
}
