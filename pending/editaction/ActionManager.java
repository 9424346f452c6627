/*
 * Keeps an undo stack and a redo stack of BaseOp edits that run against an EffectEditController,
 * and tells registered listeners about each change. push only records an op and does not execute
 * it. undo and redo move the top op from one stack to the other and run it against the editor.
 * Every public method except isModified and setModified calls ThreadGuard.check first.
 */
package editaction;

import android.util.Log;

import color.ThreadGuard;

import com.dranonix.art.generator.effectmovepic.model.action.BaseOp;
import com.dranonix.art.generator.effectmovepic.model.action.UndoAble;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import util.CollectionUtils;

public class ActionManager {

    private final List<BaseOp> undoStack = new ArrayList<>();
    private final List<BaseOp> redoStack = new ArrayList<>();

    private final List<ActionListener> listeners = new LinkedList<>();

    /**
     * Set to true by push and by each successful undo or redo; only setModified can clear it.
     */
    private boolean modified;
    private final EffectEditController editor;

    public ActionManager(EffectEditController editor) {
        this.editor = editor;
    }

    private void clearStacks() {
        undoStack.clear();
        redoStack.clear();
    }

    private static void notifyAdded(BaseOp op, ActionListener l) {
        l.onAdded(op);
    }

    private static void notifyExecuted(BaseOp op, ActionListener l) {
        l.onExecuted(op);
    }

    private static void notifyUndone(BaseOp op, ActionListener l) {
        l.onUndone(op);
    }

    /**
     * Adding an op empties the redo stack, so after an undo followed by a new push the undone ops
     * can no longer be redone.
     */
    public void push(BaseOp op) {
        ThreadGuard.check();
        undoStack.add(op);
        if(undoStack.size() > (Integer.MAX_VALUE - 1)) {
            undoStack.remove(0);
        }
        redoStack.clear();
        CollectionUtils.forEach(listeners, l -> notifyAdded(op, l));
        modified = true;
    }

    public void addListener(ActionListener l) {
        ThreadGuard.check();
        if(l == null) return;
        listeners.add(l);
    }

    public boolean canRedo() {
        ThreadGuard.check();
        return !redoStack.isEmpty();
    }

    public boolean canUndo() {
        ThreadGuard.check();
        return !undoStack.isEmpty();
    }

    public boolean isModified() {
        return modified;
    }

    public UndoAble redo() {
        ThreadGuard.check();

        if(!canRedo()) return null;
        try {
            // The op moves to the undo stack before execute runs. If execute throws, both stacks
            // are cleared, listeners get onReset instead of onExecuted, and null is returned.
            BaseOp op = redoStack.remove(redoStack.size() - 1);

            undoStack.add(op);
            op.execute(editor);
            CollectionUtils.forEach(listeners, l -> notifyExecuted(op, l));
            modified = true;
            return op;
        } catch (Exception e) {
            Log.e("ActionManager", "execute: ", e);
            clearStacks();

            CollectionUtils.forEach(listeners, ActionListener::onReset);
            return null;
        }
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public UndoAble undo() {
        ThreadGuard.check();
        if(!canUndo()) return null;
        try {
            // Mirrors redo: the op moves to the redo stack before undo runs, and a failure wipes
            // both stacks and sends onReset.
            BaseOp op = undoStack.remove(undoStack.size() - 1);

            redoStack.add(op);
            op.undo(editor);
            CollectionUtils.forEach(listeners, l -> notifyUndone(op, l));
            modified = true;
            return op;
        } catch (Exception e) {
            Log.e("ActionManager", "undo: ", e);
            clearStacks();

            CollectionUtils.forEach(listeners, ActionListener::onReset);
            return null;
        }
    }
}
