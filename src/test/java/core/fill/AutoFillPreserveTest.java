/*
 * Runs AutoFillerWithProgressND, with its flag set to true, on 5x5 grids where one down slot is
 * filled first. It checks the filler keeps that word, fills all ten slots and uses only words from
 * the dictionary. A second case puts a word no crossing can take across the top and expects the
 * fill to stop short.
 */
package core.fill;

import static org.junit.Assert.*;

import core.BitMesh3Dict;
import core.PuzzleGrid;
import core.PuzzleSlot;
import core.WordDict;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

public class AutoFillPreserveTest {
    private static WordDict wdict;
    private static BitMesh3Dict sdict;

    @BeforeClass
    public static void loadDict() throws Exception {
        wdict = new WordDict();
        wdict.loadDict(new File("Default.cwdict"), null);
        // Loaded once for the whole class and shared by every fill.
        sdict = new BitMesh3Dict(wdict.getAll());
    }

    private static AutoFillerWithProgressND fill(PuzzleGrid pg) {
        AutoFillerWithProgressND filler = new AutoFillerWithProgressND(pg, sdict, true, new FillResultReciever() {
            public void accept(PuzzleFillResult result, boolean isFinal) {}
        });
        filler.run();
        return filler;
    }

    // CRANE fails when a pruned slot goes back into the queue unchanged; LUFFS also fails when
    // a slot emptied only by pruning is taken for a dead end.
    @Test
    public void preservedDownWordIsFilledAround() {
        String[] words = {"CRANE", "LUFFS"};
        for (int i = 0; i < words.length; i++) {
            PuzzleGrid pg = new PuzzleGrid(5, 5);
            pg.findSlots(3);
            // i * 2 puts CRANE in down slot 0 and LUFFS in down slot 2.
            pg.fillSlot(pg.getDownSlots().get(i * 2), words[i]);
            AutoFillerWithProgressND filler = fill(pg);
            // Ten is the five across and five down slots of the open 5x5 grid; any lower count
            // means the search ended without a full fill.
            assertEquals("not possible to fill " + words[i], 10, filler.getNFilled());
            PuzzleGrid res = filler.getResult();
            assertEquals(words[i], res.getSlotText(res.getDownSlots().get(i * 2)));
            for (PuzzleSlot s : res.getAcrossSlots())
                assertNotNull(res.getSlotText(s), wdict.get(res.getSlotText(s)));
            for (PuzzleSlot s : res.getDownSlots())
                assertNotNull(res.getSlotText(s), wdict.get(res.getSlotText(s)));
        }
    }

    @Test
    public void impossibleGridIsNotFilled() {
        PuzzleGrid pg = new PuzzleGrid(5, 5);
        pg.findSlots(3);
        // QQQQQ is preset across the top.
        pg.fillSlot(pg.getAcrossSlots().get(0), "QQQQQ");
        // A count below ten shows the search gave up rather than filling the grid.
        assertTrue(fill(pg).getNFilled() < 10);
    }
}
