/*
 * Keeps two ints and hands them to the subclass's setPair: redo passes them in stored order and
 * undo passes them reversed, so (3, 7) becomes (7, 3).
 */
package command;

/**
 * 还原/重做两个整型数命令.
 */
public abstract class IntPairSwapCommand implements Command {
    private int first, second;

    public IntPairSwapCommand(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void redo() {
        setPair(first, second);
    }

    @Override
    public void undo() {
        setPair(second, first);
    }

    public abstract void setPair(int first, int second);
}
