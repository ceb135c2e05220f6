/*
 * Slides a slot's text one cell toward its start or end when the cell it frees is blank, writes it
 * back through the model and returns the caret moved the same way, clamped to the slot's ends.
 */
package core;

import gui.PuzzleModel;

/**
 * Static utility methods for rearranging puzzle slot contents in the model 
 */
public class LiquidGrid
{
	public static GridCell shiftSlotContent(PuzzleModel model, PuzzleSlot slot, GridCell caret, int amount, boolean across)
	{										
		assert amount == -1 || amount == 1;
		
		// Only slots running in the given direction are shifted; otherwise the caret comes back
		// unchanged.
		if (slot.across != across)
			return caret; //don't know what to do here

		String text = model.pg.getSlotText(slot);
		GridCell newCaret;
		if (amount < 0)
		{
			if (text.charAt(0) != ' ')
				return caret;
			// Example: ' AB' becomes 'AB ', dropping the leading blank.
			text = text.substring(1) + ' ';
			if (across)
				newCaret = model.pg.cellAt(Math.max(slot.x, caret.x-1), caret.y);
			else
				newCaret = model.pg.cellAt(caret.x, Math.max(slot.y, caret.y-1));
		}
		else 
		{
			if (text.charAt(text.length()-1) != ' ')
				return caret;
			text = ' ' + text.substring(0, text.length()-1);
			if (across)
				newCaret = model.pg.cellAt(Math.min(slot.x+slot.len-1, caret.x+1), caret.y);
			else
				newCaret = model.pg.cellAt(caret.x, Math.min(slot.y+slot.len-1, caret.y+1));
		}
		model.setSlot(LiquidGrid.class, slot, text);
		return newCaret;
	}
}
