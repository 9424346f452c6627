/*
 * Shows a dialog-style screen of prompt AI history entries, loaded and deleted asynchronously
 * through PromptAIManager. The screen has two modes, normal list and batch delete, and switches
 * between them only through the view model's indexEvent, whose observer calls setBatchMode. The
 * adapter is built with the same view model, and historyEvent updates drive the select-all and
 * delete buttons. A successful delete returns to normal mode and reloads the list. Reusing an
 * entry hands it back to the caller as a result extra and closes the screen.
 */
package com.dranonix.art.generator.activity.promptAI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranonix.art.generator.activity.BaseDialogActivity;
import com.dranonix.art.generator.adapter.PromptHistoryAdapter;
import com.dranonix.art.generator.bean.promptAi.PromptAIHistory;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.TwoButtonDialog;
import com.dranonix.art.generator.manager.PromptAIManager;
import com.dranonix.art.generator.utils.Lazy;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.vm.PromptAIViewModel;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.PromptAiHistoryBinding;

import app.files.ScreenUtils;

public class PromptAIHistoryActivity extends BaseDialogActivity {

    /**
     * A null activity is ignored. Request code 2000 delivers this screen's result to the caller's
     * onActivityResult, and overridePendingTransition(0, 0) turns off the open animation.
     */
    public static void start(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, PromptAIHistoryActivity.class);
        activity.startActivityForResult(intent, 2000);
        activity.overridePendingTransition(0, 0);
    }

    PromptAiHistoryBinding binding;

    private List<PromptAIHistory> histories;

    private PromptHistoryAdapter adapter;

    private PromptAIViewModel viewModel;
    /**
     * The provider is created on the first getValue, which onCreate makes before setupRecyclerView
     * needs the view model.
     */
    public final Lazy<ViewModelProvider> viewModelLazy = new Lazy<>(this::createViewModel);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the view model must exist before setupRecyclerView passes it to the
        // adapter, and the adapter must exist before any click or observer callback, because those
        // dereference it without a null check.
        super.onCreate(savedInstanceState);
        setContentView((binding = PromptAiHistoryBinding.inflate(getLayoutInflater())).getRoot());
        viewModel = viewModelLazy.getValue().get(PromptAIViewModel.class);
        setupRecyclerView();
        setupClickListeners();
        initData();
        observeViewModel();
    }

    private void observeViewModel() {
        viewModel.historyEvent.observe(this, this::updateSelectAllState);
        viewModel.indexEvent.observe(this, this::onModeChanged);
    }

    private ViewModelProvider createViewModel() {
        return new ViewModelProvider(this);
    }

    private void initData() {
        setLoading(true);
        loadHistories();
    }

    private void loadHistories() {
        // The callback goes through postHistoriesLoaded, so views are only touched on the main
        // thread, whichever thread the manager calls back on.
        PromptAIManager.getInstance().loadHistoriesAsync(this::postHistoriesLoaded);
    }

    private void postHistoriesLoaded(List<PromptAIHistory> historyList) {
        ThreadUtils.postToMainThread(() -> onHistoriesLoaded(historyList));
    }

    private void onHistoriesLoaded(List<PromptAIHistory> historyList) {
        // The list is stored before the lifecycle check, but views are left alone once the
        // activity is finishing or destroyed.
        this.histories = historyList;
        if (isFinishing() || isDestroyed()) {
            return;
        }
        setLoading(false);
        if (historyList == null || historyList.isEmpty()) {
            showEmptyState();
        } else {
            showListState();
        }
    }

    private void showEmptyState() {
        binding.rvHistory.setVisibility(View.GONE);
        binding.rlEmpty.setVisibility(View.VISIBLE);
        // btnManager is rebound on every load. With no entries it only shows a tip; with entries
        // it enters batch mode.
        binding.btnManager.setOnClickListener(this::onEmptyAddClick);
    }

    private void showListState() {
        binding.rvHistory.setVisibility(View.VISIBLE);
        binding.rlEmpty.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.setData(histories);
        }
        binding.btnManager.setOnClickListener(this::onAddClick);
    }

    private void onAddClick(View view) {
        // Setting 1 reaches setBatchMode through the indexEvent observer. Any value other than 0
        // means batch mode.
        viewModel.indexEvent.setValue(1);
    }

    private void onEmptyAddClick(View view) {
        ToastUtils.showToast(getString(R.string.activity_prompt_ai_history_empty_manager_tip));
    }

    private void setupClickListeners() {
        binding.btnBack.setOnClickListener(this::onBackClick);

        // btnBatchDelete is visible only in batch mode and returns to normal mode.
        // btnCloseBatchDelete deletes the selected entries.
        binding.btnBatchDelete.setOnClickListener(this::onCancelBatchClick);
        binding.btnSelectAll.setOnClickListener(this::onSelectAllClick);
        binding.btnCloseBatchDelete.setOnClickListener(this::onDeleteClick);
    }

    private void onBackClick(View view) {
        finishActivity();
    }

    private void onCancelBatchClick(View view) {
        viewModel.indexEvent.setValue(0);
    }

    private void onSelectAllClick(View view) {
        // updateSelectAllState marks this button selected whenever at least one entry is selected.
        // For example, with 1 of 5 entries selected, a tap clears the selection instead of
        // selecting the rest.
        if (binding.btnSelectAll.isSelected()) {
            adapter.clearSelection();
            ToastUtils.showToast(getString(R.string.activity_prompt_ai_history_delete_unselectall_tip));
        } else {
            adapter.selectAll();
            ToastUtils.showToast(getString(R.string.activity_prompt_ai_history_delete_selectall_tip));
        }
    }

    private void onDeleteClick(View view) {
        List<PromptAIHistory> selectedHistories = adapter.getSelectedItems();

        // An empty or null selection only shows a tip, so no delete call or loading state starts.
        if (selectedHistories == null || selectedHistories.isEmpty()) {
            ToastUtils.showToast(getString(R.string.activity_prompt_ai_history_delete_no_selected_tip));
            return;
        }

        deleteHistories(selectedHistories);
    }

    private void setupRecyclerView() {
        adapter = new PromptHistoryAdapter(this, viewModel);
        binding.rvHistory.setAdapter(adapter);
        binding.rvHistory.setLayoutManager(new LinearLayoutManager(this));

        // Removing a single entry asks for confirmation first. Reusing an entry returns it to the
        // caller at once.
        adapter.setOnItemClickListener(new PromptHistoryAdapter.PromptHistoryListener() {
            @Override
            public void onItemRemove(PromptAIHistory history) {
                confirmDelete(history);
            }

            @Override
            public void onItemReuse(PromptAIHistory history) {
                returnRetry(history);
            }
        });
    }

    private void updateSelectAllState(List<PromptAIHistory> selectedHistories) {
        // A non-empty selection switches the label to unselect-all and highlights the delete
        // button. An empty or null selection restores both.
        if (selectedHistories != null && !selectedHistories.isEmpty()) {
            binding.btnSelectAll.setSelected(true);
            binding.tvSelectAll.setText(getString(R.string.activity_prompt_ai_history_unselect_all));

            binding.btnCloseBatchDelete.setSelected(true);
        } else {
            binding.btnSelectAll.setSelected(false);
            binding.tvSelectAll.setText(getString(R.string.activity_prompt_ai_history_select_all));

            binding.btnCloseBatchDelete.setSelected(false);
        }
    }

    // mode 0 is the normal list, any other value is batch delete
    private void setBatchMode(int mode) {
        if (mode == 0) {
            adapter.setSelectionMode(false);
            binding.llBatchDelete.setVisibility(View.GONE);
            binding.tvTitle.setText(getString(R.string.prompt_ai_history));

            binding.btnManager.setVisibility(View.VISIBLE);
            binding.btnBatchDelete.setVisibility(View.GONE);
            binding.rvHistory.setPadding(0, 0, 0, 0);
        } else {
            adapter.setSelectionMode(true);
            binding.llBatchDelete.setVisibility(View.VISIBLE);
            binding.tvTitle.setText(getString(R.string.activity_prompt_ai_history_batch_delete));

            binding.btnManager.setVisibility(View.GONE);
            binding.btnBatchDelete.setVisibility(View.VISIBLE);
            // Batch mode adds 160dp of bottom padding to the list; normal mode resets it to zero.
            binding.rvHistory.setPadding(0, 0, 0, ScreenUtils.dpToPx(160.0F));

        }

    }

    private void onModeChanged(Integer mode) {
        // The LiveData Integer is unboxed here, so a null value posted to indexEvent would throw.
        setBatchMode(mode);
    }

    private void confirmDelete(PromptAIHistory history) {
        TwoButtonDialog dialog = new TwoButtonDialog(this, getString(R.string.Are_you_sure_to_delete_this_pormpt_ai_history));
        dialog.show();
        // The left button only closes the dialog.
        dialog.setListener(new TwoButtonDialog.TwoButtonListener() {
            @Override
            public void onLeft() {

            }

            @Override
            public void onRight() {
                // The single entry is wrapped in a list, so it goes through the same delete path
                // as a batch.
                ArrayList<PromptAIHistory> list = new ArrayList<>();
                list.add(history);
                deleteHistories(list);
            }
        });
    }

    private void deleteHistories(List<PromptAIHistory> selectedHistories) {
        // The loading state is not cleared in onDeleteSuccess. It stays until the reload reaches
        // onHistoriesLoaded, which calls setLoading(false).
        setLoading(true);
        PromptAIManager.getInstance().deleteHistoriesAsync(selectedHistories, this::onDeleteSuccess);
    }

    private void onDeleteSuccess() {
        // Resetting to 0 leaves batch mode before the reload replaces the list.
        viewModel.indexEvent.setValue(0);
        ToastUtils.showToast(getString(R.string.activity_prompt_ai_history_delete_success));

        loadHistories();
    }

    private void returnRetry(PromptAIHistory history) {
        Intent intent = new Intent();
        // The caller reads the chosen entry under this key. putExtra requires PromptAIHistory to
        // be Serializable or Parcelable.
        intent.putExtra("KEY_RETRY_PROMPT_AI_HISTORY", history);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void finishActivity() {
        // RESULT_OK is returned here without data, so the caller can tell a plain close from a
        // reuse only by whether the extra is present.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back press closes the screen the same way as the back button, with RESULT_OK.
        finishActivity();
    }
}
