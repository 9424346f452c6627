package com.dranonix.art.generator.manager;

import com.dranonix.art.generator.bean.aiabatract.AiAbstractEditBaseOp;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Undo/redo history of the abstract-art editor, shared by the screen's helpers. A new step clears
 * what could be redone.
 */
public class EditHistoryManager {
    private static final EditHistoryManager instance = new EditHistoryManager();
    private final Deque<AiAbstractEditBaseOp> undoStack = new ArrayDeque<>();
    private final Deque<AiAbstractEditBaseOp> redoStack = new ArrayDeque<>();

    public static EditHistoryManager getInstance() {
        return instance;
    }

    public synchronized void addOp(AiAbstractEditBaseOp op) {
        undoStack.push(op);
        redoStack.clear();
    }

    public synchronized boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public synchronized boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /** The step to take back (apply its lastParamMap), or null when there is none. */
    public synchronized AiAbstractEditBaseOp undo() {
        AiAbstractEditBaseOp op = undoStack.poll();
        if (op != null) {
            redoStack.push(op);
        }
        return op;
    }

    /** The step to do again (apply its paramMap), or null when there is none. */
    public synchronized AiAbstractEditBaseOp redo() {
        AiAbstractEditBaseOp op = redoStack.poll();
        if (op != null) {
            undoStack.push(op);
        }
        return op;
    }

    public synchronized void clear() {
        undoStack.clear();
        redoStack.clear();
    }
}
