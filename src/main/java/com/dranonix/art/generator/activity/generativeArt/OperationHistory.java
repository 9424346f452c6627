package com.dranonix.art.generator.activity.generativeArt;

import com.dranonix.art.generator.bean.generativeArt.GenerativeOp;

import java.util.ArrayDeque;
import java.util.Deque;

/** Undo/redo history of the generative editor's effect edits. A new edit clears what could be redone. */
public class OperationHistory {
    public static class Holder {
        public static final OperationHistory INSTANCE = new OperationHistory();
    }

    private final Deque<GenerativeOp> undoStack = new ArrayDeque<>();
    private final Deque<GenerativeOp> redoStack = new ArrayDeque<>();

    public static OperationHistory getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void push(GenerativeOp op) {
        undoStack.push(op);
        redoStack.clear();
    }

    public synchronized boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public synchronized boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /** The edit to take back, or null. */
    public synchronized GenerativeOp undo() {
        GenerativeOp op = undoStack.poll();
        if (op != null) {
            redoStack.push(op);
        }
        return op;
    }

    /** The edit to do again, or null. */
    public synchronized GenerativeOp redo() {
        GenerativeOp op = redoStack.poll();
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
