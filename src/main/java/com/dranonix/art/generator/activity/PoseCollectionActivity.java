/*
 * Shows the user's favourite poses in a two-column grid and lets them rename the collection,
 * delete the selected pose, batch-delete poses, or return a pose to the caller. The collection is
 * read from PoseFileStore on a background thread and published to PoseCollectionViewModel on the
 * main thread. From then on, clicks mostly post Boolean requests into the ViewModel's LiveData,
 * and observers registered in observeViewModel carry them out. Edit and select modes slide panels
 * in or out with paired animators, and the mode flags flip only when an animation ends. finish is
 * overridden so that the collection is always saved before the screen closes.
 */
package com.dranonix.art.generator.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dranonix.art.generator.activity.poseEditor.PoseEditActivity;
import com.dranonix.art.generator.adapter.FavorPoseAdapter;
import com.dranonix.art.generator.bean.favorPose.FavorPoseCollection;
import com.dranonix.art.generator.bean.favorPose.FavorPoseProfile;
import com.dranonix.art.generator.bean.lexicon.LexiconCollectionV2;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.TwoButtonDialog;
import com.dranonix.art.generator.renderModel.Pose;
import com.dranonix.art.generator.renderModel.RatioHelper;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.Lazy;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.vm.PoseCollectionViewModel;

import event.EmptyMarkerV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashSet;
import java.util.Iterator;

import lexicondialog.LexiconDetailDialog;

import org.greenrobot.eventbus.ThreadMode;

import app.pose.PoseFileStore;

import pose.render.PosePreviewRenderer;

import app.ui.binding.PoseCollectionBinding;

public class PoseCollectionActivity extends AppCompatActivity
{
	/**
	 * Caller's pose id, set statically by start before launch because the intent carries no
	 * extras; read back in publishCollection and returnSelectedPose, and stays -1 until start is
	 * called.
	 */
	private static int selectedPoseId = -1;

	/**
	 * Converted from dp to pixels once, when the class loads; used as the start offsets of the
	 * panel and header slide animations.
	 */
	private static final int panelOffset = DensityUtils.dp(93F);
	private static final int headerOffset = DensityUtils.dp(65F);

	private ObjectAnimator panelAnimator;
	private ObjectAnimator batchPanelAnimator;
	private ObjectAnimator headerAnimator;

	private LexiconCollectionV2 lexicon;
	private LexiconDetailDialog renameDialog;
	private TwoButtonDialog deleteDialog;
	private FavorPoseAdapter adapter;
	private PoseCollectionViewModel viewModel;

	/**
	 * The provider is built on the first getValue call in onCreate, with this activity as its
	 * owner.
	 */
	public final Lazy<ViewModelProvider> viewModelHolder = new Lazy<>(() -> createController());
	private PoseCollectionBinding binding;

	/**
	 * Blocks a new mode transition while one is running; each enter or exit method sets it, and
	 * the animator listeners clear it on end.
	 */
	private boolean animating = false;
	/**
	 * selectMode and editMode still hold the old mode while their animation runs, because the
	 * listeners flip them only in onAnimationEnd.
	 */
	private boolean selectMode = false;
	private boolean editMode = false;

	private PosePreviewRenderer poseRenderer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		binding = PoseCollectionBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		// The ViewModel must exist before setupViews, since the adapter is constructed with it.
		viewModel = viewModelHolder.getValue().get(PoseCollectionViewModel.class);
		poseRenderer = new PosePreviewRenderer();
		setupViews();
		bindClicks();
		observeViewModel();
		// The collection loads asynchronously, so the grid and the empty-state views stay as laid
		// out until publishCollection posts a value.
		loadCollectionAsync();
		EventBus.getDefault().register(this);
	}

	private void loadCollectionAsync()
	{
		// loadCollection does file IO, so it runs off the main thread.
		ThreadUtils.runOnBackground(() -> loadCollection());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateVipState(EmptyMarkerV vipRefreshEvent)
	{
		// Any EmptyMarkerV event rebinds every grid item.
		refreshAdapter();
	}

	private void observeViewModel()
	{

		// Each observer is tied to this activity's lifecycle, so requests posted while it is
		// inactive are delivered when it becomes active again.
		viewModel.collection.observe(this, collection -> updateEmptyState(collection));
		// A change of selected pose is turned into an enter-edit or exit-edit request, not handled
		// directly.
		viewModel.selectedPose.observe(this,
				pose -> onSelectedPoseChanged(pose));
		viewModel.openPoseEditorRequest.observe(this,
				poseId -> openPoseEditor(poseId));
		viewModel.selectedIds.observe(this,
				ids -> updateSelectAllState(ids));

		viewModel.enterEditRequest.observe(this,
				request -> enterEditMode(request));

		viewModel.exitEditRequest.observe(this,
				request -> exitEditMode(request));
		viewModel.enterSelectRequest.observe(this,
				request -> enterSelectMode(request));

		viewModel.exitSelectRequest.observe(this,
				request -> exitSelectMode(request));

		viewModel.renameRequest.observe(this,
				request -> showRenameDialog(request));
		viewModel.deleteCurrentRequest.observe(this,
				request -> deleteCurrentPose(request));
		viewModel.refreshRequest.observe(this,
				request -> refreshCurrentPose(request));
		viewModel.selectAllRequest.observe(this,
				request -> toggleSelectAll(request));
		viewModel.deleteRequest.observe(this,
				request -> showDeleteDialog(request));
		viewModel.backRequest.observe(this,
				request -> returnSelectedPose(request));
		viewModel.cancelRequest.observe(this,
				request -> cancelSelection(request));
		viewModel.returnPoseResult.observe(this,
				request -> returnPoseForEdit(request));
	}

	private ViewModelProvider createController()
	{

		return new ViewModelProvider(this);
	}

	private void bindClicks()
	{

		binding.batchDeleteButton.setOnClickListener(clickListener);
		binding.backButton.setOnClickListener(clickListener);
		binding.selectAllButton.setOnClickListener(clickListener);
		binding.deleteBatchButton.setOnClickListener(clickListener);
		binding.closePanelButton.setOnClickListener(clickListener);
		binding.renameButton.setOnClickListener(clickListener);
		binding.deleteCurButton.setOnClickListener(clickListener);
		binding.settingCoverView.setOnClickListener(clickListener);

		// Both panel backgrounds consume every touch, so the grid beneath them does not react
		// while a panel is shown.
		binding.topPanelBg.setOnTouchListener(
				(view, event) -> ignoreTouchLeft(view, event));
		binding.bottomPanelBg.setOnTouchListener(
				(view, event) -> ignoreTouchRight(view, event));
	}

	private void setupViews()
	{

		binding.deleteCurButton.setSelected(true);
		binding.settingCoverView.setVisibility(View.INVISIBLE);

		// The adapter is built before the layout manager, then given both the manager and the
		// RecyclerView before the manager is attached.
		adapter = new FavorPoseAdapter(this, viewModel);
		binding.favorRecyclerView.setAdapter(adapter);

		// Two vertical columns; GAP_HANDLING_NONE keeps items from being moved to fill gaps after
		// layout.
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
				StaggeredGridLayoutManager.VERTICAL);
		layoutManager.setGapStrategy(
				StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		adapter.setLayoutManager(layoutManager);
		adapter.setRecyclerView(binding.favorRecyclerView);
		binding.favorRecyclerView.setLayoutManager(layoutManager);

		// The lexicon only holds the collection name for the rename dialog; renameCollection
		// copies lexicon's name back into the ViewModel when the dialog's callback runs.
		lexicon = new LexiconCollectionV2();
		lexicon.setName(viewModel.getCollectionName());
		renameDialog = new LexiconDetailDialog(this, lexicon, () -> renameCollection());
		renameDialog.setTitle(getResources().getString(R.string.rename));

		deleteDialog = new TwoButtonDialog(this,
				getResources().getString(R.string.sure_to_delete_favor_pose));
		deleteDialog.setListener(new TwoButtonDialog.TwoButtonListener()
		{
			@Override
			public void onLeft()
			{

				deleteDialog.dismiss();
			}

			@Override
			public void onRight()
			{

				// Confirming posts deleteCurrentRequest, whose observer runs deleteCurrentPose.
				viewModel.deleteCurrentRequest.setValue(true);
				deleteDialog.dismiss();
			}
		});

		// start slides the panel's y from panelOffset to 0 over 300 ms, and reverse slides it
		// back; editListener flips editMode at the end of either direction.
		panelAnimator = ObjectAnimator.ofFloat(binding.settingPanel, "y", panelOffset, 0)
				.setDuration(300);
		panelAnimator.addListener(editListener);

		batchPanelAnimator = ObjectAnimator.ofFloat(binding.batchDeletePanel, "y", panelOffset, 0)
				.setDuration(300);
		batchPanelAnimator.addListener(batchListener);

		// The header animator has no listener and is shared by edit and select modes, so it is
		// only ever driven alongside one of the panel animators.
		headerAnimator = ObjectAnimator.ofFloat(binding.topPanel, "y", -headerOffset, 0)
				.setDuration(300);
	}

	private void finishIfAlive()
	{
		if (isFinishing() || isDestroyed()) { return; }
		// Calls super.finish directly because this class's finish saves first and would start
		// another save instead of closing.
		super.finish();
	}

	private void finishSafely()
	{
		// Posted to the main thread so the activity closes there, whichever thread runs the save
		// callback.
		ThreadUtils.postToMainThread(() -> finishIfAlive());
	}

	private void refreshAdapter()
	{

		adapter.notifyDataSetChanged();
	}

	private void renameCollection()
	{
		viewModel.setCollectionName(lexicon.getName());
		renameDialog.dismiss();
		// Closes the edit panel through cancelSelection once the new name is stored.
		viewModel.cancelRequest.setValue(true);
	}

	private void publishCollection(FavorPoseCollection collection)
	{

		// The background load can finish after the activity has started closing; then nothing is
		// published.
		if (isFinishing() || isDestroyed()) { return; }
		// The caller's pose id is published before the collection, so collection observers run
		// with it already set.
		viewModel.selectedPoseId.setValue(selectedPoseId);
		viewModel.collection.setValue(collection);
	}

	private void loadCollection()
	{

		FavorPoseCollection favor = PoseFileStore.loadFavorCollection();
		// LiveData setValue must run on the main thread, so the loaded collection is posted there.
		ThreadUtils.postToMainThread(() -> publishCollection(favor));
	}

	/**
	 * A single listener for all buttons; onViewClicked tells them apart by view identity.
	 */
	private final View.OnClickListener clickListener = view -> onViewClicked(view);

	// The panel backgrounds swallow touches so nothing behind them reacts
	private static boolean ignoreTouchLeft(View v, MotionEvent event)
	{
		return true;
	}

	private static boolean ignoreTouchRight(View v, MotionEvent event)
	{
		return true;
	}

	private void onViewClicked(View v)
	{

		if (v == binding.batchDeleteButton)
		{

			// Ignored mid-animation, and with an empty or missing collection only a toast is
			// shown.
			if (animating) { return; }
			FavorPoseCollection collection = viewModel.collection.getValue();
			if (collection == null || collection.size() == 0)
			{
				ToastUtils.showToast(
						getResources().getString(R.string.no_posture_to_delete));
				return;
			}

			// Entering batch mode disables and shows the batch-delete controls, then asks for
			// select mode.
			viewModel.batchDeleteEnabled.setValue(false);
			viewModel.batchDeleteShown.setValue(true);
			viewModel.enterSelectRequest.setValue(true);
			viewModel.batchModeFlag.setValue(true);
			return;
		} else if (v == binding.backButton)
		{

			viewModel.backRequest.setValue(true);
			return;
		} else if (v == binding.closePanelButton)
		{

			viewModel.cancelRequest.setValue(true);
			return;
		} else if (v == binding.renameButton)
		{

			viewModel.renameRequest.setValue(true);
			return;
		} else if (v == binding.deleteCurButton)
		{

			viewModel.deleteRequest.setValue(true);
			return;
		} else if (v == binding.deleteBatchButton)
		{

			HashSet<Integer> selectedIds = viewModel.selectedIds.getValue();
			if (selectedIds == null || selectedIds.isEmpty())
			{

				ToastUtils.showToast(
						getResources().getString(
								R.string.please_select_the_poses_you_want_to_delete));
				return;
			}

			FavorPoseCollection collection = viewModel.collection.getValue();
			if (collection == null) { return; }

			// Stops as soon as as many poses have been removed as there are selected ids, so the
			// rest of the list is not scanned.
			int remainCount = selectedIds.size();
			int idx = 0;
			Iterator<FavorPoseProfile> iter = collection.favorPoseProfileList.iterator();
			while (iter.hasNext() && remainCount != 0)
			{

				if (selectedIds.contains(iter.next().getPoseId()))
				{

					iter.remove();
					// idx is the adapter position: notifyItemRemoved gets the current value, then
					// idx is decremented so the idx++ below leaves it unchanged for the item that
					// shifted into this slot. For example, with A, B and C and B selected, A is
					// checked at 0, B is removed at 1, and C is then checked at 1.
					adapter.notifyItemRemoved(idx--);
					remainCount--;
				}
				idx++;
			}
			// The set is cleared in place without setValue; cancelSelection below clears it again
			// and republishes it when select mode is active.
			selectedIds.clear();

			// A copy of the collection is saved, not the live list the adapter shows.
			poseRenderer.saveFavorPoses(new FavorPoseCollection(collection));

			viewModel.cancelRequest.setValue(true);
			ToastUtils.showToast(
					getResources().getString(R.string.activity_prompt_ai_history_delete_success));
			return;
		} else if (v == binding.selectAllButton)
		{

			viewModel.selectAllRequest.setValue(true);
		} else if (v == binding.settingCoverView)
		{

			viewModel.cancelRequest.setValue(true);
		}
	}

	private final android.animation.Animator.AnimatorListener batchListener = new android.animation.Animator.AnimatorListener()
	{
		@Override
		public void onAnimationStart(Animator animation)
		{

			// On the forward run selectMode is still false, so the backgrounds and panel are shown
			// before sliding in; on the reverse run it is true and nothing changes here.
			if (selectMode) return;
			binding.bottomPanelBg.setVisibility(View.VISIBLE);
			binding.topPanelBg.setVisibility(View.VISIBLE);
			binding.batchDeletePanel.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animator animation)
		{

			// Hiding happens only after the reverse run ends, so the panel stays visible while it
			// slides out.
			if (selectMode)
			{
				binding.bottomPanelBg.setVisibility(View.INVISIBLE);
				binding.topPanelBg.setVisibility(View.INVISIBLE);
				binding.batchDeletePanel.setVisibility(View.INVISIBLE);
			}
			selectMode = !selectMode;
			animating = false;
		}

		@Override
		public void onAnimationCancel(Animator animation) { }

		@Override
		public void onAnimationRepeat(Animator animation) { }
	};

	private final android.animation.Animator.AnimatorListener editListener = new android.animation.Animator.AnimatorListener()
	{
		@Override
		public void onAnimationStart(Animator animation)
		{

			// Same pattern as batchListener, applied to the settings panel and editMode.
			if (editMode) return;
			binding.bottomPanelBg.setVisibility(View.VISIBLE);
			binding.topPanelBg.setVisibility(View.VISIBLE);
			binding.settingPanel.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animator animation)
		{

			if (editMode)
			{
				binding.bottomPanelBg.setVisibility(View.INVISIBLE);
				binding.topPanelBg.setVisibility(View.INVISIBLE);
				binding.settingPanel.setVisibility(View.INVISIBLE);
			}
			editMode = !editMode;
			animating = false;
		}

		@Override
		public void onAnimationCancel(Animator animation) { }

		@Override
		public void onAnimationRepeat(Animator animation) { }
	};

	private void enterEditMode(Boolean unused)
	{

		if (animating || editMode) return;
		animating = true;
		binding.topPanelTitleText.setText(getResources().getString(R.string.Edit));
		panelAnimator.start();
		headerAnimator.start();
		// The cover view is only visible in edit mode; tapping it posts cancelRequest, which
		// closes the panel.
		binding.settingCoverView.setVisibility(View.VISIBLE);
	}

	private void exitEditMode(Boolean unused)
	{

		if (animating || !editMode) return;
		animating = true;
		panelAnimator.reverse();
		headerAnimator.reverse();
		binding.settingCoverView.setVisibility(View.INVISIBLE);
	}

	private void enterSelectMode(Boolean unused)
	{

		if (animating || selectMode) return;
		animating = true;
		binding.topPanelTitleText.setText(
				getResources().getString(R.string.activity_prompt_ai_history_batch_delete));
		batchPanelAnimator.start();
		headerAnimator.start();
	}

	private void exitSelectMode(Boolean unused)
	{

		if (animating || !selectMode) return;
		animating = true;
		batchPanelAnimator.reverse();
		headerAnimator.reverse();
	}

	private void showRenameDialog(Boolean unused)
	{

		// The dialog is refilled from the ViewModel on each show, so it always starts from the
		// stored name.
		renameDialog.setName(viewModel.getCollectionName());
		renameDialog.show();
	}

	private void deleteCurrentPose(Boolean unused)
	{

		FavorPoseCollection collection = viewModel.collection.getValue();
		Integer poseId = viewModel.selectedPose.getValue();
		if (collection == null || poseId == null) { return; }

		// collection.remove returns the removed pose's position, which is passed on to the
		// adapter.
		int idx = collection.remove(poseId);
		// Clearing the selected pose makes onSelectedPoseChanged post exitEditRequest, which
		// closes the edit panel.
		viewModel.selectedPose.setValue(null);
		adapter.notifyItemRemoved(idx);

		poseRenderer.saveFavorPoses(new FavorPoseCollection(collection));
	}

	private void refreshCurrentPose(Boolean unused)
	{

		Integer poseId = viewModel.selectedPose.getValue();
		if (poseId == null) { return; }
		// The adapter re-selects the pose, then the collection is saved.
		adapter.selectPose(poseId);

		FavorPoseCollection collection = viewModel.collection.getValue();
		poseRenderer.saveFavorPoses(new FavorPoseCollection(collection));
	}

	private void toggleSelectAll(Boolean unused)
	{

		FavorPoseCollection collection = viewModel.collection.getValue();
		HashSet<Integer> selectedIds = viewModel.selectedIds.getValue();
		if (collection == null || selectedIds == null) { return; }

		// Acts as a toggle: with nothing selected every pose id is added, otherwise the whole
		// selection is cleared.
		if (selectedIds.size() == 0)
		{

			for (FavorPoseProfile profile : collection.favorPoseProfileList)
			{
				selectedIds.add(profile.getPoseId());
			}
		} else
		{

			selectedIds.clear();
		}

		// The same set is posted again so updateSelectAllState reruns for the changed contents.
		viewModel.selectedIds.setValue(selectedIds);
	}

	private void showDeleteDialog(Boolean unused)
	{

		deleteDialog.show();
	}

	private void onSelectedPoseChanged(Integer poseId)
	{

		if (poseId == null)
		{

			viewModel.exitEditRequest.setValue(true);
		} else
		{

			viewModel.enterEditRequest.setValue(true);
		}
	}

	private void returnSelectedPose(Boolean unused)
	{

		Intent result = new Intent();
		// The returned poseId is the static id passed to start, while the aspect type below is
		// looked up from the ViewModel's selectedPoseId.
		result.putExtra("poseId", selectedPoseId);

		Integer poseId = viewModel.selectedPoseId.getValue();
		FavorPoseCollection collection = viewModel.collection.getValue();
		if (poseId == null || collection == null)
		{

			result.putExtra("aspectType", -1);
			setResult(RESULT_OK, result);
			finish();
			return;
		}

		// The profile is used when one is found; otherwise the aspect type is read from the pose
		// file, with -1 when no pose loads.
		FavorPoseProfile profile = collection.get(collection.find(poseId));
		if (profile != null)
		{

			result.putExtra("aspectType", profile.getAspectType());
			setResult(RESULT_OK, result);
			finish();
			return;
		}

		Pose pose = PoseFileStore.loadPose(poseId);
		if (pose == null)
		{
			result.putExtra("aspectType", -1);
		} else
		{
			// The pose's ratio string is converted to the same ratio-type integer the profile
			// would supply.
			result.putExtra("aspectType", RatioHelper.ratioStr2RatioType(pose.ratio));
		}
		setResult(RESULT_OK, result);
		finish();
	}

	private void returnPoseForEdit(Boolean unused)
	{

		FavorPoseCollection collection = viewModel.collection.getValue();
		Integer poseId = viewModel.selectedPoseId.getValue();
		if (poseId == null) { return; }

		FavorPoseProfile profile = collection.get(collection.find(poseId));
		Intent result = new Intent();
		result.putExtra("poseId", poseId);
		result.putExtra("aspectType", profile.getAspectType());
		setResult(RESULT_OK, result);
		// finish saves the collection before the activity closes.
		finish();
	}

	private void cancelSelection(Boolean unused)
	{

		// Edit mode is checked first, so when both flags are set only the edit panel closes.
		if (editMode)
		{

			viewModel.selectedPose.setValue(null);
			viewModel.exitEditRequest.setValue(true);
		} else if (selectMode)
		{

			// Leaving select mode re-enables the batch-delete entry, clears and republishes the
			// selection, then slides the panel out.
			viewModel.batchDeleteEnabled.setValue(true);
			viewModel.batchDeleteShown.setValue(false);

			HashSet<Integer> selectedIds = viewModel.selectedIds.getValue();
			if (selectedIds != null)
			{
				selectedIds.clear();
				viewModel.selectedIds.setValue(selectedIds);
			}

			viewModel.exitSelectRequest.setValue(true);
			viewModel.batchModeFlag.setValue(false);
		}
	}

	private void updateEmptyState(FavorPoseCollection collection)
	{

		// A null collection counts as empty: the placeholder is shown and the batch-delete icon is
		// tinted light gray, not white.
		if (collection != null && collection.size() != 0)
		{

			binding.noFavorLayout.setVisibility(View.INVISIBLE);
			binding.favorRecyclerView.setVisibility(View.VISIBLE);
			binding.batchDeleteButton.getDrawable().setTint(
					getResources().getColor(com.rich.oauth.R.color.white));
			// The icon is redrawn after its drawable's tint changes.
			binding.batchDeleteButton.invalidate();
		} else
		{

			binding.noFavorLayout.setVisibility(View.VISIBLE);
			binding.favorRecyclerView.setVisibility(View.INVISIBLE);
			binding.batchDeleteButton.getDrawable().setTint(
					getResources().getColor(R.color.light_gray));
			binding.batchDeleteButton.invalidate();
		}
	}

	private void updateSelectAllState(HashSet<Integer> selectedIds)
	{

		// Any selection marks both the delete and select-all buttons as selected, and the
		// select-all label switches to unselect all.
		boolean hasSelection = (selectedIds != null && selectedIds.size() != 0);
		binding.deleteBatchButton.setSelected(hasSelection);
		binding.selectAllButton.setSelected(hasSelection);
		if (hasSelection)
		{

			binding.selectAllText.setText(
					getResources().getString(R.string.activity_prompt_ai_history_unselect_all));
		} else
		{

			binding.selectAllText.setText(
					getResources().getString(R.string.activity_prompt_ai_history_select_all));
		}
	}

	private void openPoseEditor(Integer poseId)
	{

		if (poseId == null)
		{

			Log.e("PoseCollectionActivity",
					"assert! try to edit pose with \"poseId == null\"");
			return;
		}

		// A null id is only logged, and the editor is not opened.
		PoseEditActivity.startForNewPose(this, poseId);
	}

	public static void start(Activity activity, int poseId)
	{
		Intent intent;

		selectedPoseId = poseId;

		intent = new Intent(activity, PoseCollectionActivity.class);
		// The caller's onActivityResult receives this screen's result under request code 20002.
		activity.startActivityForResult(intent, 20002);
	}

	@Override
	public void finish()
	{

		// Saves a copy, and the activity closes only from the save callback, through finishSafely
		// and finishIfAlive, so the close waits for the save.
		FavorPoseCollection collection = new FavorPoseCollection(viewModel.collection.getValue());
		poseRenderer.saveFavorPosesWithCallback(collection, () -> finishSafely());
	}

	@Override
	public void onBackPressed()
	{

		// Back first leaves edit or select mode; only outside both does it return the pose and
		// close.
		if (editMode || selectMode)
		{

			viewModel.cancelRequest.setValue(true);
			return;
		}
		viewModel.backRequest.setValue(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) { return; }

		// Only results for request code 20000 are handled here.
		if (requestCode != 20000) { return; }
		int targetPoseId = data.getIntExtra("poseId", -1);
		int ratioType = data.getIntExtra("aspectType", -1);
		// A returned aspect type updates the matching profile when one exists; the pose is then
		// re-selected when an id came back.
		if (ratioType != -1)
		{

			FavorPoseCollection collection = viewModel.collection.getValue();
			if (collection != null)
			{

				FavorPoseProfile profile = collection.get(collection.find(targetPoseId));
				if (profile != null) { profile.setAspectType(ratioType); }
			}
		}
		if (targetPoseId != -1) { adapter.selectPose(targetPoseId); }
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The renderer is shut down and the EventBus subscription registered in onCreate is
		// removed.
		poseRenderer.quit();

		EventBus.getDefault().unregister(this);
	}
}
