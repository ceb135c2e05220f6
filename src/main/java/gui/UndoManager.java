package gui;

import core.PuzzleGrid;
import core.PuzzleSlot;

import gui.util.Event;
import gui.util.EventListener;
import gui.util.UpdatableAction;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Stack;

/**
 * Handles undo/redo operations.  An undo state is recorded whenever the model reports a change
 * to grid text, clues or grid squares.
 * <p/>
 * The undo and redo actions are attached to UndoManager itself.
 * <p/>
 * Consecutive changes with the same subject, origin and label are merged into one undo state.
 */
public class UndoManager {
    private Stack<UndoState> states;
    private int cursor;
    private static final int MAX_UNDOS = 30;
    private PuzzleProj proj;

    private static class UndoState {
        PuzzleGrid gridAndClues; // copy that is a clone of the Project's grid
        String label;            // The label should be a bare label describing the event that changed state, _not_
                                 // prefixed by Undo or Redo.  That will be added to the menu item as appropriate.
                                 // Example "edit grid squares", "edit clue"
        Object subject;          // when this is != null, this is the potential next subject, and can be compared,
                                 // if origin also matches, to the subject of an upcoming state change.  If they
                                 // match, they can be merged (where the newest state change replaces the last state).
                                 // Example: if one state records entering a word in 1-across, and the newest state
                                 // change also involved entering a word in 1-across, then only the latest state
                                 // gets recorded since the 2 can be merged.
        Object origin;
    }

    /**
     * When this is created, the current state is saved.
     *
     * @param p the associated project
     */
    public UndoManager(PuzzleProj p) {
        proj = p;
        proj.model.addChangeListener(contentListener);
        proj.model.addClueListener(clueListener);
        proj.model.addGridListener(structListener);
        reset();
    }

    /**
     * Call this when the grid is thrown away: it wipes out the undo/redo history.
     */
    private void reset() {
        states = new Stack<UndoState>();
        UndoState state = new UndoState();
        state.gridAndClues = new PuzzleGrid(proj.pg, true);
        state.label = "<base>";
        state.subject = null;
        state.origin = null;
        states.push(state);
        cursor = 0;
        updateActions();    // changes text of undo/redo in menu
    }

    /**
     * Record an event that's really an action we should be able to undo.
     *
     * @param event   just used to seek out the origin
     * @param subject the subject affected by this action
     * @param label   a short label describing the action
     */
    private <T> void recordAction(Event<T> event, Object subject, String label) {
        // if normal changes (not events that come from restoring the undo/redo state),
        // and cursor is less than top of stack, then remove all stuff above cursor.
        // If the new state can be merged with the state at the cursor, replace that state;
        // otherwise push this new state and advance the cursor.  If top of stack was already max # of undos,
        // then bottom of stack must also be removed to keep size <= MAX_UNDOS.
        if (event.origin != UndoManager.this) {
            // Discard any redo history above the cursor first, so a new edit after an undo makes
            // the undone states unreachable, as any editor does.
            while (cursor < states.size() - 1) {
                states.pop();
            }

            UndoState state = new UndoState();
            // The snapshot is taken after the model has changed, so each state holds the grid as
            // it was right after its labelled action.
            state.gridAndClues = new PuzzleGrid(proj.pg, true);
            state.label = label;
            state.subject = subject;
            state.origin = event.origin;
            // Merging keeps one state per run of edits to the same subject: typing several letters
            // into 1-across gives a single undo step, and the replaced entry takes the newest
            // snapshot.
            if (canMergeBack(state)) {
                states.setElementAt(state, cursor);
            } else {
                // Dropping the oldest state before pushing keeps the stack at MAX_UNDOS; the
                // cursor shifts down by one so it still points at the same state. Example: with 30
                // states and the cursor at 29, removing index 0 moves the cursor to 28, and the
                // push returns it to 29.
                if (states.size() >= MAX_UNDOS) {
                    states.remove(0);
                    cursor--;
                }

                states.push(state);
                cursor++;
            }
            // The base state counts toward the limit, so at most 29 undo steps are available.
            assert states.size() <= MAX_UNDOS;

            updateActions(); // changes text of undo/redo in menu
        }

    }

    /**
     * Can't merge back if either is null or they are not the same
     */
    private boolean canMergeBack(UndoState state) {
        if (state.subject == null) {
            return false;
        }
        // The cursor never goes below 0; this only returns false if that rule is
        // broken.
        if (cursor < 0) {
            return false;
        }
        final UndoState cur = states.get(cursor);
        // Identity comparison (==) is used for subject and origin, so only the same object, not an
        // equal one, allows a merge.
        return (cur.subject == state.subject) && (cur.origin == state.origin) && cur.label.equals(state.label);
    }


    private CellChangeListener contentListener = new CellChangeListener() {

        public void actionPerformed(CellChangeEvent e) {
            recordAction(e, e.userTarget(), "edit grid text");
        }
    };

    private EventListener<PuzzleSlot> clueListener = new EventListener<PuzzleSlot>() {
        public void actionPerformed(Event<PuzzleSlot> e) {
            recordAction(e, e.subject, "edit clue");
        }
    };

    private GridChangeListener structListener =
        new GridChangeListener() {
            public void actionPerformed(Event<List<PuzzleSlot>> e) {
                // A load replaces the whole grid, so older snapshots no longer belong to it and
                // the history starts over from the loaded grid.
                if (PuzzleModel.isLoadEvent(e)) {
                    reset(); // disallow undo in this case
                } else {
                    recordAction(e, e.subject, "edit grid squares");
                }
            }
        };

    public void undo() {
        assert (cursor > 0);
        // Rolling back passes this manager as the origin, so the change events it fires are
        // ignored by recordAction and do not add states.
        loadState(states.get(cursor - 1));
        cursor--;
        updateActions();    // changes text of undo/redo in menu
    }

    public void redo() {
        assert (cursor + 1 < states.size());
        loadState(states.get(cursor + 1));
        cursor++;
        updateActions();    // changes text of undo/redo in menu
    }

    private void loadState(UndoState state) {
        proj.model.rollback(this, state.gridAndClues);
    }

    private void updateActions() {
        aUndo.update();
        aRedo.update();
    }

    public final UpdatableAction aUndo = new UpdatableAction() {
        public void constructor() {
            setActionKeys(KeyEvent.VK_U, KeyEvent.VK_Z, InputEvent.CTRL_MASK);
        }

        public void update() {
            if (cursor > 0) {
                setEnabled(true);
                // The label at the cursor names the action that produced the current state, which
                // is the one an undo reverts.
                setText("Undo " + states.get(cursor).label);
                setToolTip("Undo " + states.get(cursor).label);
            } else {
                setEnabled(false);
                setText("Undo");
                setToolTip("Undo");
            }
        }

        public void actionPerformed(ActionEvent e) {
            undo();
        }
    };

    public final UpdatableAction aRedo = new UpdatableAction() {
        public void constructor() {
            setActionKeys(KeyEvent.VK_R, KeyEvent.VK_Y, InputEvent.CTRL_MASK);
        }

        public void update() {
            if (cursor + 1 < states.size()) {
                setEnabled(true);
                // Redo names the next state up, since moving to it reapplies that state's action.
                setText("Redo " + states.get(cursor + 1).label);
                setToolTip("Redo " + states.get(cursor + 1).label);
            } else {
                setEnabled(false);
                setText("Redo");
                setToolTip("Redo");
            }
        }

        public void actionPerformed(ActionEvent e) {
            redo();
        }
    };
}
