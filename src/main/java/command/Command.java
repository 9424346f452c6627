/*
 * Undo/redo contract: redo applies an edit and undo reverts it.
 */
package command;

/**
 * 撤销/重做命令接口.
 */
public interface Command {

    void redo();

    void undo();

}
