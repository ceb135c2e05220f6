package gui;

import core.PuzzleGrid;
import core.PuzzleSlot;

import gui.util.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maintains a map of all the words used in the puzzle, along with a count.
 */
public class UsedWords implements CellChangeListener {
    private PuzzleGrid pg;
    private Map<PuzzleSlot, String> oldContent = new HashMap<PuzzleSlot, String>(); // what we think is in the grid
    private Map<String, Integer> words = new HashMap<String, Integer>();

    public UsedWords(PuzzleProj puz) {
        pg = puz.pg;
        puz.model.addChangeListener(this);
        puz.model.addGridListener(new GridChangeListener() {
            public void actionPerformed(Event<List<PuzzleSlot>> e) {
                reset();
            }
        });
    }

    /**
     * Is this word already used?
     *
     * @param word normalized word to check for
     * @return true if so
     */
    public boolean isWordUsed(String word) {
        return words.containsKey(word);
    }

    /**
     * Is this word used more than once?
     *
     * @param word normalized word to check for
     * @return true if so
     */
    public boolean isWordDoubled(String word) {
        Integer c = words.get(word);
        return c != null && c > 1;
    }

    /**
     * How often the word is used
     *
     * @param word normalized word to check for
     * @return how often it is used
     */
    public int getUseCount(String word) {
        Integer c = words.get(word);
        return (c == null) ? 0 : c;
    }

    /**
     * Find each occurrence of a word in the grid
     *
     * @param normWord the normalized word to search for
     * @return an ArrayList of PuzzleSlots where the word is found
     */
    public List<PuzzleSlot> findAll(String normWord) {
        // across slots first, then down slots
        ArrayList<PuzzleSlot> slots = new ArrayList<PuzzleSlot>();
        for (PuzzleSlot ps : pg.getAcrossSlots()) {
            if (pg.getSlotText(ps).equals(normWord)) {
                slots.add(ps);
            }
        }
        for (PuzzleSlot ps : pg.getDownSlots()) {
            if (pg.getSlotText(ps).equals(normWord)) {
                slots.add(ps);
            }
        }
        // These asserts check that the counts agree with the current grid text.
        assert (!isWordUsed(normWord) || slots.size() >= 1);
        assert (!isWordDoubled(normWord) || slots.size() >= 2);
        return slots;
    }

    /**
     * Keep our list of words in sync
     */
    public void actionPerformed(CellChangeEvent ce) {
        // A massive change gets a full recount instead of slot-by-slot updates.
        if (ce.isMassive) {
            reset();
        } else {
            for (PuzzleSlot slot : ce.affectedSlots()) {
                updateSlot(slot);
            }
        }
    }

    private void updateSlot(PuzzleSlot slot) {
        // Remove the slot's previous word before counting its new one, so each slot contributes at
        // most one count.
        String word = oldContent.get(slot);
        if (word != null) {
            decCount(word);
        }
        if (pg.isSlotFilled(slot)) {
            word = pg.getSlotText(slot);
            oldContent.put(slot, word);
            incCount(word);
        } else {
            // A null entry marks the slot as empty, so the next update has no count to remove.
            oldContent.put(slot, null);
        }
    }

    private void incCount(String word) {
        if (words.containsKey(word)) {
            int count = words.get(word);
            count++;
            words.put(word, count);
        } else {
            words.put(word, 1);
        }
    }

    private void decCount(String word) {
        // it is an error to call decCount on a word that hasn't been inc'ed
        int count = words.get(word);
        count--;
        assert (count >= 0);
        // Words whose count falls to zero are removed, so isWordUsed reports only words that are
        // still present.
        if (count == 0) {
            words.remove(word);
        } else {
            words.put(word, count);
        }
    }

    public void reset() {
        // Both maps are cleared together; keeping an old oldContent entry would later decrement a
        // word that is no longer counted.
        words.clear();
        oldContent.clear();
        for (PuzzleSlot slot : pg.getAcrossSlots()) {
            recordSlot(slot);
        }

        for (PuzzleSlot slot : pg.getDownSlots()) {
            recordSlot(slot);
        }
    }

    private void recordSlot(PuzzleSlot slot) {
        if (pg.isSlotFilled(slot)) {
            String word = pg.getSlotText(slot);
            oldContent.put(slot, word);
            incCount(word);
        }
    }

}
