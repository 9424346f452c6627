/*
 * Switches the selection between two skeletons: redo selects the second and undo selects the
 * first, through the subclass's select. The arguments are passed on as given, null included.
 */
package command;

import com.dranonix.art.generator.renderModel.Skeleton;

/**
 * 还原/重做骨架命令.
 */
public abstract class SkeletonSwapCommand implements Command {
    private Skeleton first;
    private Skeleton second;

    public SkeletonSwapCommand(Skeleton first, Skeleton second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void redo() {
        select(second);
    }

    @Override
    public void undo() {
        select(first);
    }

    public abstract void select(Skeleton skeleton);
}
