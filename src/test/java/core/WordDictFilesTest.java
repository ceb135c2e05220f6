/*
 * Saves a WordDict to a temporary file and loads it into a new one, checking that tags and clues
 * come back. It also imports a word list whose lines end in numbers, with stripTrailingNumbers
 * set, and checks only the words are kept.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.StringReader;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WordDictFilesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void taggedWordsAndCluesSurviveSaveAndLoad() throws Exception {
		WordDict wdict = new WordDict();
		// The indented second line is expected back as a clue of APPLE, not as a word.
		wdict.loadWords(new StringReader("apple\n  Orchard fruit\n"), new Tag[] {new Tag("Food")},
				new WordDict.WordImportOptions(), WordDict.NO_OP_CALLBACK);
		// A second import uses another Food tag that is equal by name, and getAllTags must still
		// list Food only once.
		wdict.loadWords(new StringReader("fig\n"), new Tag[] {new Tag("Food")},
				new WordDict.WordImportOptions(), WordDict.NO_OP_CALLBACK);
		File file = tmp.newFile("tagged.cwdict");
		wdict.saveDict(file);

		WordDict loaded = new WordDict();
		loaded.loadDict(file, null);
		assertEquals(Arrays.asList(new Tag("Food")), loaded.getAllTags());
		// Words are looked up in upper case, even though they were imported in lower case.
		assertEquals("Food", loaded.getTags(loaded.get("FIG")).get(0).toString());
		assertEquals(Arrays.asList("Orchard fruit"), loaded.getClues(loaded.get("APPLE")));
	}

	@Test
	public void wordScoreListLoadsWithoutItsNumbers() throws Exception {
		WordDict.WordImportOptions options = new WordDict.WordImportOptions();
		options.stripTrailingNumbers = true;
		WordDict wdict = new WordDict();
		// Each line uses a different separator before its number: a semicolon, a tab, and a comma
		// with a space. The stored form of ice cream drops its space.
		wdict.loadWords(new StringReader("apple;50\nfig\t12\nice cream, 7\n"), new Tag[0], options,
				WordDict.NO_OP_CALLBACK);
		assertNotNull(wdict.get("APPLE"));
		assertNotNull(wdict.get("FIG"));
		assertNotNull(wdict.get("ICECREAM"));
		assertNull(wdict.get("APPLE50"));
		// Exactly three entries, so no number was kept as a word of its own.
		assertEquals(3, wdict.size());
	}
}
