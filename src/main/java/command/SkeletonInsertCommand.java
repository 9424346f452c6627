/*
 * Replaces one dragged skeleton at index with a run of skeletons. Redo removes the item at index
 * and inserts the list in order from there. Undo removes that many items at index and puts the
 * dragged skeleton back.
 */
package command;

import com.dranonix.art.generator.renderModel.Skeleton;

import java.util.List;

/**
 * 插入多个骨架的命令.
 */
public abstract class SkeletonInsertCommand implements Command {
    private final int index;
    private final Skeleton skeleton;
    private final List<Skeleton> skeletons;


    /**
     * 构造命令，传入骨架位置和骨架列表
     *
     * @param index        插入初始位置
     * @param dragSkeleton 拖动的骨架
     * @param skeletons    补齐的骨架列表
     */
    public SkeletonInsertCommand(int index, Skeleton dragSkeleton, List<Skeleton> skeletons) {
        this.index = index;
        this.skeleton = dragSkeleton;
        this.skeletons = skeletons;
    }

    @Override
    public void redo() {
        removeAt(this.index);

        int insertIndex = this.index;
        for (Skeleton skeleton : skeletons) {
            // Post-increment keeps list order: with index 4 and [a, b], a lands at 4 and b at 5.
            insertAt(insertIndex++, skeleton);
        }
    }

    @Override
    public void undo() {
        int times = skeletons.size();
        // Each removal at index pulls the next inserted item into place, so the count of removals
        // must equal the list size.
        for (int i = times; i > 0; i--) {
            removeAt(index);
        }
        insertAt(index, skeleton);
    }

    public abstract void removeAt(int i);

    public abstract void insertAt(int index, Skeleton skeleton);

}
