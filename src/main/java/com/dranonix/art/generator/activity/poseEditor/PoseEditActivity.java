/*
 * Runs a full-screen editor for a pose made of several skeletons. It loads a saved pose or a
 * preset on a background thread, then lets the user select, drag, scale and rotate whole skeletons
 * or single points on a canvas. It can also reorder, duplicate, add and clear skeletons, swap a
 * skeleton for a preset and change the aspect ratio, and finally returns the pose id and ratio to
 * the caller. Button clicks only set event LiveData on ViewStateViewModel, and the observers
 * registered in observeViewModel run the handlers; PoseEditorViewModel holds the current pose, the
 * selection and the undo and redo stacks. Undoable edits record a command whose overridden
 * callbacks mutate the captured pose, and many edits then hand a copy of the pose to
 * PosePreviewRenderer. Launch parameters travel in static fields set by the static start methods,
 * and the transformer helpers must be primed with the active skeleton, point or preset before
 * gestures move them.
 */
package com.dranonix.art.generator.activity.poseEditor;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.pose.PointDragger;
import app.pose.PoseGeometry;
import app.pose.PoseFileStore;
import app.pose.PoseTransformer;
import app.pose.SkeletonTransformer;
import app.ui.binding.ActivityEditPoseBinding;
import app.gesture.SimpleTouchGestureDetector;
import app.billing2.BillingCatalog;
import app.ads3.AdConfigManager;

import command.IntPairSwapCommand;
import command.IntSwapCommand;
import command.PointSwapCommand;
import command.SkeletonBatchCommand;
import command.SkeletonInsertCommand;
import command.SkeletonListToggleCommand;
import command.SkeletonSwapCommand;

import event.EmptyMarkerV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pose.render.PosePreviewRenderer;

import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.adapter.PoseAdapter;
import com.dranonix.art.generator.adapter.RatioSelectAdapter;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.TutorialVideoDialog;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.renderModel.Point;
import com.dranonix.art.generator.renderModel.PointMes;
import com.dranonix.art.generator.renderModel.Pose;
import com.dranonix.art.generator.renderModel.RatioHelper;
import com.dranonix.art.generator.renderModel.Skeleton;
import com.dranonix.art.generator.utils.AnimationUtils2;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.Lazy;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.vm.PoseEditorViewModel;
import com.dranonix.art.generator.vm.ViewStateViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * stateViewModel.isLoading serves as the body-selection mode flag and isReady as the
 * point-selection mode flag. The select buttons toggle them, onSkeletonModeChanged and
 * onPointModeChanged keep them mutually exclusive, and the canvas touch handler reads them to
 * decide what a tap hits.
 */
public class PoseEditActivity extends AppCompatActivity {
    /**
     * Margin added on every side of the skeleton and preset edit frames, so each frame is 2 ×
     * PADDING_PX wider and taller than the figure's bounding box.
     */
    private static final int PADDING_PX = DensityUtils.dpToPx(30);
    /**
     * Start offsets of the preset panels; the animators built in setupViews run translationY from
     * -PRESET_TOP_OFFSET and +PRESET_BOTTOM_OFFSET to 0, so the top panel comes down and the
     * bottom panel comes up.
     */
    private static final int PRESET_TOP_OFFSET = DensityUtils.dpToPx(130);
    private static final int PRESET_BOTTOM_OFFSET = DensityUtils.dpToPx(187);
    /**
     * Launch parameters shared by every instance, written by the static start methods just before
     * the activity is started and read later by loadPoseData and applyLoadedPose. A ratioType of
     * -1 means no ratio is forced, poseId picks the saved pose to load and posePath a preset to
     * import.
     */
    private static int ratioType = 4;
    private static int poseId = -1;
    private static String posePath;
    /**
     * Base offset in randomOffset, to which a signed random remainder is added.
     */
    private static final int MIN_JITTER_PX = DensityUtils.dpToPx(5);

    private ActivityEditPoseBinding binding;
    private PoseEditorViewModel editorViewModel;
    private ViewStateViewModel stateViewModel;

    private TutorialVideoDialog tutorialDialog;
    private PoseAdapter poseAdapter;
    private RatioSelectAdapter ratioAdapter;
    
    /**
     * Slide animators for the two preset panels, built in setupViews; both share slideListener, so
     * its callbacks run once per animator.
     */
    private ObjectAnimator topSlideAnimator;
    private ObjectAnimator bottomSlideAnimator;

    /**
     * Copy of the skeleton taken out by onSwitchPresetPose and the list index it came from.
     * onRestoreDeleted puts the copy back at that index and onReplacePose inserts the chosen
     * preset there; enterPresetMode sets the copy to null and the index to the skeleton count, so
     * a preset added from there lands at the end of the list.
     */
    private Skeleton savedSkeleton;
    private int skeletonIndex;

    /**
     * Built on the first getValue(), which onCreate calls before either view model is needed.
     */
    public final Lazy<ViewModelProvider> viewModelProvider = new Lazy<>(this::createViewModelProvider);

    /// 缩放旋转之前的角度
    private float presetRotation;
    /**
     * Rotation the draft preset last had; onPoseSelected lays the draft out with this value and
     * then turns it by the difference to the current preview rotation, so the rotation is not
     * applied twice.
     */
    private float lastRotation;

    private final SkeletonTransformer skeletonTransformer = new SkeletonTransformer();
    private final PointDragger pointDragger = new PointDragger();
    private final PoseTransformer poseTransformer = new PoseTransformer();
    /**
     * One reused PointMes that onPoseChanged and enterPresetMode overwrite and pass to the canvas
     * as the anchor.
     */
    private final PointMes selectionMes = new PointMes();
    /**
     * Seeded with the current time and used only by randomOffset.
     */
    private final Random random = new Random(System.currentTimeMillis());

    private PosePreviewRenderer previewRenderer;

    /**
     * With an empty history only a toast is shown; redo below uses the same message. After a step
     * the pose is re-rendered at the canvas size.
     */
    private void onUndoClicked(Boolean value) {
        if (editorViewModel.canUndo()) {
            editorViewModel.undo();
            previewRenderer.renderPose(new Pose(editorViewModel.currentPose.getValue()), binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight());
        } else {
            ToastUtils.showToast(getResources().getString(R.string.dream_edit_no_more_action));
        }
    }

    private void onRedoClicked(Boolean value) {
        if (editorViewModel.canRedo()) {
            editorViewModel.redo();
            previewRenderer.renderPose(new Pose(editorViewModel.currentPose.getValue()), binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight());
        } else {
            ToastUtils.showToast(getResources().getString(R.string.dream_edit_no_more_action));
        }
    }

    /**
     * Flips body-selection mode. The button state is computed before the selections are cleared;
     * clearing selectedSkeleton then reruns updateSkeletonBox, which recomputes it. Setting
     * isLoading runs onSkeletonModeChanged at once, and that turns point mode off when body mode
     * turns on.
     */
    private void toggleSkeletonSelectMode(Boolean value) {
        stateViewModel.isLoading.setValue(!stateViewModel.isLoading.getValue());
        binding.ivSelectBody.setSelected(stateViewModel.isLoading.getValue() || editorViewModel.selectedSkeleton.getValue() != null);
        editorViewModel.selectedPoint.setValue(null);
        editorViewModel.selectedSkeleton.setValue(null);
    }

    /**
     * Point-mode counterpart of toggleSkeletonSelectMode: turning isReady on runs
     * onPointModeChanged, which switches body mode off, and clearing selectedPoint reruns
     * updatePointSelection.
     */
    private void togglePointSelectMode(Boolean value) {
        stateViewModel.isReady.setValue(!stateViewModel.isReady.getValue());
        binding.ivSelectPoint.setSelected(stateViewModel.isReady.getValue() || editorViewModel.selectedPoint.getValue() != null);
        editorViewModel.selectedPoint.setValue(null);
        editorViewModel.selectedSkeleton.setValue(null);
    }

    /**
     * Entering body mode lights only the body button and forces isReady off. Leaving it keeps the
     * button lit only while a skeleton is still selected.
     */
    private void onSkeletonModeChanged(Boolean value) {
        if (value) {
            binding.ivSelectBody.setSelected(true);
            binding.ivSelectPoint.setSelected(false);
            stateViewModel.isReady.setValue(false);
        } else {
            binding.ivSelectBody.setSelected(editorViewModel.selectedSkeleton.getValue() != null);
        }
    }

    /**
     * Entering point mode lights only the point button and forces isLoading off, so at most one
     * mode is on.
     */
    private void onPointModeChanged(Boolean value) {
        if (value) {
            binding.ivSelectBody.setSelected(false);
            binding.ivSelectPoint.setSelected(true);
            stateViewModel.isLoading.setValue(false);
        } else {
            binding.ivSelectPoint.setSelected(editorViewModel.selectedPoint.getValue() != null);
        }
    }

    /**
     * Reports poseId -1 under RESULT_OK rather than RESULT_CANCELED. The isFinishing/isDestroyed
     * guard turns a renderer callback that arrives after the activity has gone into a no-op.
     */
    private void cancelEditor() {
        if (isFinishing() || isDestroyed()) return;
        var result = new Intent();
        result.putExtra("poseId", -1);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Observer of selectedSkeleton. The skeleton, or null, goes to skeletonTransformer first so
     * later gestures act on the new selection. The edit frame then gets the skeleton's bounding
     * box plus PADDING_PX on every side and the skeleton's rotation: a 200 × 300 px box at (100,
     * 400) with PADDING_PX of 90 gives a 380 × 480 frame translated to (10, 310).
     */
    private void updateSkeletonBox(Skeleton skeleton) {
        binding.editFrame.setVisibility(View.INVISIBLE);
        binding.ivSelectBody.setSelected(stateViewModel.isLoading.getValue() || editorViewModel.selectedSkeleton.getValue() != null);
        skeletonTransformer.setSkeleton(skeleton, binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight());
        if (skeleton == null) {
            // Re-setting currentPose to the same object notifies its observers, so onPoseChanged
            // redraws the canvas without the old highlight.
            editorViewModel.currentPose.setValue(editorViewModel.currentPose.getValue());
            return;
        }
        var frameRect = PoseGeometry.calcSkeletonFrame(skeleton, binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight());

        var layoutParams = binding.editFrame.getLayoutParams();
        layoutParams.width = (int) frameRect.width() + PADDING_PX * 2;
        layoutParams.height = (int) frameRect.height() + PADDING_PX * 2;
        binding.editFrame.setLayoutParams(layoutParams);
        binding.editFrame.setTranslationX(frameRect.left - PADDING_PX);
        binding.editFrame.setTranslationY(frameRect.top - PADDING_PX);
        binding.editFrame.setRotation(skeleton.getRotation());
        binding.editFrame.setVisibility(View.VISIBLE);

        // Index 0 is the lowest layer (see moveSkeletonDown), so the down button is unselected
        // there and the up button at the last index.
        var pose = editorViewModel.currentPose.getValue();
        int sIndex = editorViewModel.getSelectedSkeletonIndex();
        if (sIndex == 0) {
            binding.btnDownPose.setSelected(false);
        }
        if (sIndex == pose.skeletons.size() - 1) {
            binding.btnUpPose.setSelected(false);
        }
    }

    /**
     * Renderer callbacks go through postToMainThread so that finish and the view changes happen on
     * the main thread.
     */
    private void cancelOnMainThread() {
        ThreadUtils.postToMainThread(this::cancelEditor);
    }

    /**
     * Leaving without saving: the undo history is dropped, the current pose is rendered, and the
     * editor closes only from the renderer's callback.
     */
    private void onCancelClicked(Boolean value) {
        editorViewModel.clearHistory();
        var pose = new Pose(editorViewModel.currentPose.getValue());
        previewRenderer.renderPoseWithCallback(pose, binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight(), this::cancelOnMainThread);
    }

    /**
     * Returns the selected ratio type under "aspectType" and the pose id under "poseId";
     * hideLoading then stops the spinner animation.
     */
    private void finishWithResult() {
        if (isFinishing() || isDestroyed()) return;

        var intent = new Intent();
        intent.putExtra("aspectType", ratioAdapter.getSelectedRatio());
        intent.putExtra("poseId", editorViewModel.currentPose.getValue().getId());
        setResult(RESULT_OK, intent);
        finish();
        hideLoading();
    }

    private void finishWithResultOnMainThread() {
        ThreadUtils.postToMainThread(this::finishWithResult);
    }

    /**
     * Saving needs at least one skeleton and a VIP account; otherwise a toast is shown or the VIP
     * screen opens with code 26, and nothing is returned. On success the loading overlay blocks
     * input while the pose copy is rendered, and the result is sent from the renderer callback.
     */
    private void onSaveClicked(Boolean value) {
        var pose = editorViewModel.currentPose.getValue();
        if (pose == null || pose.skeletons.size() == 0) {
            ToastUtils.showToast(getResources().getString(R.string.please_add_one_pose_at_least));
            return;
        }

        if (!BillingCatalog.isVip()) {
            VipLauncher.start(this, 26);
            return;
        }
        
        showLoading();

        editorViewModel.clearAll();

        var poseToRender = new Pose(editorViewModel.currentPose.getValue());
        previewRenderer.renderPoseWithCallback(poseToRender, binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight(), this::finishWithResultOnMainThread);
    }

    private void onTutorialClicked(Boolean value) {
        tutorialDialog.show();
    }

    /**
     * Inserts a copy of the selected skeleton at the original's index, which pushes the original
     * one place up, so the copy is drawn directly beneath it.
     */
    private void onDuplicateSkeleton(Boolean value) {
        var pose = editorViewModel.currentPose.getValue();
        if (pose == null)
            return;
        int insertIndex = pose.findSkeleton(editorViewModel.selectedSkeleton.getValue());
        // The copy is wrapped in a temporary pose so it gets a fresh skeleton id.
        var copyPose = new Pose();
        var copySkeleton = new Skeleton(editorViewModel.selectedSkeleton.getValue());
        copyPose.addSkeleton(copySkeleton);
        copyPose.refreshSkeletonId();
        pose.skeletons.add(insertIndex, copySkeleton);

        editorViewModel.recordAction(new SkeletonBatchCommand(insertIndex, Collections.singletonList(copySkeleton)) {
            // A batch command removes on redo and inserts on undo; a duplicate is an insertion,
            // so undo takes the copy out and redo puts it back.
            @Override
            public void undo() {
                super.redo();
            }

            @Override
            public void redo() {
                super.undo();
            }

            @Override
            public void insertAll(int index, List<Skeleton> skeletonList) {
                pose.skeletons.addAll(index, skeletonList);
            }

            // Removing the copy also drops any selection that refers to it: the selected skeleton
            // by identity, or the selected point by skeleton id.
            @Override
            public void removeAt(int index) {
                var removedSkeleton = pose.removeSkeletonAt(index);
                if (removedSkeleton == editorViewModel.selectedSkeleton.getValue()) {
                    editorViewModel.selectedSkeleton.setValue(null);
                } else {
                    if (editorViewModel.selectedPoint.getValue() != null && removedSkeleton.getId() == editorViewModel.selectedPoint.getValue().skeletonId) {
                        editorViewModel.selectedPoint.setValue(null);
                    }
                }
            }
        });

        // The pose was changed in place, so setValue with the same object is what makes the
        // observers redraw.
        editorViewModel.notifyHistoryChanged();
        editorViewModel.currentPose.setValue(pose);
        previewRenderer.renderPose(new Pose(pose), binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight());
    }

    /**
     * Delete button in the preset panel: removes the preview pose and clears the list highlight,
     * while draftPose is left as it is.
     */
    private void onClearPoseSelection(Boolean value) {
        editorViewModel.alternatePose.setValue(null);
        poseAdapter.clearSelection();
    }

    /**
     * Opens the preset panel to add a preset rather than to replace a skeleton. isVisible slides
     * the panels in, isEnabled shows the delete button, and every selection and stored rotation is
     * reset. draftPose is cleared, so clearing the list selection afterwards shows no preview.
     */
    private void enterPresetMode(Boolean value) {
        stateViewModel.isVisible.setValue(true);
        stateViewModel.isEnabled.setValue(true);
        editorViewModel.selectedSkeleton.setValue(null);
        editorViewModel.selectedPoint.setValue(null);
        savedSkeleton = null;
        presetRotation = 0;
        lastRotation = 0;

        var pose = editorViewModel.currentPose.getValue();
        if (pose != null) {
            // With no skeleton removed, a confirmed preset is inserted at skeletonIndex, which is
            // the list size here, so it is appended on top.
            skeletonIndex = pose.skeletons.size();
            selectionMes.skeletonId = -1;
            selectionMes.pointIdx = -1;
            binding.poseCanvas.setPoseAndAnchor(pose, selectionMes);
        }
        
        editorViewModel.draftPose.setValue(null);
        binding.presetTitle.setText(R.string.add_preset_pose);
        binding.btnAddPose.getDrawable().setTint(getResources().getColor(R.color.light_gray));
        binding.btnAddPose.invalidate();
    }

    /**
     * Swaps the selected skeleton with the one below it. Index 0 is the lowest level, so there
     * only a toast is shown, and an out-of-range index, negative included, is ignored.
     */
    private void moveSkeletonDown(Boolean value) {
        var pose = editorViewModel.currentPose.getValue();
        if (pose == null)
            return;
        int selectedSkeletonIndex = editorViewModel.getSelectedSkeletonIndex();
        if (selectedSkeletonIndex < 0 || selectedSkeletonIndex >= pose.skeletons.size()) {
            return;
        }

        if (selectedSkeletonIndex == 0) {
            ToastUtils.showToast(getResources().getString(R.string.the_skeleton_has_reached_the_lowest_level));
            return;
        }

        int prevIndex = selectedSkeletonIndex - 1;
        Collections.swap(pose.skeletons, selectedSkeletonIndex, prevIndex);

        // 记录撤销/恢复命令
        editorViewModel.recordAction(new IntPairSwapCommand(selectedSkeletonIndex, prevIndex) {
            // Swapping the same two indices again restores the order, whichever way round they are
            // passed, so one setPair serves both undo and redo.
            @Override
            public void setPair(int sourceIndex, int targetIndex) {
                Collections.swap(pose.skeletons, sourceIndex, targetIndex);
            }
        });

        // Only the observers are notified here; no preview render is started.
        editorViewModel.currentPose.setValue(editorViewModel.currentPose.getValue());
    }

    /**
     * Observer of selectedPoint. For a real point it primes pointDragger with the owning skeleton
     * and point index, then centres pointFrame on the point's canvas coordinate: with a 60 px
     * frame and a point at (300, 400) the frame goes to (270, 370). For null, or a message that is
     * not a point, the frame stays hidden and currentPose is re-set to redraw.
     */
    private void updatePointSelection(PointMes mes) {
        binding.pointFrame.setVisibility(View.INVISIBLE);
        binding.ivSelectPoint.setSelected(stateViewModel.isReady.getValue() || editorViewModel.selectedPoint.getValue() != null);
        // Reset before the branch, so a point from the previous selection is no longer dragged.
        pointDragger.reset();
        if (mes == null || !mes.isPoint()) {
            editorViewModel.currentPose.setValue(editorViewModel.currentPose.getValue());
            pointDragger.reset();
            return;
        }
        var pose = editorViewModel.currentPose.getValue();
        var skeleton = PoseGeometry.findSkeleton(pose, mes);
        var point = skeleton.getPoints()[mes.pointIdx];
        pointDragger.select(skeleton, mes.pointIdx, binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight());
        var coord = PoseGeometry.calcPointCoord(skeleton, point, binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight());
        var halfSize = binding.pointFrame.getWidth() / 2f;
        binding.pointFrame.setX(coord[0] - halfSize);
        binding.pointFrame.setY(coord[1] - halfSize);
        binding.pointFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Moving up is delegated to the view model, unlike moving down, which is done in this class.
     */
    private void onMoveUp(Boolean value) {
        editorViewModel.moveSkeletonUp();
    }

    /**
     * Starts replacing the selected skeleton with a preset. The skeleton is removed from the pose,
     * its index kept in skeletonIndex and a copy in savedSkeleton for cancel. The removed object
     * itself becomes the only skeleton of a preview pose stored as both draftPose and
     * alternatePose, and isEnabled false hides the preset delete button. The panels open and the
     * tint changes before the null checks, so they happen even with nothing selected.
     */
    private void onSwitchPresetPose(Boolean value) {
        binding.btnAddPose.getDrawable().setTint(getResources().getColor(R.color.light_gray));
        binding.btnAddPose.invalidate();

        stateViewModel.isVisible.setValue(true);
        stateViewModel.isEnabled.setValue(false);
        var skeleton = editorViewModel.selectedSkeleton.getValue();
        var pose = editorViewModel.currentPose.getValue();
        if (skeleton == null)
            return;
        if (pose == null)
            return;
        skeletonIndex = pose.removeSkeleton(skeleton);
        savedSkeleton = new Skeleton(skeleton);
        presetRotation = skeleton.getRotation();
        lastRotation = presetRotation;

        var preset = new Pose();
        preset.addSkeleton(skeleton);
        var viewWidth = binding.poseCanvas.getWidth();
        var viewHeight = binding.poseCanvas.getHeight();
        // The transformer is set up around the preview with the skeleton's own rotation, so the
        // preset frame starts aligned with the skeleton.
        poseTransformer.updatePose(preset, viewWidth, viewHeight, presetRotation);
        editorViewModel.draftPose.setValue(preset);
        editorViewModel.alternatePose.setValue(preset);
        editorViewModel.selectedSkeleton.setValue(null);
        editorViewModel.currentPose.setValue(pose);
        binding.presetTitle.setText(R.string.switch_preset_pose);
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout.
     */
    private void updateDeletePresetVisibility(Boolean visible) {
        if (visible) {
            binding.btnDeletePresetPose.setVisibility(View.VISIBLE);
        } else {
            binding.btnDeletePresetPose.setVisibility(View.INVISIBLE);
        }
    }

    private void updatePoseList(List Poses) {
        poseAdapter.setPoses(Poses);
    }

    /**
     * Observer of alternatePose. The add button is grey when the shown pose is the same object as
     * draftPose, both null included, and white otherwise. The frame is sized from poseTransformer,
     * not from the pose, so the transformer must already hold this pose: for width 200, centre x
     * 500 and PADDING_PX 90 the frame is 380 wide with translationX 310.
     */
    private void updatePresetPose(Pose pose) {
        binding.presetEditFrame.setVisibility(View.INVISIBLE);
        binding.btnAddPose.setSelected(false);
        if (pose == editorViewModel.draftPose.getValue()) {
            binding.btnAddPose.getDrawable().setTint(getResources().getColor(R.color.light_gray));
            binding.btnAddPose.invalidate();
        } else {
            binding.btnAddPose.getDrawable().setTint(getResources().getColor(com.rich.oauth.R.color.white));
            binding.btnAddPose.invalidate();
        }
        binding.poseCanvas.setOverlayPose(pose);
        if (pose == null)
            return;

        var layoutParams = binding.presetEditFrame.getLayoutParams();
        var w = poseTransformer.getWidth();
        var h = poseTransformer.getHeight();
        var centerX = poseTransformer.getCenterX();
        var centerY = poseTransformer.getCenterY();
        layoutParams.width = (int) w + PADDING_PX * 2;
        layoutParams.height = (int) h + PADDING_PX * 2;
        binding.presetEditFrame.setLayoutParams(layoutParams);
        binding.presetEditFrame.setTranslationX(centerX - w / 2 - PADDING_PX);
        binding.presetEditFrame.setTranslationY(centerY - h / 2 - PADDING_PX);
        binding.presetEditFrame.setRotation(poseTransformer.getRotation());
        binding.presetEditFrame.setVisibility(View.VISIBLE);
        binding.btnAddPose.setSelected(true);
    }

    /**
     * The undo and redo buttons are shown as selected only while their stack has entries.
     */
    private void updateUndoState(LinkedList undoStack) {
        binding.btnUndo.setSelected(!undoStack.isEmpty());
    }

    private void updateRedoState(LinkedList redoStack) {
        binding.btnRedo.setSelected(!redoStack.isEmpty());
    }

    /**
     * Reached from btnDeletePose through addPoseEvent. Appends the configured default pose, scaled
     * to the viewport of the current ratio, then selects its first skeleton moved by a random
     * offset on each axis, so repeated adds do not land exactly on top of each other.
     */
    private void addDefaultPose(Boolean value) {
        var pose = editorViewModel.currentPose.getValue();
        if (pose == null)
            return;
        var newPose = ConfigManager2.getInstance().getDefaultPose();
        var skeleton = newPose.skeletons.get(0);
        var size = RatioHelper.getViewportSize(binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight(), pose.getRatioValue());
        PoseGeometry.calcAndSetPortSize(newPose, size.getWidth(), size.getHeight());
        pose.addPose(newPose);

        // hide pops as many skeletons off the end of the list as were added, relying on addPose
        // having appended them there, and each popped skeleton clears a selection that refers to
        // it.
        editorViewModel.recordAction(new SkeletonListToggleCommand(newPose.skeletons) {
            @Override
            public void show(List<Skeleton> skeletons) {
                pose.skeletons.addAll(skeletons);
            }

            @Override
            public void hide(List<Skeleton> skeletons) {
                int toRemove = skeletons.size();
                while (toRemove > 0) {
                    var skeleton = pose.skeletons.remove(pose.skeletons.size() - 1);
                    if (skeleton == editorViewModel.selectedSkeleton.getValue()) {
                        editorViewModel.selectedSkeleton.setValue(null);
                    } else if (editorViewModel.selectedPoint.getValue() != null &&
                            skeleton.getId() == editorViewModel.selectedPoint.getValue().skeletonId) {
                        editorViewModel.selectedPoint.setValue(null);
                    }
                    toRemove--;
                }
            }
        });
        // The transformer is primed with the new skeleton before translating; setting
        // selectedSkeleton afterwards reruns updateSkeletonBox, which primes it again and draws
        // the frame around the moved skeleton.
        skeletonTransformer.setSkeleton(skeleton, binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight());
        skeletonTransformer.translate(randomOffset(), randomOffset());
        editorViewModel.selectedPoint.setValue(null);
        editorViewModel.selectedSkeleton.setValue(skeleton);
        editorViewModel.currentPose.setValue(pose);
        ToastUtils.showToast(getResources().getString(R.string.a_default_pose_has_been_added));
        // Both selection modes are switched off, so taps are no longer redirected by body or point
        // mode.
        stateViewModel.isLoading.setValue(false);
        stateViewModel.isReady.setValue(false);
        previewRenderer.renderPose(new Pose(pose), binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight());
    }

    /**
     * State for animatePresetPanels: animating stays true from a request until an animator ends,
     * and slidingIn records the direction last requested.
     */
    private boolean animating = false;
    private boolean slidingIn = false;

    /**
     * The animating flag drops repeated requests for the direction already running. It is cleared
     * in onAnimationEnd; an opposite request reverses the running slide from where it is.
     */
    private void animatePresetPanels(Boolean show) {
        if (animating && show == slidingIn)
            return;
        animating = true;
        slidingIn = show;

        // While the panels are still sliding out, reverse turns them back in from where they are;
        // otherwise start runs from the offsets to 0.
        if (show) {
            if (topSlideAnimator.isRunning()) {
                topSlideAnimator.reverse();
                bottomSlideAnimator.reverse();
            } else {
                topSlideAnimator.start();
                bottomSlideAnimator.start();
            }
        } else {
            // Hiding always reverses: from the end state that plays from 0 back to the offsets,
            // and midway through showing it turns round at the current position. The list
            // highlight is cleared as the panels leave.
            poseAdapter.clearSelection();
            topSlideAnimator.reverse();
            bottomSlideAnimator.reverse();
        }
    }

    /**
     * No-op listener; setting any click listener makes the loading overlay clickable, so taps stop
     * there.
     */
    private static void consumeClick(View view) {
    }

    /**
     * The configs and the pose are parsed off the main thread; only the result is posted back.
     */
    private void loadInitialPose() {
        ThreadUtils.runOnBackground(this::loadPoseData);
    }

    /**
     * Every button and flag is wired here, since onPanelClick only sets event LiveData. LiveData
     * hands its current value to a new observer once the activity is started, so handlers such as
     * animatePresetPanels may first run with the initial values; the adapters and animators they
     * use must already exist, which is why onCreate calls setupViews first.
     */
    private void observeViewModel() {
        editorViewModel.currentPose.observe(this, this::onPoseChanged);
        editorViewModel.selectedSkeleton.observe(this, this::updateSkeletonBox);
        editorViewModel.selectedPoint.observe(this, this::updatePointSelection);
        editorViewModel.poses.observe(this, this::updatePoseList);
        editorViewModel.alternatePose.observe(this, this::updatePresetPose);
        editorViewModel.undoStack.observe(this, this::updateUndoState);
        editorViewModel.redoStack.observe(this, this::updateRedoState);

        stateViewModel.addPoseEvent.observe(this, this::addDefaultPose);
        stateViewModel.isVisible.observe(this, this::animatePresetPanels);
        stateViewModel.clearEvent.observe(this, this::onClearAll);
        stateViewModel.cancelPresetEvent.observe(this, this::onRestoreDeleted);
        stateViewModel.replacePoseEvent.observe(this, this::onReplacePose);
        stateViewModel.undoEvent.observe(this, this::onUndoClicked);
        stateViewModel.redoEvent.observe(this, this::onRedoClicked);
        stateViewModel.selectBodyEvent.observe(this, this::toggleSkeletonSelectMode);
        stateViewModel.selectPointEvent.observe(this, this::togglePointSelectMode);
        stateViewModel.isLoading.observe(this, this::onSkeletonModeChanged);
        stateViewModel.isReady.observe(this, this::onPointModeChanged);
        stateViewModel.backEvent.observe(this, this::onCancelClicked);
        stateViewModel.doneEvent.observe(this, this::onSaveClicked);
        stateViewModel.tutorialEvent.observe(this, this::onTutorialClicked);
        stateViewModel.duplicateEvent.observe(this, this::onDuplicateSkeleton);
        stateViewModel.clearPresetSelectionEvent.observe(this, this::onClearPoseSelection);
        stateViewModel.presetModeEvent.observe(this, this::enterPresetMode);
        stateViewModel.moveDownEvent.observe(this, this::moveSkeletonDown);
        stateViewModel.moveUpEvent.observe(this, this::onMoveUp);
        stateViewModel.switchPresetEvent.observe(this, this::onSwitchPresetPose);
        stateViewModel.isEnabled.observe(this, this::updateDeletePresetVisibility);
    }

    /**
     * The badge is shown only to non-VIP users and is refreshed on create and on each EmptyMarkerV
     * event.
     */
    private void updateVipBadge() {
        if (BillingCatalog.isVip()) {
            binding.vipIcon.setVisibility(View.INVISIBLE);
        } else {
            binding.vipIcon.setVisibility(View.VISIBLE);
        }
    }

    private ViewModelProvider createViewModelProvider() {
        return new ViewModelProvider(this);
    }

    /**
     * Creates the adapters, slide animators and tutorial dialog that bindListeners and the
     * observers later use, so it must run before both. The preset panel backgrounds start hidden
     * and are shown by slideListener, and the tutorial opens at once when isFirstPoseEdit returns
     * true.
     */
    private void setupViews() {
        binding.ratioSelector.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ratioAdapter = new RatioSelectAdapter();
        binding.ratioSelector.setAdapter(ratioAdapter);
        ratioAdapter.setRatios(ConfigManager2.getInstance().getWallpaperCanvasItemsAlt());
        binding.editFrame.setVisibility(View.INVISIBLE);
        binding.pointFrame.setVisibility(View.INVISIBLE);

        topSlideAnimator = ObjectAnimator.ofFloat(binding.presetPoseTopPanel, View.TRANSLATION_Y, -PRESET_TOP_OFFSET, 0).setDuration(300);
        topSlideAnimator.addListener(slideListener);
        bottomSlideAnimator = ObjectAnimator.ofFloat(binding.presetPoseBottomPanel, View.TRANSLATION_Y, PRESET_BOTTOM_OFFSET, 0).setDuration(300);
        bottomSlideAnimator.addListener(slideListener);
        binding.bgPresetPoseBottomPanel.setVisibility(View.INVISIBLE);
        binding.bgPresetPoseTopPanel.setVisibility(View.INVISIBLE);

        binding.presetPoseList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        poseAdapter = new PoseAdapter();
        binding.presetPoseList.setAdapter(poseAdapter);

        tutorialDialog = new TutorialVideoDialog(binding.getRoot());

        if (AdConfigManager.getInstance().isFirstPoseEdit()) {
            tutorialDialog.show();
        }
    }

    /**
     * Returning true swallows every touch on the panel backgrounds, so the canvas and edit
     * controls behind an open preset panel do not react.
     */
    private static boolean consumeTouchCanvas(View view, MotionEvent event) {
        return true;
    }

    private static boolean consumeTouchBottom(View view, MotionEvent event) {
        return true;
    }

    /**
     * Most buttons share clickListener and are told apart by view identity in onPanelClick; the
     * canvas and the two zoom handles get touch listeners because they need the whole event
     * stream.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        binding.btnBackPoseEditor.setOnClickListener(clickListener);
        binding.btnDonePoseEditor.setOnClickListener(clickListener);
        binding.btnUndo.setOnClickListener(clickListener);
        binding.btnRedo.setOnClickListener(clickListener);
        binding.btnClear.setOnClickListener(clickListener);
        binding.btnTutorial.setOnClickListener(clickListener);
        binding.btnDeletePose.setOnClickListener(clickListener);
        binding.btnSelectPresetPose.setOnClickListener(clickListener);
        binding.btnSelectBody.setOnClickListener(clickListener);
        binding.btnSelectPoint.setOnClickListener(clickListener);
        binding.btnCancelPresetPose.setOnClickListener(clickListener);
        binding.btnAddPose.setOnClickListener(clickListener);
        ratioAdapter.setOnRatioSelectedListener(this::onRatioSelected);
        poseAdapter.setOnPoseSelectedListener(this::onPoseSelected);
        binding.poseCanvas.setOnTouchListener(skeletonTouchListener);
        binding.btnZoomPose.setOnTouchListener(skeletonDragListener);
        binding.btnZoomPresetPose.setOnTouchListener(poseDragListener);
        binding.btnShiftPose.setOnClickListener(clickListener);
        binding.btnDeletePresetPose.setOnClickListener(clickListener);
        binding.btnDownPose.setOnClickListener(clickListener);
        binding.btnUpPose.setOnClickListener(clickListener);
        binding.btnSelectMode.setOnClickListener(clickListener);

        binding.bgPresetPoseTopPanel.setOnTouchListener(PoseEditActivity::consumeTouchCanvas);
        binding.bgPresetPoseBottomPanel.setOnTouchListener(PoseEditActivity::consumeTouchBottom);
    }

    /**
     * Starts the editor with no forced ratio and no preset path, loading the saved pose whose id
     * is passed as type; the result arrives at the caller's onActivityResult under request code
     * 20000.
     */
    public static void startForNewPose(Activity activity, int type) {
        ratioType = -1;
        poseId = type;
        posePath = null;
        activity.startActivityForResult(new Intent(activity, PoseEditActivity.class), 20000);
    }

    /**
     * The command stores the old ratio type, read from the pose's ratio string, and the newly
     * selected one. setValue applies either and moves the adapter selection and scroll to match,
     * so undo also updates the list. The new value is then written to the pose here and rendered.
     */
    private void onRatioSelected(int ratio) {
        var pose = editorViewModel.currentPose.getValue();
        if (pose == null)
            return;
        editorViewModel.recordAction(new IntSwapCommand(RatioHelper.ratioStr2RatioType(pose.getRatio()), ratioAdapter.getSelectedRatio()) {

            @Override
            public void setValue(int dstValueType) {
                pose.setRatio(RatioHelper.ratioType2RatioStr(dstValueType));
                int newSelected = ratioAdapter.selectRatio(dstValueType, false);
                AnimationUtils2.scrollToItemDefault(binding.ratioSelector, newSelected, false);
            }
        });
        pose.setRatio(RatioHelper.ratioType2RatioStr(ratioAdapter.getSelectedRatio()));
        editorViewModel.currentPose.setValue(pose);
        previewRenderer.renderPose(new Pose(pose), binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight());
    }

    /**
     * Called by the preset list with a tapped pose, or null when the selection is cleared. The new
     * preview takes over the centre, rotation and height of the current one, or the canvas centre
     * when the transformer holds no pose. A null tap restores draftPose: it is laid out with
     * lastRotation, moved to the old centre, turned by r - lastRotation and scaled to the old
     * height; an old preview 400 px high and a draft 200 px high give a scale of 2, and a height
     * of 0 leaves scale 1.
     */
    private void onPoseSelected(Pose poseClone) {
        var pose = editorViewModel.currentPose.getValue();
        if (pose == null)
            return;
        var viewWidth = binding.poseCanvas.getWidth();
        var viewHeight = binding.poseCanvas.getHeight();
        var x = poseTransformer.hasPose() ? poseTransformer.getCenterX() : viewWidth / 2f;
        var y = poseTransformer.hasPose() ? poseTransformer.getCenterY() : viewHeight / 2f;
        var r = poseTransformer.getRotation();
        var h = poseTransformer.getHeight();
        if (poseClone == null) {
            binding.btnAddPose.getDrawable().setTint(getResources().getColor(R.color.light_gray));
            binding.btnAddPose.invalidate();
            poseClone = editorViewModel.draftPose.getValue();
            if (poseClone != null) {
                poseTransformer.updatePose(poseClone, viewWidth, viewHeight, lastRotation);
                poseTransformer.translate(x - poseTransformer.getCenterX(), y - poseTransformer.getCenterY());
                poseTransformer.rotate(r - lastRotation);
                poseTransformer.scale(h != 0 ? h / poseTransformer.getHeight() : 1);
                lastRotation = r;
            }
            
            editorViewModel.alternatePose.setValue(poseClone);
        } else {
            binding.btnAddPose.getDrawable().setTint(getResources().getColor(com.rich.oauth.R.color.white));
            binding.btnAddPose.invalidate();
            // A list pick is copied and gets fresh skeleton ids, so the adapter's entry is not
            // edited, then it is sized for the viewport of the pose's current ratio before being
            // placed like the old preview.
            poseClone = new Pose(poseClone);
            poseClone.refreshSkeletonId();
            var size = RatioHelper.getViewportSize(viewWidth, viewHeight, pose.getRatioValue());
            PoseGeometry.calcAndSetPortSize(poseClone, size.getWidth(), size.getHeight());

            poseTransformer.setPose(poseClone, viewWidth, viewHeight);
            poseTransformer.translate(x - poseTransformer.getCenterX(), y - poseTransformer.getCenterY());
            poseTransformer.rotate(r);
            poseTransformer.scale(h != 0 ? h / poseTransformer.getHeight() : 1);
            editorViewModel.alternatePose.setValue(poseClone);
        }
    }

    /**
     * Builds the working pose from what loadPoseData found. With no saved pose a new one is made:
     * if no preset was found either, the default pose is added and its skeleton selected;
     * otherwise the preset is added and, when ratioType is -1, its ratio is adopted. A saved pose
     * is used as it is, except that a forced ratioType overrides its ratio. The ratio is always
     * set before getViewportSize, so the skeletons are scaled for the final aspect.
     */
    private void applyLoadedPose(Pose pose, Pose newPose) {
        if (pose == null) {
            pose = new Pose();
            if (ratioType != -1) {
                pose.setRatio(RatioHelper.ratioType2RatioStr(ratioType));
            }
            if (newPose == null) {
                var defaultPose = ConfigManager2.getInstance().getDefaultPose();
                var defaultSkeleton = defaultPose.skeletons.get(0);
                var size = RatioHelper.getViewportSize(binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight(), pose.getRatioValue());
                PoseGeometry.calcAndSetPortSize(defaultPose, size.getWidth(), size.getHeight());
                pose.addPose(defaultPose);
                editorViewModel.currentPose.setValue(pose);
                editorViewModel.selectedSkeleton.setValue(defaultSkeleton);
            } else {
                var viewWidth = binding.poseCanvas.getWidth();
                var viewHeight = binding.poseCanvas.getHeight();
                if (ratioType == -1) {
                    pose.setRatio(newPose.getRatio());
                }
                var size = RatioHelper.getViewportSize(viewWidth, viewHeight, pose.getRatioValue());
                PoseGeometry.calcAndSetPortSize(newPose, size.getWidth(), size.getHeight());
                pose.addPose(newPose);
                editorViewModel.currentPose.setValue(pose);
            }
        } else {
            if (ratioType != -1) {
                pose.setRatio(RatioHelper.ratioType2RatioStr(ratioType));
            }
            editorViewModel.currentPose.setValue(pose);
        }

        // Afterwards both selection modes are off, the ratio list points at the pose's ratio, and
        // both history stacks are emptied so the first undo cannot take away the loaded content.
        stateViewModel.isLoading.setValue(false);
        stateViewModel.isReady.setValue(false);
        binding.poseCanvas.setPose(editorViewModel.currentPose.getValue());
        int selectedItem;
        if (ratioType == -1) {
            selectedItem = ratioAdapter.selectRatio(RatioHelper.ratioStr2RatioType(editorViewModel.currentPose.getValue().ratio), false);
        } else {
            selectedItem = ratioAdapter.selectRatio(ratioType, false);
        }

        AnimationUtils2.scrollToItemDefault(binding.ratioSelector, selectedItem, false);

        editorViewModel.undoStack.getValue().clear();
        editorViewModel.redoStack.getValue().clear();
        editorViewModel.notifyPoseChanged();
    }

    /**
     * Runs on the main thread after loading, and a destroyed or finishing activity ignores the
     * result. applyLoadedPose is queued on the canvas rather than run inline; it reads the canvas
     * width and height to size the pose.
     */
    private void onPoseLoaded(Pose pose, Pose newPose) {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        editorViewModel.poses.setValue(ConfigManager2.getInstance().getPoses());
        binding.poseCanvas.post(() -> applyLoadedPose(pose, newPose));
    }

    /**
     * Background work: the Pose and Skeleton configs, the default pose and the preset list are
     * loaded before the saved pose and the preset path are looked up, and both results are posted
     * to the main thread together.
     */
    private void loadPoseData() {
        Pose.loadConfig();
        Skeleton.loadConfig();
        ConfigManager2.getInstance().loadDefaultPose();
        ConfigManager2.getInstance().loadPresetPoses();
        var pose = PoseFileStore.loadPose(poseId);
        var newPose = ConfigManager2.getInstance().getPoseByPath(posePath);
        ThreadUtils.postToMainThread(() -> onPoseLoaded(pose, newPose));
    }

    /**
     * Clicks are split by stateViewModel.isActive(): when it is false only the editing toolbar
     * buttons respond, and when it is true only the preset panel's cancel, add and delete buttons
     * do.
     */
    private void onPanelClick(View view) {
        if (!stateViewModel.isActive()) {
            if (view == binding.btnBackPoseEditor) {
                stateViewModel.backEvent.setValue(true);
            } else if (view == binding.btnDonePoseEditor) {
                stateViewModel.doneEvent.setValue(true);
            } else if (view == binding.btnUndo) {
                stateViewModel.undoEvent.setValue(true);
            } else if (view == binding.btnRedo) {
                stateViewModel.redoEvent.setValue(true);
            } else if (view == binding.btnClear) {
                stateViewModel.clearEvent.setValue(true);
            } else if (view == binding.btnTutorial) {
                stateViewModel.tutorialEvent.setValue(true);
            } else if (view == binding.btnDeletePose) {
                stateViewModel.addPoseEvent.setValue(true);
            } else if (view == binding.btnSelectPresetPose) {
                stateViewModel.presetModeEvent.setValue(true);
            } else if (view == binding.btnSelectBody) {
                stateViewModel.selectBodyEvent.setValue(true);
            } else if (view == binding.btnSelectPoint) {
                stateViewModel.selectPointEvent.setValue(true);
            } else if (view == binding.btnShiftPose) {
                stateViewModel.duplicateEvent.setValue(true);
            } else if (view == binding.btnDownPose) {
                stateViewModel.moveDownEvent.setValue(true);
            } else if (view == binding.btnUpPose) {
                stateViewModel.moveUpEvent.setValue(true);
            } else if (view == binding.btnSelectMode) {
                stateViewModel.switchPresetEvent.setValue(true);
            }
        } else {
            // Cancel also sets isVisible false here, so the panels close even when
            // onRestoreDeleted returns early for a null pose.
            if (view == binding.btnCancelPresetPose) {
                stateViewModel.cancelPresetEvent.setValue(true);
                stateViewModel.isVisible.setValue(false);
            } else if (view == binding.btnAddPose) {
                stateViewModel.replacePoseEvent.setValue(true);
            } else if (view == binding.btnDeletePresetPose) {
                stateViewModel.clearPresetSelectionEvent.setValue(true);
            }
        }
    }

    /**
     * Observer of currentPose and the common redraw path; many handlers re-set currentPose to the
     * same object to get here. The done button is greyed for an empty pose, and the move buttons
     * appear only with at least two skeletons.
     */
    private void onPoseChanged(Pose pose1) {
        if (pose1 == null) {
            return;
        }

        if (pose1.skeletons.size() == 0) {
            binding.btnDonePoseEditor.getDrawable().setTint(getResources().getColor(R.color.light_gray));
            binding.btnDonePoseEditor.invalidate();
        } else {
            binding.btnDonePoseEditor.getDrawable().setTint(getResources().getColor(com.rich.oauth.R.color.white));
            binding.btnDonePoseEditor.invalidate();
        }

        var pointMes = editorViewModel.selectedPoint.getValue();
        var skeleton = editorViewModel.selectedSkeleton.getValue();
        var Pose = editorViewModel.alternatePose.getValue();
        // The anchor is chosen in this order: body mode and no selection both give skeletonId -2,
        // point mode and a preview pose give -1, a selected skeleton passes its id, and a selected
        // point passes its skeleton id and point index.
        if (stateViewModel.isLoading.getValue()) {
            selectionMes.skeletonId = -2;
            selectionMes.pointIdx = -1;
            binding.poseCanvas.setPoseAndAnchor(pose1, selectionMes);
        } else if (stateViewModel.isReady.getValue()) {
            selectionMes.skeletonId = -1;
            selectionMes.pointIdx = -1;
            binding.poseCanvas.setPoseAndAnchor(pose1, selectionMes);
        } else if (skeleton != null) {
            selectionMes.skeletonId = skeleton.getId();
            selectionMes.pointIdx = -1;
            binding.poseCanvas.setPoseAndAnchor(pose1, selectionMes);
        } else if (pointMes != null) {
            selectionMes.pointIdx = pointMes.pointIdx;
            selectionMes.skeletonId = pointMes.skeletonId;
            binding.poseCanvas.setPoseAndAnchor(pose1, selectionMes);
        } else if (Pose != null) {
            selectionMes.skeletonId = -1;
            selectionMes.pointIdx = -1;
            binding.poseCanvas.setPoseAndAnchor(pose1, selectionMes);
        } else {
            selectionMes.skeletonId = -2;
            selectionMes.pointIdx = -1;
            binding.poseCanvas.setPoseAndAnchor(pose1, selectionMes);
        }
        if (pose1.skeletons.size() > 1) {
            binding.btnUpPose.setVisibility(View.VISIBLE);
            binding.btnDownPose.setVisibility(View.VISIBLE);
        } else {
            binding.btnUpPose.setVisibility(View.INVISIBLE);
            binding.btnDownPose.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The command keeps a copy of the skeleton list made before PoseGeometry.clear empties the
     * pose, so undo can put them back. Its removeAt ignores the index and clears everything, and
     * insertAll ignores the index and appends, which equals inserting at 0 on an empty list.
     * Nothing is recorded for a pose that is already empty.
     */
    private void onClearAll(Boolean value) {
        var pose = editorViewModel.currentPose.getValue();
        if (pose != null && pose.skeletons.size() != 0) {
            editorViewModel.recordAction(new SkeletonBatchCommand(0, new ArrayList<>(pose.skeletons)) {
                @Override
                public void insertAll(int index, List<Skeleton> skeletons) {
                    pose.skeletons.addAll(skeletons);
                }

                @Override
                public void removeAt(int index) {
                    pose.skeletons.clear();
                    editorViewModel.selectedSkeleton.setValue(null);
                    editorViewModel.selectedPoint.setValue(null);
                }
            });
        }
        PoseGeometry.clear(pose);
        editorViewModel.currentPose.setValue(pose);
        editorViewModel.selectedSkeleton.setValue(null);
        editorViewModel.selectedPoint.setValue(null);
        previewRenderer.renderPose(new Pose(pose), binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight());
        ToastUtils.showToast(getResources().getString(R.string.clear_all_contents_in_canvas));
    }

    /**
     * Cancels a preset switch: the saved copy goes back at its old index and is selected, then the
     * panel closes and the preview is dropped. The copy is inserted rather than the removed
     * object, because that object was moved into the preview pose.
     */
    private void onRestoreDeleted(Boolean value) {
        var pose = editorViewModel.currentPose.getValue();
        if (pose == null) {
            return;
        }
        pose.addSkeleton(skeletonIndex, savedSkeleton);
        editorViewModel.selectedSkeleton.setValue(savedSkeleton);
        poseTransformer.clear();
        stateViewModel.isVisible.setValue(false);
        editorViewModel.alternatePose.setValue(null);
        editorViewModel.currentPose.setValue(pose);
        previewRenderer.renderPose(new Pose(pose), binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight());
    }

    /**
     * Confirms a preset. This needs both a preview pose and a highlighted list item, so the draft
     * alone cannot be confirmed. The preview's skeletons are inserted at skeletonIndex, and the
     * command keeps that index, the removed skeleton copy and the inserted skeletons; its removeAt
     * drops any selection still pointing at a removed skeleton.
     */
    private void onReplacePose(Boolean value) {
        var alternatePose = editorViewModel.alternatePose.getValue();
        if (alternatePose == null) {
            ToastUtils.showToast(getResources().getString(R.string.please_select_one_gesture_at_least));
        } else {
            if (poseAdapter.getSelectedPose() == null) {
                ToastUtils.showToast(getResources().getString(R.string.please_first_select_the_pose_you_want_to_replace));
                return;
            }
            var pose = editorViewModel.currentPose.getValue();
            if (pose == null)
                return;
            pose.addPose(skeletonIndex, alternatePose);
            poseTransformer.clear();
            
            // 将替换操作打包成多步命令
            editorViewModel.recordAction(new SkeletonInsertCommand(skeletonIndex, savedSkeleton, alternatePose.skeletons) {
                @Override
                public void insertAt(int index, Skeleton skeleton) {
                    pose.addSkeleton(index, skeleton);
                }

                @Override
                public void removeAt(int index) {
                    var removeSkeleton = pose.removeSkeletonAt(index);
                    if (editorViewModel.selectedSkeleton.getValue() != null && removeSkeleton == editorViewModel.selectedSkeleton.getValue()) {
                        editorViewModel.selectedSkeleton.setValue(null);
                    } else if (removeSkeleton != null && editorViewModel.selectedPoint.getValue() != null && removeSkeleton.getId() == editorViewModel.selectedPoint.getValue().skeletonId) {
                        editorViewModel.selectedPoint.setValue(null);
                    }
                }
            });
            
            editorViewModel.alternatePose.setValue(null);
            editorViewModel.currentPose.setValue(pose);
            stateViewModel.isVisible.setValue(false);
            previewRenderer.renderPose(new Pose(pose), binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight());
        }
    }

    /**
     * Forces the given ratio type and loads the saved pose with the given id.
     */
    public static void startWithRatioAndId(Activity activity, int ratio, int id) {
        ratioType = ratio;
        poseId = id;
        posePath = null;
        activity.startActivityForResult(new Intent(activity, PoseEditActivity.class), 20000);
    }

    /**
     * Imports a preset by path with the given ratio; poseId -1 means no saved pose is loaded.
     */
    public static void startWithPath(Activity activity, int ratio, String path) {
        ratioType = ratio;
        poseId = -1;
        posePath = path;
        activity.startActivityForResult(new Intent(activity, PoseEditActivity.class), 20000);
    }

    /**
     * Returns a signed pixel offset. The bound is an eighth of the shorter canvas side minus
     * MIN_JITTER_PX, and Java's % keeps the sign of the random int, so the remainder lies strictly
     * between -bound and bound. For a 1080 px wide canvas and MIN_JITTER_PX of 15 the bound is 135
     * - 15 = 120, fix lies between -104 and 134, and the sign is then flipped at random.
     */
    private int randomOffset() {
        var fix = MIN_JITTER_PX + random.nextInt() % (Math.min(binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight()) / 2 / 4 - MIN_JITTER_PX);
        return (random.nextInt() & 0b1) == 1 ? -fix : fix;
    }

    /**
     * Shows the overlay with a looping rotation and gives it a no-op click listener, so taps do
     * not reach the views beneath it.
     */
    public void showLoading() {
        binding.loadingLayout.setVisibility(View.VISIBLE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
        LinearInterpolator linearInterpolator = new LinearInterpolator(); //不停顿
        rotateAnimation.setInterpolator(linearInterpolator);
        binding.loadingImage.startAnimation(rotateAnimation);
        binding.loadingLayout.setOnClickListener(PoseEditActivity::consumeClick);
    }

    public void hideLoading() {
        binding.loadingLayout.setVisibility(View.GONE);
        binding.loadingImage.clearAnimation();
    }

    /**
     * Shared by both slide animators. When a slide in starts, the edit panel is hidden and the
     * touch-blocking backgrounds are shown; when a slide out ends, they are swapped back. Both
     * callbacks read isVisible rather than the animation direction, and onAnimationEnd clears
     * animating so the next request is accepted.
     */
    private final Animator.AnimatorListener slideListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (stateViewModel.isVisible.getValue()) {
                binding.editPanel.setVisibility(View.INVISIBLE);
                binding.bgPresetPoseTopPanel.setVisibility(View.VISIBLE);
                binding.bgPresetPoseBottomPanel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            if (!stateViewModel.isVisible.getValue()) {
                binding.editPanel.setVisibility(View.VISIBLE);
                binding.bgPresetPoseTopPanel.setVisibility(View.INVISIBLE);
                binding.bgPresetPoseBottomPanel.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }


        @Override
        public void onAnimationCancel(Animator animation) {

        }
    };

    private final View.OnClickListener clickListener = this::onPanelClick;

    /**
     * Canvas gestures go to a SimpleTouchGestureDetector subclass whose fields carry state between
     * the callbacks of one gesture: what touch down hit (hitPose, hitPointMes or hitSkeleton) and
     * snapshots of the selection before it moved (initialSkeleton, initialPoint) for the undo
     * command made at touch up.
     */
    private final View.OnTouchListener skeletonTouchListener = new View.OnTouchListener() {
        private final SimpleTouchGestureDetector gestureDetector = new SimpleTouchGestureDetector() {
            private Pose hitPose;
            private Skeleton initialSkeleton;
            private Point initialPoint;
            private PointMes hitPointMes;
            private Skeleton hitSkeleton;

            // Hit-tests in priority order: while stateViewModel.isVisibleOnly() is true the
            // preview pose is the target, otherwise a point, then a skeleton. Point mode drops a
            // skeleton hit, and body mode turns a point hit into its skeleton. The current
            // selection is then snapshotted, so a move that follows can be undone.
            @Override
            protected void onTouchDown(float x, float y) {
                super.onTouchDown(x, y);
                var viewWidth = binding.poseCanvas.getWidth();
                var viewHeight = binding.poseCanvas.getHeight();
                var pointMes = editorViewModel.findPointAt(x, y, viewWidth, viewHeight);
                this.hitPointMes = null;
                this.hitSkeleton = null;
                this.hitPose = null;
                if (stateViewModel.isVisibleOnly()) {
                    hitPose = editorViewModel.alternatePose.getValue();
                } else if (pointMes.isPoint()) {
                    hitPointMes = pointMes;
                } else if (pointMes.exists()) {
                    var pose = editorViewModel.currentPose.getValue();
                    hitSkeleton = PoseGeometry.findSkeleton(pose, pointMes);
                }
                if (stateViewModel.isReady.getValue()) {
                    hitSkeleton = null;
                }
                if (stateViewModel.isLoading.getValue()) {
                    if (hitPointMes != null) {
                        var pose = editorViewModel.currentPose.getValue();
                        hitSkeleton = PoseGeometry.findSkeleton(pose, hitPointMes);
                    }
                    hitPointMes = null;
                }
                var skeleton = editorViewModel.selectedSkeleton.getValue();
                var pointMes1 = editorViewModel.selectedPoint.getValue();
                var Pose1 = editorViewModel.alternatePose.getValue();
                if (skeleton != null) {
                    initialSkeleton = new Skeleton(skeleton);
                } else if (pointMes1 != null) {
                    var pose = editorViewModel.currentPose.getValue();
                    var skeleton1 = PoseGeometry.findSkeleton(pose, pointMes1);
                    // The point is copied, so moving the live point later does not change the
                    // snapshot.
                    initialPoint = new Point(skeleton1.getPoints()[pointMes1.pointIdx]);
                }
            }

            // When draggable is true the gesture is handled as a tap on what was hit: tapping the
            // selected point selects its whole skeleton, tapping the selected skeleton deselects
            // it, anything else becomes the new selection, and both selection modes switch off.
            // When draggable is false the gesture ends a move, and the before and after states are
            // recorded as one undo command.
            @Override
            protected void onTouchUp(float x, float y, boolean draggable) {
                super.onTouchUp(x, y, draggable);
                if (draggable) {
                    if (hitPointMes != null) {
                        var pose = editorViewModel.currentPose.getValue();
                        var skeleton = PoseGeometry.findSkeleton(pose, hitPointMes);
                        initialPoint = new Point(skeleton.getPoints()[hitPointMes.pointIdx]);
                        if (PointMes.equals(editorViewModel.selectedPoint.getValue(), hitPointMes)) {
                            hitPointMes = null;
                            hitSkeleton = skeleton;
                        }
                    } else if (hitSkeleton != null) {
                        initialSkeleton = new Skeleton(hitSkeleton);
                        if (hitSkeleton == editorViewModel.selectedSkeleton.getValue()) {
                            hitSkeleton = null;
                        }
                    }
                    editorViewModel.selectedPoint.setValue(hitPointMes);
                    editorViewModel.selectedSkeleton.setValue(hitSkeleton);
                    editorViewModel.alternatePose.setValue(hitPose);
                    if (stateViewModel.isReady.getValue()) {
                        stateViewModel.isReady.setValue(false);
                    }
                    if (stateViewModel.isLoading.getValue()) {
                        stateViewModel.isLoading.setValue(false);
                    }
                    editorViewModel.currentPose.setValue(editorViewModel.currentPose.getValue());
                } else {
                    var skeleton = editorViewModel.selectedSkeleton.getValue();
                    var pointMes = editorViewModel.selectedPoint.getValue();
                    var pose = editorViewModel.alternatePose.getValue();
                    if (skeleton != null) {
                        // 使用纯撤销/恢复命令处理骨架位置变化
                        editorViewModel.recordAction(new SkeletonSwapCommand(new Skeleton(initialSkeleton), new Skeleton(skeleton)) {
                            
                            // Copies the stored state into the live skeleton object, so the pose
                            // keeps the same reference; both stored states are copies, so later
                            // edits of the live skeleton leave them untouched.
                            @Override
                            public void select(Skeleton dstValue) {
                                skeleton.set(dstValue);
                            }
                        });
                    } else if (pointMes != null) {
                        var point = editorViewModel.findPoint(pointMes);
                        // 使用纯撤销/恢复命令处理点位置变化
                        editorViewModel.recordAction(new PointSwapCommand(initialPoint, new Point(point)) {

                            @Override
                            public void moveTo(Point dstPoint) {
                                // The point is looked up again from pointMes on every undo or
                                // redo, and a null result skips the move.
                                var point1 = editorViewModel.findPoint(pointMes);
                                if (point1 != null) {
                                    point1.set(dstPoint.x, dstPoint.y);
                                }
                            }
                        });
                    }
                }
                // 渲染时创建副本，而不是直接传递引用
                previewRenderer.renderPose(new Pose(editorViewModel.currentPose.getValue()), binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight());
            }

            // A drag that starts with nothing selected first adopts the touch-down hit as the
            // selection and snapshots it, so one gesture both selects and moves. The move then
            // goes to the selected skeleton, the selected point or the preview pose, in that
            // order, and setValue with the same object redraws the frame and the canvas.
            @Override
            protected void onSingleDrag(float x, float y, float offsetX, float offsetY) {
                super.onSingleDrag(x, y, offsetX, offsetY);
                if (editorViewModel.selectedPoint.getValue() == null && editorViewModel.selectedSkeleton.getValue() == null && editorViewModel.alternatePose.getValue() == null) {
                    if (hitPointMes != null) {
                        var pose = editorViewModel.currentPose.getValue();
                        var skeleton = PoseGeometry.findSkeleton(pose, hitPointMes);
                        if (skeleton != null) {
                            initialPoint = new Point(skeleton.getPoints()[hitPointMes.pointIdx]);
                        }
                    } else if (hitSkeleton != null) {
                        initialSkeleton = new Skeleton(hitSkeleton);
                    }
                    editorViewModel.selectedSkeleton.setValue(hitSkeleton);
                    editorViewModel.selectedPoint.setValue(hitPointMes);
                    editorViewModel.alternatePose.setValue(hitPose);
                    editorViewModel.currentPose.setValue(editorViewModel.currentPose.getValue());
                }
                var skeleton = editorViewModel.selectedSkeleton.getValue();
                var pointMes = editorViewModel.selectedPoint.getValue();
                var pose = editorViewModel.alternatePose.getValue();
                if (skeleton != null) {
                    skeletonTransformer.translate(offsetX, offsetY);
                    editorViewModel.selectedSkeleton.setValue(skeleton);
                    editorViewModel.currentPose.setValue(editorViewModel.currentPose.getValue());
                } else if (pointMes != null) {
                    pointDragger.move(offsetX, offsetY);
                    editorViewModel.selectedPoint.setValue(pointMes);
                    editorViewModel.currentPose.setValue(editorViewModel.currentPose.getValue());
                } else if (pose != null) {
                    poseTransformer.translate(offsetX, offsetY);
                    editorViewModel.alternatePose.setValue(pose);
                }
            }

            // Pinch: skeletons and the preview pose are translated, scaled and rotated, while a
            // single point can only be moved.
            @Override
            protected void onTwoFingerMove(float offsetX, float offsetY, float scale, float rotation) {
                super.onTwoFingerMove(offsetX, offsetY, scale, rotation);
                var skeleton = editorViewModel.selectedSkeleton.getValue();
                var pointMes = editorViewModel.selectedPoint.getValue();
                var pose = editorViewModel.alternatePose.getValue();
                if (skeleton != null) {
                    skeletonTransformer.translate(offsetX, offsetY);
                    skeletonTransformer.scale(scale);
                    skeletonTransformer.rotate(rotation);
                    editorViewModel.selectedSkeleton.setValue(skeleton);
                    editorViewModel.currentPose.setValue(editorViewModel.currentPose.getValue());
                } else if (pointMes != null) {
                    pointDragger.move(offsetX, offsetY);
                    editorViewModel.selectedPoint.setValue(pointMes);
                    editorViewModel.currentPose.setValue(editorViewModel.currentPose.getValue());
                } else if (pose != null) {
                    poseTransformer.translate(offsetX, offsetY);
                    poseTransformer.scale(scale);
                    poseTransformer.rotate(rotation);
                    editorViewModel.alternatePose.setValue(pose);
                }
            }
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouch(v, event);
        }
    };

    /**
     * Zoom handle on the skeleton frame. Raw screen coordinates become canvas coordinates through
     * the canvas's screen position captured at touch down. Each move passes scaleAndRotate the
     * step since the previous event, because the start point is advanced every time. Returning
     * true keeps the whole event stream, and up or cancel records the change as one undo command
     * against the touch-down snapshot.
     */
    private final View.OnTouchListener skeletonDragListener = new View.OnTouchListener() {
        private final int[] location = new int[2];
        private float startX;
        private float startY;
        private Skeleton startSkeleton;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            var action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    binding.poseCanvas.getLocationOnScreen(location);
                    startX = event.getRawX() - location[0];
                    startY = event.getRawY() - location[1];
                    startSkeleton = new Skeleton(editorViewModel.selectedSkeleton.getValue());
                    break;
                case MotionEvent.ACTION_MOVE:
                    var x1 = event.getRawX() - location[0];
                    var y1 = event.getRawY() - location[1];
                    skeletonTransformer.scaleAndRotate(startX, startY, x1 - startX, y1 - startY);
                    editorViewModel.selectedSkeleton.setValue(skeletonTransformer.getSkeleton());
                    editorViewModel.currentPose.setValue(editorViewModel.currentPose.getValue());
                    startX = x1;
                    startY = y1;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    var skeleton = editorViewModel.selectedSkeleton.getValue();
                    // 使用纯撤销/恢复命令处理骨架拖拽操作
                    editorViewModel.recordAction(new SkeletonSwapCommand(new Skeleton(startSkeleton), new Skeleton(skeleton)) {
                        
                        @Override
                        public void select(Skeleton dstValue) {
                            skeleton.set(dstValue);
                        }
                    });
                    // 渲染时创建副本，而不是直接传递引用
                    previewRenderer.renderPose(new Pose(editorViewModel.currentPose.getValue()), binding.poseCanvas.getWidth(), binding.poseCanvas.getHeight());
                    break;
            }
            return true;
        }
    };

    /**
     * Same handle logic for the preview pose, without an undo command. While no list item is
     * highlighted the preview is the draft, and its rotation is kept in lastRotation so
     * onPoseSelected can lay it out again.
     */
    private final View.OnTouchListener poseDragListener = new View.OnTouchListener() {
        private final int[] location = new int[2];
        private float startX;
        private float startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            var action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    binding.poseCanvas.getLocationOnScreen(location);
                    startX = event.getRawX() - location[0];
                    startY = event.getRawY() - location[1];
                    break;
                case MotionEvent.ACTION_MOVE:
                    var x1 = event.getRawX() - location[0];
                    var y1 = event.getRawY() - location[1];
                    poseTransformer.scaleAndRotate(startX, startY, x1 - startX, y1 - startY);
                    if (poseAdapter.getSelectedPose() == null) {
                        lastRotation = poseTransformer.getRotation();
                    }
                    editorViewModel.alternatePose.setValue(editorViewModel.alternatePose.getValue());
                    startX = x1;
                    startY = y1;
                    break;
            }
            return true;
        }
    };

    /**
     * With the preset panel open, back cancels the switch instead of leaving the editor.
     */
    @Override
    public void onBackPressed() {
        if (stateViewModel.isVisible.getValue()) {
            stateViewModel.cancelPresetEvent.setValue(true);
        } else {
            stateViewModel.backEvent.setValue(true);
        }
    }

    /**
     * The binding must exist before any view is touched, and setupViews must come before
     * bindListeners and observeViewModel, which use the adapters and animators it creates; loading
     * starts last. The EventBus registration here is matched by the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEditPoseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        
        previewRenderer = new PosePreviewRenderer();
        
        editorViewModel = viewModelProvider.getValue().get(PoseEditorViewModel.class);
        stateViewModel = viewModelProvider.getValue().get(ViewStateViewModel.class);
        editorViewModel.setStateModel(stateViewModel);
        setupViews();
        bindListeners();
        observeViewModel();
        loadInitialPose();
		updateVipBadge();
		EventBus.getDefault().register(this);
    }

	/**
	 * Refreshes the VIP badge on the main thread whenever an EmptyMarkerV event is posted.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateVipState(EmptyMarkerV event) {
		updateVipBadge();
	}

    /**
     * Writes the Skeleton and Pose configs and stops the renderer; previewRenderer is set to null
     * after quit, so the null check skips a second quit.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // 保存编辑过的内容
        Skeleton.saveConfig();
        Pose.saveConfig();
        
        // 释放渲染器资源
        if (previewRenderer != null) {
            previewRenderer.quit();
            previewRenderer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
