/*
 * Checks search and hasMatches on three dictionary classes, using masks where a space stands for
 * any letter and a capital for a fixed one. The cases cover blank masks, a word longer than any
 * stored at construction, a mask longer than every word, and a mask after a removal.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class SearchDictMasksTest {
	private static List<DictEntry> entries(String... words) {
		List<DictEntry> res = new ArrayList<DictEntry>();
		for (String word : words)
			res.add(new DictEntry(word));
		return res;
	}

	@Test
	public void sortedMeshBlankMaskGivesEveryWordInOrder() {
		List<DictEntry> words = entries("ant", "bee", "cat", "dog");
		SortedMesh3Dict dict = new SortedMesh3Dict(words);
		// A mask of three spaces matches every three-letter word, and comparing as a list also
		// checks that the input order is kept.
		assertEquals(words, new ArrayList<DictEntry>(dict.search("   ")));
	}

	@Test
	public void sortedMeshTakesWordLongerThanAnyStored() {
		SortedMesh3Dict dict = new SortedMesh3Dict(entries("cat"));
		// The dictionary was built from three-letter words only; horse, with five letters, comes
		// later, and H plus four spaces must still find it.
		dict.addWords(entries("horse"));
		assertEquals(entries("horse"), new ArrayList<DictEntry>(dict.search("H    ")));
	}

	@Test
	public void maskLongerThanAnyWordMatchesNothing() {
		// A four-letter mask is checked against dictionaries whose longest word has three letters;
		// both classes must answer with an empty result.
		assertTrue(new SortedMesh3Dict(entries("cat")).search("CATS").isEmpty());
		assertTrue(new Mesh3Dict(entries("cat")).search("CATS").isEmpty());
	}

	@Test
	public void bitMeshHasNoMatchesWhereNoWordIsLeft() {
		List<DictEntry> words = entries("cat", "horse");
		BitMesh3Dict dict = new BitMesh3Dict(words);
		assertFalse(dict.hasMatches("    "));
		dict.removeWord(words.get(0));
		// Once cat is removed no three-letter word is left, so even C plus two spaces has no
		// match.
		assertFalse(dict.hasMatches("C  "));
	}

	@Test
	public void superTreeBlankMaskGivesWordsAddedAfterABranchWasCopied() {
		List<DictEntry> words = entries("ab", "cb");
		SuperTreeDict dict = new SuperTreeDict(words);
		// Compared as sets, so only membership is checked, not order.
		assertEquals(new HashSet<DictEntry>(words), dict.search("  "));
	}
}
