package help;

/** Central location for help documents IDs.
 * Each help page is stored as an HTML file in helpContent. */
public class CWSHelp {
	
	// |||| IMPLEMENTATION NOTES
	// |
	// | The pages listed here are the "promoted" pages,
	// | whose context-sensitive help IDs are easy to remember for links.
	// |
	// | All page names are stored in helpContent/*.html
	// | (page ID is filename without .html)

	  // == The Basics ==
	
	public static final String index = "index";
	
	public static final String key = "key";
	
	  // == Editing the Grid ==
	
	public static final String select = "select";
	
	public static final String grid = "grid";
	
	  // == Auto-Filling Grid ==
	
	public static final String matchList = "matchList";
	
	public static final String autoFill = "autoFill";
	
	/**
	 * Several constants share one page ID, so these topics open the same help file.
	 */
	public static final String autoFillFail = "autoFill";
	
	  // == Word Dictionary ==
	
	public static final String dict = "dict";
	public static final String dictEd = "dictEd";
	/**
	 * Points at the same page as dict and importWords rather than a page of its own.
	 */
	public static final String dictAdd = "dict";
	public static final String tags = "tags";
	
	  // == Clues & Puzzle Crafting ==
	
	public static final String dictClues = "dictClues";
	public static final String clueEd = "clueEd";
	
	  // == Publishing & Printing ==
	
	public static final String print = "print";
	public static final String export = "export";
	public static final String importPuzzle = "import";
	public static final String importWords = "dict";
	
	  // == Miscellaneous ==
	
	public static final String status = "status";
	public static final String stats = "stats";
	public static final String bug = "bug";
	
	public static final String scratch = "scratch";
	
	/**
	 * The constant name differs from its page ID; links use the value "purchase".
	 */
	public static final String sn = "purchase";
	
}
