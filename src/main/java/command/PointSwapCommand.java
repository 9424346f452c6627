/*
 * Remembers a start Point and an end Point: redo moves to end and undo moves to start through the
 * subclass's moveTo. The same Point objects are passed on each call, so changing them later
 * changes what is restored.
 */
package command;

import com.dranonix.art.generator.renderModel.Point;

/**
 * 还原/重做点坐标命令.
 */
public abstract class PointSwapCommand implements Command {
    private Point start;
    private Point end;

    public PointSwapCommand(Point start, Point end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public void redo() {
        moveTo(end);
    }

    @Override
    public void undo() {
        moveTo(start);
    }

    public abstract void moveTo(Point point);
}
