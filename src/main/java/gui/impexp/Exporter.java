/*
 * Runs the export flow for a puzzle project. It asks for a format, checks the puzzle and asks the
 * user to confirm any problems, then shows a save dialog whose doSave step writes the chosen file.
 * The preflight methods build a MultiWarning from how full the grid is, which clues are filled and
 * the clue editor's dirty flag. Each branch stops early if the user declines a warning or an
 * options dialog.
 */
package gui.impexp;

import core.GridCell;
import core.PuzzleGrid;
import core.PuzzleSlot;

import fileio.AcrossLite;
import fileio.FileIO;

import gui.ClueEditor;
import gui.MultiWarning;
import gui.Prefs;
import gui.PuzzleProj;
import gui.util.SmartFileFilter;
import gui.util.UserDocument;
import gui.util.Util;

import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;

import util.IfVisitor;
import util.SetUtil;

public class Exporter {
	
	public static void exportPuzzle(JFrame owner, PuzzleProj proj, UserDocument cwsFile, ClueEditor clueEditor) {
      ExportChooser dialog = new ExportChooser(owner);
      int choice = dialog.showDialog();
      // A result of -1 from Cancel or from closing the chooser matches neither branch, so the
      // method does nothing.
      if (choice == ExportChooser.EXPORT_HTML) {
         MultiWarning warnings = preflightPrintOrHTML(proj, clueEditor);
         if (!warnings.confirm(owner, "Export Warning", "Are you sure you want to export the puzzle?")) {
            return;
         }
         // The anonymous UserDocument supplies the save-file dialog. Its doSave override writes
         // the HTML and returns false after passing any IOException to handleIOException.
         // doFileChanged is left empty.
         UserDocument exportDlgFacade = new UserDocument(owner, Prefs.getLastOpenedDir(), htmlFilter, null) {
            @Override
            protected boolean doSave() {
               try {
                  FileIO.exportHtml(proj.pg, getFile(), false);
                  return true;
               } catch (IOException ex) {
                  handleIOException(ex);
                  return false;
               }
            }

            @Override
            public void doFileChanged() {
            }
         };
         exportDlgFacade.setDialogTitle("Export Puzzle");
         exportDlgFacade.setSaveLabel("Export");
         exportDlgFacade.save();
      } else if (choice == ExportChooser.EXPORT_ACROSSLITE) {
         MultiWarning warnings = preflightAcrossLite(proj, clueEditor);
         // This preflight can add an error as well as warnings, so this overload also passes an
         // error title and an empty extra message.
         if (!warnings.confirm(owner, "Export Warning", "Are you sure you want to export the puzzle?",
                               "Unable to Export", "")) {
            return;
         }
         final ExportOptions dlgOptions = new ExportOptions(owner);
         if (!dlgOptions.showDialog(proj.model, cwsFile))
            return;
         UserDocument exportDlgFacade = new UserDocument(owner, Prefs.getLastOpenedDir(), alFilter, null) {
            @Override
            protected boolean doSave() {
               try {
                  AcrossLite.exportALText(proj.pg, getFile(), true, dlgOptions.getPuzzleTitle(),
                                          dlgOptions.getAuthor(), dlgOptions.getCopyright());
                  return true;
               } catch (IOException ex) {
                  handleIOException(ex);
                  return false;
               }
            }

            @Override
            public void doFileChanged() {
            }
         };
         exportDlgFacade.setDialogTitle("Export Puzzle");
         exportDlgFacade.setSaveLabel("Export");
         exportDlgFacade.save();
      }
   }

   /** Collects the problems to report before printing or exporting to HTML. */
   public static MultiWarning preflightPrintOrHTML(PuzzleProj proj, ClueEditor clueEditor) {
      MultiWarning problems = new MultiWarning();
      if (isGridMixed(proj.pg))
         problems.addWarning("The puzzle grid is only partially filled in.");
      IfVisitor<PuzzleSlot> filledClue = new IfVisitor<PuzzleSlot>() {
         public boolean visit(PuzzleSlot slot) { return slot.clue != null && slot.clue.trim().length() > 0; }
      };
      // mixed is true only when some slots have a clue and others do not. A puzzle with no clues
      // at all therefore gets no warning, and a clue made only of spaces counts as blank.
      boolean cluesMixed = SetUtil.mixed(SetUtil.concat(proj.pg.getAcrossSlots(),
                                                        proj.pg.getDownSlots()),
                                         filledClue);
      if (cluesMixed)
         problems.addWarning("The clues are only partially filled in.");
      if (clueEditor.hasDirtyClues())
         problems.addWarning("An answer has been modified since its corresponding clue was written.");
      return problems;
   }

	public static MultiWarning preflightAcrossLite(PuzzleProj proj, ClueEditor clueEditor) {
      MultiWarning problems = new MultiWarning();
      if (isGridMixed(proj.pg))
         problems.addWarning("The puzzle grid is only partially filled in. "
                             + "The blank cells will show as 'X's in Across Lite.");
      IfVisitor<PuzzleSlot> filledClue = new IfVisitor<PuzzleSlot>() {
         public boolean visit(PuzzleSlot slot) { return slot.clue != null && slot.clue.trim().length() > 0; }
      };
      // Here every across and down slot must have a non-blank clue. An entirely unclued puzzle is
      // an error, not just a partly clued one.
      boolean cluesMissing = !SetUtil.all(SetUtil.concat(proj.pg.getAcrossSlots(),
                                                        proj.pg.getDownSlots()),
                                         filledClue);
      if (cluesMissing)
          problems.addError("Some clues are blank. Across Lite will not open puzzles with missing clues.");
      if (clueEditor.hasDirtyClues())
         problems.addWarning("An answer has been modified since its corresponding clue was written.");
      return problems;
	}
	
	/** Return true if the grid has some blank and some filled-in cells. */
	private static boolean isGridMixed(PuzzleGrid pg) {
		boolean gridEmpty = true;
		boolean gridFull  = true;
		for (GridCell cell : pg.getAllCells()) {
			// Only open cells count, so black squares never make the grid look partly filled. A
			// space value marks an empty open cell.
			if (cell.open) {
				if (cell.value == ' ')
					gridFull  = false;
				else 
					gridEmpty = false;
			}
		}
		// For example, open cells 'A', ' ', 'C' clear gridEmpty at 'A' and gridFull at the space,
		// so the method returns true. With no open cells both flags stay true and it returns
		// false.
		return !(gridEmpty || gridFull);
	}

   private static final SmartFileFilter htmlFilter = new SmartFileFilter() {
      public boolean accept(File f) {
         String ext = Util.fileExt(f);
         // Directories are accepted so the user can still navigate into them in the file dialog.
         return ext.equals("html") || ext.equals("htm") || f.isDirectory();
      }

      public String getDefaultExtension() {
         return "html";
      }

      public String getDescription() {
         return "HTML File (*.htm/html)";
      }
   };

   /**
    * Built like htmlFilter but limited to .txt, which is also the default extension.
    */
   private static final SmartFileFilter alFilter = new SmartFileFilter() {
      public boolean accept(File f) {
         String ext = Util.fileExt(f);
         return ext.equals("txt") || f.isDirectory();
      }

      public String getDefaultExtension() {
         return "txt";
      }

      public String getDescription() {
         return "Across Lite Plain-text File (*.txt)";
      }
   };
}
