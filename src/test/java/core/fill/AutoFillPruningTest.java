/*
 * Builds tiny BitMesh3Dict dictionaries from the three word lists and runs many filler classes on
 * small open grids. Fillers that give one answer must fill every slot; fillers that report many
 * answers must report exactly the known number of distinct fills. countFills keeps each final
 * non-null result, rebuilds a grid from it, and checks every slot holds a list word and that the
 * result's across texts match that grid. It then counts distinct fills by their across and down
 * arrays.
 */
package core.fill;

import static org.junit.Assert.*;

import core.BitMesh3Dict;
import core.DictEntry;
import core.PuzzleGrid;
import core.PuzzleSlot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * Fillers cut words from a slot's candidates when a crossing slot runs out of words; no fill may
 * be lost or broken by that.
 */
public class AutoFillPruningTest {
    // 45 fills of a 3x4 grid, 13 of them with no word twice
    private static final List<String> MANY = Arrays.asList("aac", "aadd", "abb", "acbd", "acdb", "ada",
            "addc", "bab", "bad", "badb", "bbb", "bbc", "bca", "bcba", "bdaa", "cbc", "cbdb", "ccad", "ccc",
            "cdaa", "cdd", "daa", "dabd", "daca", "dacd", "dbaa", "dbc", "dbcb", "dbda", "dcc", "dcca", "dccd",
            "ddbd", "ddd");
    // one fill of a 5x3 grid: abaaa, aadad, abaaa
    private static final List<String> ONE = Arrays.asList("aaa", "aadad", "abaaa", "abbcd", "acaca", "ada",
            "baaad", "bab", "babaa", "bcbda", "bcd", "caa", "ccd", "cdc", "cdcac", "cdcdd", "dabca", "dba",
            "dbd", "dcd");
    // one fill of a 4x4 grid, the word square dabc, abcb, bcdd, cbda
    private static final List<String> SQUARE = Arrays.asList("aaca", "abcb", "bcdd", "caac", "cbbd", "cbda",
            "dabc", "ddcd");

    /**
     * Lets one helper build any filler class; the tests pass constructors as lambdas.
     */
    private interface Multi {
        AutoFiller make(PuzzleGrid pg, BitMesh3Dict sd, FillResultReciever r);
    }

    private static BitMesh3Dict dict(List<String> words) {
        List<DictEntry> entries = new ArrayList<DictEntry>();
        for (String w : words)
            entries.add(new DictEntry(w));
        return new BitMesh3Dict(entries);
    }

    private static PuzzleGrid grid(int w, int h) {
        PuzzleGrid pg = new PuzzleGrid(w, h);
        // Every grid here is fully open, so a 5x3 grid has three across slots of five letters and
        // five down slots of three.
        pg.findSlots(3);
        return pg;
    }

    private static void assertWords(PuzzleGrid pg, List<String> words) {
        // Down slots are added to a copy, not to the list that getAcrossSlots returned.
        List<PuzzleSlot> slots = new ArrayList<PuzzleSlot>(pg.getAcrossSlots());
        slots.addAll(pg.getDownSlots());
        // Slot text is lowered before the lookup because the lists are written in lower case.
        for (PuzzleSlot s : slots)
            assertTrue(pg.getSlotText(s), words.contains(pg.getSlotText(s).toLowerCase()));
    }

    /** Runs a filler that reports every fill; each fill must hold only the words, crossings agreeing. */
    private static int countFills(int w, int h, List<String> words, Multi multi) {
        final PuzzleGrid pg = grid(w, h);
        final List<PuzzleFillResult> results = new ArrayList<PuzzleFillResult>();
        // Only results marked final and not null are collected.
        multi.make(pg, dict(words), new FillResultReciever() {
            public void accept(PuzzleFillResult result, boolean isFinal) {
                if (isFinal && result != null)
                    results.add(result);
            }
        }).run();
        Set<String> fills = new HashSet<String>();
        for (PuzzleFillResult r : results) {
            // The grid rebuilt from the result is checked against the word list and against the
            // result's own across array.
            PuzzleGrid filled = r.toPuzzleGrid(pg);
            assertWords(filled, words);
            for (int i = 0; i < r.across.length; i++)
                assertEquals(r.across[i], filled.getSlotText(filled.getAcrossSlots().get(i)));
            // Equal fills give equal keys, so the set counts a fill reported twice only once.
            fills.add(Arrays.toString(r.across) + Arrays.toString(r.down));
        }
        return fills.size();
    }

    private static void assertFilled(AutoFiller filler, PuzzleGrid pg, List<String> words) {
        filler.run();
        // Every slot must be filled: 3 + 5 = 8 for the 5x3 grid and 4 + 4 = 8 for the 4x4.
        assertEquals(pg.getAcrossSlots().size() + pg.getDownSlots().size(), filler.getNFilled());
        assertWords(filler.getResult(), words);
    }

    private static void assertFirstFillersFill(int w, int h, List<String> words) {
        PuzzleGrid pg = grid(w, h);
        // The first of the two one-answer fillers checked here, each given its own dictionary
        // built from the list.
        assertFilled(new AutoFillerWithProgress(pg, dict(words), false, new FillResultReciever() {
            public void accept(PuzzleFillResult result, boolean isFinal) {}
        }), pg, words);
        assertFilled(new AutoFiller1(pg, dict(words), false), pg, words);
    }

    @Test
    public void slotPutBackIntoTheQueueGetsItsCutWordsBack() {
        // ONE has a single fill of the 5x3 grid, so the one-answer fillers must find it and each
        // multi filler must report it once.
        assertFirstFillersFill(5, 3, ONE);
        assertEquals(1, countFills(5, 3, ONE, (pg, sd, r) -> new AutoFillerMulti(pg, sd, false, r)));
        assertEquals(1, countFills(5, 3, ONE, (pg, sd, r) -> new AutoFillerMultiFIX(pg, sd, false, r)));
        // 13 matches the fills of MANY that use no word twice, the ones expected from
        // AutoFillerMultiND.
        assertEquals(13, countFills(3, 4, MANY, (pg, sd, r) -> new AutoFillerMultiND(pg, sd, false, r)));
    }

    @Test
    public void slotEmptiedOnlyByCuttingIsNoDeadEnd() {
        // SQUARE has exactly one fill, the word square, and each multi filler must find it exactly
        // once.
        assertFirstFillersFill(4, 4, SQUARE);
        assertEquals(1, countFills(4, 4, SQUARE, (pg, sd, r) -> new AutoFillerMulti(pg, sd, false, r)));
        assertEquals(1, countFills(4, 4, SQUARE, (pg, sd, r) -> new AutoFillerMultiFIX(pg, sd, false, r)));
        assertEquals(1, countFills(4, 4, SQUARE, (pg, sd, r) -> new AutoFillerMHybridFix(pg, sd, false, r)));
        assertEquals(1, countFills(4, 4, SQUARE, (pg, sd, r) -> new AutoFillerMBasicFix(pg, sd, false, r)));
        assertEquals(1, countFills(4, 4, SQUARE,
                (pg, sd, r) -> new AutoFillerMBasicFixAndIntNexting(pg, sd, false, r)));
        assertEquals(1, countFills(4, 4, SQUARE, (pg, sd, r) -> new AutoFillerMLazyFix(pg, sd, false, r)));
        assertEquals(1, countFills(4, 4, SQUARE, (pg, sd, r) -> new AutoFillerMUnknownFix(pg, sd, false, r)));
        assertEquals(13, countFills(3, 4, MANY, (pg, sd, r) -> new AutoFillerMultiND(pg, sd, false, r)));
    }

    @Test
    public void cutSlotTakesCrossingLettersPlacedSinceItsLastTurn() {
        // 45 is every fill of MANY, repeated words included, the count expected from
        // AutoFillerMHybridFix.
        assertEquals(45, countFills(3, 4, MANY, (pg, sd, r) -> new AutoFillerMHybridFix(pg, sd, false, r)));
    }
}
