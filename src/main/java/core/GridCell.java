package core;

/**
 * Mutable grid cell type<br>
 * Irregular grids handled via open == false
 */
public class GridCell
{
	/**
	 * Coordinates are fixed at construction. Both constructors start value as ' ', and open
	 * defaults to true.
	 */
	public final int x, y;
	public boolean open;
	/**
	 * value may be valid and not matter even if !open
	 */
	public char value; //can be ' ' if no letter has been chosen yet
	/**
	 * The number to be shown on the Grid (or 0). 
	 */
	public int number; 
	/**
	 * null if none
	 */
	public PuzzleSlot down;
	/**
	 * null if none
	 */
	public PuzzleSlot across;
	
	public GridCell(int xx, int yy)
	{
		x = xx;
		y = yy;
		open = true;
		value = ' ';
	}
	public GridCell(int xx, int yy, boolean open)
	{
		x = xx;
		y = yy;
		this.open = open;
		value = ' ';
	}
}
