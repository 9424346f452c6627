/*
 * Holds a before value and an after value; redo passes the after value to setValue and undo passes
 * the before value. Both are final, so subclasses only supply setValue.
 */
package command;

/**
 * 交换整型命令.
 */
public abstract class IntSwapCommand implements Command {
    private int to, from;

    public IntSwapCommand(int from, int to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public final void redo() {
        setValue(to);
    }

    @Override
    public final void undo() {
        setValue(from);
    }

    public abstract void setValue(int value);
}
