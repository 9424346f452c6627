/*
 * Shows or hides one list of skeletons and starts as visible. The visible flag lets redo and undo
 * act only on a real state change, so two undos in a row call hide once.
 */
package command;

import com.dranonix.art.generator.renderModel.Skeleton;

import java.util.List;

/**
 * 骨架列表的抽象命令.
 */
public abstract class SkeletonListToggleCommand implements Command {
    private List<Skeleton> skeletons;
    private boolean visible;

    public SkeletonListToggleCommand(List<Skeleton> skeletons) {
        this.skeletons = skeletons;
        visible = true;
    }

    @Override
    public final void redo() {
        if (visible) return;

        visible = true;

        show(skeletons);
    }

    @Override
    public final void undo() {
        if (!visible) return;

        visible = false;

        hide(skeletons);
    }

    public abstract void show(List<Skeleton> skeletons);

    public abstract void hide(List<Skeleton> skeletons);
}
