/*
 * Interactive grid editing widget built on GridViewer. It keeps a caret cell, a caret direction
 * and the slot they select, and turns mouse presses, drags and keystrokes into edits on the puzzle
 * model (letters, open/closed toggles, slot shifts) or into caret moves. On top of the viewer's
 * painting it adds fills for the selected and hovered slot, an arrow-shaped caret, decorator
 * overlays for slot length, duplicate words and an optional highlighter, and red letters for slots
 * that fail the dictionary or duplicate checks. Listeners on the model, grid and dictionary bring
 * outside changes back in. Grid changes rebuild the selection and preferred size, cell changes
 * from elsewhere refresh the duplicate overlay, and dictionary changes repaint. Selection changes
 * go to registered ActionListeners, at once for user actions and through the Swing event queue
 * when reacting to a grid change.
 */
package gui;

import core.Bool;
import core.DictEntry;
import core.GridCell;
import core.LiquidGrid;
import core.PuzzleSlot;
import core.WordDict;

import gui.util.Event;
import gui.util.EventListener;
import gui.util.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Sub-widget for creating a grid design.
 */
public class GridEditor extends GridViewer
{
    /** Data model for this component. */
    private final PuzzleModel model;

    /** Apply symmetry rules on cell toggle operation. */
    private boolean symmetry = false;
    /** Master word list. */
    private final WordDict dict;
    /** Manages list of slot duplicates. */
    private final UsedWords usedWords;
    
    /** Slot that is currently selected/active, or null if none. */
    private PuzzleSlot slotSel;
    /** Cell location for caret, or null if none. */
    private GridCell curCell;
    /** Caret direction: true for across, false for down. */
    private boolean curAcross;

    /** Slot under last known mouse position, or null if outside grid. */
    private PuzzleSlot slotOver;
    /** Cell under last known mouse position, or null if outside grid. */
    private GridCell cellOver;


    // Grid decorator that displays arrow icons according to slot length.
    private GridDecorator gdSlotLen;
    // Grid decorator that shows duplicate slot content.
    private GridDecorator gdWordDupes;
    // Grid decorator that shows highlighter.
    private GridDecorator gdHighlight;
    

    /**
     * Construct a new editor.
     *
     * @param  puzzle        Puzzle being edited.
     * @param  usedMgr       Tracks duplicate words.
     */
    public GridEditor(PuzzleProj puzzle, UsedWords usedMgr) {
        // Passes the puzzle grid and a cell size of 26 to GridViewer; the cell arithmetic below
        // (multiplying by cellSize, floorDiv by cellSize) works on the inherited cellSize, pg, gw
        // and gh fields.
        super(puzzle.pg, 26);
        this.model = puzzle.model;
        this.dict = puzzle.wdict;
        this.usedWords = usedMgr;

        setOpaque(true);
        setFonts(new Font("SansSerif", Font.PLAIN, 15),
                 new Font("SansSerif", Font.PLAIN, 9));

        // The slot-length decorator is created once here; paintCell calls it for every open cell
        // without a null check, unlike the duplicate and highlight decorators, which may stay
        // null.
        gdSlotLen = new GDArrows(this, pg);

        // Model cell changes go to updateHandler, structural grid changes to gridUpdateHandler and
        // dictionary edits to dictUpdateHandler.
        puzzle.model.addChangeListener(updateHandler);
        puzzle.model.addGridListener(gridUpdateHandler);
        puzzle.addDictListener(dictUpdateHandler);

        // These handler fields are already set when this runs, because Java field initializers
        // execute before the rest of the constructor body.
        addMouseMotionListener(mouseMotionHandler);
        addMouseListener(mouseHandler);
        addFocusListener(focusHandler);
        addKeyListener(keyHandler);

        // initial sync
        gridUpdated();
    }

    /** Invoked when displayed puzzle grid changes. */
    private void gridUpdated() {
        // Caches the grid dimensions; smartGetCaret and the painting code read gw and gh, so this
        // must run after every grid change.
        gw = pg.getWidth();
        gh = pg.getHeight();
        
        // A zero width means the component has not been laid out yet, so a roomier first size is
        // requested; a 15x15 grid at cellSize 26 asks for 540x490. Once shown, the request is the
        // grid plus 30 pixels, but never less than the current size, so a grid change does not
        // shrink the panel.
        if (getSize().getWidth() == 0) {
            setPreferredSize(new Dimension(gw*cellSize + 150,
                                           gh*cellSize + 100));
        } else {
            Dimension size = new Dimension(gw*cellSize + 30,
                                           gh*cellSize + 30);
            size.width = Math.max(size.width, getWidth());
            size.height = Math.max(size.height, getHeight());
            setPreferredSize(size);
        }
        
        // re-point the caret at the matching cell of the updated grid
        if (curCell != null && pg.cellInGrid(curCell.x, curCell.y)) {
            // The new grid may hold new cell objects, so the caret cell is looked up again by its
            // coordinates; if the old position falls outside a smaller grid, the caret is dropped
            // in the else branch.
            GridCell newCurCell = pg.cellAt(curCell.x, curCell.y);
            // if pointing at a slot in new grid, select it
            slotSel = null;
            // Clearing curCell first defeats the early return in setSelectedInternal when the same
            // cell and direction come back. isReaction=true makes the selection listeners fire
            // later through invokeLater.
            curCell = null;   // force reselection below
            setSelectedInternal(newCurCell, curAcross, false, true);
        } else {
            // Clears the selection; listeners are still notified unless curCell was already null.
            setSelectedInternal(null, curAcross, false, true);
        }

        // forget slot under mouse
        slotOver = null;
        // The overlay is recomputed for the new grid and selection; its return value does not
        // matter here because a full repaint follows.
        updateDupeDisplay();
        
        repaint();
    }

    //------------------------------------------------------------------------
    //------------------------------------------------------------------------
    // Appearance

    /** States for slots in the grid. */
    enum SlotState { Normal, Over }

    /**
     * Fill for the selected slot, also used by paintCell when it redraws a cell background.
     */
    private static Color colSel = new Color(0xe6, 0xe6, 0xc8);
    /**
     * Fill for the slot under the mouse; it is painted after the selection fill, so hover shows
     * where the two overlap.
     */
    private static Color colOver = new Color(0xf5, 0xf5, 0xff);
    /**
     * Letter colour used when the across or down slot through the cell fails validateWord.
     */
    private static Color colTextErr = new Color(0xc80000);

    private static Color colMargins = new Color(0xeeeeee);
    private static Color colMacSplitterBorder = new Color(0x999999);

    
    /** Renders normal grid background. */
    protected void paintComponentBackground(Graphics g) {
        // Four bands around the grid rectangle get the margin colour: the top strip, the left
        // strip, the strip right of the grid and the bottom strip.
        int gridBot = getOriginY() + gh*cellSize;
        int gridRight = getOriginX() + gw*cellSize;
        
        // margins 
        g.setColor(colMargins);
        g.fillRect(0, 0,
                   getWidth(), getOriginY());
        g.fillRect(0, getOriginY(),
                   getOriginX(), gridBot);
        g.fillRect(gridRight, getOriginY(),
                   getWidth(), gridBot);
        g.fillRect(0, gridBot,
                   getWidth(), getHeight());

        // On macOS a one-pixel border is drawn along the right and bottom edges.
        if (Util.isMac()) {
            g.setColor(colMacSplitterBorder);
            g.drawLine(getWidth()-1, 0, getWidth()-1, getHeight());
            g.drawLine(0, getHeight()-1, getWidth(), getHeight()-1);
        }
    }

    /** Draws all cell backgrounds. */
    protected void paintEntireBg(Graphics g) {
        // The viewer's background goes first, then the selected slot fill, then the hovered slot
        // fill. Offsets here are grid-relative with no getOriginX/Y added, unlike in repaintSlot.
        super.paintEntireBg(g);
    
        // draw bg for slots that are selected or under mouse cursor
        
        if (slotSel != null) {
            int xo = slotSel.x * cellSize;
            int yo = slotSel.y * cellSize;
            
            g.setColor(colSel);
            // Fills are inset by one pixel and made one pixel shorter so the grid lines stay
            // visible; an across slot of length 4 at cellSize 26 is filled as a 103x25 rectangle.
            if (slotSel.across) {
                g.fillRect(xo+1, yo+1, slotSel.len*cellSize-1, cellSize-1);
            } else {
                g.fillRect(xo+1, yo+1, cellSize-1, slotSel.len*cellSize-1);
            }
        }
        
        if (slotOver != null) {
            int xo = slotOver.x * cellSize;
            int yo = slotOver.y * cellSize;
            
            g.setColor(colOver);
            if (slotOver.across) {
                g.fillRect(xo+1, yo+1, slotOver.len*cellSize-1, cellSize-1);
            } else {
                g.fillRect(xo+1, yo+1, cellSize-1, slotOver.len*cellSize-1);
            }
        }
        
    }

    
    //------------------------------------------------------------------------

    /**
     * Optionally, highlight slots whose content satisfies a predicate.
     */
    public void highlightSlots(GDHighlight highlighter) {
        // Passing null removes the highlight overlay, since paintCell skips a null gdHighlight.
        gdHighlight = highlighter;
        repaint();
    }

    //------------------------------------------------------------------------
    // Invalidation to reduce repainting

    /** Either slot or cell is allowed to be null. */
    private void repaintSlotOrCell(PuzzleSlot slot, GridCell cell) {
        // The slot takes priority when both are given, because its rectangle covers the cell; with
        // both null nothing is repainted.
        if (slot != null)
            repaintSlot(slot);
        else if (cell != null)
            repaintCell(cell);
    }
    
    /** Repaint contents of given slot only. */
    private void repaintSlot(PuzzleSlot ps) {
        // Converts to component pixels by adding the grid origin. A down slot at (2,3) of length 5
        // at cellSize 26 repaints a 26x130 area starting 52 and 78 pixels past the origin.
        int xo = ps.x * cellSize;
        int yo = ps.y * cellSize;
        int longSize = ps.len * cellSize;
        
        repaint(getOriginX() + xo, getOriginY() + yo,
                ps.across ? longSize : cellSize,
                ps.across ? cellSize : longSize);
    }
    
    /** Repaint contents of given cell only. */
    private void repaintCell(GridCell cell) {
        int xo = cell.x * cellSize;
        int yo = cell.y * cellSize;
        
        repaint(getOriginX() + xo, getOriginY() + yo, cellSize, cellSize);
    }


    //------------------------------------------------------------------------
    // Common puzzle content renderer

    /**
     * Draws a puzzle grid cell at given location.
     *
     * @param  drawBg     True to draw cell background.
     */
    protected void paintCell(Graphics g, int gx, int gy, boolean drawBg) {
        // Paints one cell in grid-relative pixels. When the caller asks for the background, a cell
        // on the selected slot in either direction gets the selection colour.
        GridCell cell = pg.cellAt(gx, gy);
        int x = gx*cellSize;
        int y = gy*cellSize;

        if (drawBg) {
            if (slotSel != null && (cell.across == slotSel || cell.down == slotSel))
                g.setColor(colSel);
            else
                g.setColor(colBg);
            g.fillRect(x+1, y+1, cellSize-1, cellSize-1);
        }
        
        // Open cells are layered in a fixed order: slot-length arrows, caret, duplicate overlay,
        // highlight overlay, clue number, and the letter on top.
        if (cell.open) {
            gdSlotLen.decorateCell(cell, g, x, y, cellSize);
            if (cell == curCell) {
                drawCaret(g, x, y);
            }
            if (gdWordDupes != null) {
                gdWordDupes.decorateCell(cell, g, x, y, cellSize);
            }
            if (gdHighlight != null) {
                gdHighlight.decorateCell(cell, g, x, y, cellSize);
            }
            
            g.setColor(colText);
            
            // A number of zero or less draws no number.
            if (cell.number > 0) {
                g.setFont(fontNum);
                Util.drawStringLeft(g, fmFontNum, x + NUM_X_OFFSET, y + NUM_Y_OFFSET,
                                    cell.number + "");
            }
            // A space means an empty cell. A letter turns red when either crossing slot is
            // complete and is missing from the dictionary or used more than once.
            if (cell.value != ' ') {
                if (validateWord(pg.getAcrossAt(gx, gy)) != null
                 || validateWord(pg.getDownAt(gx, gy)) != null)
                {
                    g.setColor(colTextErr);
                }
                g.setFont(fontCell);
                Util.drawStringCtr(g, fmFontCell, x+1, y+5, cellSize, cellSize,
                                   cell.value + "");
            }
        }
        else {
            // Closed cells are filled solid across the whole cell, grid lines included; the caret
            // can still sit on them, so the quote keys can toggle them back.
            g.setColor(colFull);
            g.fillRect(x, y, cellSize, cellSize);
            if (cell == curCell) {
                drawCaret(g, x, y);
            }
        }
    }

    //------------------------------------------------------------------------
    // Caret drawing

    private static int NUM_X_OFFSET = Util.isMac() ? 1 : 2;
    /**
     * Per-platform pixel nudges for the clue number's position in the cell corner.
     */
    private static int NUM_Y_OFFSET = Util.isMac() ? 1 : 0;
    /**
     * Antialiasing hint saved by aaOn and restored by aaOff. Calls must be paired around one
     * drawing step, because a second aaOn before aaOff would overwrite the saved value.
     */
    private Object oldAA;
        
    /** Draws position/direction marker at cell's upper-left corner. */
    private void drawCaret(Graphics g, int x, int y) {
        // The caret is a five-point arrow pointing in the caret direction. At cellSize 26, with
        // focus and not on a Mac, an across caret has x points 1,17,26,17,1 and y points
        // 1,1,13,26,26, a right-pointing arrow; a down caret swaps the x and y lists.
        int min = 1;
        int amax = cellSize;
        int bmax = cellSize;
        int mid = cellSize/2;
        int most = cellSize*2/3;
        
        // The grey differs for open and closed cells so the caret stays visible against the
        // closed-cell fill.
        if (curCell.open)
            g.setColor(new Color(0xb8, 0xb8, 0x96));
        else
            g.setColor(new Color(0x91, 0x91, 0x91));
        
        // Without focus the arrow is pulled in by a pixel or two and drawn as a 2-pixel outline
        // instead of filled, so an unfocused editor shows a hollow caret.
        if (!hasFocus()) {
            amax -= 2;
            mid--;
            most--;
            bmax--;
        }
        else if (Util.isMac()) {
            // fit better in grid column
            amax--;
            min--;
        }
        
        int[] xs;
        int[] ys;
        if (curAcross) {
            xs = new int[] { x + min, x + most, x + amax, x + most, x + min };
            ys = new int[] { y + min, y + min, y + mid, y + bmax, y + bmax };
        } else {
            xs = new int[] { x + min, x + min, x + mid, x + bmax, x + bmax };
            ys = new int[] { y + min, y + most, y + amax, y + most, y + min };
        }

        aaOn(g);
        if (hasFocus()) {
            g.fillPolygon(xs, ys, 5);
        } else {
            ((Graphics2D) g).setStroke(new BasicStroke(2.0f));
            g.drawPolygon(xs, ys, 5);
        }
        aaOff(g);
    }

    void aaOn(Graphics g) {
        oldAA = ((Graphics2D) g).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                          RenderingHints.VALUE_ANTIALIAS_ON);
    }
    void aaOff(Graphics g) {
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
    }
        
    //------------------------------------------------------------------------
    //------------------------------------------------------------------------
    // Interactions -- Dupes

    /** Refreshes duplicate words display,
        returning true if content has changed. */
    private boolean updateDupeDisplay() {
        // GDHighlight.forDupes builds the duplicate overlay from the grid, the word usage and the
        // selection, or returns null. equals then decides whether anything really changed, so
        // callers can skip a full repaint.
        GDHighlight newHighlight = GDHighlight.forDupes(pg, usedWords, slotSel);
        // No duplicates before or after gives null against null, so nothing has changed.
        // Duplicates going away gives null against an old overlay, which counts as a change.
        boolean changed =
            newHighlight == null ? gdWordDupes != null
                                 : !newHighlight.equals(gdWordDupes);
        if (changed) {
            gdWordDupes = newHighlight;
        }
        return changed;
    }

    //------------------------------------------------------------------------
    //------------------------------------------------------------------------
    // Interactions -- Selection

    /** Change selected slot to the one at given cell with given direction. */
    public void setSelected(GridCell caret, boolean across) {
        // Used for keyboard and programmatic selection: it is not a focus-in, and listeners are
        // notified synchronously.
        setSelectedInternal(caret, across, false, false);
    }

    public void setSelectedInternal(GridCell caret, boolean across,
                                    boolean isFocusIn, boolean isReaction)
    {
        // Selecting the same cell object in the same direction again does nothing, not even notify
        // listeners.
        if (caret == curCell && across == curAcross) {
            return;
        }
        PuzzleSlot oldSlot = slotSel;
        GridCell oldCell = curCell;
        
        curCell = caret;
        curAcross = across;
        // When the caret cell has no slot in the chosen direction, slotSel becomes null while
        // curCell stays set, so a caret can exist with no selected slot.
        if (caret != null) {
            slotSel = across ? caret.across : caret.down;
        } else {
            slotSel = null;
        }
        
        // A changed duplicate overlay can affect cells anywhere, so everything is repainted.
        // Otherwise only the old and new selection areas are repainted, which covers both the
        // caret and the selection fill.
        if (updateDupeDisplay()) {
            repaint();
        } else {
            repaintSlotOrCell(oldSlot, oldCell);
            repaintSlotOrCell(slotSel, curCell);
        }
        fireSelectionListeners(isFocusIn, isReaction);
    }
    /**
     * Flips between across and down at the same caret cell. With no caret it only flips the stored
     * direction, and listeners are still notified.
     */
    public void toggleSelDir() {
        setSelected(curCell, !curAcross);
    }

    /**
     * Find slot that is selected, marked by current caret position.
     * @return  current selection, or null if no selection
     */
    public PuzzleSlot getSelected() {
        return slotSel;
    }

    /** Returns caret position, whether slot is selected or not. */
    public GridCell getCurrentCell() {
        return curCell;
    }

    //------------------------------------------------------------------------
    //------------------------------------------------------------------------
    // Interactions -- Mouse

    private final MouseListener mouseHandler = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Clicking gives the editor keyboard focus so typed letters reach keyHandler.
                requestFocusInWindow();
                
                // Presses that trigger a popup do nothing in this handler.
                if (e.isPopupTrigger())
                    ;
                else if (e.getClickCount() == 1) {
                    // A single press moves the caret to the cell under the pointer, takes the
                    // direction from where the pointer sits in the cell, and reports it as
                    // select-and-focus.
                    Bool across = new Bool();
                    GridCell cell = smartGetCaret(e.getX(), e.getY(), across);
                    setSelectedInternal(cell, across.value, true, false);
                    
                    // A modifier press starts a drag toggle. dragToggleBlack records whether the
                    // pressed cell was open before toggling, so the drag converts only cells still
                    // in that starting state. Ctrl-pressing an open cell closes it, and dragging
                    // then closes open cells and skips closed ones.
                    if (curCell != null && isDragToggleStart(e)) {
                        isDragToggling = true;
                        dragToggleBlack = curCell.open;
                        model.toggleCell(curCell, symmetry);
                    } else {
                        isDragToggling = false;
                    }
                }
                else if (e.getClickCount() == 2) {
                    // The first press of a double-click already moved the caret, so this press
                    // toggles that cell, mirrored when symmetry is on.
                    if (curCell != null) {
                        model.toggleCell(curCell, symmetry);
                    }
                }
            }

            private boolean isDragToggleStart(MouseEvent e) {
                // Ctrl on Windows and Command (meta) on macOS; on any other platform a drag toggle
                // never starts.
                if (Util.isWindows() && e.isControlDown())
                    return true;
                if (Util.isMac() && e.isMetaDown())
                    return true;
                return false;
            }

            // The point (-1,-1) lies left of and above the component. When the grid origin is not
            // negative, smartGetCaret returns null for it, and mouseMoved clears the hover fill
            // and tooltip.
            public void mouseExited(MouseEvent e) {
                // fake a mouse move event
                mouseMotionHandler.mouseMoved(new MouseEvent(GridEditor.this, 0,
                    0, 0,
                    -1, -1,
                    0, false));
            }
        };

    /** True if dragging through a toggle operation. */
    private boolean isDragToggling = false;
    /** If dragging through a toggle operation, which state to toggle
        current cells towards. */
    private boolean dragToggleBlack;

    private final MouseMotionListener mouseMotionHandler = new MouseMotionListener() {
            // Tracks the slot under the pointer for the hover fill. The old and new hovered slots
            // are both repainted, so the fill moves without a full repaint.
            public void mouseMoved(MouseEvent e) {
                Bool across = new Bool();
                GridCell cell = smartGetCaret(e.getX(), e.getY(), across);
                        
                PuzzleSlot newSlotOver = null;
                if (cell != null) {
                    newSlotOver = across.value ? cell.across : cell.down;
                }

                if (slotOver != newSlotOver) {
                    if (slotOver != null) {
                        repaintSlot(slotOver);
                    }
                    slotOver = newSlotOver;
                    if (slotOver != null) {
                        repaintSlot(slotOver);
                    }
                }

                // The tooltip is rebuilt only when the pointer enters another cell, not on every
                // move.
                if (cellOver != cell) {
                    cellOver = cell;
                    setToolTipText(getTooltipFor(cell));
                }
            }

            public void mouseDragged(MouseEvent e) {
                // Plain drags do nothing; only a drag begun by a modifier press in mousePressed
                // toggles cells.
                if (!isDragToggling)
                    return;
                
                Bool dummyAcross = new Bool();
                GridCell cell = smartGetCaret(e.getX(), e.getY(), dummyAcross);
                
                if (cell == null)
                    return;
                
                // Skips cells already in the target state, so passing back over a toggled cell
                // does not flip it again.
                if (cell.open != dragToggleBlack)
                    return;
                
                model.toggleCell(cell, symmetry);
            }
        };

    private String getTooltipFor(GridCell cell) {
        // Builds an HTML tooltip. An open cell gets one line for each direction whose slot is
        // missing or whose word fails validateWord, followed by the double-click hint. A closed
        // cell gets only the hint. Lines are joined with <br> before wrapping.
        if (cell == null) {
            return null;
        }

        String tooltip = "";
        if (cell.open) {
            if (cell.across == null)
                tooltip += "The across slot is not long enough<br>";
            else {
                String result = validateWord(cell.across);
                if (result != null)
                    tooltip += result + "<br>";
            }
            if (cell.down == null)
                tooltip += "The down slot is not long enough<br>";
            else {
                String result = validateWord(cell.down);
                if (result != null)
                    tooltip += result + "<br>";
            }
            
            tooltip += "Double-click to make cell black";
        } else {
            tooltip += "Double-click to make cell white";
        }
        return Util.wrapHtmlTip(tooltip);
    }

    private final FocusListener focusHandler = new FocusListener() {
            // The caret is filled with focus and hollow without it, so any focus change repaints
            // the selection area that holds it.
            public void focusGained(FocusEvent e) {
                update();
            }
            public void focusLost(FocusEvent e) {
                update();
            }
            private void update() {
                repaintSlotOrCell(GridEditor.this.slotSel, GridEditor.this.curCell);
            }
        };

    private final KeyListener keyHandler = new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                // Characters typed with Ctrl, Alt or Meta held are ignored so shortcut keys do not
                // enter letters.
                if (e.isControlDown() || e.isAltDown() || e.isMetaDown())
                    return;
                
                if (curCell != null) {
                    char c = e.getKeyChar();
                    if (curCell.open) {
                        // Accepts characters WordDict allows, plus space, which clears the cell.
                        // The caret then advances one cell in the current direction.
                        if (WordDict.isCharOk(c) || c == ' ') {
                            setCell(c);
                            if (curAcross) {
                                moveCaret(1, 0);
                            } else {
                                moveCaret(0, 1);
                            }
                        }
                    } else {
                        // don't let user type letters into
                        // closed cell, but for convenience allow
                        // navigating using space bar
                        if (c == ' ') {
                            if (curAcross) {
                                moveCaret(1, 0);
                            } else {
                                moveCaret(0, 1);
                            }
                        }
                    }
                }
            }
            public void keyPressed(KeyEvent e) {
                // Navigation and edit keys need a caret; without one, keyPressed ignores every
                // key.
                if (curCell != null) {
                    switch (e.getKeyCode()) {
                    // Plain arrows move the caret and set its direction to the arrow's axis.
                    // Shift+arrow instead shifts the selected slot's text, using the same keys
                    // getShiftTextShortcut reports.
                    case KeyEvent.VK_LEFT:
                        if (e.isShiftDown()) {
                            shiftSlotContent(-1, true);
                        } else {
                            moveCaret(-1, 0);
                        }
                        break;
                    case KeyEvent.VK_UP:
                        if (e.isShiftDown()) {
                            shiftSlotContent(-1, false);
                        } else {
                            moveCaret(0, -1);
                        }
                        break;
                    case KeyEvent.VK_RIGHT:
                        if (e.isShiftDown()) {
                            shiftSlotContent(1, true);
                        } else {
                            moveCaret(1, 0);
                        }
                        break;
                    case KeyEvent.VK_DOWN:
                        if (e.isShiftDown()) {
                            shiftSlotContent(1, false);
                        } else {
                            moveCaret(0, 1);
                        }
                        break;

                    // Delete clears the current cell and moves forward. Backspace below also
                    // clears the current cell, not the previous one, and then moves back. Delete
                    // with Ctrl, Alt or Shift held does nothing.
                    case KeyEvent.VK_DELETE:
                        if (!e.isControlDown() && !e.isAltDown() && !e.isShiftDown()) {
                            if (curCell.open) {
                                setCell(' ');
                            }
                            if (curAcross) {
                                moveCaret(1, 0);
                            } else {
                                moveCaret(0, 1);
                            }
                        }
                        break;
                    case KeyEvent.VK_BACK_SPACE:
                        if (curCell.open) {
                            setCell(' ');
                        }
                        if (curAcross) {
                            moveCaret(-1, 0);
                        } else {
                            moveCaret(0, -1);
                        }
                        break;
                    // Toggles the cell between open and closed, mirrored when symmetry is on, then
                    // advances, so repeated presses walk along a row or column.
                    case KeyEvent.VK_QUOTE:   // toggle cell open/closed
                    case KeyEvent.VK_BACK_QUOTE: {
                        model.toggleCell(curCell, symmetry);
                        if (curAcross) {
                            moveCaret(1, 0);
                        } else {
                            moveCaret(0, 1);
                        }
                        break;
                    }
                    case KeyEvent.VK_SLASH:
                    case KeyEvent.VK_BACK_SLASH:
                        // Slash or backslash swaps the direction; with Ctrl or Meta held the key
                        // does nothing here.
                        if (!e.isControlDown() && !e.isMetaDown()) {
                            toggleSelDir();
                        }
                        break;
                    // Ctrl+Home jumps to the top-left cell, and Shift+Home to the first cell of
                    // the current row (across) or column (down). Plain Home goes to the first cell
                    // of the selected slot, if there is one.
                    case KeyEvent.VK_HOME:
                        if (e.isControlDown()) {
                            setSelected(pg.cellAt(0, 0), curAcross);
                        } else if (e.isShiftDown()) {
                            int x = (curAcross ? 0 : curCell.x);
                            int y = (curAcross ? curCell.y : 0);
                            setSelected(pg.cellAt(x, y), curAcross);
                        }
                        else if (slotSel != null) {
                            setSelected(pg.cellAt(slotSel.x, slotSel.y), curAcross);
                        }
                        break;
                    // End mirrors Home; for an across slot starting at x=3 with length 5, plain
                    // End puts the caret at x=7 on the same row.
                    case KeyEvent.VK_END:
                        if (e.isControlDown()) {
                            setSelected(pg.cellAt(pg.getWidth()-1, pg.getHeight()-1), curAcross);
                        } else if (e.isShiftDown()) {
                            int x = (curAcross ? pg.getWidth()-1 : curCell.x);
                            int y = (curAcross ? curCell.y : pg.getHeight()-1);
                            setSelected(pg.cellAt(x, y), curAcross);
                        }
                        else if (slotSel != null) {
                            int x = (curAcross ? slotSel.x + slotSel.len-1 : slotSel.x);
                            int y = (curAcross ? slotSel.y : slotSel.y + slotSel.len-1);
                            setSelected(pg.cellAt(x, y), curAcross);
                        }
                        break;
                    }
                }
            }
        };


    /** Returns keyboard gesture for shifting text in current slot. */
    public static KeyStroke getShiftTextShortcut(boolean across, boolean towardStart) {
        // Shift plus the arrow along the slot's axis, with towardStart choosing left or up.
        // keyPressed maps these keys to shiftSlotContent with -1 toward the start and 1 toward the
        // end.
        int key = (towardStart ? (across ? KeyEvent.VK_LEFT : KeyEvent.VK_UP) :
                   (across ? KeyEvent.VK_RIGHT : KeyEvent.VK_DOWN));
        return KeyStroke.getKeyStroke(key, InputEvent.SHIFT_MASK);
    }

    private void moveCaret(int xInc, int yInc) {
        // The new direction follows the axis of movement, not the old direction. If the target is
        // outside the grid, the caret stays but still takes the new direction; pressing Up on row
        // 0 while across switches to down without moving.
        int x = curCell.x + xInc;
        int y = curCell.y + yInc;
        boolean newDirIsAcross = xInc != 0;
        
        if (pg.cellInGrid(x, y)) {
            GridCell cell = pg.cellAt(x, y);
            setSelected(cell, newDirIsAcross);
        } else {
            // we're at edge of grid, but user can select opposite direction
            setSelected(curCell, newDirIsAcross);
        }
    }

    //------------------------------------------------------------------------
    // Edit ops

    private void setCell(char value) {
        // Callers must supply a caret on an open cell; keyTyped and keyPressed check curCell.open
        // before calling.
        assert curCell != null;
        assert curCell.open;

        // Whether each crossing word is duplicated is sampled before and after the edit. Only a
        // change in that state can alter the duplicate overlay and so require a full repaint.
        boolean acDoubled = isDoubled(curCell.across);
        boolean dnDoubled = isDoubled(curCell.down);
        
        // The editor passes itself to model.setCell; updateHandler ignores events whose origin is
        // this editor, since the repaint below already covers the edit.
        model.setCell(this, curCell, value, slotSel);
        
        if (acDoubled != isDoubled(curCell.across)
         || dnDoubled != isDoubled(curCell.down))
        {
            // re-mark all dupe cells
            updateDupeDisplay();
            repaint();
        } else {
            // no dupe state changed, just repaint crossing slots
            if (curCell.across != null)
                repaintSlot(curCell.across);
            if (curCell.down != null)
                repaintSlot(curCell.down);
        }
    }

    /**
     * Shift existing content of the selected slot.
     * Current caret position will move depending on shift direction.
     *
     * @param  amount
     *              1 if shifting right or down; -1 for left or up.
     * @param  across
     *              Shift orientation.
     */
    public void shiftSlotContent(int amount, boolean across) {
        // Acts only when a slot is selected. LiquidGrid returns the new caret cell after shifting,
        // and the caret is reselected in the slot's own orientation, whatever the across argument
        // was.
        if (slotSel != null) {
            GridCell newCaret = LiquidGrid.shiftSlotContent(model, slotSel, curCell,
                                                            amount, across);
            setSelected(newCaret, slotSel.across);
        }
    }


    //------------------------------------------------------------------------------
    // Table model listener

    private final CellChangeListener updateHandler = new CellChangeListener() {
            public void actionPerformed(CellChangeEvent event) {
                // if a change originated here, we've already updated
                if (event.origin != GridEditor.this) {
                    // Another source changed cells, which may change which words are duplicated,
                    // so the overlay is recomputed and everything repainted.
                    updateDupeDisplay();
                    repaint();
                }
            }
        };

    private final GridChangeListener gridUpdateHandler = new GridChangeListener() {
            // Any structural grid change, whatever slots the event lists, goes through the full
            // resync in gridUpdated.
            public void actionPerformed(Event<List<PuzzleSlot>> e) {
                gridUpdated();
            }
        };

    private final EventListener<DictEntry> dictUpdateHandler = new EventListener<DictEntry>() {
            // Red letters are decided by validateWord during painting, so a repaint is enough to
            // reflect dictionary edits.
            public void actionPerformed(Event<DictEntry> e) {
                // re-validate all cell highlights when dict content changes
                repaint();
            }
        };
    
    //------------------------------------------------------------------------
    //------------------------------------------------------------------------
    
    /**
     * Get location at which grid cell is being displayed.
     */
    public Point getCellLocation(int gx, int gy) {
        // Component pixel position of the cell's top-left corner; cell (2,0) at cellSize 26 is at
        // originX+52, originY.
        return new Point(getOriginX() + gx * cellSize,
                         getOriginY() + gy * cellSize);
    }
    
    /**
     * Take X and Y pixel position and return grid location 
     * that is most likely intended by user, also guessing the
     * intended slot direction from the position within the cell.
     */
    private GridCell smartGetCaret(int sx, int sy, Bool across) {
        // Pixels are made grid-relative before being divided into cell indices.
        int x = sx - getOriginX();
        int y = sy - getOriginY();

        // Division rounds down, so points just left of or above the origin (x between -25 and -1)
        // give gx=-1 and are treated as outside the grid.
        int gx = Math.floorDiv(x, cellSize);
        int gy = Math.floorDiv(y, cellSize);
        if (gx < 0 || gy < 0 || gx >= gw || gy >= gh)
            return null;
        
        // extraX and extraY are the pointer's offset inside the cell, each from 0 to cellSize-1.
        int extraX = x - gx*cellSize;
        int extraY = y - gy*cellSize;

        // if cursor is near a center line, try to guess
        // which slot it's meant for
        int distX = extraX < cellSize/2 ? extraX : cellSize - extraX;
        // distX and distY are the distances to the nearest vertical and horizontal cell edge.
        // Within 30% of exactly one edge, that edge decides: near the left or right edge means
        // across, near the top or bottom edge means down. At cellSize 26 (ZONE 7.8), extraX=3,
        // extraY=12 gives 15<26, so across; extraX=12, extraY=24 fails 36<26, so down.
        int distY = extraY < cellSize/2 ? extraY : cellSize - extraY;
        float ZONE = 0.30f * cellSize;

        boolean dirAcross;
        // Near a corner, or well inside the cell, the direction of the slot last under the pointer
        // is reused, with across when there is none.
        if ((distX < ZONE || distY < ZONE) &&
            (!(distX < ZONE && distY < ZONE))) {
            if (extraX < extraY) {
                dirAcross = extraX + extraY < cellSize;
            } else {
                dirAcross = extraX + extraY > cellSize ? true : false;
            }
        } else {
            // for inside of cell, or far ends,
            // just use last active slot orientation
            dirAcross = slotOver == null || slotOver.across;
        }
        
        // If the guessed direction has no slot here but the other direction does, the other one is
        // used; if neither exists the guess stays and the caller's slot lookup gives null.
        GridCell cell = pg.cellAt(gx, gy);
        if (dirAcross && cell.across == null && cell.down != null)
            dirAcross = false;
        if (!dirAcross && cell.down == null && cell.across != null)
            dirAcross = true;
        
        across.value = dirAcross;
        return cell;
    }

    private String validateWord(PuzzleSlot ps) {
        // Returns the message for the first failing rule, or null when the slot is missing or
        // passes. Words that still contain a blank are not checked. The dictionary check runs
        // before the duplicate check, so a missing word that is also doubled reports only the
        // dictionary message.
        if (ps == null)
            return null;
        String word = pg.getSlotText(ps);
        if (word.indexOf(' ') >= 0)
            ;
        else if (dict.get(word) == null)
            return '\'' + word + "' is not in the word dictionary";
        else if (usedWords.isWordDoubled(word))
            return '\'' + word + "' appears more than once in this puzzle";
        return null;
    }

    private boolean isDoubled(PuzzleSlot ps) {
        // A missing slot counts as not doubled, so setCell can compare before and after for both
        // crossings without null checks.
        if (ps == null)
            return false;
        else
            return usedWords.isWordDoubled(pg.getSlotText(ps));
    }

    //------------------------------------------------------------------------

    private ArrayList<ActionListener> selListeners;

    /**
     * Let methods know when the selected slot changes, whether
     * from clicking, typing, or automatically as a result of moving
     * through grid with @p setSelected.
     */
    public void addSelectionListener(ActionListener l) {
        // The list is created on the first registration.
        if (selListeners == null) {
            selListeners = new ArrayList<ActionListener>(1);
        }
        selListeners.add(l);
    }

    private void fireSelectionListeners(boolean isFocusIn, boolean needsAsync) {
        // The action command tells listeners whether the selection came with a focus-in
        // (selectAndFocus) or not (select); in this class only mousePressed passes true.
        final String command = (isFocusIn ? "selectAndFocus" : "select");
        
        Runnable notifier = new Runnable() {
                public void run() {
                    Util.fire(selListeners, new ActionEvent(GridEditor.this, 0, command));
                }
            };

        // gridUpdated passes true, so listeners notified because of a grid change run later on the
        // Swing event queue rather than inside the current listener dispatch. User-driven
        // selections notify at once.
        if (needsAsync) {
            SwingUtilities.invokeLater(notifier);
        } else {
            notifier.run();
        }
    }

    /**
     * Affects later toggles from double-click, drag and the quote keys; cells already in the grid
     * are not changed here.
     */
    public void setSymmetry(boolean val) {
        symmetry = val;
    }

}
