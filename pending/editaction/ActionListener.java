/*
 * Callbacks through which ActionManager reports pushed, redone and undone operations and stack
 * resets.
 */
package editaction;

import com.dranonix.art.generator.effectmovepic.model.action.UndoAble;

public interface ActionListener {
    void onReset();

    void onExecuted(UndoAble action);

    void onAdded(UndoAble action);

    void onUndone(UndoAble action);
}
