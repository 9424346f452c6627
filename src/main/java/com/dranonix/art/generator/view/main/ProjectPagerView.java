/*
 * Hosts a swipeable pager of saved project groups with a row of tab labels above it, and keeps
 * both in step with a shared ProjectSelectionViewModel. The constructor builds the tabs and pager,
 * wires the buttons and subscribes to view-model and promo LiveData. It then loads the groups on a
 * background thread and hands them to the adapter on the main thread. Tab clicks and page swipes
 * both write the view model's current tab; its observer then highlights the tab, moves the pager
 * and pushes that group's projects back into the view model. The selection mode from the same view
 * model shows or collapses the tab bar and locks or unlocks swiping.
 */
package com.dranonix.art.generator.view.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.activity.SettingActivity;
import com.dranonix.art.generator.activity.ViewModelActivity;
import com.dranonix.art.generator.adapter.ProjectGroupAdapter;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.bean.project.ProjectGroup;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.DeleteProjectTipPopup;
import com.dranonix.art.generator.helper.PromoFlags;
import com.dranonix.art.generator.helper.ProjectGroupHelper;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.vm.AILabViewModel;
import com.dranonix.art.generator.vm.ProjectSelectionViewModel;
import com.dranonix.art.generator.vm.VipViewModel;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.HomeHistoryPageBinding;

public class ProjectPagerView extends FrameLayout {

    /**
     * Fetched from the host activity's view-model holder, so the host must be a ViewModelActivity;
     * it is also shared with navTopDeleteView.
     */
    ProjectSelectionViewModel viewModel;
    HomeHistoryPageBinding binding;
    /**
     * Cast from the constructor's context; used to drop group results that arrive once the
     * activity is finishing or destroyed.
     */
    private final Activity activity;

    private ProjectGroupAdapter adapter;

    /**
     * One label per project group, in group order, so a tab's index is also its pager position.
     */
    private final List<TextView> tabs = new ArrayList<>();

    private ProjectCallback callback;

    /**
     * One listener serves the three buttons; onClick tells them apart by view identity.
     */
    View.OnClickListener clickListener = this::onClick;

    public ProjectPagerView(Context context) {
        super(context);
        binding = HomeHistoryPageBinding.inflate(LayoutInflater.from(context), this, true);
        activity = (Activity) context;

        // initTabs must run before bindViewModel, because it creates the tabs and the adapter that
        // the tab and selection-mode observers act on, and the group load at the end needs the
        // adapter.
        initTabs();
        bindClickListeners();
        bindViewModel();
        reloadProjects();
    }

    private void onBackgroundChanged(Boolean b) {
        updateBackgroundPattern();
    }

    private void onProjectGroupsLoaded(List<ProjectGroup> groups) {
        // Results are posted from a background thread, so the host may already be going away when
        // they arrive; in that case they are dropped.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        submitProjectGroups(groups);
        updateCurrentProjects();
    }

    private void loadProjectGroupsAsync() {
        // Runs on the background thread started by reloadProjects; only the delivery of the result
        // is moved to the main thread.
        List<ProjectGroup> groups = ProjectGroupHelper.getProjectGroups();

        ThreadUtils.postToMainThread(() -> onProjectGroupsLoaded(groups));
    }

    private void bindViewModel() {
        viewModel = ((ViewModelActivity) getContext()).getViewModelHolder().getValue().get(ProjectSelectionViewModel.class);
        // Any VIP event reloads the groups, whatever its value.
        VipViewModel.getInstance().vipEvent.observe(getLifecycleOwner(), this::onRefreshRequested);

        viewModel.getSelectionMode().observe(getLifecycleOwner(), this::onPageIndexChanged);
        viewModel.getCurrentTab().observe(getLifecycleOwner(), this::onSelectedTabChanged);
        binding.navTopDeleteView.bindViewModel(viewModel);

        PromoFlags promoFlags = PromoFlags.INSTANCE;
        promoFlags.getFirstPromoFlag().observe(getLifecycleOwner(), this::onSeasonChanged);
        promoFlags.getSecondPromoFlag().observe(getLifecycleOwner(), this::onBackgroundChanged);
    }

    private void onPageIndexChanged(int i) {
        binding.navTopDeleteView.setState(i);


        // Mode 0 is normal browsing: the tab bar gets its 30dp height and pages can be swiped. Any
        // other mode collapses the bar to 0dp and locks swiping, so the shown group stays fixed.
        ViewGroup.LayoutParams layoutParams = binding.scrollViewTopBar.getLayoutParams();
        if (i == 0) {
            layoutParams.height = DensityUtils.dp2px(30);
            binding.vpProject.setUserInputEnabled(true);
        } else {
            layoutParams.height = DensityUtils.dp2px(0);
            binding.vpProject.setUserInputEnabled(false);
        }
        binding.scrollViewTopBar.setLayoutParams(layoutParams);

        // Asks AILabViewModel, reached through the same holder, to refresh its top buttons for the
        // new mode.
        if (activity instanceof ViewModelActivity) {
            ((ViewModelActivity) activity).getViewModelHolder().getValue().get(AILabViewModel.class).refreshTopButtonsEvent.setValue(true);
        }
    }

    /**
     * 刷新背景图
     */
    private void updateBackgroundPattern() {
        PromoFlags promoFlags = PromoFlags.INSTANCE;
        // The first promo flag wins when both are set; with neither set, the pattern image is
        // hidden.
        if (promoFlags.getFirstPromoFlag().getValue()) {
            binding.ivXmasBg.setImageResource(R.drawable.home_bg_pattern_xmas2024);
            binding.ivXmasBg.setVisibility(VISIBLE);
        } else if (promoFlags.getSecondPromoFlag().getValue()) {
            binding.ivXmasBg.setImageResource(R.drawable.home_bg_pattern_ny2025);
            binding.ivXmasBg.setVisibility(VISIBLE);
        } else {
            binding.ivXmasBg.setVisibility(GONE);
        }
    }

    // Lets the adapter refresh the page that is currently shown
    private void prepareCurrentPage() {
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child; the adapter
        // needs that view together with the current position to refresh the bound page.
        if (binding.vpProject.getChildAt(0) instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) binding.vpProject.getChildAt(0);
            adapter.refreshItemAt(recyclerView, binding.vpProject.getCurrentItem());
        }
    }

    /**
     * 更新当前内容
     */
    private void updateCurrentProjects() {

        if (adapter == null) {
            return;
        }

        List<ProjectGroup> groups = adapter.getGroups();
        // Bounds check: with 4 groups, tab indices 0 to 3 pass and index 4 is skipped.
        if (groups != null && groups.size() > viewModel.getCurrentTab().getValue()) {
            List<BaseProject> projects = groups.get(viewModel.getCurrentTab().getValue()).getBaseProjects();
            // The shown group's projects feed both view-model lists, so the selection lists follow
            // the visible tab.
            viewModel.populateFilteredItems(projects);
            viewModel.populateEligibleItems(projects);
        }
    }

    private void submitProjectGroups(List<ProjectGroup> groups) {
        if (binding.vpProject.getChildAt(0) instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) binding.vpProject.getChildAt(0);
            adapter.setGroups(groups, recyclerView);
        }
    }

    private void bindClickListeners() {
        binding.ivBtnSetting.setOnClickListener(clickListener);
        binding.ivBtnDeleteFunc.setOnClickListener(this.clickListener);
        binding.ivTipIcon.setOnClickListener(this.clickListener);
    }

    private void initTabs() {
        int minWidth = DensityUtils.dp2px(100);
        // The tab count is taken from the group count here, once; a later reload does not add or
        // remove tabs.
        for (int i = 0; i < ProjectGroupHelper.getProjectGroups().size(); i++) {
            final CustomBoldTextView tab = new CustomBoldTextView(getContext());
            tab.setBackgroundResource(R.drawable.shape_stroke_2dp_858586_5_5_0_5dp);
            tab.setMinWidth(minWidth);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setTextColor(Color.parseColor("#858586"));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(DensityUtils.dp2px(4), 0, DensityUtils.dp2px(4), 0);
            tab.setText(R.string.Dream_Art);

            // Tab i keeps the Dream_Art label unless i equals one of the helper's group-type
            // indices, in which case that type's label is used.
            if (i == ProjectGroupHelper.getProfileGroupType()) {
                tab.setText(R.string.activity_ai_profile_save_mode);
            } else if (i == ProjectGroupHelper.getQrCodeGroupType()) {
                tab.setText(R.string.activity_qr_code_save_mode);
            } else if (i == ProjectGroupHelper.getExpandGroupType()) {
                tab.setText(R.string.create_type_ai_expand);
            }

            final int pos = i;
            tab.setOnClickListener(v -> onTabClicked(pos, v));

            ViewGroup.MarginLayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The outer tabs get 15dp on their outside edge and inner gaps are 5dp per side, so
            // neighbours sit 10dp apart; a single tab gets 15dp on both sides.
            lp.setMarginStart((i == 0) ? DensityUtils.dp2px(15) : DensityUtils.dp2px(5));
            lp.setMarginEnd((i == ProjectGroupHelper.getProjectGroups().size() - 1) ? DensityUtils.dp2px(15) : DensityUtils.dp2px(5));

            tabs.add(tab);
            binding.llTopBar.addView(tab, lp);
        }

        // The delete-nav view's listener cycles the selection mode, the same as the delete button.
        binding.navTopDeleteView.setNavListener(this::onLayoutReady);

        setupViewPager();
    }

    private void setupViewPager() {
        // Keeps two pages on either side of the current one alive.
        binding.vpProject.setOffscreenPageLimit(2);
        adapter = new ProjectGroupAdapter();
        binding.vpProject.setAdapter(adapter);
        adapter.setListener(new ProjectGroupAdapter.ProjectGroupListener() {
            @Override
            public void onProjectClick(BaseProject project) {
                if (callback != null) {
                    callback.onProjectSelected(project);
                }
            }

            @Override
            public void onProjectLongClick(BaseProject project) {
                if (callback != null) {
                    callback.onProjectLongClicked(project);
                }
            }

            @Override
            public void onScrollLockChanged(boolean locked) {
                // A page that reports a scroll lock disables swiping until it reports the lock
                // released.
                binding.vpProject.setUserInputEnabled(!locked);
            }
        });

        binding.vpProject.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                ProjectSelectionViewModel vm = viewModel;
                if (vm != null) {
                    // A swipe only writes the view model; the currentTab observer then updates the
                    // tab strip.
                    vm.getCurrentTab().setValue(position);
                }
            }
        });
    }

    // region Event Handlers
    private void onTabClicked(int i, View view) {
        // Throttled with the default interval, so rapid repeat taps do not issue several tab
        // changes.
        if (ClickUtils.isThrottledDefault())
            return;

        ProjectSelectionViewModel vm = viewModel;
        if (vm != null) {
            vm.getCurrentTab().setValue(i);
        }
    }

    private void onLayoutReady() {
        ProjectSelectionViewModel vm = viewModel;
        if (vm != null) {
            vm.cycleSelectionMode();
        }
    }

    private void onClick(View v) {
        if (ClickUtils.isThrottled(500)) {
            return;
        }

        if (v == binding.ivBtnDeleteFunc) {
            // Mode changes are only allowed while the pager is idle, not during a swipe or settle.
            if (viewModel != null && binding.vpProject.getScrollState() == ViewPager2.SCROLL_STATE_IDLE) {
                viewModel.cycleSelectionMode();
            }
        } else if (v == binding.ivBtnSetting) {
            if (getContext() instanceof Activity) {
                SettingActivity.launch((Activity) getContext());
            }
        } else if (v == binding.ivTipIcon) {
            // Places the popup 16dp below the icon's bottom edge, in window coordinates: an icon
            // at y=200 that is 48px tall gives y=248 plus 16dp.
            int[] location = new int[]{0, 0};
            binding.ivTipIcon.getLocationInWindow(location);
            location[1] += binding.ivTipIcon.getHeight() + DensityUtils.dp2px(16);
            DeleteProjectTipPopup.show(getContext(), location);
        }
    }

    private void onRefreshRequested(Boolean changed) {
        reloadProjects();
    }

    private void onSelectedTabChanged(Integer index) {
        // Every tab change, from a click or a swipe, reaches the strip, the pager and the project
        // lists here, in that order. The page refresh comes last, so the adapter sees the new
        // current item.
        selectTab(index, true, true);
        updateCurrentProjects();

        prepareCurrentPage();
    }

    private void onSeasonChanged(Boolean active) {
        updateBackgroundPattern(); // Refresh background
    }
    // endregion

    public boolean isFirstPageSelected() {
        // Checks the pager position, unlike isFirstPage, which checks the selection mode.
        return binding.vpProject.getCurrentItem() == 0;
    }

    public void setPageId(long id) {
        if (adapter != null) {
            adapter.setSelectedGroupId(id);
        }
    }

    public void selectTab(int targetPos, boolean animateViewPager, boolean instantTabAnim) {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            if (targetPos == i) {
                tab.setBackgroundResource(R.drawable.shape_color_btn_bg3);
                tab.setTextColor(Color.BLACK);
                int[] location = new int[]{0, 0};
                tab.getLocationOnScreen(location);
                // Scrolls the strip so the tab's centre lands at screen centre: a tab at x=300
                // that is 100px wide on a 1080px screen gives 350 - 540 = -190, a scroll of 190px
                // to the left.
                binding.scrollViewTopBar.smoothScrollBy((int) (location[0] + tab.getWidth() / 2f - DensityUtils.getScreenWidthCached() / 2f), 0);
            } else {
                tab.setBackgroundResource(R.drawable.shape_stroke_2dp_858586_5_5_0_5dp);
                tab.setTextColor(Color.parseColor("#858586"));
            }
        }

        if (animateViewPager) {
            int lastPos = binding.vpProject.getCurrentItem();
            // The last argument is ViewPager2's smooth-scroll flag.
            binding.vpProject.setCurrentItem(targetPos, instantTabAnim);
            // After a jump of two or more pages, for example from 0 to 3, the shown page is
            // refreshed again 200 ms later, in addition to the refresh done by
            // onSelectedTabChanged.
            if (Math.abs(lastPos - targetPos) >= 2) {
                ThreadUtils.postToMainThreadDelayed(() -> prepareCurrentPage(), 200);
            }
        }
    }

    public void reloadProjects() {
        // Each call starts its own background load and main-thread delivery.
        ThreadUtils.runOnBackground(this::loadProjectGroupsAsync);
    }

    public LifecycleOwner getLifecycleOwner() {
        // Requires the context to be a LifecycleOwner; every observer in bindViewModel is tied to
        // it.
        return (LifecycleOwner) getContext();
    }

    public void showLoadingState() {
        if (activity instanceof ViewModelActivity) {
            ((ViewModelActivity) activity).getViewModelHolder().getValue().get(AILabViewModel.class).loadingEvent.setValue(true);
        }
    }

    public void onHostVisible() {
    }

    public boolean isFirstPage() {
        // True in normal browsing mode, which is mode 0.
        return viewModel.getSelectionMode().getValue() == 0;
    }

    public Boolean isFlagDisabled() {
        return false;
    }

    public interface ProjectCallback {
        void onProjectSelected(BaseProject item);

        void onProjectLongClicked(BaseProject item);

    }

    public void setCallback(ProjectCallback callback) {
        this.callback = callback;
    }

    public Boolean isEditingEnabled() {
        return false;
    }
}
