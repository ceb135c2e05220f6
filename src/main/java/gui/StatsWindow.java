/*
 * Builds a modeless palette dialog with two tabs of puzzle statistics: a "Grid" tab with cell and
 * slot counts, a slot-length histogram and shortest, longest and average lengths, and an "Answers"
 * tab with per-letter counts and a letter-value score. The model's grid and cell listeners refresh
 * the tabs only while the dialog is visible, and showing the dialog triggers a full refresh, so
 * changes made while it was hidden are caught up then. updateGridStruct must run before
 * updateAllText because the text tab divides by the white-cell count that the grid pass stores.
 * Hovering a histogram bar or a length label asks the grid editor to highlight the slots of that
 * length.
 */
package gui;

import core.GridCell;
import core.PuzzleGrid;
import core.PuzzleSlot;

import gui.graphics.DividerLine;
import gui.gridlib.GridHisto;
import gui.util.Event;
import gui.util.HPctLayout;
import gui.util.PaletteGlobalKeys;
import gui.util.Util;
import gui.util.VLayout;

import help.ContextHelp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds both statistics tabs and shares its black-cell count, percentage and rule checks with
 * StatusBar through that class's static helpers.
 */
public class StatsWindow extends JDialog {

  /**
   * Tab container; which tab is selected decides the size that updateWindowSize packs to.
   */
  private JTabbedPane top;
  /**
   * Set by every resize event, including those caused by pack(); updateWindowSize clears it
   * afterwards so that only user resizes keep it set.
   */
  private boolean wasUserResized = false;
  private JPanel panGrid;
  private JPanel panText;

  private JLabel lblGridSize;
  private JLabel lblBlacks;

  private JLabel lblWhites;

  private JLabel lblSlots;

  private JLabel lblAcross;

  private JLabel lblDown;
  private InteractiveHistogram ctlHisto;

  private JLabel lblMinLen;

  private JLabel lblMaxLen;

  private JLabel lblAvgLen;
  private int nWhite; // count of non-black grid cells

  /**
   * Slot-length histogram from GridHisto.compute; the code reads each index as a slot length and
   * each value as how many slots have it.
   */
  private int[] histo;

  /**
   * Centers on the owner before showing; the dialog is created non-modal, so the caller continues
   * at once.
   */
  public void showModeless() {
    Util.centerOnOwner(this);
    setVisible(true);
  }

  /**
   * Both panels must exist before they are added as tabs, and the first
   * updateGridStruct/updateAllText pair fills the labels before updateWindowSize packs, so the
   * initial size matches real content.
   */
  public StatsWindow(JFrame owner, PuzzleModel model, GridEditor editor) {
    super(owner, "Puzzle Statistics", false);
    Util.setDialogIconMaybe(this, "images/stats-strongest.png");
    Util.makePalette(this);
    createPanGrid();
    createPanText();

    top = new JTabbedPane(SwingConstants.TOP);
    top.add("Grid", panGrid);
    top.add("Answers", panText);
    setContentPane(top);
    ContextHelp.set(top, "stats");

    // Switching tabs re-packs the window to the newly selected tab unless the user has resized it.
    top.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        updateWindowSize();
      }
    });

    this.model = model;
    this.editor = editor;
    model.addGridListener(gridListener);
    model.addChangeListener(textListener);

    // The model listeners return early while the window is hidden, so this handler catches up on
    // any edits made in the meantime, grid pass first.
    this.addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent e) {
        updateGridStruct(); // ??? delay that for < 100ms to allow fast window pop-up so that the open action feels more responsive?
        updateAllText();
      }
      public void componentResized(ComponentEvent e) {
        wasUserResized = true;
      }
    });

    PaletteGlobalKeys.linkToMainWindowShortcuts(this);

    updateGridStruct();
    updateAllText();
    updateWindowSize();
  }

  /**
   * Until the user resizes, sets the unselected tab's preferred size to 0x0 so pack() fits only
   * the visible tab; after a user resize, both preferred sizes are reset to null and the window
   * size is left alone.
   */
  private void updateWindowSize() {
    if (wasUserResized) {
      panGrid.setPreferredSize(null);
      panText.setPreferredSize(null);
    } else {
      if (top.getSelectedComponent() == panGrid) {
        panGrid.setPreferredSize(null);
        panText.setPreferredSize(new Dimension(0, 0));
      } else {
        panGrid.setPreferredSize(new Dimension(0, 0));
        panText.setPreferredSize(null);
      }
      pack();
      // pack() itself fires a resize event that sets wasUserResized; clearing the flag in a later
      // event-queue task keeps that programmatic resize from counting as a user one.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          wasUserResized = false;
        }
      });
    }
  }

  // -------------------------------------------------------------------------------------------
  // GRID INFO PANEL ---------------------------------------------------------------------------
  // -------------------------------------------------------------------------------------------

  private PuzzleModel model;
  private GridEditor editor;

  /**
   * Rebuilds the grid tab on structural changes and then forwards a null event to textListener,
   * whose null check routes it to the full text update.
   */
  private final GridChangeListener gridListener = new GridChangeListener() {
    public void actionPerformed(Event<List<PuzzleSlot>> event) {
      if (!isVisible())
        return;
      updateGridStruct();
      // A grid load or an undo/redo also replaces the cell letters, so the text panel is refreshed
      // too; passing null makes textListener take the full-update branch.
      textListener.actionPerformed(null);
    }
  };

  /**
   * Returns early while hidden; a null event arrives only from gridListener.
   */
  private final CellChangeListener textListener = new CellChangeListener() {
    public void actionPerformed(CellChangeEvent event) {
      if (!isVisible())
        return;
      if (event == null || event.isMassive)
        updateAllText(); // update everything
      else
        updateAllText(); // both branches currently do the same update
    }
  };


  /**
   * Vertical gaps in pixels: V_FULL separates sections, V_HALF separates lines inside a section.
   */
  private static final int V_FULL = 12;
  private static final int V_HALF = 6;

  private static Component vspacer(int ht) {
    return Box.createVerticalStrut(ht);
  }

  /**
   * Lays out the grid tab as a left column of cell and slot counts, a divider and a right column
   * holding the histogram and length labels, added with weights 0.4, 0 and 0.6.
   */
  private void createPanGrid() {
    panGrid = new JPanel();
    panGrid.setLayout(new HPctLayout(10));
    panGrid.setBorder(new EmptyBorder(3, 4, 3, 1));

    // panGrid left
    JPanel left = new JPanel();
    left.setLayout(new VLayout());
    panGrid.add(left, 0.4f);

    DividerLine divider = new DividerLine(true);
    panGrid.add(divider, 0f);

    // panGrid right
    JPanel right = new JPanel();
    right.setLayout(new VLayout());
    panGrid.add(right, 0.6f);

    JLabel headCells = new JLabel("Cells");
    Util.makeBold(headCells);
    left.add(headCells);

    lblGridSize = new JLabel();
    left.add(lblGridSize);

    left.add(vspacer(V_HALF));

    lblBlacks = new JLabel();
    left.add(lblBlacks);

    lblWhites = new JLabel();
    left.add(lblWhites);

    left.add(vspacer(V_FULL));

    JLabel headSlots = new JLabel("Answer Slots");
    Util.makeBold(headSlots);
    left.add(headSlots);

    lblSlots = new JLabel();
    left.add(lblSlots);

    lblAcross = new JLabel();
    left.add(lblAcross);

    lblDown = new JLabel();
    left.add(lblDown);

    // Lets a click show these labels' tooltips, which is where validate puts the rule-check
    // messages.
    Util.onClickShowTooltip(lblBlacks);
    Util.onClickShowTooltip(lblSlots);

    JLabel headHist = new JLabel("Slot Length");
    Util.makeBold(headHist);
    right.add(headHist);
    right.add(vspacer(V_HALF));

    ctlHisto = new InteractiveHistogram();
    right.add(ctlHisto);
    right.add(vspacer(V_FULL));

    lblAvgLen = new JLabel();
    right.add(lblAvgLen);
    right.add(vspacer(V_HALF));

    lblMinLen = new JLabel();
    right.add(lblMinLen);

    lblMaxLen = new JLabel();
    right.add(lblMaxLen);

    // One shared listener serves both labels and tells them apart by event source.
    lblMinLen.addMouseListener(lenLabelListener);
    lblMaxLen.addMouseListener(lenLabelListener);
  }

  /**
   * Recomputes every grid-tab label and the histogram from model.pg, and stores nWhite, histo,
   * histMinI and histMaxI for later use by updateAllText, the histogram component and the label
   * hover listener.
   */
  private void updateGridStruct() {
    PuzzleGrid pg = model.pg;
    lblGridSize.setText(pg.getWidth() + "x" + pg.getHeight() + " cells");

    int blackCount = StatusBar.countBlackCells(pg);
    // Example: a 15x15 grid with 38 black cells gives nWhite = 225 - 38 = 187.
    nWhite = pg.getWidth() * pg.getHeight() - blackCount;

    lblBlacks.setText(blackCount + " black (" + StatusBar.getGridPercent(blackCount, pg) + ")");
    lblWhites.setText(nWhite + " white (" + StatusBar.getGridPercent(nWhite, pg) + ")");

    int nSlots = pg.getAcrossSlots().size() + pg.getDownSlots().size();
    lblSlots.setText(nSlots + " total");
    lblAcross.setText(pg.getAcrossSlots().size() + " across");
    lblDown.setText(pg.getDownSlots().size() + " down");

    // Turns the label's text color and tooltip on or off according to StatusBar's rule checks.
    validate(lblBlacks, StatusBar.checkBlacks(pg, blackCount));
    validate(lblSlots, StatusBar.checkSlots(pg));

    // compute slot length histogram and related info
    histo = GridHisto.compute(model.pg);
    // The histogram component reads the histo field directly, so it is repainted as soon as the
    // new array is stored.
    ctlHisto.repaint();

    int total = 0;
    histMaxI = 0;
    histMinI = -1;
    // Finds the first and last nonzero bucket and sums length times count. Example: histo =
    // {0,0,0,4,2} gives histMinI = 3, histMaxI = 4 and total = 3*4 + 4*2 = 20.
    for (int i = 0; i < histo.length; i++) {
      if (histo[i] > 0) {
        histMaxI = i;
        if (histMinI == -1)
          histMinI = i;
      }
      total += i * histo[i]; // ??? has to count twice spanning squares
    }

    // With no slot at all, histMinI falls back to 0 like histMaxI, so both read 0 (0 times).
    if (histMinI == -1)
      histMinI = 0;
    // histMinI and histMaxI are kept in fields so that hovering these labels can highlight the
    // same lengths in the histogram.
    lblMinLen.setText("Shortest: " + histMinI + " (" + histo[histMinI] + " times)");
    lblMaxLen.setText("Longest: " + histMaxI + " (" + histo[histMaxI] + " times)");

    // compute avg slot length
    float avgLen = (float)total / nSlots;
    lblAvgLen.setText("Average: " + Math.round(avgLen * 10) / 10f);
  }

  /**
   * Draws the histogram and follows the mouse, highlighting the bar under the pointer both here
   * and, through GridEditor, in the grid.
   */
  private class InteractiveHistogram
      extends JComponent
      implements MouseMotionListener, MouseListener {

    public InteractiveHistogram() {
      // The height is fixed at 35 pixels while the width may stretch from 1 to 1000.
      setMinimumSize(new Dimension(1, 35));
      setPreferredSize(new Dimension(60, 35));
      setMaximumSize(new Dimension(1000, 35));
      addMouseMotionListener(this);
      addMouseListener(this);
    }

    /**
     * Index of the highlighted bar, or -1 for none.
     */
    private int highlight = -1;
    private boolean showDataTip;

    /**
     * The text tip showing the length and count is drawn only for a highlight set with showDataTip
     * true, that is, one coming from the mouse over this component.
     */
    protected void paintComponent(Graphics g) {
      GridHisto.paint(g, histo, 34, true, 3, 1, highlight);
      if (highlight != -1 && showDataTip) {
        FontMetrics fm = g.getFontMetrics();
        g.setColor(GridHisto.barHighlightColor);
        int y = -2;
        Util.drawStringLeft(g, fm, 64, y, "Length " + highlight);
        y += fm.getAscent() + 2;
        Util.drawStringLeft(g, fm, 64, y, "(" + histo[highlight] + " times)");
      }
    }

    @Override public void mouseMoved(MouseEvent mouseEvent) {
      // GridHisto.getBarAt maps the pointer's x position to a bar index, with -1 when it is over
      // no bar.
      int newHighlight = GridHisto.getBarAt(histo, 3, 1, mouseEvent.getX());
      setHighlight(newHighlight, true);
    }

    @Override public void mouseExited(MouseEvent mouseEvent) {
      setHighlight(-1, true);
    }

    /**
     * Does nothing when the index is unchanged, so mouse moves within one bar do not repaint or
     * re-send the slot highlight; -1 clears the editor's highlight.
     */
    public void setHighlight(int newHighlight, boolean showDataTip) {
      if (highlight != newHighlight) {
        highlight = newHighlight;
        this.showDataTip = showDataTip;
        repaint();
        if (highlight == -1) {
          editor.highlightSlots(null);
        } else {
          editor.highlightSlots(GDHighlight.forLength(model.pg, highlight));
        }
      }
    }

    /**
     * Required by the two listener interfaces; only mouseMoved and mouseExited act.
     */
    @Override public void mouseDragged(MouseEvent mouseEvent) { }
    @Override public void mouseClicked(MouseEvent mouseEvent) { }
    @Override public void mousePressed(MouseEvent mouseEvent) { }
    @Override public void mouseReleased(MouseEvent mouseEvent) { }
    @Override public void mouseEntered(MouseEvent mouseEvent) { }
  } // end internal class InteractiveHistogram

  /**
   * Shortest and longest slot lengths from the last updateGridStruct, both 0 when there are no
   * slots.
   */
  private int histMaxI;
  private int histMinI;

  /**
   * Hovering the Shortest or Longest label tints it and highlights that length in the histogram
   * and the grid, without the histogram's text tip; leaving restores the default color and clears
   * the highlight.
   */
  private final MouseListener lenLabelListener = new MouseAdapter() {
    @Override
    public void mouseEntered(MouseEvent mouseEvent) {
      JLabel label = (JLabel) mouseEvent.getSource();
      label.setForeground(GridHisto.barHighlightColor);
      ctlHisto.setHighlight(label == lblMinLen ? histMinI : histMaxI, false);
    }

    @Override
    public void mouseExited(MouseEvent mouseEvent) {
      JLabel label = (JLabel) mouseEvent.getSource();
      label.setForeground(null);
      ctlHisto.setHighlight(-1, false);
    }
  };

  /**
   * A null error restores the default foreground and removes the tooltip; any message turns the
   * text to the fixed warning color and becomes the tooltip.
   */
  private static void validate(JLabel label, String error) {
    if (error == null) {
      label.setForeground(null);
      label.setToolTipText(null);
    } else {
      label.setForeground(new Color(0xC80000));
      label.setToolTipText(error);
    }
  }
  
  // -------------------------------------------------------------------------------------------
  // TEXT STATS PANEL --------------------------------------------------------------------------
  // -------------------------------------------------------------------------------------------

  private void createPanText() {
    // The answers tab stacks three letter-count columns, a horizontal divider and the score label
    // vertically.
    panText = new JPanel();
    panText.setLayout(new BoxLayout(panText, BoxLayout.Y_AXIS));
    panText.setBorder(new EmptyBorder(2, 3, 3, 3));

    // panTextTop
    JPanel panTextTop = new JPanel();
    panTextTop.setLayout(new BoxLayout(panTextTop, BoxLayout.X_AXIS));
    panText.add(panTextTop);
    panTextTop.add(Box.createHorizontalStrut(3));

    letterF1 = new JLabel();
    panTextTop.add(letterF1);

    letterF2 = new JLabel();
    panTextTop.add(letterF2);

    letterF3 = new JLabel();
    panTextTop.add(letterF3);

    panText.add(Box.createVerticalStrut(8));

    DividerLine divider = new DividerLine(false);
    divider.margin = 0;
    divider.setPreferredSize(new Dimension(21, 6));
    panText.add(divider);

    // panTextBot
    JPanel panTextBot = new JPanel();
    panTextBot.setLayout(new BoxLayout(panTextBot, BoxLayout.X_AXIS));
    panText.add(panTextBot);

    // Shows the score block that updateAllText builds.
    answerStatsBot = new JLabel();
    panTextBot.add(answerStatsBot);
  }

  /**
   * Each column label holds nine rows: A–I, J–R, and S–Z followed by Blank.
   */
  private JLabel letterF1;
  private JLabel letterF2;
  private JLabel letterF3;
  private JLabel answerStatsBot;

  // Scrabble letter values, A through Z
  private static int[] scrabbleValue = { 1, 3, 3, 2, 1, 4, 2, 4, 1, 8, 5, 1, 3, 1, 1, 3, 10, 1, 1, 1, 1, 4, 4, 8, 4, 10 };

  /**
   * Counts letters across the open cells, fills the three columns and computes the letter-value
   * score; it relies on nWhite having been set by updateGridStruct.
   */
  private void updateAllText() {
    // A through Z, and finally blank squares as a 27th bucket
    int[] f = new int[27];
    // Index 26 counts open cells holding a space, and any value outside 'A'–'Z' other than a space
    // is not counted.
    for (GridCell cell : model.pg.getAllCells())
      if (cell.open)
        if (cell.value == ' ')
          f[26]++;
        else if (cell.value >= 'A' && cell.value <= 'Z')
          f[cell.value - 'A']++;

    StringBuilder label = new StringBuilder();
    label.append("<html>");
    int i = 0;
    // The index i is declared outside the loops so that it carries on from 9 to 18 to 27 across
    // the three columns.
    for (; i < 9; i++) {
      addLetterFreqLabel(label, i, f[i]);
    }
    label.append("</html>");
    letterF1.setText(label.toString());

    label = new StringBuilder();
    label.append("<html>");
    for (; i < 18; i++) {
      addLetterFreqLabel(label, i, f[i]);
    }
    label.append("</html>");
    letterF2.setText(label.toString());

    label = new StringBuilder();
    label.append("<html>");
    for (; i < 27; i++) {
      addLetterFreqLabel(label, i, f[i]);
    }
    label.append("</html>");
    letterF3.setText(label.toString());

    // Fixes the row's preferred width at 200 while keeping its computed height.
    Container panTextTop = letterF3.getParent();
    panTextTop.setPreferredSize(new Dimension(200, panTextTop.getPreferredSize().height));

    // Adds scrabbleValue for each open A–Z cell; example: cells reading Q, A, T score 10 + 1 + 1 =
    // 12.
    int scrabbleScore = 0;
    for (GridCell gc : model.pg.getAllCells())
      if (gc.open && gc.value >= 'A' && gc.value <= 'Z')
        scrabbleScore += scrabbleValue[gc.value - 'A'];
    label = new StringBuilder();
    label.append("<html><b>Scrabble score</b>");
    label.append("<br>Total: ");
    label.append(scrabbleScore);
    label.append("<br>Average letter: ");
    // Divides by all white cells, blanks included, then rounds to three decimals: 12 over 5 white
    // cells gives 2.4.
    float avgScrabbleScore = (float) scrabbleScore / nWhite;
    label.append(Math.round(avgScrabbleScore * 1000) / 1000f);
    answerStatsBot.setText(label.toString());
  }

  /**
   * Appends one HTML row: a letter with a zero count appears in gray with no number, any other
   * appears as "X: count"; index 26 prints "Blank".
   */
  private static void addLetterFreqLabel(StringBuilder label, int i, int freq) {
    if (freq == 0)
      label.append("<span style='color:#a0a0a0'>");
    if (i < 26)
      label.append((char) ('A' + i));
    else
      label.append("Blank");
    if (freq == 0) {
      label.append("</span>");
    } else {
      label.append(": ");
      // Only index 8 gets two extra non-breaking spaces before its count.
      if (i == 8) // letter I
        label.append("&nbsp;&nbsp;");
      label.append(freq);
    }
    label.append("<br>");
  }

  // -------------------------------------------------------------------------------------------
  // GRID PATTERN ------------------------------------------------------------------------------
  // -------------------------------------------------------------------------------------------

  public enum Symmetry { standard, horiz, vert, horizAndVert, rot90, none }

  /**
   * Tests in a single pass whether the black/white pattern maps onto itself under a 180° turn, a
   * left-right mirror (x becomes w-1-x) and a top-bottom mirror (y becomes h-1-y).
   */
  private static Symmetry findSymmetry(PuzzleGrid pg) {
    int w = pg.getWidth();
    int h = pg.getHeight();

    boolean isStandard = true;
    boolean isHoriz = true;
    boolean isVert = true;
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++) {
        boolean thisCell = pg.cellAt(x, y).open;
        // Any mismatching cell pair clears the flag; a 1x1 grid passes all three tests.
        if (thisCell != pg.cellAt(w-1-x, h-1-y).open)
          isStandard = false;
        if (thisCell != pg.cellAt(w-1-x, y).open)
          isHoriz = false;
        if (thisCell != pg.cellAt(x, h-1-y).open)
          isVert = false;
      }

    // Both mirrors together also imply a 180° turn, so that combined case is checked before plain
    // standard.
    if (isHoriz && isVert)
      return Symmetry.horizAndVert;
    if (isStandard)
      return Symmetry.standard;
    if (isHoriz)
      return Symmetry.horiz;
    if (isVert)
      return Symmetry.vert;
    return Symmetry.none;
  }

  /**
   * Accepts a grid whose pattern is unchanged by a 180° turn, including one that matches both
   * mirrors.
   */
  public static boolean isStandardSymmetry(PuzzleGrid pg) {
    Symmetry symm = findSymmetry(pg);
    return symm == Symmetry.standard || symm == Symmetry.horizAndVert
      || symm == Symmetry.rot90;
  }

} // end public class StatsWindow
