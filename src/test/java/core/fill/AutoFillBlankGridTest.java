/*
 * Fills an empty 5x5 grid with AutoFillerWithProgressND from the dictionary in Default.cwdict. It
 * then checks that every across and down slot of the result is a dictionary entry.
 */
package core.fill;

import static org.junit.Assert.assertNotNull;

import core.BitMesh3Dict;
import core.PuzzleGrid;
import core.PuzzleSlot;
import core.WordDict;

import java.io.File;

import org.junit.Test;

public class AutoFillBlankGridTest {
	@Test
	public void fillsEverySlotOfABlankGridWithDictionaryWords() throws Exception {
		WordDict wdict = new WordDict();
		wdict.loadDict(new File("Default.cwdict"), null);
		PuzzleGrid pg = new PuzzleGrid(5, 5);
		pg.findSlots(3);

		// The receiver ignores every report; only the grid from getResult is checked.
		AutoFillerWithProgressND filler = new AutoFillerWithProgressND(pg, new BitMesh3Dict(wdict.getAll()), false,
				new FillResultReciever() {
					public void accept(PuzzleFillResult result, boolean isFinal) {
					}
				});
		filler.run();

		PuzzleGrid result = filler.getResult();
		for (PuzzleSlot slot : result.getAcrossSlots())
			assertNotNull(result.getSlotText(slot), result.getEntry(wdict, slot));
		for (PuzzleSlot slot : result.getDownSlots())
			assertNotNull(result.getSlotText(slot), result.getEntry(wdict, slot));
	}
}
