/*
 * Reads a crossword into a PuzzleGrid from the binary .puz layout or from the plain-text layout,
 * and writes the text layout back out. Both importers work in the same order: reset the grid to
 * the size read, set each cell's open state and letter, call findSlots(3) to number the grid and
 * build the slots, then give clues to those slots in the order the file stores them. Clues are
 * matched to slots only by position, so a slot layout that differs from the file's shifts every
 * later clue. The binary reader goes through BinInStream, which only moves forward, so its seek
 * offsets must rise.
 */
package fileio;

import core.GridCell;
import core.PuzzleGrid;
import core.PuzzleSlot;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.swing.JOptionPane;

/**
 * Import data from Across Lite files (*.puz).  The text-based *.txt format
 * is also supported for import and export.
 */
public class AcrossLite
{

    /**
     * Returns false only when the user declines the newer-version dialog, and true after a full
     * import; bad or short input ends in an exception instead.
     */
    public static boolean importALBinary(PuzzleGrid pg, File file)
	throws IOException
    {
	// Single-byte charset so that every file byte maps to exactly one char
	BinInStream ins = new BinInStream(new InputStreamReader(
		new FileInputStream(file), StandardCharsets.ISO_8859_1));
	// The signature starts at offset 0x02, and expect throws on the first byte that differs, so a
	// file of another kind fails before the grid is touched.
	ins.seek(0x02);
	ins.expect("ACROSS&DOWN");
	ins.seek(0x18);

	// Version (jeez)
	int major = Integer.parseInt("" + ins.readChar());
	ins.expect(".");
	// Each version part is one character, and parseInt throws if that character is not a digit.
	int minor = Integer.parseInt("" + ins.readChar());

	// A version such as 1.3 or 2.0 brings up the dialog, while 1.2 and below import without
	// asking.
	if (major > 1 || minor > 2) {
	    int res = JOptionPane.showConfirmDialog(null,
		    "This file is from an unknown, newer version of Across Lite. Importing it\n"
		    + "may cause errors or fail to preserve all the contents. Do you want\n"
		    + "to try to import it anyway?",
		    "Import", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
	    // Only an explicit No aborts; closing the dialog returns CLOSED_OPTION, so the import goes
	    // on.
	    if (res == JOptionPane.NO_OPTION) {
		ins.closeStream();
		return false;
	    }
	}

	// Header section
	ins.seek(0x2C);
	// Width and height are the bytes at 0x2C and 0x2D, which leaves the offset at 0x2E, so the
	// next seek does nothing.
	int wid = ins.readByte();
	int ht = ins.readByte();
	ins.seek(0x2E);
	// Only one byte is read here, so the count taken from the file lies in 0 to 255.
	int totalClues = ins.readByte();
	// The grid is resized and cleared before cells are filled, so the loops below can index every
	// cell.
	pg.reset(wid, ht);

	// Grid
	ins.seek(0x34);
	// Stays false only if every open cell reads X; a blank or non-letter cell also sets it,
	// because it becomes ' ', which is not 'X'.
	boolean hasNonX = false;
	// Cells are stored one byte each in row-major order, with '.' marking a black square.
	for (int y=0; y < pg.getHeight(); y++) {
	    for (int x=0; x < pg.getWidth(); x++) {
		char ch = ins.readChar();
		GridCell cell = pg.cellAt(x, y);
		if (ch == '.') {
		    cell.open = false;
		    cell.value = ' ';
		} else {
		    cell.open = true;
		    if (Character.isLetter(ch))
			cell.value = Character.toUpperCase(ch);
		    else
			cell.value = ' ';
		    if (cell.value != 'X')
			hasNonX = true;
		}
	    }
	}
	// If a 2x2 grid holds four X's, all are blanked as an unsolved puzzle; a single A among them
	// keeps the X's as letters.
	if (!hasNonX) {
	    // Puzzle hasn't been filled in: Zero out those X's.
	    for (int y=0; y < pg.getHeight(); y++) {
		for (int x=0; x < pg.getWidth(); x++)
		    pg.cellAt(x, y).value = ' ';
	    }
	}

	// Number the grid, make the slots
	pg.findSlots(3);

	// Skip the second grid section
	ins.skip(wid * ht);

	// Strings
	String title = ins.readStringZ();
	String author = ins.readStringZ();
	String copyright = ins.readStringZ();
	System.out.println(title);
	System.out.println(author);
	System.out.println(copyright);

	// Clues
	int expectedClues = pg.getAcrossSlots().size() + pg.getDownSlots().size();
	// If the file declares 76 clues but findSlots built 78 slots, the import stops here rather
	// than assign clues to the wrong slots.
	if (totalClues != expectedClues)
	    throw new RuntimeException("Unexpected number of grid slots: "
		    + totalClues + " vs. " + expectedClues);
	// Clues are stored in number order, across before down where both start on one square.
	for (int y=0; y < ht; y++) {
	    for (int x=0; x < wid; x++) {
		GridCell cell = pg.cellAt(x, y);
		// A cell starts its across slot when the slot's x equals this x; testing across before
		// down at each cell follows the file's clue order.
		if (cell.across != null && cell.across.x == x)
		    cell.across.clue = ins.readStringZ();
		if (cell.down != null && cell.down.y == y)
		    cell.down.clue = ins.readStringZ();
	    }
	}
	// The stream is closed here only when the import gets this far.
	ins.closeStream();
	return true;
    }

    public static void importALText(PuzzleGrid pg, File file)
	throws IOException
    {
	FileReader in = new FileReader(file);
	TextInStream ins = new TextInStream(in);

	// Header
	String header = ins.readLine();
	// Two header variants are accepted; any other first line stops the import.
	if (!header.equals("<ACROSS PUZZLE>") && !header.equals("<ACROSS PUZZLE V2>"))
	    throw new RuntimeException("Expecting <ACROSS PUZZLE> or <ACROSS PUZZLE V2> header");
	ins.expectLine("<TITLE>");
	ins.readLine();
	ins.expectLine("<AUTHOR>");
	ins.readLine();
	ins.expectLine("<COPYRIGHT>");
	ins.readLine();

	// Grid
	ins.expectLine("<SIZE>");
	// The size line reads width, 'x', height, with optional spaces around the 'x'.
	int wid = ins.readInt();
	ins.skipWs();
	ins.expect('x');
	ins.skipWs();
	int ht = ins.readInt();
	ins.expectNewline();

	pg.reset(wid, ht);
	ins.expectLine("<GRID>");
	boolean hasNonX = false;
	for (int y=0; y < pg.getHeight(); y++) {
	    for (int x=0; x < pg.getWidth(); x++) {
		char ch = ins.read();
		GridCell cell = pg.cellAt(x, y);
		if (ch == '.') {
		    cell.open = false;
		    cell.value = ' ';
		} else {
		    cell.open = true;
		    if (Character.isLetter(ch))
			cell.value = Character.toUpperCase(ch);
		    else
			cell.value = ' ';
		    if (cell.value != 'X')
			hasNonX = true;
		}
	    }
	    // Each row must be exactly width characters long, because a newline is required straight
	    // after the last cell.
	    ins.expectNewline();
	}

	// Same rule as the binary import: a grid of nothing but X's is taken as unsolved and blanked.
	if (!hasNonX) {
	    // Puzzle hasn't been filled in: Zero out those X's.
	    for (int y=0; y < pg.getHeight(); y++) {
		for (int x=0; x < pg.getWidth(); x++)
		    pg.cellAt(x, y).value = ' ';
	    }
	}

	// Number the grid, make the slots
	pg.findSlots(3);

	// To rebus or not?
	String section = ins.readLine();
	// Rebus lines are skipped up to <ACROSS>; the loop also stops at an empty line, and then the
	// check below throws.
	if (section.equals("<REBUS>")) {
	    // Fast-forward to <ACROSS>, if there are no errors
	    // TODO: ACTUALLY IMPLEMENT REBUS SUPPORT
	    while (!section.equals("<ACROSS>") && section.length() > 0)
		section = ins.readLine();
	}
	if (!section.equals("<ACROSS>"))
	    throw new RuntimeException("Missing <ACROSS> section");

	// Clues
	for (PuzzleSlot ps : pg.getAcrossSlots())
	    ps.clue = ins.readLine();
	// Across clues take one line each in slot order, and exactly that many lines must come before
	// <DOWN>.
	ins.expectLine("<DOWN>");
	for (PuzzleSlot ps : pg.getDownSlots()) 
	    ps.clue = ins.readLine();
	in.close();
    }

    /**
     * Writes the text layout that importALText reads.
     */
    public static void exportALText(PuzzleGrid pg, File file,
	    boolean includeSolution, String title, String author,
	    String copyright)
	throws IOException
    {
	Writer out = new FileWriter(file);

	// Header
	out.write("<ACROSS PUZZLE>\n");
	out.write("<TITLE>\n");
	    out.write(title + "\n");
	out.write("<AUTHOR>\n");
	    out.write(author + "\n");
	out.write("<COPYRIGHT>\n");
	    out.write(copyright + "\n");
	
	out.write("<SIZE>\n");
	out.write(pg.getWidth() + "x" + pg.getHeight() + "\n");

	out.write("<GRID>\n");
	for (int y=0; y < pg.getHeight(); y++) {
	    // DESIGN GRID
	    for (int x=0; x < pg.getWidth(); x++) {
		GridCell cell = pg.cellAt(x, y);
		
		if (cell.open) {
		    // Blank open cells, and every open cell when the solution is left out, are written as
		    // 'X'; reading the file back then finds only X's and blanks them again.
		    if (cell.value == ' ' || !includeSolution)
			out.write('X');
		    else
			out.write(Character.toUpperCase(cell.value));
		} else
		    out.write('.');
	    } // DESIGN GRID
	    out.write('\n');
	} // DESIGN GRID

	out.write("<ACROSS>\n");
	for (PuzzleSlot slot : pg.getAcrossSlots()) {
	    // A missing clue is written as an empty line so that the clue lines still line up one per
	    // slot on import.
	    if (slot.clue == null)
		out.write('\n');
	    else
		out.write(slot.clue + "\n");
	}
	out.write("<DOWN>\n");
	for (PuzzleSlot slot : pg.getDownSlots()) {
	    if (slot.clue == null)
		out.write('\n');
	    else
		out.write(slot.clue + "\n");
	}
	out.close();
    }
}
