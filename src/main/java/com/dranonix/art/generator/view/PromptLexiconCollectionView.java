/*
 * Shows a three-tab panel of prompt lexicon entries: two preset lists loaded off the main thread
 * and a user collection list fed by LexiconManager's collections LiveData. Tapping an entry passes
 * its prompt string to the registered PromptSelectListener. Two integer LiveData in
 * LexiconViewModel drive the rest of the UI: pageEvent sets the sync banner (0 shows the syncing
 * banner, 1 and 2 hide it) and pageNumber sets the manage button (0 active, 1 dimmed, 2 selection
 * mode, 3 hidden), and several handlers write one from the other. The host Context must implement
 * IViewModelProvider. The constructor's call order matters because updateSyncState reads the view
 * model that observeViewModel assigns.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.adapter.LexiconCollectionAdapter;
import com.dranonix.art.generator.adapter.LexiconPresetAdapter;
import com.dranonix.art.generator.bean.lexicon.LexiconCollectionV2;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.LexiconManager;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.vm.LexiconViewModel;

import host.IViewModelProvider;

import event.EmptyMarkerV;

import app.ui.binding.LexiconCollectionPromptBinding;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.files.ScreenUtils;

import dialog.DeleteLexiconDialog;
import dialog.EditLexiconDialog;
import dialog.LexiconDetailDialog;

import com.bumptech.glide.Glide;

/**
 * Built from layout XML (the constructors take an AttributeSet); callers toggle it with hide() and
 * show2() and receive prompts through setCb.
 */
public class PromptLexiconCollectionView extends RelativeLayout {
    /**
     * Kept because it is cast to IViewModelProvider for the lifecycle owner and view model, and
     * passed to VipLauncher and the dialogs.
     */
    private Context context;
    private LexiconCollectionPromptBinding binding;
    private LexiconCollectionAdapter lexiconAdapter;
    private LexiconPresetAdapter favoriteAdapter;
    private LexiconPresetAdapter formulaAdapter;
    private LexiconViewModel viewModel;
    /**
     * May stay null; every call through it is guarded, so taps still update state without a
     * listener.
     */
    private PromptSelectListener listener;
    /**
     * Tab index: 0 is the elementaryCodex tab, 1 openingMove, 2 lexiconCollection, matching the
     * maps in bindTabClicks and updateTabIndicators.
     */
    private int selectedTab = 0;
    /**
     * One stored instance is needed because removeCallbacks matches by identity; a fresh method
     * reference at each post could not be cancelled in updateCollectionList.
     */
    private final Runnable syncFailedRunnable = this::showSyncFailed;

    public PromptLexiconCollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromptLexiconCollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // EventBus rejects a second register of the same subscriber, so the guard keeps this
        // consistent with show2, which registers again after hide.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // initViews must run first so binding and adapters exist, and observeViewModel must run
        // before updateSyncState, which writes viewModel.pageEvent.
        initViews();
        observeViewModel();
        initTabs();
        updateSyncState();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated layout becomes a child of this RelativeLayout.
        binding = LexiconCollectionPromptBinding.inflate(LayoutInflater.from(getContext()), this, true);
        // With selectedTab still 0, only the elementaryCodex indicator is visible; the button is
        // then marked selected by hand because no click goes through switchTab here.
        updateTabIndicators();
        resetTabs();
        binding.elementaryCodexButton.setSelected(true);
        setupFavoriteList();
        setupFormulaList();
        setupLexiconList();
    }

    private void initTabs() {
        bindTabClicks();
    }

    private void observeViewModel() {
        // 监听同步完成，触发一次后移除
        Observer<Boolean> oldSyncObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isDone) {
                if(isDone) {
                    scheduleSync();
                    LexiconManager.getInstance().getSyncDoneLiveData().removeObserver(this);
                }
            }
        };
        // observeForever is not tied to a lifecycle, so this observer stays attached until a true
        // value arrives; false values are ignored.
        LexiconManager.getInstance().getSyncDoneLiveData().observeForever(oldSyncObserver);

        // 监听列表更新
        LexiconManager.getInstance().getCollectionsLiveData()
                .observe(((IViewModelProvider) context).getLifecycleOwner(), new Observer<List<LexiconCollectionV2>>() {
                    @Override
                    public void onChanged(List<LexiconCollectionV2> lexiconCollectionV2s) {
                        // Skips any delivery that arrives before the view model is assigned below,
                        // since updateCollectionList writes viewModel.pageNumber.
                        if (binding != null && lexiconAdapter != null && viewModel != null) {
                            updateCollectionList(lexiconCollectionV2s);
                        }
                    }
                });

        // Throws ClassCastException if the context does not implement IViewModelProvider; the view
        // model comes from the host's request-state provider.
        viewModel = ((IViewModelProvider) context).getRequestState().getValue().get(LexiconViewModel.class);

        // 同步状态
        viewModel.pageNumber.observe(((IViewModelProvider) context).getLifecycleOwner(), this::onSyncStateChanged);

        // 同步窗口
        viewModel.pageEvent.observe(((IViewModelProvider) context).getLifecycleOwner(), this::onSyncViewChanged);
    }

    private void onSyncStateChanged(Integer state) {
        updateActionButton(state);
    }

    private void onSyncViewChanged(Integer state) {
        updateSyncView(state);
    }

    // 初始化收藏tab
    private void setupFavoriteList() {
        favoriteAdapter = new LexiconPresetAdapter(getContext());
        favoriteAdapter.setListener(new LexiconPresetAdapter.LexiconPresetListener() {
            @Override
            public void onPresetSelected(int position, boolean selected) {
                if (selected) {
                    // The cast holds because setupFavoriteList installs a LinearLayoutManager
                    // right after setting the adapter.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) binding.elementaryCodexList.getLayoutManager();
                    // Offset 0 pins the row's top to the list's top, so position 5 becomes the
                    // first visible row; scrollToPosition below only scrolls enough to bring the
                    // row into view.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                } else {
                    RecyclerView.LayoutManager layoutManager = binding.elementaryCodexList.getLayoutManager();
                    layoutManager.scrollToPosition(position);
                }
            }

            @Override
            public void onLockedPresetClicked() {
                // 点击锁定
                VipLauncher.start(context, 22);
            }

            @Override
            public void onPromptCopied(String prompt) {
                // 使用词条
                if (listener != null) {
                    listener.onPromptSelected(prompt);
                }
            }
        });
        // This adapter shows the list returned by getOpeningMovePresets inside
        // elementaryCodexList.
        binding.elementaryCodexList.setAdapter(favoriteAdapter);
        binding.elementaryCodexList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The preset read runs off the main thread; only the adapter update is posted back.
        ThreadUtils.runOnBackground(this::loadOpeningMovePresets);
    }

    // 加载收藏词条
    private void loadOpeningMovePresets() {
        // Raw List from the manager; a null result posts nothing, so the adapter keeps whatever it
        // had.
        List presets = LexiconManager.getInstance().getOpeningMovePresets();
        if (presets != null) {
            ThreadUtils.postToMainThread(() -> submitFavorites(presets));
        }
    }

    // 收藏词条拿到了
    private void submitFavorites(List presets) {
        if (favoriteAdapter != null) {
            favoriteAdapter.setPresets(presets);
        }
    }

    private void setupFormulaList() {
        formulaAdapter = new LexiconPresetAdapter(getContext());
        formulaAdapter.setListener(new LexiconPresetAdapter.LexiconPresetListener() {
            @Override
            public void onPresetSelected(int position, boolean selected) {
                // 都滚动一下
                if (!selected) {
                    RecyclerView.LayoutManager layoutManager = binding.openingMoveList.getLayoutManager();
                    layoutManager.scrollToPosition(position);
                } else {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) binding.openingMoveList.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }

            @Override
            public void onLockedPresetClicked() {
                // 点击锁定
                VipLauncher.start(context, 22);
            }

            @Override
            public void onPromptCopied(String prompt) {
                // 使用词条
                if (listener != null) {
                    listener.onPromptSelected(prompt);
                }
            }
        });
        // This adapter shows the list returned by getElementaryCodexPresets inside
        // openingMoveList.
        binding.openingMoveList.setAdapter(formulaAdapter);
        binding.openingMoveList.setLayoutManager(new LinearLayoutManager(getContext()));

        ThreadUtils.runOnBackground(this::loadFormulas);
    }

    // 加载公式
    private void loadFormulas() {
        List presets = LexiconManager.getInstance().getElementaryCodexPresets();
        if (presets != null) {
            ThreadUtils.postToMainThread(() -> submitFormulas(presets));
        }
    }

    // formula 来了
    private void submitFormulas(List presets) {
        if (formulaAdapter != null) {
            formulaAdapter.setPresets(presets);
        }
    }

    private void setupLexiconList() {
        lexiconAdapter = new LexiconCollectionAdapter(getContext());

        // Routing as written: onItemRemove opens the detail dialog, onItemCopy the edit dialog and
        // onItemEdit the delete dialog.
        lexiconAdapter.setListener(new LexiconCollectionAdapter.LexiconActionListener() {
            @Override
            public void onItemCheckedChanged(int position, boolean isChecked) {
                if (isChecked) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) binding.lexiconCollectionList.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(position, 0);
                } else {
                    binding.lexiconCollectionList.scrollToPosition(position);
                }
            }

            @Override
            public void onItemRemove(LexiconCollectionV2 item) {
                showDetailDialog(item);
            }

            @Override
            public void onItemClick(LexiconCollectionV2 item) {
                // 点击词条，使用词条
                String prompt = item.getPrompt();
                ToastUtils.showToast(getContext().getString(R.string.toast_used_collection_lexicon));
                if(listener!=null) {
                    listener.onPromptSelected(prompt);
                }

                // The item is stamped with the current time and persisted asynchronously after the
                // prompt is handed out.
                item.setModifyTime(System.currentTimeMillis());
                LexiconManager.getInstance().updateCollectionAsync(item);
            }

            @Override
            public void onItemCopy(LexiconCollectionV2 item) {
                showEditDialog(item);
            }

            @Override
            public void onItemEdit(LexiconCollectionV2 item) {
                showDeleteDialog(item);
            }
        });

        binding.lexiconCollectionList.setAdapter(lexiconAdapter);
        binding.lexiconCollectionList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Runs on the main thread for each EmptyMarkerV post while registered; only the two preset
     * adapters are rebound, the collection adapter is left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(EmptyMarkerV event) {
        if (favoriteAdapter != null) {
            favoriteAdapter.notifyDataSetChanged();
        }

        if (formulaAdapter != null) {
            formulaAdapter.notifyDataSetChanged();
        }
    }

    private void bindTabClicks() {
        // Both maps are built once and captured by every click lambda; the lexicon tab's action
        // also leaves selection mode.
        Map<View, Runnable> tabActions = new HashMap<>();
        tabActions.put(binding.elementaryCodexButton, this::onFavoriteTabSelected);
        tabActions.put(binding.openingMoveButton, this::onFormulaTabSelected);
        tabActions.put(binding.lexiconCollectionButton, this::resetSyncStateIfNeeded);

        Map<View, Integer> tabIndex = new HashMap<>();
        tabIndex.put(binding.elementaryCodexButton, 0);
        tabIndex.put(binding.openingMoveButton, 1);
        tabIndex.put(binding.lexiconCollectionButton, 2);

        for (Map.Entry<View, Runnable> entry : tabActions.entrySet()) {
            View view = entry.getKey();
            Runnable action = entry.getValue();
            // view and v are the same button here; switchTab uses v for the index lookup and view
            // for the selection.
            view.setOnClickListener(v -> switchTab(tabIndex, view, action, v));
        }
    }

    private void switchTab(Map<View, Integer> tabIndex, View tab, Runnable action, View v) {
        // A tap on the already selected tab returns early, so its action does not run again; with
        // tab 1 selected, tapping openingMove does nothing.
        if (selectedTab == tabIndex.get(v)) return;
        selectedTab = tabIndex.get(v);
        // Order: clear all buttons, show the indicator for the new index, select the tapped
        // button, then run its action.
        resetTabs();
        updateTabIndicators();
        tab.setSelected(true);
        action.run();
    }

    private void resetSyncStateIfNeeded() {
        // Only selection mode (2) is reset to 0; the dimmed (1) and hidden (3) states are left as
        // they are.
        if (viewModel.pageNumber.getValue() == 2) {
            viewModel.pageNumber.setValue(0);
        }
    }

    private void onFavoriteTabSelected() {
        // 无需额外处理
    }

    private void onFormulaTabSelected() {
        // 无需额外处理
    }

    private void resetTabs() {
        binding.elementaryCodexButton.setSelected(false);
        binding.openingMoveButton.setSelected(false);
        binding.lexiconCollectionButton.setSelected(false);
    }

    private void updateSyncState() {
        // If the old sync already finished, the banner is hidden at once (state 2) and the server
        // list is refreshed; otherwise the syncing banner shows until the syncDone observer calls
        // scheduleSync.
        if (LexiconManager.getInstance().isOldSyncDone()) {
            viewModel.pageEvent.setValue(2);
            refreshFromServer();
        } else {
            viewModel.pageEvent.setValue(0);
        }
    }

    private void scheduleSync() {
        // Posting defers startSync until the current observer callback has returned, including the
        // removeObserver that follows the call.
        ThreadUtils.postToMainThread(this::startSync);
    }

    private void startSync() {
        // State 1 hides the banner, shows the list and sets pageNumber to 0.
        viewModel.pageEvent.setValue(1);
        refreshFromServer();

        // This fallback fires after 100000 ms, which is 100 s, and moves the view to state 2.
        // A collection list update cancels it.
        binding.syncLayout.postDelayed(syncFailedRunnable, 100000L);
    }

    private void showSyncFailed() {
        // Reached only through the delayed fallback; state 2 hides the banner and restores the 24
        // dp list margin.
        viewModel.pageEvent.setValue(2);
    }

    private void refreshFromServer() {
        LexiconManager.getInstance().refreshCollectionsAsync();
    }

    private void onUploadClick(View view) {
        // pageNumber 2 switches updateActionButton into selection mode.
        viewModel.pageNumber.setValue(2); // 打开选择
    }

    private void onUploadFailedClick(View view) {
        ToastUtils.showToast(getContext().getString(R.string.dream_edit_collection_lexicon_manager_failed));
    }

    private void onCancelClick(View view) {
        viewModel.pageNumber.setValue(0);
    }

    /**
     * Maps pageNumber to the manage buttons: 0 active (tap enters mode 2), 1 dimmed to 0.3 alpha
     * (tap shows a failure toast), 3 both hidden, anything else selection mode with the exit
     * button.
     */
    private void updateActionButton(Integer state) {
        if (state == 0) {
            binding.lexiconManagerButton.setAlpha(1);
            binding.lexiconManagerButton.setVisibility(VISIBLE);
            binding.exitLexiconManagerButton.setVisibility(GONE);
            lexiconAdapter.setSelectionMode(false);
            binding.lexiconManagerButton.setOnClickListener(this::onUploadClick);
        } else if (state == 1) {
            binding.lexiconManagerButton.setAlpha(0.3f);
            binding.lexiconManagerButton.setVisibility(VISIBLE);
            binding.exitLexiconManagerButton.setVisibility(GONE);
            // State 1 and state 3 leave the adapter's selection mode as it was.
            binding.lexiconManagerButton.setOnClickListener(this::onUploadFailedClick);
        } else if (state == 3) {
            binding.lexiconManagerButton.setVisibility(GONE);
            binding.exitLexiconManagerButton.setVisibility(GONE);
        } else {
            binding.lexiconManagerButton.setAlpha(1);
            binding.lexiconManagerButton.setVisibility(GONE);
            binding.exitLexiconManagerButton.setVisibility(VISIBLE);
            lexiconAdapter.setSelectionMode(true);
            binding.exitLexiconManagerButton.setOnClickListener(this::onCancelClick);
        }
    }

    private void updateSyncView(Integer state) {
        // State 0 hides the list behind the spinning banner, and writing pageNumber 1 dims the
        // manage button through updateActionButton.
        if (state == 0) {
            binding.syncLayout.setVisibility(VISIBLE);
            Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
            loadingAnimation.setInterpolator(new LinearInterpolator());
            binding.syncStateIcon.startAnimation(loadingAnimation);
            binding.syncStateText.setText(context.getString(R.string.dream_edit_collection_lexicon_syncing));
            binding.lexiconCountText.setVisibility(GONE);
            binding.lexiconCollectionList.setVisibility(View.GONE);
            viewModel.pageNumber.setValue(1);

            // The list's top margin becomes 77 dp while the banner shows; state 2 sets it back to
            // 24 dp, state 1 does not change it.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.lexiconCollectionList.getLayoutParams();
            params.topMargin = ScreenUtils.dpToPx(77);
            binding.lexiconCollectionList.setLayoutParams(params);
        } else if (state == 1) {
            binding.syncLayout.setVisibility(GONE);
            binding.syncStateIcon.clearAnimation();
            Glide.with(getContext()).load(R.drawable.icon_favor_upload).into(binding.syncStateIcon);
            binding.syncStateText.setText(context.getString(R.string.dream_edit_collection_lexicon_syncing));
            binding.lexiconCountText.setVisibility(VISIBLE);
            binding.lexiconCollectionList.setVisibility(View.VISIBLE);
            viewModel.pageNumber.setValue(0);
        } else if (state == 2) {
            binding.syncLayout.setVisibility(GONE);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.lexiconCollectionList.getLayoutParams();
            params.topMargin = ScreenUtils.dpToPx(24);
            binding.lexiconCollectionList.setLayoutParams(params);
            viewModel.pageNumber.setValue(0);
        }
    }

    private void showDeleteDialog(LexiconCollectionV2 item) {
        // deleteLexicon runs from the callback handed to the dialog, not when the dialog is shown;
        // the edit and detail dialogs below work the same way.
        new DeleteLexiconDialog(getContext(), () -> {
            deleteLexicon(item);
        }).show();
    }

    private void showEditDialog(LexiconCollectionV2 item) {
        new EditLexiconDialog(context, item, () -> {
            saveLexiconAfterEdit(item);
        }).showDialog();
    }

    private void showDetailDialog(LexiconCollectionV2 item) {
        new LexiconDetailDialog(context, item, () -> {
            saveLexiconAfterRemove(item);
        }).showDialog();
    }

    private void deleteLexicon(LexiconCollectionV2 item) {
        LexiconManager.getInstance().deleteCollectionAsync(item);
    }

    private void saveLexiconAfterEdit(LexiconCollectionV2 item) {
        LexiconManager.getInstance().updateCollectionAsync(item);
    }

    private void saveLexiconAfterRemove(LexiconCollectionV2 item) {
        LexiconManager.getInstance().updateCollectionAsync(item);
    }

    private void updateTabSelection() {
        binding.elementaryCodexButton.setSelected(selectedTab == 0);
        binding.openingMoveButton.setSelected(selectedTab == 1);
        binding.lexiconCollectionButton.setSelected(selectedTab == 2);
    }

    /**
     * Sets the tab without going through switchTab, so no tab action runs.
     */
    private void selectTab(int index) {
        selectedTab = index;
        updateTabIndicators();
        updateTabSelection();
    }

    private void updateTabIndicators() {
        binding.openingMoveSelectedIcon.setVisibility(selectedTab == 1 ? VISIBLE : GONE);
        binding.elementaryCodexSelectedIcon.setVisibility(selectedTab == 0 ? VISIBLE : GONE);
        binding.lexiconCollectionSelectedIcon.setVisibility(selectedTab == 2 ? VISIBLE : GONE);
    }

    private void updateCollectionList(List<LexiconCollectionV2> collections) {
        // Any list update, even an empty one, cancels the 100 s fallback posted by startSync.
        binding.syncLayout.removeCallbacks(syncFailedRunnable);
        if (lexiconAdapter != null) {
            lexiconAdapter.setLexiconCollections(collections);
        }

        // The adapter receives the list before this check, including null; an empty or null list
        // shows the empty layout, a count of 0 and pageNumber 3, which hides both manage buttons.
        if (collections == null || collections.isEmpty()) {
            binding.emptyLexiconCollectionLayout.setVisibility(View.VISIBLE);
            binding.lexiconCountText.setText(String.format(getContext().getString(R.string.dream_edit_collection_lexicon_count), 0));
            viewModel.pageNumber.setValue(3);
        } else {
            binding.emptyLexiconCollectionLayout.setVisibility(View.GONE);
            binding.lexiconCountText.setText(String.format(getContext().getString(R.string.dream_edit_collection_lexicon_count), collections.size()));
            // Only leaves the hidden state; a list going from empty to 5 items shows the count 5
            // and moves pageNumber from 3 to 0, while modes 1 and 2 are kept.
            if (viewModel.pageNumber.getValue() == 3) {
                viewModel.pageNumber.setValue(0);
            }
        }
    }

    /**
     * EmptyMarkerV events posted while hidden are not delivered, which show2 makes up for by
     * rebinding the preset lists.
     */
    public void hide() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        setVisibility(GONE);
    }

    /**
     * Re-registers, leaves selection mode if it was on, and rebinds both preset adapters in case
     * an EmptyMarkerV event was missed while hidden.
     */
    public void show2() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setVisibility(VISIBLE);
        resetSyncStateIfNeeded();

        if (favoriteAdapter != null) {
            favoriteAdapter.notifyDataSetChanged();
        }

        if (formulaAdapter != null) {
            formulaAdapter.notifyDataSetChanged();
        }
    }

    public void setCb(PromptSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Controls the elementaryCodex button; hiding it while tab 0 is selected moves to tab 2
     * through selectTab, so the lexicon tab's action does not run, and showing it again does not
     * restore tab 0.
     */
    public void setShowFormula(boolean isShow) {
        if(isShow) {
            binding.elementaryCodexButton.setVisibility(VISIBLE);
        } else {
            binding.elementaryCodexButton.setVisibility(GONE);
            if(selectedTab==0) selectTab(2);
        }
    }

    /**
     * Simulates a click, so the switchTab rules apply: the current tab is a no-op, and values
     * other than 0, 1 and 2 are ignored.
     */
    public void setTab(int tab) {
        if(tab==0) {
            binding.elementaryCodexButton.callOnClick();
        } else if(tab==1) {
            binding.openingMoveButton.callOnClick();
        } else if(tab==2) {
            binding.lexiconCollectionButton.callOnClick();
        }
    }

    /**
     * Called with the prompt string from any of the three lists when an entry is used.
     */
    public interface PromptSelectListener {
        void onPromptSelected(String prompt);
    }
}
