/*
 * Shows one artwork topic: a banner carousel, a two-column staggered artwork list with favourite
 * toggling and scroll-driven video scheduling, and a generate button whose flow depends on the
 * topic id. The topic is handed over through AppConfigManager's shared topic value before launch
 * and copied into ArtworkTopicViewModel in onCreate, which every setup method then reads. The
 * poster topic leads to a prompt panel whose prompt is checked against the points cost of a
 * text-to-image task; when points are short the shop opens and the prompt waits in pendingPrompt
 * for one retry on the next onResume. The QR code topic opens the QR editor through a permission
 * request.
 */
package com.dranonix.art.generator.activity.artwork;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dranonix.art.generator.activity.ArtworkLoadActivity;
import com.dranonix.art.generator.activity.ViewModelActivity;
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.QrCodeEditStarter;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.bean.artwork.ArtworkTopic;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.bean.promptAi.PromptAIHistory;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.ArtworkPosterGenerateTipDialog;
import com.dranonix.art.generator.helper.DreamTaskRunner;
import com.dranonix.art.generator.helper.ArtworkVideoHelper;
import com.dranonix.art.generator.helper.FavoriteSnackbar;
import com.dranonix.art.generator.helper.ShopLauncher;
import com.dranonix.art.generator.manager.ArtworkFavoriteManager;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.Lazy;
import com.dranonix.art.generator.utils.PermissionHelper;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.ScrollSpeedStaggeredGridLayoutManager;
import com.dranonix.art.generator.view.main.ArtworkListAdapter;
import com.dranonix.art.generator.view.main.FeatureBannerAdapter;
import com.dranonix.art.generator.view.promptAI.PromptAISimpleView;
import com.dranonix.art.generator.vm.AppConfigManager;
import com.dranonix.art.generator.vm.ArtworkTopicViewModel;
import com.dranonix.art.generator.vm.PromptAIViewModel;

import app.billing2.BillingCatalog;
import app.task2.TaskBuilder;
import app.ui.binding.ArtworkTopicBinding;
import app.task5.FeatureType;

import java.util.ArrayList;
import java.util.List;

public class ArtworkTopic3Activity extends ArtworkLoadActivity
{
    // 提示词输入面板
    private PromptAISimpleView promptPanel;
    /**
     * True between onResume and onStop; exposed through isActivityActive.
     */
    private boolean resumed = false;
    /**
     * Holds a prompt rejected for lack of points; empty means nothing is pending, and it is
     * cleared after its single retry in submitPendingPrompt.
     */
    private String pendingPrompt = "";

    // Binding
    private ArtworkTopicBinding binding;

    // ViewModels
    private PromptAIViewModel generatorViewModel;
    private ArtworkTopicViewModel topicViewModel;

    // Adapters
    private ArtworkListAdapter artworkAdapter;

    // 统一管理 ViewModel 的初始化逻辑
    public final Lazy<ViewModelProvider> storeHolder = new Lazy<>(() -> createViewModelFactory());

    // 启动入口
    public static void start(Context context, ArtworkTopic topic)
    {
        Intent intent = new Intent(context, ArtworkTopic3Activity.class);
        // The topic travels through shared state, not intent extras, so it must be set before
        // startActivity; onCreate reads it back.
        AppConfigManager.getInstance().topic.setValue(topic);

        context.startActivity(intent);
    }

    @Override
    public Lazy<ViewModelProvider> getViewModelHolder()
    {
        return storeHolder;
    }

    @Override
    public ViewGroup getContentContainer()
    {
        // Valid only after onCreate has inflated the binding.
        return binding.flDisplay;
    }

    @Override
    public boolean isActivityActive()
    {
        return resumed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;

        // Only a successful result for request code 2000 is handled; the retry runs 100 ms later
        // on the main thread, after this callback has returned.
        if (requestCode == 2000) {
            // 重新生成
            ThreadUtils.postToMainThreadDelayed(() -> handleRetryPrompt(data), 100L);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = ArtworkTopicBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // 初始化 ViewModel
        generatorViewModel = storeHolder.getValue().get(PromptAIViewModel.class);
        // Both view models come from the same lazily built ViewModelProvider scoped to this
        // activity.
        topicViewModel = storeHolder.getValue().get(ArtworkTopicViewModel.class);

        // Copied before bindViews because every setup method reads currentTopic rather than
        // AppConfigManager.
        topicViewModel.currentTopic.setValue(AppConfigManager.getInstance().topic.getValue());

        bindViews();
        // Runs after bindViews, which creates the adapter and layout manager this method uses.
        restoreScrollPosition();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with recycle in onStop.
        ArtworkVideoHelper.getInstance().init(this);
        resumed = true;
        // The adapter is null when the topic was null in bindViews; otherwise favourites are
        // refreshed on each resume, and then any pending prompt is retried, e.g. on return from
        // the shop.
        if (artworkAdapter != null) artworkAdapter.refreshFavorites();

        // 提交积分不足前面任务
        submitPendingPrompt();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        ArtworkVideoHelper.getInstance().recycle(this);
        resumed = false;
    }

    private void bindViews()
    {
        // ===== Header =====
        binding.ivBack.setOnClickListener(clickListener);
        binding.tvBtnGenerate.setOnClickListener(clickListener);
        binding.tvTitle.setOnClickListener(clickListener);

        // banner 高度 = 屏宽 / bannerAspect
        ViewGroup.LayoutParams bannerParams = binding.vpFeature.getLayoutParams();
        // The integer cast truncates; e.g. a 1080 px screen and an aspect of 2.0 give a 540 px
        // banner.
        bannerParams.height = (int) (DensityUtils.getScreenWidthCached() / ArtworkTopic.bannerAspect);
        binding.vpFeature.setLayoutParams(bannerParams);

        ViewGroup.LayoutParams collaParams = binding.cToolbar.getLayoutParams();
        // The collapsing toolbar is 10 dp taller than the banner.
        collaParams.height = DensityUtils.dpToPx(10) + bannerParams.height;
        binding.cToolbar.setLayoutParams(collaParams);

        ArtworkTopic topic = topicViewModel.currentTopic.getValue();
        // With no topic, the title, banners and list stay unset and artworkAdapter stays null.
        if (topic == null) return;

        binding.tvTitle.setText(topic.getDisplayName(this));

        // Only the poster and QR code topics relabel the button; other topics keep the layout's
        // text.
        if (ArtworkTopic.TOPIC_ID_POSTERS.equals(topic.getTopicId())) {
            binding.tvBtnGenerate.setText(R.string.enter_theme_amp_generate);
        } else if (ArtworkTopic.TOPIC_QR_CODE.equals(topic.getTopicId())) {
            binding.tvBtnGenerate.setText(R.string.activity_artwork_topic_qr_code_generate);
        }

        setupBanners();
        setupArtworkList();
    }

    /**
     * A field initialiser, so the listener exists before onCreate calls bindViews.
     */
    View.OnClickListener clickListener = this::onButtonClick;

    private void onButtonClick(View view)
    {
        // 按钮点击事件处理
        if (ClickUtils.isFastClick()) {
            // Rapid repeated taps are dropped before any action runs.
            return;
        }
        if (view == binding.ivBack) {
            onBackPressed();
        } else if (view == binding.tvBtnGenerate) {
            startGeneration();
        }
    }

    private ViewModelProvider createViewModelFactory()
    {
        return new ViewModelProvider(this);
    }

    private PromptAISimpleView createPromptPanel(
            ViewModelActivity activity,
            PromptAISimpleView.ResultListener listener
    ) {
        PromptAISimpleView view = new PromptAISimpleView(activity);
        view.setCallback(listener);
        return view;
    }

    /**
     * Callback from DreamTaskRunner; only AiDreamDraft results open the dream screen and hide the
     * prompt panel, while other project types, and results arriving after the activity is gone,
     * are ignored.
     */
    private void onProjectSelected(BaseProject project)
    {
        // Generation success callback
        if (isActivityGone()) return;

        if (project instanceof AiDreamDraft) {
            AiDreamLaunchHelper.launch(this, (AiDreamDraft) project, false);
            if (promptPanel != null) promptPanel.setVisibility(View.GONE);
        }
    }

    private void handleRetryPrompt(Intent data)
    {
        if (isActivityGone()) return;

        if (data != null && data.getParcelableExtra("KEY_RETRY_PROMPT_AI_HISTORY") != null) {
            // The panel is created here if the prompt dialog has not been shown before on this activity.
            if (promptPanel == null) showPromptDialog();
            promptPanel.showHistory((PromptAIHistory) data.getParcelableExtra("KEY_RETRY_PROMPT_AI_HISTORY"));
        }
    }

    private void showPromptDialog()
    {
        // The panel is built once, added over the whole window content (android.R.id.content)
        // rather than into this layout, and reused afterwards; every call, new or reused, sets
        // dialogState to 0.
        if (promptPanel == null) {
            promptPanel = createPromptPanel(
                    this,
                    new PromptAISimpleView.ResultListener() {
                        @Override
                        public void onUsePrompt(String prompt)
                        {
                            // Prompts from the panel go through the same points check as pending
                            // ones.
                            submitPrompt(prompt);
                        }
                        
                        @Override
                        public void onDismiss()
                        {
                        }
                    });

            ViewGroup content = getWindow().getDecorView().findViewById(android.R.id.content);
            content.addView(promptPanel);
        }
        generatorViewModel.dialogState.setValue(0);
    }

    private void startQrCodeFlow()
    {
        new QrCodeEditStarter(this).start();
    }

    private void startGeneration()
    {
        ArtworkTopic topic = topicViewModel.currentTopic.getValue();
        if (topic == null) return;

        // Set for any non-null topic, even one matching neither branch below.
        generatorViewModel.generateEvent.setValue(1);
        // Posters show a tip dialog whose callback opens the prompt panel; the QR code flow is
        // wrapped in a permission request.
        if (ArtworkTopic.TOPIC_ID_POSTERS.equals(topic.getTopicId())) {
            // AI 海报：弹窗 → 输入
            ArtworkPosterGenerateTipDialog.show(
                    this, this::showPromptDialog
            );
        } else if (ArtworkTopic.TOPIC_QR_CODE.equals(topic.getTopicId())) {
            // 二维码：进入二维码编辑
            runGuarded(this::startQrCodeFlow);
        }
    }

    private void onBannerSelected(ArtworkTopic.Banner banner)
    {
        if (banner == null) return;

        // Every banner leads to the same flow; which banner was tapped matters only in that it
        // must be non-null.
        startGeneration();
    }

    private void runGuarded(Runnable action) {
        // The action and showGuide are passed to the base class's requestPermissionSilently;
        // showGuide opens the system settings page for this app.
        requestPermissionSilently(action, this::showGuide);
    }

    private void showGuide() {
        PermissionHelper.openAppSettings(this);
    }

    private void setupArtworkList()
    {
        ArtworkTopic topic = topicViewModel.currentTopic.getValue();
        if (topic == null) return;
        artworkAdapter = new ArtworkListAdapter(
                this,
                topic.getArtworkList(),
                DensityUtils.dpToPx(80)
        );
        artworkAdapter.setActionListener(new ArtworkListAdapter.ArtworkActionListener() {
            @Override
            public boolean isArtworkBlocked(Artwork item) {
                // No artwork is blocked on this screen.
                return false;
            }

            @Override
            public void onArtworkAction(Artwork item) {
                // After the favourite toggle, the callback's flag goes to the snackbar and the
                // whole adapter refreshes its favourite marks.
                ArtworkFavoriteManager.INS.changeArtworkFavorite(item, b -> {
                    onFavoriteToggled(b);
                });
            }

            private void onFavoriteToggled(Boolean b) {
                FavoriteSnackbar.INSTANCE.showFavoriteSnackbar(binding.getRoot(), b);
                artworkAdapter.refreshFavorites();
            }
        });
        // 适配器
        binding.recyclerView.setAdapter(artworkAdapter);

        // Two vertical columns.
        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        // 应用布局管理器
        binding.recyclerView.setLayoutManager(layoutManager);

        binding.recyclerView.setHasFixedSize(true);
        // With no item animator, adapter refreshes such as refreshFavorites redraw items without
        // change animations.
        binding.recyclerView.setItemAnimator(null); // 关闭动画

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // Idle triggers a visible-range update without forcing play; every other state,
                // such as dragging or settling, cancels work still pending in the video helper.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动停止：更新可见区域的作品
                    updateVisibleArtworks(false);
                } else {
                    // 滚动中：取消等待中的处理
                    ArtworkVideoHelper.getInstance()
                            .cancelPending();
                }
            }
        });
    }

    /**
     * Takes the list's top and bottom edges in window pixels and passes that band, the adapter's
     * artworks and forcePlay to scheduleEndScroll.
     */
    private void updateVisibleArtworks(boolean forcePlay)
    {
        // 检查适配器是否已初始化
        RecyclerView.Adapter<?> adapter = binding.recyclerView.getAdapter();
        // Also exits when no adapter is set yet.
        if (!(adapter instanceof ArtworkListAdapter)) return;

        // 获取 RecyclerView 在窗口中的坐标
        int[] pos = new int[] {0, 0};
        binding.recyclerView.getLocationInWindow(pos);
        int top = pos[1];
        int bottom = top + binding.recyclerView.getHeight();

        ArtworkVideoHelper.getInstance()
                .scheduleEndScroll(
                        binding.recyclerView, ((ArtworkListAdapter) adapter).getArtworks(),
                        forcePlay, top, bottom, false
                );
    }

    private void setupBanners()
    {
        ArtworkTopic topic = topicViewModel.currentTopic.getValue();
        // A topic without banners leaves the carousel unconfigured.
        if (topic == null || topic.getBanners() == null) return;

        final List<ArtworkTopic.Banner> bannerList = topic.getBanners();
        // 轮播配置
        binding.vpFeature
                .setAutoPlay(true)
                .setCanShowIndicator(true)
                .setIndicatorVisibility(0)
                .setIndicatorSliderColor(
                        Color.parseColor("#9397A5"),
                        Color.parseColor("#E0F6FC")
                ).setIndicatorSliderWidth(DensityUtils.dpToPx(3))
                .setIndicatorSliderGap(DensityUtils.dpToPx(3))
                .setIndicatorSlideMode(2)
                .setInterval(2500)
                .setOnPageClickListener((view, position) ->
                        onBannerClick(bannerList, view, position));
        List<String> bannerImages = new ArrayList<>();
        for (ArtworkTopic.Banner banner : bannerList) {
            // URLs are added in list order, so a page position is also an index into bannerList,
            // which onBannerClick relies on.
            String url = banner.getDisplayBannerUrl(this);

            bannerImages.add(url);
        }

        FeatureBannerAdapter adapter = new FeatureBannerAdapter(this);
        binding.vpFeature.setAdapter(adapter).create(bannerImages);
    }

    private void onBannerClick(List<ArtworkTopic.Banner> list, View v, int position)
    {
        if (ClickUtils.isFastClick()) return;
        if (position < 0 || list == null || position >= list.size()) return;

        onBannerSelected(list.get(position));
    }

    private void restoreScrollPosition()
    {
        // 恢复滚动位置并启动生成
        Artwork artwork = AppConfigManager.getInstance().getSelectedArtwork();
        if (artwork != null) {
            ArtworkTopic topic = topicViewModel.currentTopic.getValue();
            // indexOf uses Artwork equality and returns -1 when the selected artwork is not in
            // this topic, which skips the scroll and highlight.
            int position = topic.getArtworkList().indexOf(artwork);
            if (position != -1) {
                StaggeredGridLayoutManager layoutManager =
                        (StaggeredGridLayoutManager) binding.recyclerView.getLayoutManager();
                // Offset 0 aligns the item with the list's top edge.
                layoutManager.scrollToPositionWithOffset(position, 0);
                // 设置 adapter 高亮 position
                artworkAdapter.setHighlightPosition(position);
            }
        }

        // 需要重新开启生成，直接启动
        if (AppConfigManager.getInstance().pendingGenerate.getValue()) {
            // Cleared before starting, so the request runs only once.
            AppConfigManager.getInstance().pendingGenerate.setValue(false);
            startGeneration();
        }
    }

    // 提交积分不足
    private void submitPendingPrompt()
    {
        // Retries at most once: pendingPrompt is emptied whether or not points now suffice, so a
        // still-short balance drops the prompt without reopening the shop.
        if (!TextUtils.isEmpty(pendingPrompt)) {
            boolean available = BillingManager.Companion.hasEnoughPoints(
                    BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.SDXL_TXT_TO_IMG)
            );

            if (available) {
                submitPrompt(pendingPrompt);
            }
            pendingPrompt = "";
        }
    }

    /**
     * Needs enough points for one SDXL_TXT_TO_IMG task; otherwise it opens the shop for a card
     * purchase, shows a toast whose text depends on VIP status, and keeps the prompt for the retry
     * in onResume.
     */
    private void submitPrompt(String prompt)
    {
        if (TextUtils.isEmpty(prompt)) return;

        boolean available = BillingManager.Companion.hasEnoughPoints(
                BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.SDXL_TXT_TO_IMG)
        );
        if (!available) {
            // 不够购买对应的积分
            new ShopLauncher(this)
                    .setForCard(true)
                    .startForResult();

            // 提示购买
            String toastText = (BillingCatalog.isVipUser()) ?
                    getString(R.string.no_enough_card_please_buy_card) :
                    getString(R.string.no_enough_card_please_buy_vip_or_card);
            ToastUtils.showToast(toastText);
            pendingPrompt = prompt;
            return;
        }

        runTask(buildTaskData(prompt));
    }

    private void runTask(TaskData data)
    {
        // Channel 1 tasks also need ProjectManager to accept a new task; otherwise a limit toast
        // shows and nothing is submitted.
        if (data.getTaskChannel() == 1) {
            boolean inQueue = ProjectManager.getInstance()
                    .canSubmitNewTask();
            if (!inQueue) {
                ToastUtils.showResToast(R.string.free_channel_task_num_limited);
                return;
            }
        }

        // 处理任务
        new DreamTaskRunner(this::onProjectSelected).submitTaskDefault(data);
    }

    /**
     * Builds the task from the default style and the prompt; the third argument is left null.
     */
    private TaskData buildTaskData(String prompt)
    {
        // 构建文生图任务数据
        DreamStyleItem defaltStyleItem = getDefaultStyleItem();
        return TaskBuilder.INSTANCE.buildPromptTaskForStyle(defaltStyleItem, prompt, null);
    }

    private DreamStyleItem getDefaultStyleItem()
    {
        // Looks up one named style item and returns its copyDreamStyleItem result; when the item
        // is absent, a no-style item is used instead.
        DreamStyleItem item = ConfigManager2.getInstance().findStyleItem("sdxl_colorful_animation");
        if (item != null) return item.copyDreamStyleItem();
        return DreamStyleItem.createNoStyleItem();
    }
}
