/*
 * Keeps undo and redo stacks of snapshots and notifies an optional listener on push, undo and
 * redo. push adds a snapshot and clears the redo stack. redo moves the latest undone snapshot back
 * and reports it. undo reports the snapshot that becomes current, not the one it removed.
 */
package com.dranonix.art.generator.helper;

import android.text.TextUtils;

import com.dranonix.art.generator.vm.PromptData;

import java.util.Stack;

public class UndoRedoHistory<T> {
    private final Stack<T> undoStack;

    private final Stack<T> redoStack;

    private final Listener<T> listener;

    public UndoRedoHistory(Listener<T> listener) {
        this.undoStack = new Stack<T>();
        this.redoStack = new Stack<T>();
        this.listener = listener;
    }

    public boolean isRedoEmpty(){
        return redoStack.empty();
    }

    public boolean isUndoEmpty(){
        return undoStack.empty();
    }

    /**
     * With ignoreDual false, the item is skipped in three cases: the stack is empty and the item
     * is null or an empty String; it equals the top; or both are PromptData sharing a non-null
     * prompt. Pushing a, a, b gives [a, b]. With ignoreDual true, every item is pushed.
     */
    public void push(T item, boolean ignoreDual){
        if (!ignoreDual){
            T peek = null;
            if (!undoStack.isEmpty()){
                peek = undoStack.peek();
            }
            if (peek == null){
                if (item == null) {
                    return;
                }
                if (item instanceof String){
                    if (TextUtils.isEmpty((CharSequence) item)){
                        return;
                    }
                }
            }

            if (peek != null && peek.equals(item)){
                return;
            }

            if (peek instanceof PromptData && item instanceof PromptData){
                if (((PromptData)peek).getPrompt() != null
                        && ((PromptData)peek).getPrompt().equals(((PromptData)item).getPrompt())){
                    return;
                }
            }
        }
        undoStack.push(item);
        // A push discards everything undone, so redo does nothing afterwards until the next undo.
        redoStack.clear();
        if (listener != null){
            listener.onPush(item);
        }
    }

    public void redo(){
        if (!redoStack.isEmpty()) {
            T item = redoStack.pop();
            undoStack.push(item);
            if (listener != null){
                listener.onRedo(item);
            }
        }
    }

    /**
     * After the pop, the listener gets the new top, which is the state to restore. With [a, b],
     * undo moves b to the redo stack and reports a; a second undo reports null because the stack
     * is then empty.
     */
    public void undo(){
        if (!undoStack.isEmpty()){
            T item = undoStack.pop();
            redoStack.push(item);
            T peek = null;
            if (!undoStack.isEmpty()){
                peek = undoStack.peek();
            }
            if (listener != null){
                listener.onUndo(peek);
            }
        }
    }

    public interface Listener<T>{
        void onPush(T item);
        void onRedo(T item);
        void onUndo(T item);
    }
}
