/*
 * Shows a one-line HTML summary of the grid's size, slot count and black-cell count, redrawn on
 * each grid change event from the model. The slot and black-cell parts turn to the warning color
 * when checkSlots or checkBlacks return a message, and those messages are joined into the tooltip.
 * Clicking the label opens the statistics window. The static helpers for counting, percentages and
 * rule checks are also used by StatsWindow.
 */
package gui;

import core.GridCell;
import core.PuzzleGrid;
import core.PuzzleSlot;

import gui.util.Event;
import gui.util.Util;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Registered as a grid listener on the model, so every structural change reruns updateText.
 */
public class StatusBar extends JComponent implements GridChangeListener {

  private JLabel label;
  /**
   * The grid reference is taken from the project once, in the constructor.
   */
  private PuzzleGrid pg;

  public StatusBar(PuzzleProj proj) {
    pg = proj.pg;
    proj.model.addGridListener(this);

    // build gui
    setLayout(new BorderLayout());
    label = new JLabel();
    add(label, BorderLayout.CENTER);
    add(Box.createVerticalStrut(1), BorderLayout.SOUTH); // hack for padding
    add(Box.createHorizontalStrut(1), BorderLayout.WEST); // hack for padding
    updateText();

    // add icon and hook up shortcut to stats dlg
    label.setIcon(Util.getImage("images/stats-subtle.png"));
    // A click anywhere on the label opens the statistics window.
    label.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        PuzzleEditor.instance().showStatsWindow();
      }
    });
  }

  public void actionPerformed(Event<List<PuzzleSlot>> event) {
    updateText();
  }

  /**
   * Wraps a flagged part in a font tag using CrosswordStudio.COLOR_WARNING written as hex.
   */
  private static final String begFont = "<font color='#" +
    Integer.toHexString(CrosswordStudio.COLOR_WARNING) + "'>";
  private static final String endFont = "</font>";

  private static final String divider = " &nbsp;/ &nbsp;";

  /**
   * Each part is HTML-escaped before tags are added, and " / " separators join size, slots and
   * black cells.
   */
  private void updateText() {

    String dims = pg.getWidth() + "x" + pg.getHeight();
    String slotError = StatusBar.checkSlots(pg);
    String slots =
        pg.getAcrossSlots().size() + pg.getDownSlots().size() + " slots";
    int blackCount = StatusBar.countBlackCells(pg);
    String blackError = StatusBar.checkBlacks(pg, blackCount);
    String black = blackCount + " black cells (" +
        StatusBar.getGridPercent(blackCount, pg) + ")";

    String html = "<html>Puzzle grid: &nbsp;" + Util.escapeHtml(dims) + divider;
    if (slotError != null) {
      html += begFont + Util.escapeHtml(slots) + endFont;
    } else
      html += Util.escapeHtml(slots);
    html += divider;
    if (blackError != null) {
      html += begFont + Util.escapeHtml(black) + endFont;
    } else
      html += Util.escapeHtml(black);
    html += "</html>";

    label.setText(html);

    // With no errors, the tooltip invites a click; otherwise it lists the escaped messages wrapped
    // by Util.wrapHtmlTip.
    String tooltip = null;
    tooltip = accum(tooltip, slotError);
    tooltip = accum(tooltip, blackError);
    if (tooltip == null)
      label.setToolTipText("Click to view detailed statistics");
    else
      label.setToolTipText(Util.wrapHtmlTip(tooltip));
  }

  /**
   * Returns the tip unchanged for a null error, and otherwise the escaped error, appended after a
   * line break when a tip already exists; stays null while no errors are present.
   */
  private static String accum(String tip, String error) {
    if (error == null)
      return tip;
    if (tip == null)
      return Util.escapeHtml(error);
    return tip + "<br>" + Util.escapeHtml(error);
  }

  /**
   * Example for 225 cells: 1 cell is 0.44%, shown as "< 1%"; 38 cells is 16.9%, shown as "17%";
   * 224 cells is 99.6%, shown as "> 99%".
   */
  public static String getGridPercent(int nCells, PuzzleGrid pg) {
    float percent = nCells * 100f / (pg.getWidth() * pg.getHeight());
    if (percent < 1f && nCells > 0)
      return "< 1%";
    else if (percent > 99f && nCells < pg.getWidth() * pg.getHeight())
      return "> 99%";
    else
      return Math.round(percent) + "%";
  }

  /**
   * Limits depend only on the grid width: 78 slots at 15, 140 at 21, 170 at 23; other widths
   * always pass and return null.
   */
  public static String checkSlots(PuzzleGrid pg) {
    int slotCount = pg.getAcrossSlots().size() + pg.getDownSlots().size();

    int wid = pg.getWidth();
    switch (wid) {
      // ??? should i really check this rule for Mon and Tue puzzles?
      // ??? refactor better behavior: Easy puzzles should have no split slots!
      case 13:
        // pass
        break;
      case 15:
        if (slotCount > 78)
          return "Many publications permit no more than 78 slots for a 15x15 puzzle";
        break;
      case 17:
        break;
      case 21:
        if (slotCount > 140)
          return "Many publications permit no more than 140 slots for a 21x21 puzzle";
        break;
      case 23:
        if (slotCount > 170)
          return "Many publications permit no more than 170 slots for a 23x23 puzzle";
        break;
      default:
    }

    return null;
  }

  /**
   * Only width 15 is checked, allowing at most 38 black cells; every other width returns null.
   */
  public static String checkBlacks(PuzzleGrid pg, int blackCellCount) {

    int wid = pg.getWidth();
    switch (wid) {
      // ??? make these checks more relaxed?
      // ??? need a setting that controls these (ex: theme)
      case 15:
        if (blackCellCount > 38)
          return "Many publications permit no more than 38 black squares for a 15x15 puzzle";
        break;
      default:
    }

    return null;
  }

  /**
   * A cell counts as black when it is not open.
   */
  public static int countBlackCells(PuzzleGrid pg) {
    int blackCount = 0;
    for (GridCell cell : pg.getAllCells())
      if (!cell.open)
        blackCount++;
    return blackCount;
  }

} // end public class StatusBar
