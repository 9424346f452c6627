/*
 * Keeps an undo stack and a redo stack of snapshots and reports each change to an optional
 * listener. push adds a snapshot and drops all redo entries. undo moves the top snapshot to the
 * redo stack, redo moves it back, and each passes the moved item to the listener. Calls on an
 * empty stack change nothing and notify no one.
 */
package com.dranonix.art.generator.helper;

import android.text.TextUtils;

import com.dranonix.art.generator.vm.PromptData;

import java.util.Stack;

/**
 * 可处理重复数据的撤销栈，如：100 30 60 40 20 100
 * 如果两个元素相邻且相等，则最终只保留一个
 * @param <T>
 */
public class HistoryStack<T> {
    private final Stack<T> undoStack;

    private final Stack<T> redoStack;

    private final Listener<T> listener;

    public HistoryStack(Listener<T> listener) {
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
     * is null or an empty String; it equals the current top; or both are PromptData with the same
     * non-null prompt, even if other fields differ. Pushing a, a, b gives [a, b]. With ignoreDual
     * true, every item is pushed, null included.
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
        // A new push discards the undone path, so redo does nothing until the next undo.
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

    public void undo(){
        if (!undoStack.isEmpty()){
            T item = undoStack.pop();
            // The listener receives the item just removed from the undo stack, not the one now on
            // top.
            redoStack.push(item);
            if (listener != null){
                listener.onUndo(item);
            }
        }
    }

    public interface Listener<T>{
        void onPush(T item);
        void onRedo(T item);
        void onUndo(T item);
    }
}
