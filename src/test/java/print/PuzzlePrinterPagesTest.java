package print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import core.PuzzleGrid;
import core.PuzzleSlot;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.lang.reflect.Constructor;

import org.junit.Test;

/**
 * Prints a 13x13 puzzle whose long clues need four Tall pages, page by page as Java's print
 * job does, into images.
 */
public class PuzzlePrinterPagesTest
{
    /**
     * Every clue is 600 characters long, which is enough to spread the clues over four Tall pages.
     */
    private static Printable printer(boolean landscape) throws Exception
    {
        PuzzleGrid pg = new PuzzleGrid(13, 13);
        pg.findSlots(3);
        for (PuzzleSlot slot : pg.getAcrossSlots())
            slot.clue = "a long clue ".repeat(50);
        for (PuzzleSlot slot : pg.getDownSlots())
            slot.clue = "a long clue ".repeat(50);
        return printer(pg, landscape);
    }

    private static Printable printer(PuzzleGrid pg, boolean landscape) throws Exception
    {
        PrintOptionsDialog.PrintOptions options = new PrintOptionsDialog.PrintOptions();
        options.title = "Title";
        options.credit = "";
        options.showAnswers = true;
        options.landscape = landscape;
        // The constructor is looked up reflectively and made accessible, so the test can build a
        // printer even if it is not public.
        Constructor<PuzzlePrinter> c = PuzzlePrinter.class.getDeclaredConstructor(
                PuzzleGrid.class, PrintOptionsDialog.PrintOptions.class);
        c.setAccessible(true);
        return c.newInstance(pg, options);
    }

    /** Like Java's print job: draws in the coordinates of the PageFormat it then passes. */
    private static int[] page(Printable printer, PageFormat pf, int pageIndex) throws Exception
    {
        // 612x792 is the default PageFormat's Letter paper in points.
        BufferedImage img = new BufferedImage(612, 792, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.transform(new AffineTransform(pf.getMatrix()));
        assertEquals(Printable.PAGE_EXISTS, printer.print(g, pf, pageIndex));
        // the paper's left strip: the title of a Wide page; the title and clue numbers of a Tall one
        return img.getRGB(0, 0, 92, 792, null, 0, 92);
    }

    @Test
    public void widePage2HasTheTitleWherePage1HasIt() throws Exception
    {
        Printable printer = printer(true);
        PageFormat pf = new PageFormat();
        // The left strip of page 1 must match page 0 pixel for pixel.
        assertArrayEquals(page(printer, pf, 0), page(printer, pf, 1));
    }

    @Test
    public void page2PrintsAloneAsAfterPage1() throws Exception
    {
        Printable printer = printer(false);
        PageFormat pf = new PageFormat();
        // Page 0 is drawn first, and page 1 must still match page 1 from a fresh printer. So
        // drawing page 0 may leave no state that changes page 1.
        page(printer, pf, 0);
        assertArrayEquals(page(printer, pf, 1), page(printer(false), new PageFormat(), 1));
    }

    @Test
    public void downSpilledIntoThePuzzleColumnStartsBelowThePuzzle() throws Exception
    {
        // Wide, 5x5: the last across clue ends at the foot of the second column, so the blank
        // line before DOWN spills into the third, which starts below the puzzle
        PuzzleGrid pg = new PuzzleGrid(5, 5);
        pg.findSlots(3);
        for (PuzzleSlot slot : pg.getAcrossSlots())
            slot.clue = "a long clue ".repeat(55);
        pg.getAcrossSlots().get(4).clue = "word ".repeat(77);
        for (PuzzleSlot slot : pg.getDownSlots())
            slot.clue = "clue";
        BufferedImage img = new BufferedImage(612, 792, BufferedImage.TYPE_INT_ARGB);
        printer(pg, true).print(img.createGraphics(), new PageFormat(), 0);
        // the landscape page's strip left of the puzzle and beside it (x 410-515, y 90-170)
        for (int x = 410; x <= 515; x++)
            for (int y = 90; y <= 170; y++)
                assertEquals(x + "," + y, 0, img.getRGB(y, 792 - x));
    }

    @Test
    public void pagesDrawnTwiceAsJavaDoesEndAfterTheLast() throws Exception
    {
        Printable printer = printer(false);
        PageFormat pf = new PageFormat();
        // Each page is drawn twice, as Java's print job does, and the repeats must not consume
        // pages. Index 4 must still be past the end.
        for (int i = 0; i < 4; i++)
        {
            page(printer, pf, i);
            page(printer, pf, i);
        }
        // One pixel is enough because only the return value is checked.
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        assertEquals(Printable.NO_SUCH_PAGE, printer.print(g, pf, 4));
    }
}
