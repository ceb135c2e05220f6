/*
 * Builds the grid editing actions used by menus and toolbar buttons, and keeps their enabled
 * state, text and icons current. Every action's update() runs together through updateAll.
 * updateAll fires on construction, when the grid editor changes its slot selection, when the model
 * reports a cell change, and when keyboard focus moves between the grid and the clue editor. The
 * gridFocused flag gates copy, cut and paste and picks the jump direction. Slot text travels
 * through the clipboard as a SlotClipData, whose own flavor lets paste skip normalisation for text
 * copied from a slot.
 */
package gui;

import core.Bool;
import core.GridCell;
import core.PuzzleGrid;
import core.PuzzleSlot;
import core.WordDict;

import gui.util.Clipboard;
import gui.util.UpdatableAction;
import gui.util.Util;

import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.List;

public class EditActions implements ActionListener {

	private PuzzleModel model;
	private PuzzleGrid pg;

	private GridEditor editor;
	private ClueEditor clueEditor;
	private PuzzleEditor pEditor;

	/**
	 * True while the grid editor last held focus; it turns false only when focus lands inside the
	 * clue editor, so focus moving anywhere else keeps the last value.
	 */
	private boolean gridFocused;

	public EditActions(PuzzleModel model, GridEditor editor,
					   ClueEditor clueEditor, PuzzleEditor pEditor) {
		this.editor = editor;
		this.clueEditor = clueEditor;
		this.model = model;
		pg = model.pg;
		this.pEditor = pEditor;

		// Field initializers run before this constructor body, so focusListener and cellListener
		// are already set when registered here.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("focusOwner", focusListener);
		editor.addSelectionListener(this);
		model.addChangeListener(cellListener);

		// Set before updateAll so the first pass enables copy, cut and paste as if the grid had
		// focus.
		gridFocused = true;
		updateAll();
	}

	/**
	 * Acts only on a real transition into the grid or into the clue editor, and refreshes the
	 * actions only when the flag actually flips.
	 */
	private PropertyChangeListener focusListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			if (editor.hasFocus()) {
				if (!gridFocused) {
					gridFocused = true;
					updateAll();
				}
			} else {
				if (gridFocused && clueEditor.containsFocus()) {
					gridFocused = false;
					updateAll();
				}
			}
		}
	};

	public void actionPerformed(ActionEvent e) {
		// this is triggered by slot selection changes
		updateAll();
	}

	private CellChangeListener cellListener = new CellChangeListener() {
		public void actionPerformed(CellChangeEvent event) {
			updateAll();
		}
	};

	/**
	 * aToggleCellMenu must update before aToggleCellButton, because the button copies the menu's
	 * text into its tooltip.
	 */
	private void updateAll() {
		aToggleCellMenu.update();
		aToggleCellButton.update();

		aCutSlot.update();
		aCopySlot.update();
		aPasteSlot.update();

		aClearSlotFull.update();
		aClearSlotPartial.update();

		aJump.update();
		aJumpButton.update();
	}

	public final UpdatableAction aToggleCellMenu = new UpdatableAction() {

		@Override
		public void update() {
			GridCell selected = editor.getCurrentCell();
			setEnabled(selected != null);
			if (selected != null) {
				// The label names the result of toggling, so an open cell offers to become black.
				setText(selected.open ? "Make Cell Black" : "Make Cell White");
				putValue("SmallIcon", Util.getImage(
						selected.open ? "images/blackCell2.gif" : "images/whiteCell2.gif"));
			}
		}

		public void actionPerformed(ActionEvent e) {
			model.toggleCell(editor.getCurrentCell(), pEditor.isMaintainSymmetry());
		}
	};

	public final UpdatableAction aToggleCellButton = new UpdatableAction() {
		@Override
		public void constructor() {
			putValue("SmallIcon", Util.getImage("images/toggle.png"));
		}

		@Override
		public void update() {
			setToolTip(aToggleCellMenu.getText());
		}

		public void actionPerformed(ActionEvent e) {
			aToggleCellMenu.actionPerformed(e);
		}
	};

	public final UpdatableAction aCopySlot = new UpdatableAction() {
		@Override
		public void constructor() {
			setText("Copy Word in Slot");

			setActionKeys(KeyEvent.VK_C, KeyEvent.VK_C, InputEvent.CTRL_MASK);
		}

		@Override
		public void update() {
			setEnabled(gridFocused
					&& editor.getSelected() != null
					&& !pg.isSlotEmpty(editor.getSelected())
			);
		}

		public void actionPerformed(ActionEvent e) {
			String text = pg.getSlotText(editor.getSelected());
			Clipboard.copy(new SlotClipData(text));
			aPasteSlot.update();
		}
	};

	public final UpdatableAction aCutSlot = new UpdatableAction() {

		@Override
		public void constructor() {
			setText("Cut Word in Slot");

			setActionKeys(KeyEvent.VK_T, KeyEvent.VK_X, InputEvent.CTRL_MASK);
		}

		@Override
		public void update() {
			setEnabled(gridFocused
					&& editor.getSelected() != null
					&& !pg.isSlotEmpty(editor.getSelected())
			);
		}

		public void actionPerformed(ActionEvent e) {
			PuzzleSlot slotSel = editor.getSelected();
			String text = pg.getSlotText(slotSel);
			Clipboard.copy(new SlotClipData(text));
			aPasteSlot.update();

			// Cut clears only the letters whose crossing slot is missing or incomplete; letters
			// shared with finished crossing words stay in place.
			text = clearPartialMask(null, slotSel, pg);
			model.setSlot(null, slotSel, text);
		}
	};

	public final UpdatableAction aPasteSlot = new UpdatableAction() {
		@Override
		public void constructor() {
			setText("Paste into Slot");

			setActionKeys(KeyEvent.VK_P, KeyEvent.VK_V, InputEvent.CTRL_MASK);
		}

		@Override
		public void update() {
			setEnabled(gridFocused
					&& editor.getSelected() != null
					&& Clipboard.hasText()
			);
		}

		public void actionPerformed(ActionEvent e) {
			PuzzleSlot slotSel = editor.getSelected();

			String text = Clipboard.paste();
			if (text != null) {
				// Text from other sources is normalised through WordDict.norm, while text carrying
				// the slot flavor is used as is, so its blank cells survive.
				if (!Clipboard.hasFlavor(slotDataFlavor)) {
					text = WordDict.norm(text);
				}
				// The text is fitted to the slot, so a pasted word of any length fills exactly
				// slot.len cells.
				text = fixStringLen(text, slotSel);
				model.setSlot(null, slotSel, text);
			}
		}
	};

	/**
	 * Pads with spaces or truncates to slot.len; with len 5, "CAT" becomes "CAT  " and "CATERS"
	 * becomes "CATER".
	 */
	public static String fixStringLen(String text, PuzzleSlot slot) {
		if (text.length() < slot.len)
			return text + Util.nOf(' ', slot.len - text.length());
		else if (text.length() > slot.len)
			return text.substring(0, slot.len);
		else
			return text;
	}


	public final UpdatableAction aClearSlotFull = new UpdatableAction() {
		@Override
		public void constructor() {
			setText("Clear Slot");
		}

		@Override
		public void update() {
			setEnabled(editor.getSelected() != null);
		}

		public void actionPerformed(ActionEvent e) {
			PuzzleSlot slotSel = editor.getSelected();
			// A string of all spaces blanks every cell, including letters that crossing words use.
			String text = Util.nOf(' ', slotSel.len);
			model.setSlot(null, slotSel, text);
		}
	};

	public final UpdatableAction aClearSlotPartial = new UpdatableAction() {
		@Override
		public void constructor() {
			setText("Clear Slot, but keep crossings");
		}

		@Override
		public void update() {
			PuzzleSlot selected = editor.getSelected();
			setEnabled(selected != null && canClearPartial(selected, pg));
		}

		public void actionPerformed(ActionEvent e) {
			PuzzleSlot slotSel = editor.getSelected();
			String text = clearPartialMask(null, slotSel, pg);
			model.setSlot(null, slotSel, text);
		}
	};

	/**
	 * Walks the slot position by position, relying on the padded intersect list to align with the
	 * slot text, with null where no slot crosses. A letter is blanked when no slot crosses it or
	 * when the crossing slot's mask still holds a space; otherwise it is kept. For "CAT", with a
	 * complete crossing at 0, none at 1 and an incomplete one at 2, the result is "C  ".
	 * oIsInteresting, when given, becomes true only if at least one letter was blanked and at
	 * least one was kept.
	 */
	private static String clearPartialMask(Bool oIsInteresting, PuzzleSlot slotSel, PuzzleGrid pg) {
		StringBuilder buff = new StringBuilder(pg.getSlotText(slotSel));
		boolean hasChanges = false, hasNonChanges = false;

		List<PuzzleSlot> intersects = pg.getIntersectingPadded(slotSel);
		for (int i = 0; i < intersects.size(); i++) {
			PuzzleSlot inter = intersects.get(i);
			if (inter == null
					|| pg.getSlotMask(inter).toString().indexOf(' ') >= 0
					) {
				if (buff.charAt(i) != ' ') {
					buff.setCharAt(i, ' ');
					hasChanges = true;
				}
			} else {
				hasNonChanges = true;
			}
		}

		if (oIsInteresting != null)
			oIsInteresting.value = hasChanges && hasNonChanges;
		return buff.toString();
	}

	/**
	 * Enabled only when a partial clear differs both from doing nothing and from a full clear.
	 */
	private static boolean canClearPartial(PuzzleSlot slotSel, PuzzleGrid pg) {
		Bool result = new Bool();
		clearPartialMask(result, slotSel, pg);
		return result.value;
	}


	public final UpdatableAction aJump = new UpdatableAction() {
		@Override
		public void constructor() {
			setActionKeys(KeyEvent.VK_J, KeyEvent.VK_SLASH, InputEvent.CTRL_MASK);

		}

		@Override
		public void update() {
			if (gridFocused)
				setText("Jump to Clue");
			else
				setText("Jump to Slot");

			setEnabled(editor.getSelected() != null);
		}

		public void actionPerformed(ActionEvent e) {
			// Moves focus to the other editor; the focus listener then flips gridFocused and
			// relabels both jump actions.
			if (gridFocused) {
				clueEditor.focusEditor();
			} else {
				editor.requestFocusInWindow();
			}
		}
	};

	public final UpdatableAction aJumpButton = new UpdatableAction() {
		@Override
		public void update() {
			if (gridFocused)
				setToolTip("Jump to clue");
			else
				setToolTip("Jump to slot");

			setEnabled(editor.getSelected() != null);
		}

		public void actionPerformed(ActionEvent e) {
			aJump.actionPerformed(e);
		}
	};


	/**
	 * Custom flavor that marks clipboard text as copied from a slot.
	 */
	public static final DataFlavor slotDataFlavor = new DataFlavor(EditActions.class, "Crossword Studio text");

	/**
	 * Offers the slot flavor first and plain string text second, so other applications still
	 * receive ordinary text.
	 */
	public static class SlotClipData extends StringSelection {

		public SlotClipData(String text) {
			super(text);
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[]{slotDataFlavor, DataFlavor.stringFlavor};
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			if (slotDataFlavor.equals(flavor)) return true;
			return super.isDataFlavorSupported(flavor);
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			if (slotDataFlavor.equals(flavor)) {
				// The slot flavor carries the same string as the plain text flavor.
				return super.getTransferData(DataFlavor.stringFlavor);
			}
			return super.getTransferData(flavor);
		}
	}

}
