/*
 * Renders a puzzle grid and its clues as a multi-page print job through the java.awt.print
 * Printable interface. The static print method gets options from PrintOptionsDialog, hands a
 * PuzzlePrinter to a PrinterJob, and reports any collected problems afterwards. For each page the
 * job requests, print sets orientation, margins and title and scales to drawing units. It then
 * either draws page 0 (grid, credit, first clues) in printPage1 or continues the clues in
 * printPageN. The CluePrinter made in printPage1 carries the clue position from page to page, and
 * isMoreClues records whether clues remain, so pages asked for out of sequence are first rebuilt
 * without drawing.
 */
package print;

import core.PuzzleGrid;

import gui.GridViewer;
import gui.PuzzleModel;
import gui.util.UserDocument;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Prints the puzzle grid onto the printer.
 */
public class PuzzlePrinter implements Printable
{
    private PrintOptionsDialog.PrintOptions options;
    private ColumnLayout layout;
    /**
     * Messages explaining a failed or partial print; they are added in printPage1 before it throws
     * and shown by the static print once the job ends.
     */
    private ArrayList<String> problems = new ArrayList<String>();
    /**
     * Graphics are scaled by 1/4, so one printer point holds four drawing units; a 468-point
     * column is 1872 units wide.
     */
    public static final int PRINT_SCALE_FACTOR = 4;     // drawing units per printer point
    /**
     * Largest grid width or height accepted for printing; landscape allows this size and portrait
     * less, as given by maxPuzzleSize.
     */
    public static final int MAX_GRID_SIZE = 24;

    /**
     * @param owner used for modal dialog
     */
    public static void print(Frame owner, PuzzleModel model, UserDocument doc)
    {
        // Returns before any job is created when the dialog was cancelled, shown by null options.
        final PrintOptionsDialog.PrintOptions options = PrintOptionsDialog.show(owner, model, doc);
        if (options == null)
            return;
        PuzzlePrinter printable = new PuzzlePrinter(model.pg, options);
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(printable);
        job.setJobName(doc.getNiceFileName());
        // printDialog returns false when the user cancels the system print dialog, and then
        // nothing prints.
        if (job.printDialog())
        {
            try
            {
                job.print();
                // Recorded problems without an exception mean printing ran but some content was
                // left out.
                if (printable.problems.size() > 0)
                    reportProblem("Printed puzzle is incomplete:", printable.problems);
            }
            catch (PrinterException ex)
            {
                // Problems are added only by the grid size check in printPage1, which then throws;
                // a PrinterException with none recorded is rethrown unchecked.
                if (printable.problems.size() > 0)
                    reportProblem("Unable to print because:", printable.problems);
                else
                    throw new RuntimeException(ex);
            }
        }
    }
    /** returns true if ok to print.
     * Show an error message and return false if print would be refused
     * @param dlgParent for error message */
    public static boolean verifyPrintable(Component dlgParent, PuzzleGrid pg)
    {
        // Example: a 25 x 15 grid exceeds MAX_GRID_SIZE of 24 and is refused with a message, while
        // 24 x 24 passes.
        if (pg.getWidth() > MAX_GRID_SIZE || pg.getHeight() > MAX_GRID_SIZE)
        {
            JOptionPane.showMessageDialog(dlgParent,
                    "Only puzzles " + MAX_GRID_SIZE + "x" + MAX_GRID_SIZE + " and smaller can be printed.",
                    "", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
    private static void reportProblem(String preamble, ArrayList<String> problems)
    {
        // JOptionPane renders text that starts with <html> as HTML, so each problem becomes a
        // bullet item.
        String msg = "<html>" + preamble + "<ul>";
        for (String err : problems)
            msg += "<li>" + err;
        msg += "</ul></html>";
        JOptionPane.showMessageDialog(null, msg, "", JOptionPane.ERROR_MESSAGE);
    }

    private PuzzleGrid pg;
    /**
     * false while earlier pages are only laid out again to rebuild the clue position; drawing
     * calls are skipped then.
     */
    private boolean draw;
    /**
     * True while clues remain for later pages; updated from the CluePrinter's return value after
     * each page.
     */
    private boolean isMoreClues;
    /**
     * Created in printPage1; tracks the current clue and the index of the next page it will fill.
     */
    private CluePrinter cluePrinter;

    private PuzzlePrinter(PuzzleGrid pg, PrintOptionsDialog.PrintOptions options)
    {
        this.pg = pg;
        this.options = options;
    }

    /**
     * Called by the PrinterJob for each page index, possibly more than once for the same page,
     * until it returns NO_SUCH_PAGE.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException
    {
        if (pageIndex == 0)
        {
            // print job just starting. Don't know if any clues at all yet.
            isMoreClues = true;
        }
        else
        {
            // no clues left for this page
            if (cluePrinter != null && pageIndex == cluePrinter.getNextPage() && !isMoreClues)
                return NO_SUCH_PAGE;
        }
        Graphics2D g = (Graphics2D)graphics;

        // rotate page if user selected landscape; on a copy, as Java passes the same PageFormat for
        // every page and rotates by it itself
        pageFormat = (PageFormat)pageFormat.clone();
        if (options.landscape)
            pageFormat.setOrientation(PageFormat.LANDSCAPE);
        else
            pageFormat.setOrientation(PageFormat.PORTRAIT);
        // The page matrix is added on top of the job's transform, so later drawing uses the
        // rotated page's coordinates.
        AffineTransform trans = g.getTransform();
        trans.concatenate(new AffineTransform(pageFormat.getMatrix()));
        g.setTransform(trans);

        float minLeftMargin = 72.0f;        // 1 inch
        float minTopMargin = 72.0f;         // 1 inch
        float minRightMargin = 72.0f;
        float minBottomMargin = 72.0f;
        // keep 1 point inside the imageable area on each edge
        double leftMargin = pageFormat.getImageableX() + 1;
        double topMargin = pageFormat.getImageableY() + 1;
        double pageWidth = pageFormat.getImageableWidth() - 2;
        double pageHeight = pageFormat.getImageableHeight() - 2;
        // Example: an imageable X of 18 points gives leftMargin 19, below 72, so 53 points come
        // off pageWidth and the left edge moves to 72.
        if (leftMargin < minLeftMargin)  { pageWidth -= (minLeftMargin - leftMargin);  leftMargin = minLeftMargin; }
        if (topMargin < minTopMargin)    { pageHeight -= (minTopMargin - topMargin);   topMargin = minTopMargin; }
        // Caps the width so that at least a 1-inch right margin remains from the paper edge,
        // whatever the imageable area allows.
        pageWidth = Math.min(pageWidth, pageFormat.getWidth() - leftMargin - minRightMargin);
        pageHeight = Math.min(pageHeight, pageFormat.getHeight() - topMargin - minBottomMargin);

        g.setColor(Color.black);
        // An empty title draws nothing and leaves the full height to the puzzle.
        if (options.title.length() > 0)
        {
            Font titleFont = new Font("SansSerif", Font.BOLD, 18);
            g.setFont(titleFont);
            g.drawString(options.title, (int)leftMargin, (int)topMargin + 13);
            // The content below starts one title-font line height, less 1 point, further down.
            int titleHeight = g.getFontMetrics().getHeight() - 1;
            topMargin += titleHeight;
            pageHeight -= titleHeight;
        }

        // From here on the origin is the top-left of the content area and there are
        // PRINT_SCALE_FACTOR units per point; w and h give that area in those units.
        g.translate(leftMargin, topMargin);
        g.scale(1.0 / PRINT_SCALE_FACTOR, 1.0 / PRINT_SCALE_FACTOR);
        double w = pageWidth * PRINT_SCALE_FACTOR;
        double h = pageHeight * PRINT_SCALE_FACTOR;

        // Chosen on every page from the grid width and orientation, so each page gets a new layout
        // object.
        layout = selectLayout(pg, options.landscape);
        draw = true;
        if (pageIndex == 0)
            printPage1(g, w, h);
        else
        {   // later pages may need page 1 laid out again first, without drawing
            if (!printPageN(g, w, h, pageIndex))
                return NO_SUCH_PAGE;
        }

        return PAGE_EXISTS;
    }

    /** largest puzzle size that fits in the given orientation */
    public static int maxPuzzleSize(boolean landscape)
    {
        // Portrait allows at most 21 cells per side and landscape MAX_GRID_SIZE, 24; the dialog
        // disables Tall above the portrait value.
        return landscape ? MAX_GRID_SIZE : 21;
    }

    /**
     * Example: a 21-wide grid in portrait gets LayoutBigTall, and a 15-wide grid in landscape gets
     * LayoutWide; height plays no part here.
     */
    private static ColumnLayout selectLayout(PuzzleGrid pg, boolean landscape)
    {
        // wide grids use the big layouts
        if (pg.getWidth() > 19)
            return landscape ? new LayoutBigWide() : new LayoutBigTall();
        else
            return landscape ? new LayoutWide() : new LayoutTall();
    }

    private void printPage1(Graphics2D g, double w, double h) throws PrinterException
    {
        // Cell size in drawing units; a 15-wide grid spans 945 units, about 236 points after the
        // 1/4 scale.
        final int CELL = 63;
        final int puzWid = CELL * pg.getWidth();
        int puzHt = CELL * pg.getHeight();

        // Replacing pg with a new PuzzleGrid built from it and then cleared means the blank grid
        // is used for the rest of this job, including by the CluePrinter below.
        if (!options.showAnswers)
        {
            // print a blank copy of the grid
            pg = new PuzzleGrid(pg, true);
            pg.clearCells();
        }

        Rectangle[] columnInfo = layout.getColumns(w, h);
        int puzzleStartX = columnInfo[layout.getPuzzleStartCol()].x;
        int puzzleEndX = columnInfo[layout.getPuzzleEndCol()].x + columnInfo[layout.getPuzzleEndCol()].width;
        // Capacity is counted in whole cells: a 1872-unit column span fits 1872 / 63 = 29 cells
        // across, and the height uses the whole page height h.
        int maxLayoutGW = (puzzleEndX - puzzleStartX) / CELL;
        int maxPaperGH = (int)h / CELL;
        if (pg.getWidth() > maxLayoutGW || pg.getHeight() > maxPaperGH)
        {
            String msg = "The puzzle grid is too large. This size paper can " +
                "only fit puzzles up to " + maxLayoutGW + "x" + maxPaperGH + ".";
            problems.add(msg);
            // Throwing ends the job, and the message stays in problems for the static print to
            // show.
            throw new PrinterException();
        }
        // Centers the grid within its column span: a span of 1872 and a 945-wide grid put it 463
        // units right of puzzleStartX.
        int puzzleX = (puzzleEndX - puzzleStartX - puzWid) / 2 + puzzleStartX;
        // An anchored layout puts the grid at the top; otherwise the grid's bottom edge sits on
        // the bottom of the page area.
        int puzzleY = layout.getPuzzleAnchor() ? 0 : (int)h - puzHt;

        if (options.credit.length() > 0)
        {
            Font creditFont = new Font("SansSerif", Font.ITALIC, 24);
            g.setFont(creditFont);
            int creditY;
            if (layout.getPuzzleAnchor())
            {
                creditY = puzzleY + puzHt + 12;     // +12 for padding between puzzle and text
                // puzHt is the height handed to the clue printer, so enlarging it reserves room
                // for the credit.
                puzHt += 8;
            }
            else
            {
                int creditHeight = 16;
                creditY = (int)h - creditHeight;
                // The grid moves up 28 units so the credit fits beneath it at the bottom of the
                // page.
                puzzleY -= creditHeight + 12;       // +12 for padding between puzzle and text
                puzHt += creditHeight + 3;
            }
            // The changes to puzzleY and puzHt above apply even when not drawing, so replayed
            // pages lay out the clues in the same space.
            if (draw)
                g.drawString(options.credit, puzzleX, creditY + 12);
        }

        if (draw)
        {
            // The subclass turns cell numbers on whenever fonts are set, after the base setFonts
            // has run.
            GridViewer renderer = new GridViewer(pg, CELL)
            {
                public void setFonts(Font fontCell, Font fontNum)
                {
                    super.setFonts(fontCell, fontNum);
                    paintCellNumbers = true;
                }
            };
            renderer.setFonts(new Font("SansSerif", Font.PLAIN, 36),
                              new Font("SansSerif", Font.PLAIN, 20));
            // Moves the origin to the grid's corner for the renderer; the saved transform is
            // restored right after it prints.
            AffineTransform baseT = transform(g, puzzleX, puzzleY);
            // The renderer is never laid out by a container, so its size is set here to the grid's
            // full extent.
            renderer.setSize(CELL * pg.getWidth(), CELL * pg.getHeight());
            renderer.print(g);          // print the image
            g.setTransform(baseT);
        }

        cluePrinter = new CluePrinter(pg, layout, g);
        // The returned flag decides whether print reports another page after this one.
        isMoreClues = cluePrinter.printFirstPageOfClues(g, w, h, puzHt, draw);
    }

    private boolean printPageN(Graphics2D g, double w, double h, int pageIndex) throws PrinterException
    {
        // If a page is requested first (a page range), out of sequence or repeated, the pages
        // before it are laid out again without drawing. This rebuilds the clue position before
        // continuing.
        if (cluePrinter == null || cluePrinter.getNextPage() != pageIndex)
        {
            draw = false;
            printPage1(g, w, h);
            while (isMoreClues && cluePrinter.getNextPage() < pageIndex)
                isMoreClues = cluePrinter.printOnePageOfClues(g, w, h, draw);
            draw = true;
            // The clues ran out before the requested page, so that page does not exist.
            if (!isMoreClues)
                return false;
        }

        int oldClue = cluePrinter.curClue;
        isMoreClues = cluePrinter.printOnePageOfClues(g, w, h, draw);
        // Each page must advance the clue index unless the clues are done; otherwise the same
        // clues would be laid out page after page.
        assert cluePrinter.curClue > oldClue || !isMoreClues;
        return true;
    }

    /**
     * Translate g by (x, y), returning the previous transform so the caller can restore it.
     */
    static AffineTransform transform(Graphics2D g, int x, int y)
    {
        AffineTransform baseT = g.getTransform();
        g.translate(x, y);
        return baseT;
    }

    /**
     * Outlines each layout column in blue, then restores the previous color.
     */
    private void printDebugAnnotations(Graphics2D g, double w, double h)
    {
        Color oldColor = g.getColor();
        g.setColor(Color.blue);
        Rectangle[] columns = layout.getColumns(w, h);
        for (Rectangle col : columns)
            g.drawRect(col.x, col.y, col.width, col.height);
        g.setColor(oldColor);
    }
}
