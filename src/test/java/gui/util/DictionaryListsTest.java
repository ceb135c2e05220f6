/*
 * Builds small projects from word lists and drives the match list and dictionary editor directly,
 * reading their private members by reflection. The first two tests run wholly on the event thread
 * inside invokeAndWait, wrapping checked exceptions so failures still reach JUnit. The third
 * clicks Add in the editor while a timer presses Add in any ListDialog that appears, then checks
 * which words and spellings the dictionary holds.
 */
package gui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import core.BitMesh3Dict;
import core.DictEntry;
import core.PuzzleGrid;
import core.Tag;
import core.WordDict;

import gui.DictEditor;
import gui.MatchList;
import gui.NewGridCancelTest;
import gui.PuzzleProj;
import gui.UsedWords;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

/**
 * The selection model of the match list and the check boxes of the dictionary editor's tags.
 */
public class DictionaryListsTest {
	/**
	 * Loads each line as a word with no tags and default import options, and builds a 3 by 3
	 * project whose match index covers every entry.
	 */
	private static PuzzleProj project(String words) throws Exception {
		WordDict wdict = new WordDict();
		wdict.loadWords(new StringReader(words), new Tag[0], new WordDict.WordImportOptions(), WordDict.NO_OP_CALLBACK);
		PuzzleGrid pg = new PuzzleGrid(3, 3);
		pg.findSlots(3);
		return new PuzzleProj(null, pg, wdict, new BitMesh3Dict(wdict.getAll()));
	}

	/**
	 * Looks only at fields declared by the object's own class, not its superclasses.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void matchListMessageRowCannotBeSelected() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				PuzzleProj proj = project("cat\n");
				MatchList matches = new MatchList(proj, new UsedWords(proj), e -> {});
				JList list = (JList) field(matches, "list");

				// On the empty grid the first across slot fits CAT, the only word, so row 0 is a
				// real entry.
				matches.setSlot(proj.pg.getAcrossSlots().get(0));
				list.setSelectedIndex(0);
				assertEquals("CAT", ((DictEntry) list.getSelectedValue()).word);
				list.setSelectedIndex(-1);
				assertEquals(-1, list.getSelectedIndex());

				// Column 0 becomes DOG, so row 1 must start with O; no word fits and the list
				// shows only a message row.
				proj.pg.fillSlot(proj.pg.getDownSlots().get(0), "DOG");
				matches.setSlot(proj.pg.getAcrossSlots().get(1));
				assertTrue(MatchList.isDummyItem((DictEntry) list.getModel().getElementAt(0)));
				list.setSelectedIndex(0);
				// Selecting that message row is refused, leaving no selection.
				assertEquals(-1, list.getSelectedIndex());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void clickOnTagBoxTogglesTagAndClickOnTextOnlySelects() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				PuzzleProj proj = project("apple\n");
				WordDict wdict = proj.wdict;
				// The clicks below target row 0, expected to be this new Food tag.
				Tag food = wdict.createTag("Food");
				DictEditor editor = proj.dlgDictEditor;
				((JTextField) field(editor, "edWord")).setText("apple");
				// Lays out the editor so the tag list's cell bounds are real before clicking.
				editor.validate();
				JList tags = (JList) field(editor, "lstTags");
				Rectangle cell = tags.getCellBounds(0, 0);

				// A point 4 pixels in from the cell's left edge at mid height hits the check box,
				// adding Food to APPLE.
				click(tags, cell.x + 4, cell.y + cell.height / 2);
				assertEquals(1, wdict.getTags(wdict.get("APPLE")).size());
				assertEquals(food, wdict.getTags(wdict.get("APPLE")).get(0));

				// A point at the right end hits the text: the tags stay as they were and row 0 is
				// only selected.
				click(tags, cell.x + cell.width - 2, cell.y + cell.height / 2);
				assertEquals(1, wdict.getTags(wdict.get("APPLE")).size());
				assertEquals(0, tags.getSelectedIndex());

				// A second box click removes Food again.
				click(tags, cell.x + 4, cell.y + cell.height / 2);
				assertFalse(wdict.getTags(wdict.get("APPLE")).contains(food));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test(timeout = 60000)
	public void addingPhraseAddsOnlyTheListedNewSubPhrases() throws Exception {
		PuzzleProj proj = project("cream\n");
		DictEditor editor = proj.dlgDictEditor;
		// Clicks Add in any ListDialog that appears, accepting the listed sub-phrases; other
		// windows are left alone.
		Timer add = NewGridCancelTest.answerWhenShown(100, w -> {
			AbstractButton b = w instanceof ListDialog ? NewGridCancelTest.find(w, "Add") : null;
			if (b != null) b.doClick();
		});
		SwingUtilities.invokeAndWait(() -> {
			try {
				((JTextField) field(editor, "edWord")).setText("ice cream cone");
				((JButton) field(editor, "btnAdd")).doClick();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Stopped after the add has finished, since invokeAndWait waited for it.
		add.stop();
		// Of the phrase's words, cone was new and is added; cream already existed.
		assertNotNull(proj.wdict.get("cone"));
		// cream's list of display forms still holds only cream, so the phrase did not add it a
		// second time.
		assertEquals(Collections.singletonList("cream"), proj.wdict.get("cream").getPretties());
	}

	/**
	 * Sends press, release and click for button 1 at (x, y) straight to the list as one single
	 * click, with no need for it to be on screen.
	 */
	private static void click(JList list, int x, int y) {
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
			list.dispatchEvent(new MouseEvent(list, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
					false, MouseEvent.BUTTON1));
	}
}
