/*
 * Undo/redo for a contiguous run of skeletons that starts at index: redo removes as many items at
 * index as the list holds, and undo reinserts the whole list there through insertAll. A null list
 * makes both calls do nothing.
 */
package command;

import com.dranonix.art.generator.renderModel.Skeleton;

import java.util.List;

/**
 * 批量骨架命令.
 */
public abstract class SkeletonBatchCommand implements Command {
    private int index;
    private List<Skeleton> skeletons;

    /**
     * 构造命令，传入骨架位置和骨架列表
     *
     * @param index     some edited skeleton index.
     * @param skeletons "removed" or "inserted" display skeletons.
     */
    public SkeletonBatchCommand(int index, List<Skeleton> skeletons) {
        this.index = index;
        this.skeletons = skeletons;
    }

    @Override
    public void redo() {
        if (skeletons == null) return;
        int times = skeletons.size();
        // Removing at the same index works because each removal shifts the next item into that
        // slot; with index 2 and three skeletons, positions 2, 3 and 4 of the original go.
        for (int i = times; i > 0; i--) {
            removeAt(index);
        }
    }

    @Override
    public void undo() {
        if (skeletons == null) return;
        insertAll(index, skeletons);
    }

    public abstract void removeAt(int i);

    public abstract void insertAll(int index, List<Skeleton> skeletons);

}
