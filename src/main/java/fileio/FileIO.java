/*
 * Loads and saves the native text format, and exports a printable HTML page. A saved file holds a
 * version line, the size "W x H", the minimum slot length, the grid, numbered Across and Down
 * clues, a Scratchpad line count with that many lines, and then named chunks in braces with
 * tab-indented lines. Loading reads these in the same order; the scratchpad and chunks are read
 * only when a PuzzleModel is given, so grid-only loads stop after the clues. The HTML export draws
 * the grid as a table and lays out the clues in three columns.
 */
package fileio;

import core.GridCell;
import core.PuzzleGrid;
import core.PuzzleSlot;

import gui.PuzzleModel;
import gui.util.Util;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * File I/O for the native puzzle file format.
 */
public class FileIO
{
    /**
     * Written as the "v1" line; loading a higher number asks the LoadCallback whether to go on.
     */
    public static final int FORMAT_VERSION = 1;
    /**
     * Put before each chunk line on save, and loadChunks cuts exactly this many characters from
     * each line.
     */
    private static final String CHUNK_INDENT = "\t";

    /**
     * The model may be null for grid-only loads; when given, its grid must be pg. Returns false
     * only when the callback declines a newer version.
     */
    private static boolean load(PuzzleModel model, PuzzleGrid pg,
	    Reader in, LoadCallback cb)
	throws IOException
    {
	TextInStream ins = new TextInStream(in);
	assert model == null || model.pg == pg;
	boolean success = loadGrid(pg, ins, cb);
	if (success && model != null) {
	    // Peeking leaves a line that is not a scratchpad header in place for loadChunks to read.
	    String header = ins.peekLine();
	    if (header != null && header.startsWith("Scratchpad")) {
		ins.readLine();
		// "Scratchpad:3" means the next 3 lines form the scratch text.
		int lines = Integer.parseInt(
		    header.substring(header.indexOf(':') + 1));
		model.setScratchTextDuringLoad(readNLines(ins, lines));
	    }

	    // Any other chunks?
	    loadChunks(model, ins);
	}
	in.close();
	return success;
    }

    private static boolean loadGrid(PuzzleGrid pg, TextInStream ins, LoadCallback cb)
	throws IOException
    {
	// Version header
	int version = 1;
	String versionLine = ins.peekLine();
	// A file with no "v" line is treated as version 1.
	if (versionLine.startsWith("v")) {
	    version = Integer.parseInt(versionLine.substring(1));
	    ins.readLine();
	}

	// Newer version: let the caller decide whether to stop
	if (version > 1) {
	    // With no callback, a newer file is loaded anyway.
	    if (cb != null && cb.newerVersion(version))
		return false;	    // chose not to load
	}

	int wid = ins.readInt();
	ins.skipWs();
	ins.expect('x');
	ins.skipWs();
	int ht = ins.readInt();
	ins.expectNewline();

	// The "min" line gives the minimum slot length passed to findSlots.
	ins.skipWs();
	ins.expect("min");
	ins.skipWs();
	int minLen = ins.readInt();
	ins.expectNewline();

	pg.reset(wid, ht);
	for (int y=0; y < ht; y++) {
	    // Each row sits between '|' characters.
	    ins.expect('|');
	    for (int x=0; x < wid; x++) {
		char ch = ins.read();
		GridCell cell = pg.cellAt(x, y);
		if (ch == '*') {
		    cell.open = false;
		    cell.value = ' ';
		} else {
		    cell.open = true;
		    // Any character other than '*' makes an open cell, stored uppercased, so a space stays
		    // a blank cell.
		    cell.value = Character.toUpperCase(ch);
		}
	    }
	    ins.expect('|');
	    ins.expectNewline();
	}

	pg.findSlots(minLen);

	// The clue sections are optional; when expectOrEnd returns false, the grid loads without
	// clues.
	if (ins.expectOrEnd("Across:")) {
	    ins.expectNewline();
	    for (PuzzleSlot ps : pg.getAcrossSlots()) {
		int num = ins.readInt();
		// A line "5. ..." read against a slot whose starting cell is numbered 6 throws, which
		// catches clues out of step with the grid.
		if (num != pg.cellAt(ps.x, ps.y).number)
		    throw new RuntimeException("Expected: " + num);
		ins.expect('.');
		ins.expect(' ');
		ps.clue = ins.readLine();
	    }
	    ins.expect("Down:");
	    ins.expectNewline();
	    for (PuzzleSlot ps : pg.getDownSlots()) {
		int num = ins.readInt();
		if (num != pg.cellAt(ps.x, ps.y).number)
		    throw new RuntimeException("Expected: " + num);
		ins.expect('.');
		ins.expect(' ');
		ps.clue = ins.readLine();
	    }
	}
	return true;
    }

    public static void loadGrid(PuzzleGrid pg, String graph)
	throws IOException
    {
	// Parses a grid held in a string, with no model, so no scratchpad or chunks are read.
	FileIO.load(null, pg, new StringReader(graph), null);
    }

    public static void loadGrid(PuzzleGrid pg, File file)
	throws IOException
    {
	try (Reader in = new FileReader(file)) {
	    load(null, pg, in, null);
	}
    }

    public static boolean load(PuzzleModel model, File file, LoadCallback cb)
	throws IOException
    {
	try (Reader in = new FileReader(file)) {
	    // The model must not be null here, since its grid is read from it.
	    return load(model, model.pg, in, cb);
	}
    }

    /**
     * A chunk starts with a line ending in "{", named by the trimmed text before the "{", and runs
     * until a line starting with "}". The loop stops at the end of input, at a blank line or at a
     * line that does not end in "{".
     */
    private static void loadChunks(PuzzleModel model, TextInStream ins)
	throws IOException
    {
	String line = ins.readLine();
	while (line != null && line.trim().length() > 0 && line.endsWith("{")) {
	    String chunkName = line.substring(0, line.indexOf('{')).trim();
	    ArrayList<String> chunkData = new ArrayList<String>();
	    line = ins.readLine();
	    while (line != null && !line.startsWith("}")) {
		chunkData.add(line.substring(CHUNK_INDENT.length()));
		line = ins.readLine();
	    }

	    model.putMetadata(chunkName, chunkData);
	    line = ins.readLine();
	}
    }

    /**
     * Writes the sections in the order that load reads them back.
     */
    public static void save(PuzzleModel model, File file)
	throws IOException
    {
	PuzzleGrid pg = model.pg;
	Writer out = new FileWriter(file);
	out.write("v" + FORMAT_VERSION + "\n");
	out.write(pg.getWidth() + "");
	out.write(" x ");
	out.write(pg.getHeight() + "");
	out.write("\n");
	out.write("min " + pg.getMinSlotLen() + "\n");
	out.write(pg.toString());
	out.write("Across:\n");
	for (PuzzleSlot ps : pg.getAcrossSlots()) {
	    out.write(pg.cellAt(ps.x, ps.y).number + ". ");
	    if (ps.clue != null)
		out.write(ps.clue);
	    out.write('\n');
	}
	out.write("Down:\n");
	for (PuzzleSlot ps : pg.getDownSlots()) {
	    out.write(pg.cellAt(ps.x, ps.y).number + ". ");
	    if (ps.clue != null)
		out.write(ps.clue);
	    out.write('\n');
	}

	// The count matches what readNLines rebuilds: "a\nb" gives 2 lines, and an empty text gives 1
	// empty line, which reads back as "".
	int lines = countLines(model.getScratchText());
	out.write("Scratchpad:" + lines + "\n");
	out.write(model.getScratchText() + "\n");

	Map<String, List<String>> chunks = model.getMetadata();
	// Each chunk is written as name, " {", its tab-indented lines and "}", the shape loadChunks
	// parses.
	for (String chunkName : chunks.keySet()) {
	    out.write(chunkName + " {\n");
	    List<String> chunkData = chunks.get(chunkName);
	    for (String line : chunkData)
		out.write(CHUNK_INDENT + line + "\n");
	    out.write("}\n");
	}
	out.close();
    }

    /**
     * Counts newline characters plus one, so text ending in a newline counts one more, empty line.
     */
    private static int countLines(String str)
    {
	// Note that the first line can be empty.
	int lines = 1;
	int cr = str.indexOf('\n');
	while (cr >= 0) {
	    lines++;
	    cr = str.indexOf('\n', cr + 1);
	}
	return lines;
    }

    private static String readNLines(TextInStream ins, int lines) throws IOException
    {
	// Joins the lines with '\n' and adds no trailing newline, matching the text that save wrote
	// before its own newline.
	StringBuilder str = new StringBuilder(lines * 10);
	for (int i=0; i < lines; i++) {
	    str.append(ins.readLine());
	    if (i < lines - 1)
		str.append('\n');
	}
	return str.toString();
    }

    public static interface LoadCallback
    {
	/**
	 * Callback called when loading a newer, unsupported version of the file.
	 * Returns true to stop loading, false to continue.
	 */
	boolean newerVersion(int version);
    }

    /**
     * Written as the first line of exportHtml output.
     */
    public static String LooseDoctype = 
	"<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" "
	+ "\"http://www.w3.org/TR/html4/loose.dtd\">\n";

    public static void exportHtml(PuzzleGrid pg, File file,
	    boolean includeAnswers)
	throws IOException
    {
	// Answers are never written; the page shows only the numbers and the clues.
	assert !includeAnswers;

	Writer out = new FileWriter(file);
	out.write(LooseDoctype);
	out.write("<html><head>");
	out.write("<title>" + Util.escapeHtml(Util.fileName(file)) + "</title>\n");
	out.write("<style>\n");
	out.write(
	    ".puzzle {\n"
	    + "  table-layout: fixed;\n"
	    + "  border: 1px solid black;\n"
	    + "  border-collapse: collapse;\n"
	    + "}\n"
	    + ".puzzle td {\n"
	    + "  width: 24px; height: 26px;\n"
	    + "  border: 1px solid black;\n"
	    + "  font-size: 7pt;\n"
	    + "  padding: 0px 0px 0px 2px;\n"
	    + "}\n"
	    + ".puzzle td.b {\n"
	    + "  padding: 0px;\n"
	    + "}\n"
	    + ".f {\n"
	    + "  width:0px; height:0px;\n"
	    + "  border: 13px solid black;\n"
	    + "  font-size: 1px;\n"
	    + "}");

	out.write("</style></head>\n");
	out.write("<body>\n\n");

	out.write("<table rules=all class=puzzle><tbody>\n");
	for (int y=0; y < pg.getHeight(); y++) {
	    out.write("<tr align=left valign=top>");
	    for (int x=0; x < pg.getWidth(); x++) {
		GridCell cell = pg.cellAt(x, y);
		// An open cell shows its number when it has one; a black cell holds a zero-size div whose
		// 13px border on each side fills the 26px-high cell with black.
		if (cell.open) {
		    out.write("<td>");
		    if (cell.number > 0)
			out.write(cell.number + "");
		} else {
		    out.write("<td class=b>");
		    out.write("<div class=f />");
		}
		out.write("</td>");
	    }
	    out.write("</tr>\n");
	}
	out.write("</tbody></table>\n\n");

	// Clues split into three columns.
	// TODO: Adjust 1/3 division based on position of down column headings.
	out.write("<table cellpadding=5><tr valign=top>");
	List<PuzzleSlot> across = pg.getAcrossSlots();
	List<PuzzleSlot> down = pg.getDownSlots();
	// The count covers every clue plus the ACROSS and DOWN headings.
	int total = across.size() + down.size() + 2;

	// Starting at -1 makes the first pass open the first column.
	int col = -1;
	for (int i=0; i < total; i++) {
	    boolean newCol = false;
	    // With 10 across and 8 down, total is 20; the second column opens at i=7 (past 20/3=6) and
	    // the third at i=14 (past 13).
	    if (col < 0)
		newCol = true;
	    else if (col == 0 && i > total / 3)
		newCol = true;
	    else if (col == 1 && i > total * 2 / 3)
		newCol = true;
	    if (newCol) {
		col++;
		if (col > 0)
		    out.write("</td>\n");
		out.write("<td width=33%>\n");
	    }

	    // i=0 is the ACROSS heading, 1 to across.size() are across clues, the next index is the
	    // DOWN heading, and the rest map to down clues at i minus across.size() minus 2.
	    if (i == 0)
		out.write("<p><center><b>ACROSS</b></center></p>\n");
	    else if (i <= across.size())
		writeSlot(out, pg, across.get(i-1));
	    else if (i == across.size() + 1)
		out.write("<p><center><b>DOWN</b></center></p>\n");
	    else
		writeSlot(out, pg, down.get(i-across.size()-2));
	}

	out.write("</td></tr></table>\n");
	out.write("</body></html>\n\n");
	out.close();
    }

    /**
     * A missing clue is written as an empty text, escaped for HTML, after the number of the slot's
     * first cell.
     */
    private static void writeSlot(Writer out, PuzzleGrid pg, PuzzleSlot slot)
	throws IOException
    {
	String clue = slot.clue != null ? slot.clue : "";
	out.write("<p><b>" + pg.cellAt(slot.x, slot.y).number + ".</b> "
		+ Util.escapeHtml(clue) + "</p>\n");
    }
}
