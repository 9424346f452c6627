/*
 * Shows the user's saved projects on a two-tab pager and opens or deletes them. Project groups
 * load from ProjectGroupHelper on a background thread and are handed to the adapter on the UI
 * thread, together with the RecyclerView inside the pager. Tab buttons and page swipes both go
 * through switchTab, so tab styling and the visible page stay in step. Clicking an AI dream
 * project loads its draft and opens the save screen, while a long press asks before deleting. Any
 * ProjectTypeValue event reloads the groups.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.activity.save.AiDreamSaveActivity;
import com.dranonix.art.generator.adapter.ProjectGroupAdapter;
import com.dranonix.art.generator.bean.aiabatract.AiAbstractDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.aidream.AiDreamProjectInfo;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.bean.project.ProjectGroup;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.GeneratorAttentionTipDialog;
import com.dranonix.art.generator.dialog.TwoButtonDialog;
import com.dranonix.art.generator.helper.ProjectGroupHelper;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.utils.PermissionHelper;
import com.dranonix.art.generator.utils.ThreadUtils;

import event.ProjectTypeValue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.ui.binding.ActivityProjectBinding;

public class ProjectActivity extends BaseDialogActivity
{

	private ProjectGroupAdapter adapter;
	/**
	 * Views inflated in onCreate; every other method uses this binding.
	 */
	ActivityProjectBinding binding;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		binding = ActivityProjectBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		// Registered here and unregistered in onDestroy, so ProjectTypeValue events only reach a
		// live activity.
		EventBus.getDefault().register(this);
		setupPager();
		bindClickListeners();
	}

	private void showGroupsIfAlive(List list)
	{
		// The group load can finish after the activity has started closing; then the result is
		// dropped.
		if (isFinishing() || isDestroyed()) { return; }
		showProjectGroups(list);
	}

	private void loadGroups()
	{
		// Runs on the background thread started by refreshProjects; views are only touched after
		// the hop to the UI thread.
		List groups = ProjectGroupHelper.getProjectGroups();
		runOnUiThread(() -> showGroupsIfAlive(groups));
	}

	private void openAiDreamEditor(AiDreamDraft draft)
	{
		Intent intent = new Intent(this, AiDreamSaveActivity.class);
		// If readProject returns null, nothing is opened and the click has no visible effect.
		AiDreamProject project = ProjectManager.getInstance().readProject(draft);
		if (project != null)
		{
			intent.putExtra("aiDreamProjectId", project.id);
			// The save screen receives the project id and an origin type of 2.
			intent.putExtra("INPUT_FROM_TYPE", 2);
			startActivity(intent);
		}
	}

	private void loadDraftAndOpen(AiDreamProjectInfo info)
	{
		AiDreamDraft draft = ProjectManager.getInstance().getDraft(info.id);
		if (draft != null)
		{
			// The editor opens on the main thread, and only when a draft exists for the info's id.
			ThreadUtils.postToMainThread(() -> openAiDreamEditor(draft));
		}
	}

	/**
	 * Only tabs 0 and 1 change styling; updatePager is false when the change came from the pager
	 * itself, so the current page is not set again.
	 */
	private void switchTab(int tab, boolean updatePager)
	{
		if (tab == 0)
		{
			// 第一个标签样式
			binding.topBar.setBackgroundResource(R.drawable.history_nav_btn_switch1);
			binding.aiTab.setSelected(true);
			binding.customTab.setSelected(false);
			binding.aiTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			binding.customTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		} else if (tab == 1)
		{
			// 第二个标签样式
			binding.topBar.setBackgroundResource(R.drawable.history_nav_btn_switch2);
			binding.aiTab.setSelected(false);
			binding.customTab.setSelected(true);
			binding.aiTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			binding.customTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}
		if (updatePager)
		{
			binding.projectPager.setCurrentItem(tab);
		}
	}

	private void refreshProjects()
	{
		ThreadUtils.runOnBackground(() -> loadGroups());
	}

	private void setupPagerAdapter()
	{
		binding.projectPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback()
		{
			@Override
			public void onPageSelected(int position)
			{
				super.onPageSelected(position);
				// Swipes restyle the tabs without moving the pager, since it is already on that
				// page.
				switchTab(position, false);
			}
		});

		adapter = new ProjectGroupAdapter();
		binding.projectPager.setAdapter(adapter);
		adapter.setListener(new ProjectGroupAdapter.ProjectGroupListener()
		{
			@Override
			public void onProjectClick(BaseProject project)
			{
				// The project opens through requestPermissionSilently, whose second callback opens
				// the app's system settings.
				runWithStoragePermission(() -> openProject(project));
			}

			@Override
			public void onProjectLongClick(BaseProject project)
			{
				TwoButtonDialog twoButtonDialog = new TwoButtonDialog(ProjectActivity.this,
						getString(R.string.Are_you_sure_to_delete_this_artwork));
				twoButtonDialog.show();
				// The listener is attached right after show; only the confirm side deletes.
				twoButtonDialog.setListener(new TwoButtonDialog.TwoButtonListener()
				{
					@Override
					public void onLeft() { }

					@Override
					public void onRight()
					{
						deleteProject(project);
					}
				});
			}

			@Override
			public void onScrollLockChanged(boolean locked) { }

			private void openProject(BaseProject project)
			{
				ProjectActivity.this.onProjectClicked(project);
			}
		});

		// The first load starts after the adapter is attached, so showProjectGroups can find the
		// pager's list.
		refreshProjects();
	}

	private void runWithStoragePermission(Runnable action)
	{
		requestPermissionSilently(action, () -> openAppSettings());
	}

	private void openAppSettings()
	{
		PermissionHelper.openAppSettings(this);
	}

	private void deleteProject(BaseProject project)
	{
		// AiDreamDraft projects and AiDreamProjectInfo items (with their drafts) are deleted; for
		// other types the list is just reloaded.
		if (project instanceof AiDreamDraft)
		{
			AiDreamDraft aiProject = (AiDreamDraft) project;
			ProjectManager.getInstance().deleteDraft(aiProject);
		} else if (project instanceof AiDreamProjectInfo)
		{
			ProjectManager.getInstance().deleteProjectInfo((AiDreamProjectInfo) project);
		}
		// The list is reloaded after any delete request, whatever the project's type.
		refreshProjects();
	}

	private void onProjectClicked(BaseProject project)
	{
		// GenerativeProject and AiAbstractDraft only show a tip dialog; AiDreamProjectInfo opens
		// its draft; any other type is ignored.
		if (project instanceof GenerativeProject)
		{
			GeneratorAttentionTipDialog.show(this);
		} else if (project instanceof AiDreamProjectInfo)
		{
			AiDreamProjectInfo projectInfo = (AiDreamProjectInfo) project;
			// Posting defers the work to a later pass of the main loop, so getDraft then runs on
			// the main thread.
			ThreadUtils.postToMainThread(() -> loadDraftAndOpen(projectInfo));
		} else if (project instanceof AiAbstractDraft)
		{
			GeneratorAttentionTipDialog.show(this);
		}
	}

	private void showProjectGroups(List<ProjectGroup> groups)
	{
		// ViewPager2 hosts its pages in an internal RecyclerView, its first child; when that child
		// is not a RecyclerView the groups are not shown.
		View view = binding.projectPager.getChildAt(0);
		if (view instanceof RecyclerView)
		{
			RecyclerView recyclerView = (RecyclerView) view;
			adapter.setGroups(groups, recyclerView);
		}
	}

	/**
	 * 绑定点击监听器
	 */
	private void bindClickListeners()
	{
		binding.backButton.setOnClickListener(view ->
		{
			onBackClicked(view);
		});

		binding.aiTab.setOnClickListener(view ->
		{
			onFirstTabClicked(view);
		});

		binding.customTab.setOnClickListener(view ->
		{
			onSecondTabClicked(view);
		});
	}

	private void onBackClicked(View view)
	{
		finish();
	}

	private void onFirstTabClicked(View view)
	{
		switchTab(0, true);
	}

	private void onSecondTabClicked(View view)
	{
		switchTab(1, true);
	}

	/**
	 * 初始化项目ViewPager和适配器
	 */
	private void setupPager()
	{
		// 默认选择AI标签
		switchTab(0, false);
		// The tab is styled before the pager has an adapter, so the page is not set.
		setupPagerAdapter();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveUpdateProjectEvent(ProjectTypeValue event)
	{
		// Reloads the groups, on the main thread, whenever a ProjectTypeValue event is posted.
		refreshProjects();
	}
}
