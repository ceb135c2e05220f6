/*
 * Runs the single main window of a crossword editor. The constructor wires a grid editor, a match
 * list and a clue editor to a shared project model, then builds the menus, toolbar and split panes
 * around them. Model listeners mark the current UserDocument dirty, and initFile replaces that
 * document on every new, open or import. Selection flows from the grid to the clue editor and
 * match list, from the match list back into the model, and from the clue editor back to the grid.
 * File commands first ask docState to close or open, a failed open or import falls back to a blank
 * 15x15 grid, and exiting requires both the document and the dictionary manager to agree.
 */
package gui;

import core.BitMesh3Dict;
import core.DictEntry;
import core.GridCell;
import core.PuzzleGrid;
import core.PuzzleSlot;
import core.SearchDict;
import core.WordDict;

import fileio.AcrossLite;
import fileio.FileIO;

import gui.impexp.Exporter;
import gui.util.Event;
import gui.util.EventListener;
import gui.util.MRUFiles;
import gui.util.NiceFileChooser;
import gui.util.PaletteGlobalKeys;
import gui.util.ReturnsBoolean;
import gui.util.RightClickListener;
import gui.util.SmartFileFilter;
import gui.util.UserDocument;
import gui.util.Util;
import gui.util.os.OS;

import help.ContextHelp;
import help.IntroScreen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import print.PuzzlePrinter;

/**
 * Main window, built once. The static instance field is set in its constructor and read through
 * instance().
 */
public class PuzzleEditor extends JFrame {
   /**
    * Assigned only in the constructor, which asserts it was still null, so a second construction
    * fails when assertions are enabled.
    */
   private static PuzzleEditor instance;
   public static PuzzleEditor instance() { return instance; }

   private PuzzleProj project;
   public PuzzleProj getProject() { return project; }
   private PuzzleModel model;

   private PuzzleGrid pg;          // [DESIRED] remove this reference
   private WordDict wdict;         // [DESIRED] remove this reference
   private SearchDict sdict;
   private UserDocument docState;
   private final MRUFiles mruFiles; 

   private GridEditor editor;
   public GridEditor getEditor() { return editor; }

   ClueEditor clueEditor;
   public ClueEditor getClueEditor() { return clueEditor; }

   private MatchList lstMatchesUI;

   private DictActions dictActions;
   private EditActions editActions;

   private UsedWords usedWordsMgr;

   private DictionaryManager dictManager;

   private NewGrid dlgNew;
   private static JFileChooser dlgImport;

   private ScratchPad scratchpad;
   private StatsWindow statsWindow;

   private JToggleButton btnSymmetry;

   public PuzzleEditor(PuzzleGrid grid, WordDict words) {
      assert instance == null;
      instance = this;

      pg = grid;
      wdict = words;
      // The search dictionary is built once here from every word in wdict. It is the one later
      // handed to the auto-fill dialog.
      sdict = new BitMesh3Dict(wdict.getAll());  // [DESIRED] Not final implementation.
      // The project bundles grid, word list, search dictionary and model. The model is cached in a
      // field so that handlers can reach it directly.
      project = new PuzzleProj(this, pg, wdict, sdict);
      model = project.model;

      CrosswordStudio.giveCWSIcons(this);

      Container contentPane = this.getContentPane();

      // Create subcomponents
      usedWordsMgr = new UsedWords(project);
      dictManager = new DictionaryManager(this, project);
      editor = new GridEditor(project, usedWordsMgr);
      // Grid selection changes run slotSelected, which refreshes the clue highlight and the match
      // list.
      editor.addSelectionListener(slotSelected);
      editor.addMouseListener(gridRightClick);

      // All four model listeners below call docState.markDirty, so they rely on docState existing
      // before the model fires any event.
      project.model.addChangeListener(handleSlotChanged);
      project.model.addGridListener(handleGridStructChanged);
      project.model.addClueListener(handleClueChanged);
      project.model.addScratchListener(handleScratchChanged);

      // matchSelected is handed in here, so choosing an entry in the list writes that word into
      // the grid's selected slot.
      lstMatchesUI = new MatchList(project, usedWordsMgr, matchSelected);
      clueEditor = new ClueEditor(project);
      clueEditor.addSelectionListener(clueSelected);

      dlgNew = new NewGrid(this);
      // Fills the static dlgImport chooser that the Import menu command uses.
      createDialogs();

      // Create commands and menus
      dictActions = new DictActions(project, editor, this);
      editActions = new EditActions(model, editor, clueEditor, this);
      // The undo manager is held only through its aUndo and aRedo actions, which are added to the
      // Edit menu below.
      UndoManager undoMgr = new UndoManager(project);  

      JMenuBar mnubar = new JMenuBar();
      setJMenuBar(mnubar);

      JMenu mnuFile = Util.menuButton("File", KeyEvent.VK_F);

         mnuFile.add(Util.menuItem("New...", mnuNewHandler, 
            KeyEvent.VK_N, KeyEvent.VK_N, KeyEvent.CTRL_MASK));
         mnuFile.add(Util.menuItem("Open...", mnuOpenHandler, 
            KeyEvent.VK_O, KeyEvent.VK_O, KeyEvent.CTRL_MASK));
         mnuFile.add(Util.menuItem("Save", mnuSaveHandler, 
            KeyEvent.VK_S, KeyEvent.VK_S, KeyEvent.CTRL_MASK));
         mnuFile.add(Util.menuItem("Save As...", mnuSaveAsHandler, KeyEvent.VK_A));
         mnuFile.add(new JSeparator());
         mnuFile.add(Util.menuItem("Print...", mnuPrintHandler, 
            KeyEvent.VK_P, KeyEvent.VK_P, KeyEvent.CTRL_MASK));
         mnuFile.add(new JSeparator());
         mnuFile.add(Util.menuItem("Import...", mnuImportPuzzleHandler, 
                      KeyEvent.VK_I, KeyEvent.VK_I, KeyEvent.CTRL_MASK));                  
         mnuFile.add(Util.menuItem("Export...", mnuExportPuzzleHandler, 
                      KeyEvent.VK_E, KeyEvent.VK_E, KeyEvent.CTRL_MASK)); 

         // Counted after Export, so recent-file entries are inserted at this point, ahead of the
         // Exit separator on platforms that have one.
         int fileMRUPos = mnuFile.getMenuComponentCount();

         // On Mac the system Quit command goes through macExitHandler, and the File menu gets no
         // Exit item.
         if (Util.isMac()) {
            CrosswordStudio.mac.addQuitHandler(macExitHandler);
         } else {
            mnuFile.add(new JSeparator());
            mnuFile.add(Util.menuItem("Exit", mnuExitHandler, KeyEvent.VK_X));
         }
         mnubar.add(mnuFile);

      JMenu mnuEdit = Util.menuButton("Edit", KeyEvent.VK_E);

         mnuEdit.add(undoMgr.aUndo);
         mnuEdit.add(undoMgr.aRedo);
         mnuEdit.add(new JSeparator());
         mnuEdit.add(editActions.aToggleCellMenu);
         mnuEdit.add(new JSeparator());
         mnuEdit.add(editActions.aCutSlot);
         mnuEdit.add(editActions.aCopySlot);
         mnuEdit.add(editActions.aPasteSlot);
         mnuEdit.add(new JSeparator());
         mnuEdit.add(editActions.aClearSlotFull);
         mnuEdit.add(editActions.aClearSlotPartial);
         mnuEdit.add(new JSeparator());
         mnuEdit.add(editActions.aJump);
      mnubar.add(mnuEdit);

      JMenu mnuPuzzle = Util.menuButton("Puzzle", KeyEvent.VK_P);
         JMenuItem mnuAutoFill = Util.menuItem("Auto Fill Grid", 
                      mnuAutoFillHandler, KeyEvent.VK_F, KeyEvent.VK_F, KeyEvent.CTRL_MASK);
         mnuAutoFill.setIcon(Util.getImage("images/autoFill.png"));        
         mnuPuzzle.add(mnuAutoFill);

      JMenu mnuClear = Util.subMenu("Clear", KeyEvent.VK_C);
      // Each Clear item carries an action command that mnuClearGridHandler tests by substring.
      // "slots&clues" contains both words, so Both clears answers and clues.
      mnuClear.add(Util.menuItem("All Answers", mnuClearGridHandler, 
          KeyEvent.VK_S, "slots"));
      mnuClear.add(Util.menuItem("All Clues", mnuClearGridHandler, 
          KeyEvent.VK_C, "clues"));
      mnuClear.add(Util.menuItem("Both", mnuClearGridHandler, 
          KeyEvent.VK_B, "slots&clues"));
      mnuPuzzle.add(mnuClear);

      mnuPuzzle.add(new JSeparator());
      mnuPuzzle.add(Util.menuItem("Resize Grid...", mnuResizeHandler, 
                      KeyEvent.VK_R)); 
      mnuPuzzle.add(new JSeparator());

      JMenuItem mnuItemScratchpad = Util.menuItem("Scratchpad...", 
            mnuScratchpad, KeyEvent.VK_S, KeyEvent.VK_S, ActionEvent.ALT_MASK | ActionEvent.CTRL_MASK);
      mnuItemScratchpad.setIcon(Util.getImage("images/scratchPad.png"));
      mnuPuzzle.add(mnuItemScratchpad);

      // Statistics uses the same S key as Scratchpad with Shift added, so Ctrl+Alt+S and
      // Ctrl+Alt+Shift+S stay distinct.
      JMenuItem mnuItemStatistics = Util.menuItem("Statistics...", 
            mnuStats, KeyEvent.VK_S, KeyEvent.VK_S,
            ActionEvent.ALT_MASK | ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK);
      mnuItemStatistics.setIcon(Util.getImage("images/stats-stronger.png"));
      mnuPuzzle.add(mnuItemStatistics);

      mnubar.add(mnuPuzzle);

      JMenu mnuDict = Util.menuButton("Dictionary", KeyEvent.VK_D);

         // The Lookup action and its separator are added only when Util.ableToLaunch returns true.
         if (Util.ableToLaunch()){
            mnuDict.add(dictActions.aLookupWord);
            mnuDict.addSeparator();
         }
         mnuDict.add(dictActions.aEditWord);
         mnuDict.add(dictActions.aAddWord);
         mnuDict.add(dictActions.aDeleteWord);
         mnuDict.addSeparator();
         mnuDict.add(Util.menuItem("Edit Dictionary...", mnuEditDictHandler, 
                                    KeyEvent.VK_E));
         mnuDict.add(Util.menuItem("Manage Dictionaries...", mnuManageDictHandler, 
                                    KeyEvent.VK_M));

         mnuDict.add(Util.menuItem("Import Words...", mnuImportWordsHandler,
                                    KeyEvent.VK_I));

      mnubar.add(mnuDict);

      final String helpLabel = (Util.isMac()) ? " Help" : "Help";
      JMenu mnuHelp = Util.menuButton(helpLabel, KeyEvent.VK_H);
         mnuHelp.add(Util.menuItem("Help Topics", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               ContextHelp.launch("index");
            }
         }, KeyEvent.VK_T));
         mnuHelp.add(Util.menuItem("Introduction", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               IntroScreen.explicitlyShow(PuzzleEditor.this);
            }
         }, KeyEvent.VK_I));
         mnuHelp.addSeparator();
         mnuHelp.add(Util.menuItem("Activate Full Version...", mnuActivateHandler));
         // On Mac, About is registered with the system handler instead of appearing as a Help menu
         // item.
         if (!OS.isMac) {
            mnuHelp.addSeparator();
            mnuHelp.add(Util.menuItem("About Crossword Studio", 
                         mnuAboutHandler, KeyEvent.VK_A));
         } else {
            CrosswordStudio.mac.addAboutHandler(mnuAboutHandler);
         }
      mnubar.add(mnuHelp);

      // Create toolbar
      JToolBar toolbar = new JToolBar();
      toolbar.add(Util.button("images/new.gif", "New blank puzzle", 
                               mnuNewHandler));
      toolbar.add(Util.button("images/open.gif", "Open puzzle", 
                               mnuOpenHandler, 2));
      toolbar.add(Util.button("images/save.gif", "Save puzzle", 
                               mnuSaveHandler));
      toolbar.add(new JToolBar.Separator());
      toolbar.add(Util.button("images/print.gif", "Print...",
                               mnuPrintHandler));
      toolbar.add(new JToolBar.Separator());
      toolbar.add(Util.button("images/jumpFocus.gif", editActions.aJumpButton));
      toolbar.add(Util.button("images/flipDir.gif", "Select perpendicular slot",
                                btnSelectPerpHandler));
      toolbar.add(new JToolBar.Separator());
      toolbar.add(Util.button(editActions.aToggleCellButton, 2));
      btnSymmetry = Util.buttonToggle("images/symmetry.gif", "Keep grid symmetrical",
                                btnSymmetryHandler);
      toolbar.add(btnSymmetry);
      toolbar.add(new JToolBar.Separator());
      toolbar.add(Util.button("images/autoFill.png", "Auto Fill", mnuAutoFillHandler));
      toolbar.add(new JToolBar.Separator());
      toolbar.add(Util.button("images/scratchPad.png", "Open scratchpad", mnuScratchpad));
      toolbar.add(Util.button("images/stats-strongest.png", "Open puzzle statistics", mnuStats));

      // Runs after every toolbar button has been added, so the size adjustment reaches each of
      // them.
      Util.adjustButtonSizes(toolbar, 28, 26);

      // Arrange main components.

      // split: grid, (word list)
      JSplitPane innerSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
             editor, lstMatchesUI.getComponent());
         innerSplit.setContinuousLayout(true);
         // A weight of .9 gives the grid 90% of any extra width and the match list the other 10%.
         innerSplit.setResizeWeight(.9);
         if (Util.isMac()) innerSplit.setBorder(null);


      // split: (grid, word list), clues
      JScrollPane cluePane = new JScrollPane(clueEditor, 
            JScrollPane.VERTICAL_SCROLLBAR_NEVER,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         if (Util.isMac()) {
            cluePane.getViewport().setBackground(new java.awt.Color(0xE0E0E0));
            cluePane.setBorder(new MatteBorder(1,0,0,0,new Color(0x999999)));
         } else {
            cluePane.getViewport().setBackground(new java.awt.Color(0xE8E8E8));
         }

      JSplitPane outerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                 innerSplit, cluePane);
         outerSplit.setContinuousLayout(true);
         // The grid-and-list row gets 80% of any extra height and the clue pane 20%.
         outerSplit.setResizeWeight(.8);                

      // Assemble window
      contentPane.add(toolbar, BorderLayout.NORTH);
      // The status bar receives the project, so it reads from the same model as the editor.
      contentPane.add(new StatusBar(project), BorderLayout.SOUTH);
      contentPane.add(outerSplit);
      
      // Adjust keyboard commands.
      editor.registerKeyboardAction(editActions.aCutSlot, 
            Util.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.SHIFT_MASK),  
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);  
      // Shift+Delete cuts and Shift+Insert pastes the slot. Both are registered on the editor with
      // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they fire whenever focus is inside it.
      editor.registerKeyboardAction(editActions.aPasteSlot, 
            Util.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.SHIFT_MASK),  
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

      lstMatchesUI.attachShortcuts(outerSplit);

      PaletteGlobalKeys.setMainWindow(this);

      ContextHelp.set(outerSplit, "index");
      ContextHelp.set(cluePane, "clueEd");
      ContextHelp.set(lstMatchesUI.getComponent(), "matchList");
      ContextHelp.set(project.dlgDictEditor.getRootPane(), "dictEd");        
      
      // Symmetry starts on, and isMaintainSymmetry reports this button's state.
      btnSymmetry.setSelected(true);

      // Initialize the UI components that require the model contents.
      slotSelected.actionPerformed(null);
      // docState stays null until this call creates the first untitled document, which the
      // dirty-marking listeners above depend on.
      initFile(null);
            
      // Keeps at most 5 recent paths. doSave and openUnconditional both use this final field, so
      // neither can run before this line.
      mruFiles = new MRUFiles(5, mnuFile, fileMRUPos, mnuMRUOpenHandler);
      // A bad stored list only prints a stack trace, and the recent-file menu then stays as the
      // MRUFiles constructor left it.
      try {
         // if stored puzzle list is corrupted, don't crash the app.
         mruFiles.init(Prefs.getRecentlyOpened());
      } catch (RuntimeException e) {
         e.printStackTrace();
      }

      // disable default window close - use custom close handling
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
             exitApplication();
         }
      });
      // Closing the window does nothing by itself. windowClosing calls exitApplication, which
      // keeps the window open when the user cancels.
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);               

      // The last line to touch both the layout manager and sizing.
      pack();
   }


   /**
    * The window is shown before it is positioned and resized. Focus then goes to the grid, with
    * cell (0,0) selected in the across direction.
    */
   public void showApp() {
      this.setVisible(true);
      this.setLocation(Prefs.getLastWindowPos());
      sizeUI();

      editor.requestFocusInWindow();
      editor.setSelected(pg.cellAt(0, 0), true);
   }


   /**
    * Skipped while maximized so the user's maximized state is kept. Otherwise it repacks, and if
    * the packed height reaches the usable screen height the window is maximized instead. For
    * example, a 1100-pixel pack on a screen whose usable height is 1040 maximizes.
    */
   private void sizeUI() {
      // If the app is currently maximized, don't mess with size/position.
      if ((getExtendedState() & JFrame.MAXIMIZED_BOTH) != 0) return;

      pack();
      java.awt.Rectangle maxWindowSize =
               GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
      if (getHeight() >= maxWindowSize.height)
         this.setExtendedState(JFrame.MAXIMIZED_BOTH);
   }


   /**
    * The filter accepts .puz and .txt files plus directories, so the user can still browse folders
    * inside the chooser.
    */
   private void createDialogs() {
      dlgImport = new NiceFileChooser();
      dlgImport.addChoosableFileFilter(new FileFilter() {
        public String getDescription() { return "Across Lite (*.puz, *.txt)"; }
        public boolean accept(File f) {
            return Util.fileExt(f).equals("puz")
            || Util.fileExt(f).equals("txt")
            || f.isDirectory(); 
        }
      });
      dlgImport.setApproveButtonText("Import");
      dlgImport.setDialogTitle("Import Puzzle");
   
      ContextHelp.set(dlgImport, "import");
   }



   //----------------
   // Events
   //----------------

   private static final SmartFileFilter PUZZLE_FILE_FILTER = new SmartFileFilter() {
      // Used by every UserDocument for its open and save dialogs. It accepts only .cws files and
      // directories, and .cws is the extension given by default.
      public boolean accept(File f) { 
         String ext = Util.fileExt(f);
         return ext.equals("cws") || f.isDirectory();
      }
      public String getDefaultExtension() { return "cws"; }
      public String getDescription() { return "Crossword Studio Puzzle (*.cws)"; }
   };

   CellChangeListener handleSlotChanged = new CellChangeListener() {
      public void actionPerformed(CellChangeEvent event) {
         docState.markDirty();
      }
   };     
  
   /**
    * Load events leave the document clean. Every structural change refreshes the match list, but
    * the window is resized only when width or height actually changes.
    */
   GridChangeListener handleGridStructChanged = new GridChangeListener() {
      public void actionPerformed(Event<List<PuzzleSlot>> event) {

         if (!PuzzleModel.isLoadEvent(event)) {
            docState.markDirty();
         }

         lstMatchesUI.setSlot(editor.getSelected());

         if (pg.getWidth() != lastW || pg.getHeight() != lastH) {
            sizeUI();
            lastW = pg.getWidth(); lastH = pg.getHeight();
         }
      }
      // Starting both values at -1 makes the first grid event always count as a size change and
      // run sizeUI.
      private int lastW = -1, lastH = -1;
   };

   EventListener<PuzzleSlot> handleClueChanged = new EventListener<PuzzleSlot>() {
      public void actionPerformed(Event<PuzzleSlot> e) {
         docState.markDirty();
      }
   };

   /**
    * Scratchpad updates caused by loading a file are ignored, so opening a puzzle does not mark it
    * dirty.
    */
   ActionListener handleScratchChanged = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         if (!PuzzleModel.isLoadEvent(e)) docState.markDirty();
      }
   };

   /**
    * With no selected slot, the clue editor is left unchanged and the match list is given null.
    * The second argument to setHighlighted is true only for the "selectAndFocus" command.
    */
   ActionListener slotSelected = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         PuzzleSlot slot = editor.getSelected();                                    
         if (slot != null) {
            clueEditor.setHighlighted(slot, e.getActionCommand().equals("selectAndFocus"));
         }
         lstMatchesUI.setSlot(slot);
      }
   };

   /**
    * The match list is passed to setSlot as the source of the change, which lets the model tell
    * list picks apart from other edits.
    */
   ListSelectionListener matchSelected = new Util.SelectionChangeAdapter() {
      protected void changed(int index, ListSelectionEvent e) {
         DictEntry de = lstMatchesUI.getSelected();
         if (de != null) {
            PuzzleSlot slot = editor.getSelected();
            model.setSlot(lstMatchesUI, slot, de.word);           
         }
      }
   };

   /**
    * The event source is the clue's slot. The grid is reselected only when that slot differs, so
    * reselecting does not echo back through slotSelected when the slot is already current.
    */
   ActionListener clueSelected = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         PuzzleSlot slot = (PuzzleSlot)e.getSource();
         if (editor.getSelected() != slot)                                  
            editor.setSelected(pg.cellAt(slot.x, slot.y), slot.across);
      }
   };

   //----------------
   // File
   //----------------

   private void initFile(File file) {
      // Each call builds a fresh UserDocument and passes in the previous one. A null file gives an
      // untitled document that starts in the last opened directory.
      docState = new UserDocument(docState, this, 
                      Prefs.getLastOpenedDir(), PUZZLE_FILE_FILTER, file) {
                            
         // The directory preference and recent-file list are updated before the write. An
         // IOException goes to handleIOException and reports the save as failed by returning
         // false.
         protected boolean doSave() {
            Prefs.setLastOpenedDir(getFile().getParentFile()); 
            mruFiles.add(getFile().getPath());  
            Prefs.setRecentlyOpened(mruFiles.get());
            try {
               FileIO.save(model, getFile()); 
               return true; 
            } catch (IOException ex) { 
               handleIOException(ex);  
               return false;
            }
         }    
         // The window title is the fixed application name, followed by " - " and the file name
         // when getPossibleFileName supplies one.
         public void doFileChanged() {
            setTitle("Crossword Studio" + getPossibleFileName(" - "));
         }
      };

      // The title is set right away. Each new document also gets the Mac unsaved-state listener,
      // which is run once so the marker matches the new document.
      docState.doFileChanged();
      docState.addDirtyListener(macDirtyHandler);
      macDirtyHandler.actionPerformed(null);
   }

   private final ActionListener macDirtyHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         CrosswordStudio.mac.setUnsaved(PuzzleEditor.this, docState.isDirty());
      }
   };

      
   /**
    * The New dialog runs only after the current document agrees to close. The new grid uses 3 as
    * the minimum slot length.
    */
   ActionListener mnuNewHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         if (docState.tryClose()) {
            if (dlgNew.showDialog()) {
               newUnconditional(dlgNew.getPuzzleWid(), dlgNew.getPuzzleHt(), 3);
            }
         }
      }
   };
               
   /**
    * The new document is created before the reset, so the events fired by the reset reach the new
    * docState and not the old one.
    */
   public void newUnconditional(int wid, int ht, int minSlot) {
      initFile(null);
      model.reset(wid, ht, minSlot);
   }

   /**
    * The dialog opens prefilled with the current size, and the model resizes only if the dialog is
    * confirmed.
    */
   ActionListener mnuResizeHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         if (dlgNew.showDialog(pg.getWidth(), pg.getHeight())) {
            model.resize(dlgNew.getPuzzleWid(), dlgNew.getPuzzleHt());
         }                 
      }
   };
               
   ActionListener mnuOpenHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         // tryOpen returns null when the user cancels, and then nothing changes.
         File file = docState.tryOpen();
         if (file != null) {
            openUnconditional(file, false);
         }
      }
   };

   /** Attempts to open the given file. If the path refers to a ".cwdict"
     * file, instructs the user that this functionality is implemented
     * elsewhere. User confirmation dialogs will be displayed.
     */
   public void openByUser(String fileName) {
      // Matches the .cwdict extension in any letter case, shows a pointer to the dictionary menu
      // and opens nothing.
      if (fileName.toLowerCase().endsWith("."+"cwdict".toLowerCase())) {
         JOptionPane.showMessageDialog(this, 
           "To change Crossword Studio's active dictionary, choose\n"
           +"\"Dictionary > Manage Dictionaries\" in the menu bar.");
         return;
      }

      // Made absolute so that getParentFile in openUnconditional has a directory even for a bare
      // name such as "a.cws".
      File file = new File(fileName).getAbsoluteFile();
      if (docState.tryClose())
         openUnconditional(file, false);
   }

   ActionListener mnuMRUOpenHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         JMenuItem menuItem = (JMenuItem) e.getSource();
         // Each recent-file menu item stores its path as a client property keyed by File.class.
         String fileName = (String) menuItem.getClientProperty(File.class);
         openByUser(fileName);
      }
   };

   /**
    * In unit-test mode the last-directory and recent-file preferences are left untouched.
    */
   public void openUnconditional(File file, boolean unitTest) {
      if (!unitTest)  
         Prefs.setLastOpenedDir(file.getParentFile());
         
      boolean success = false;
      try {                          
         // The finally block still runs if openImpl throws, which happens in unit-test mode. The
         // grid is reset to a blank 15x15 and the exception then propagates.
         success = openImpl(file, unitTest);
      } finally {
         if (!success) 
            newUnconditional(15, 15, 3);
      }          
      
      if (success && !unitTest) {
         mruFiles.add(file.getPath());  
         Prefs.setRecentlyOpened(mruFiles.get());
      }
   }

   /** Attempts to open the file as a puzzle. The "file open" dialog is not included, 
     * rather the file is presupplied. Errors are shown to the user. 
     * @return true if the open was successful.
     */
   public boolean openImpl(File file, boolean unitTest) {
      // initFile runs first, so the title names the file even while loading. The model's load
      // result decides success.
      try {
         initFile(file);
         return model.load(file);
      } catch (IOException ex) {
         // Tests get the failure as an unchecked exception instead of an error dialog.
         if (unitTest) throw new RuntimeException(ex);
         ExceptionDialog.showAnticipatedIOError(this, ex, 
            "Unable to open the puzzle file.");
         return false; 
      }           
   }

   ActionListener mnuSaveHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         docState.save(); 
      }
   };

   ActionListener mnuSaveAsHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         docState.saveAs();
      }
   };

   ActionListener mnuPrintHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         // Unless the converted flags equal 0x0D, any grid with a side of 15 or more gets a
         // lockout notice instead of printing. For example, 15x10 is refused and 14x14 passes.
         if (CrosswordStudio.convertFlags(Prefs.getCWSData()) != 0x0D 
               && (pg.getWidth() >= 15 || pg.getHeight() >= 15)) {
            Notify.showLockout(PuzzleEditor.this, Notify.lsPrint);
            return;
         }
      
         if (!PuzzlePrinter.verifyPrintable(PuzzleEditor.this, pg)) {
            return;
         }

         // Printing goes ahead only after the printable check and after the user confirms any
         // preflight warnings.
         MultiWarning warnings = Exporter.preflightPrintOrHTML(project, clueEditor);
         if (!warnings.confirm(PuzzleEditor.this, "Print Warnings", 
               "Are you sure you want to print the puzzle?")) 
         {
            return;
         }

         PuzzlePrinter.print(PuzzleEditor.this, model, docState);            
      }
   };

   ActionListener mnuImportPuzzleHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         // Import replaces the grid in place, so the current document must close first.
         if (!docState.tryClose()) return;

         if (dlgImport.showOpenDialog(PuzzleEditor.this) == JFileChooser.APPROVE_OPTION) {
            File file = dlgImport.getSelectedFile();
            boolean success = false;
            try {
               // A ".puz" name in any case takes the binary path. Every other file the filter
               // accepts is read as text, and text import counts as success unless it throws.
               if (file.getName().toLowerCase().endsWith(".puz")) {
                  success = fileio.AcrossLite.importALBinary(pg, file);           
               } else {  
                  fileio.AcrossLite.importALText(pg, file);
                  success = true;
               }
            } catch (IOException ex) { 
               // The finally block runs before this rethrow, so a read error still leaves a fresh
               // blank grid behind the exception.
               throw new RuntimeException(ex);
            } finally {
               // If error, reinitialize to prevent showing stale puzzle.
               if (success) {
                  // After a successful import the model is signalled and an untitled document
                  // starts, so Save asks for a name.
                  model.signalImportCompleted();
                  initFile(null);
               } else 
                  newUnconditional(15, 15, 3);
            }
         }
      }
   };

   ActionListener mnuExportPuzzleHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         // Uses the same gate as printing: any grid of 15 or more on a side is refused unless the
         // flags equal 0x0D.
         if (CrosswordStudio.convertFlags(Prefs.getCWSData()) != 0x0D 
                 && (pg.getWidth() >= 15 || pg.getHeight() >= 15)) {
            Notify.showLockout(PuzzleEditor.this, Notify.lsExport);
            return;
         }

         Exporter.exportPuzzle(PuzzleEditor.this, project, docState, clueEditor);
      }
   };

   ActionListener mnuExitHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) { 
         exitApplication(); 
      }
   };

   /** The operating system will ask us to quit, e.g., when the user presses
     * cmd-Q on a Mac. Return true if the exit request succeeded.
     */
   ReturnsBoolean macExitHandler = new ReturnsBoolean() {         
      // Returns exitApplication's result, so a cancelled close tells the system not to quit.
      public boolean run() {
         return exitApplication();
      }
   };   

   /**
    * && short-circuits, so the dictionary manager is asked only after the document agrees to
    * close. The window position is saved just before the process ends.
    */
   private boolean exitApplication() { 
      if (docState.tryClose() && DictionaryManager.tryQuit()) { 
         Prefs.setLastWindowPos(getLocation());
         System.exit(0); 
         return true;
      } 
      return false;
   }

      
   //----------------
   // Help
   //----------------

   ActionListener mnuAboutHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         new AboutDialog(PuzzleEditor.this).showDialog();               
      }
   };

   ActionListener mnuActivateHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         ADialog.show(PuzzleEditor.this);        
      } 
   };

      
   //----------------
   // Puzzles
   //----------------

   ActionListener mnuAutoFillHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) {                              
         // The dialog fills pg directly using sdict. The model is told about a massive change only
         // when showDialog returns true, with the dialog as the source.
         AutoFillProgress dialog = new AutoFillProgress(PuzzleEditor.this, pg);
         if (dialog.showDialog(sdict)) {
            model.notifyMassiveChange(dialog);             
         }
      }
   };

   ActionListener mnuClearGridHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         boolean clearGrid = e.getActionCommand().contains("slots");
         boolean clearClues = e.getActionCommand().contains("clues");

         if (clearGrid) {
            // Cells are cleared on the grid itself, bypassing the model, so notifyMassiveChange
            // must follow to update listeners and mark the document dirty.
            pg.clearCells();
            model.notifyMassiveChange(this);
         }
         if (clearClues) {
            model.clearAllClues(this);
         }
      }
   };        

   ActionListener mnuScratchpad = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         showScratchpad();
      }
   };

   /**
    * Created on first use and only reshown afterwards, so the same ScratchPad instance and its
    * state persist for the window's life.
    */
   public void showScratchpad() {
      if (scratchpad == null) {
         scratchpad = new ScratchPad(PuzzleEditor.this, editor, model);
         scratchpad.showModeless();
      } else
         scratchpad.setVisible(true);
   }

   ActionListener mnuStats = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         showStatsWindow();
      }
   };

   /**
    * Created lazily once like the scratchpad, then made visible again on later calls.
    */
   public void showStatsWindow() {
      if (statsWindow == null) {
         statsWindow = new StatsWindow(this, model, editor);
         statsWindow.showModeless();
      } else
         statsWindow.setVisible(true);
   }

   ActionListener btnSelectPerpHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         editor.toggleSelDir();
      }
   };

   ItemListener btnSymmetryHandler = new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
         boolean on = ((JToggleButton)e.getSource()).isSelected();
         // The warning appears only when symmetry is switched on for a grid that is not
         // standard-symmetric. Cells already in the grid are not changed.
         if (on & !StatsWindow.isStandardSymmetry(pg)) {
            JOptionPane.showMessageDialog(PuzzleEditor.this, 
               "The puzzle grid is currently not symmetrical. "
               +"Only future changes you make to the grid will be "
               +"affected by this setting.", "", 
               JOptionPane.WARNING_MESSAGE);
         }
         editor.setSymmetry(on);
      }
   };

   public boolean isMaintainSymmetry() {
      return btnSymmetry.isSelected();
   }

   private MouseListener gridRightClick = new RightClickListener() {
      // [IMPROVE] Different input handlers in different screen areas.
      // Move grid context menu into GridEditor.
      public void rightClicked(MouseEvent e) {
         GridCell curCell = editor.getCurrentCell();
         PuzzleSlot slotSel = editor.getSelected();
         // The popup appears only when the editor has a current cell. Slot items are added only
         // when a slot is selected.
         if (curCell != null) {
            JPopupMenu menu = new JPopupMenu();
            JMenuItem mnuToggleCell = new JMenuItem(editActions.aToggleCellMenu);
            Util.styleAsDefault(mnuToggleCell);
            menu.add(mnuToggleCell);
            if (slotSel != null) {
               menu.addSeparator();
               // Add Word and Clear Partial are added only while their actions are enabled.
               if (dictActions.aAddWord.isEnabled()) {
                  menu.add(dictActions.aAddWord);                        
                  menu.addSeparator();
               }
               menu.add(editActions.aClearSlotFull); 
               if (editActions.aClearSlotPartial.isEnabled()) {
                  menu.add(editActions.aClearSlotPartial);
               }

               // A leading or trailing space means the slot has room to shift its text that way.
               // For example, " AB " offers both shifts, while a slot with no letters offers
               // neither.
               String text = pg.getSlotText(slotSel);
               boolean slackStart = text.startsWith(" ");
               boolean slackEnd = text.endsWith(" ");
               if ((slackStart || slackEnd)
                     && !pg.isSlotEmpty(slotSel))
               {
                  menu.addSeparator();
                  if (slackStart) {
                     String dir = slotSel.across ? "Left" : "Up";
                     JMenuItem menuItem = Util.menuItem("Shift Text " + dir, 
                                               mnuShiftTextHandler);
                     menuItem.setAccelerator(GridEditor.getShiftTextShortcut(
                                                            slotSel.across, true));
                     // Action commands "-1" and "1" give the shift direction, which
                     // mnuShiftTextHandler parses back into an int.
                     menuItem.setActionCommand("-1");
                     menu.add(menuItem);
                  }
                  if (slackEnd) {
                     String dir = slotSel.across ? "Right" : "Down";
                     JMenuItem menuItem = Util.menuItem("Shift Text " + dir, 
                                               mnuShiftTextHandler);
                     menuItem.setAccelerator(GridEditor.getShiftTextShortcut(
                                                            slotSel.across, false));
                     menuItem.setActionCommand("1");
                     menu.add(menuItem);
                  }
               }
            }
            menu.show(editor, e.getX(), e.getY()); 
         }
      }
   };

   private final ActionListener mnuShiftTextHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         // Parses "-1" or "1" from the popup item and shifts along the selected slot's own
         // direction.
         int dir = Integer.parseInt(e.getActionCommand());
         editor.shiftSlotContent(dir, editor.getSelected().across);
      }
   };

   //----------------
   // Dictionaries
   //----------------
         
   ActionListener mnuEditDictHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) { 
         // The dictionary editor dialog belongs to the project, which is also where its help
         // context was registered.
         project.dlgDictEditor.showDialog(); 
      }
   };

   ActionListener mnuManageDictHandler = new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
         dictManager.showDialog();
      }
   };   

   ActionListener mnuImportWordsHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) { 
         WordImporter.importWords(PuzzleEditor.this, project);
      }
   };
                  
   ActionListener mnuExportDictHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) { 
         // Writes wdict to the default dictionary location, with this window as the dialog owner.
         DictionaryManager.writeDictionary(
            CrosswordStudio.getDefaultDict(), PuzzleEditor.this, wdict);
      }
   };

   ActionListener mnuDictStats = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         // Prints statistics for the current word list through DictStats.
         DictStats.printStats(wdict);
      }
   };

   ActionListener mnuImportTest = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         try {
            // Uses a plain chooser instead of the shared dlgImport. After approval it signals
            // import completion and starts an untitled document, and any exception is rethrown
            // unchecked.
            JFileChooser dlg = new JFileChooser();
            if (dlg.showOpenDialog(PuzzleEditor.this) == JFileChooser.APPROVE_OPTION) {
               model.signalImportCompleted();
               initFile(null);
            }
         } catch (Exception ex) {
            throw new RuntimeException(ex);
         }
      }
   };

}
