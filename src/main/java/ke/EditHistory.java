package ke;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Undo/redo history of the in-paint editor (InPaintActivity). undo() hands back the step to take
 * back (the caller restores its "before" state), redo() the step to apply again (its "after"
 * state); a new step clears what could be redone.
 */
public class EditHistory {
    private static final EditHistory INSTANCE = new EditHistory();

    private final Deque<EditRecord> undoStack = new ArrayDeque<>();
    private final Deque<EditRecord> redoStack = new ArrayDeque<>();

    public static EditHistory getInstance() {
        return INSTANCE;
    }

    public synchronized void addRecord(EditRecord record) {
        undoStack.push(record);
        redoStack.clear();
    }

    /** The last step, moved to the redo side; null when there is nothing to undo. */
    public synchronized EditRecord undo() {
        EditRecord record = undoStack.poll();
        if (record != null) {
            redoStack.push(record);
        }
        return record;
    }

    /** The last undone step, moved back to the undo side; null when there is nothing to redo. */
    public synchronized EditRecord redo() {
        EditRecord record = redoStack.poll();
        if (record != null) {
            undoStack.push(record);
        }
        return record;
    }

    public synchronized boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public synchronized boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public synchronized void clear() {
        undoStack.clear();
        redoStack.clear();
    }
}
