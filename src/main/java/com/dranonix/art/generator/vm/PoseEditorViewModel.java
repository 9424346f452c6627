/*
 * Holds the pose being edited, the selected skeleton and point, and an undo/redo history of
 * Command objects. recordAction pushes onto the undo stack and clears redo. undo and redo move one
 * command between the stacks, call its undo or redo, then re-notify observers. The notify methods
 * set each LiveData to its own value so observers run again after in-place changes. findPointAt
 * needs setStateModel to have been called first.
 */
package com.dranonix.art.generator.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.renderModel.Point;
import com.dranonix.art.generator.renderModel.PointMes;
import com.dranonix.art.generator.renderModel.Pose;
import com.dranonix.art.generator.renderModel.Skeleton;
import com.dranonix.art.generator.utils.ToastUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import app.pose.PoseGeometry;
import command.Command;

public class PoseEditorViewModel extends ViewModel {
    public MutableLiveData<Pose> currentPose = new MutableLiveData<>();
    public MutableLiveData<Skeleton> selectedSkeleton = new MutableLiveData<>();
    public MutableLiveData<PointMes> selectedPoint = new MutableLiveData<>();
    public MutableLiveData<Pose> alternatePose = new MutableLiveData<>();
    public MutableLiveData<Pose> draftPose = new MutableLiveData<>();
    public MutableLiveData<List<Pose>> poses = new MutableLiveData<>();
    /**
     * Both histories are used as stacks: push and pop work at the head, so the newest command
     * comes first.
     */
    public MutableLiveData<LinkedList<Command>> undoStack = new MutableLiveData<>(new LinkedList<>());
    public MutableLiveData<LinkedList<Command>> redoStack = new MutableLiveData<>(new LinkedList<>());
    private ViewStateViewModel stateModel;

    public boolean canRedo() {
        return !redoStack.getValue().isEmpty();
    }

    public boolean canUndo() {
        return !undoStack.getValue().isEmpty();
    }

    /**
     * Every recorded command is undone newest first, returning the pose to how it was before the
     * first recorded action. clearAll, by contrast, drops history without undoing anything.
     */
    public void clearHistory() {
        LinkedList<Command> undoList = undoStack.getValue();
        while (!undoList.isEmpty()) {
            Command command = undoList.pop();
            command.undo();
        }
        redoStack.getValue().clear();
        notifyPoseChanged();
        notifyHistoryChanged();
    }

    public void recordAction(Command command) {
        undoStack.getValue().push(command);
        redoStack.getValue().clear();
        notifyHistoryChanged();
    }

    public void  removeSelectedSkeleton() {
        Pose pose = currentPose.getValue();
        Skeleton skeleton = selectedSkeleton.getValue();
        if (Objects.isNull(pose) || Objects.isNull(skeleton)) return;

        // Matches by getId and removes only the first match. No Command is recorded, so this
        // removal is not in the undo history.
        Iterator iterator = pose.skeletons.iterator();
        while (iterator.hasNext()) {
            Skeleton skeleton2 = (Skeleton) iterator.next();
            if (skeleton2.getId() == skeleton.getId()) {
                iterator.remove();
                break;
            }
        }
        currentPose.setValue(pose);
        selectedSkeleton.setValue(null);
        selectedPoint.setValue(null);
    }

    public Point findPoint(PointMes pointMes) {
        Skeleton skeleton = PoseGeometry.findSkeleton(currentPose.getValue(), pointMes);
        if (Objects.isNull(skeleton)) return null;

        // Only a reference to a point returns one; any other kind of reference returns null.
        if (pointMes.isPoint()) return skeleton.getPoints()[pointMes.pointIdx];

        return null;
    }

    /**
     * 选中骨骼的序号；未找到时为骨骼数量
     */
    public int getSelectedSkeletonIndex() {
        // This matches by reference (==), unlike removeSelectedSkeleton, which compares ids. It
        // gives -1 when there is no pose or no selection.
        Pose pose = currentPose.getValue();
        Skeleton skeleton = selectedSkeleton.getValue();
        if (Objects.isNull(pose) || Objects.isNull(skeleton)) return -1;

        int index = 0;
        for (Skeleton skeleton2: pose.skeletons) {
            if (skeleton == skeleton2) return index;

            index++;
        }
        return index;
    }

    public void redo() {
        LinkedList<Command> redoCommands = redoStack.getValue();
        if (redoCommands.isEmpty()) return;

        Command command = redoCommands.pop();
        command.redo();
        undoStack.getValue().push(command);

        notifyPoseChanged();
        notifyHistoryChanged();
    }

    public void notifyPoseChanged() {
        currentPose.setValue(currentPose.getValue());
        selectedSkeleton.setValue(selectedSkeleton.getValue());
        selectedPoint.setValue(selectedPoint.getValue());
    }

    public void notifyHistoryChanged() {
        undoStack.setValue(undoStack.getValue());
        redoStack.setValue(redoStack.getValue());
    }

    public void clearAll() {
        undoStack.getValue().clear();
        redoStack.getValue().clear();
        notifyHistoryChanged();
    }

    public void setStateModel(ViewStateViewModel viewStateViewModel) {
        this.stateModel = viewStateViewModel;
    }

    public PointMes findPointAt(float x, float y, int viewWidth, int viewHeight) {
        // stateModel must be set through setStateModel first. While it reports visible-only, hit
        // tests run against alternatePose instead of currentPose.
        return stateModel.isVisibleOnly()?
                PoseGeometry.findPoint(alternatePose.getValue(), viewWidth, viewHeight, x, y):
                PoseGeometry.findPoint(currentPose.getValue(), viewWidth, viewHeight, x, y);
    }

    public void undo() {
        LinkedList<Command> undoCommands = undoStack.getValue();
        if (undoCommands.isEmpty()) return;

        Command command = undoCommands.pop();
        command.undo();
        redoStack.getValue().push(command);

        notifyPoseChanged();
        notifyHistoryChanged();
    }

    public void moveSkeletonUp() {
        Pose pose = currentPose.getValue();
        if (Objects.isNull(pose)) return;

        // The last index is the top. Example: with 3 skeletons, index 1 swaps with 2, and index 2
        // shows the toast. The not-found value (the skeleton count) stops at the bounds check.
        int i = getSelectedSkeletonIndex();
        if (i < 0 || i >= pose.skeletons.size()) return;

        if (i == pose.skeletons.size() - 1) {
            ToastUtils.showToast(App.appContext.getResources().getString(R.string.the_skeleton_has_reached_the_highest_level));
        } else {
            Collections.swap(pose.skeletons, i, i + 1);
            this.currentPose.setValue(this.currentPose.getValue());
        }
    }
}
