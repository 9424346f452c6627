/*
 * Lists the user's submitted reports page by page. Each request runs on a background thread with
 * the last seen id as a cursor. The response is handled on the main thread and appended to the
 * list held in the view model, and the observer then redraws the adapter. Pull-to-refresh is off,
 * so only load-more fetches further pages. A loading overlay covers the list until the first
 * response arrives, and opening the page clears the new-report flag if it was set.
 */
package com.dranonix.art.generator.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;

import com.dranonix.art.generator.adapter.ReportFeedbackAdapter;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.ReportQueryListRequest;
import com.dranonix.art.generator.http.response.ReportQueryListResponse;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.Lazy;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.vm.ReportListViewModel;
import com.dranonix.art.generator.vm.ReportViewModel;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.ReportFeedbackBinding;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class ReportFeedbackActivity extends BaseDialogActivity {


    private ReportFeedbackBinding binding;

    /**
     * Paging cursor holding the id of the last report received, 0 before the first page. It only
     * advances when a page ends on a different id.
     */
    private int lastId;

    private ReportListViewModel viewModel;
    private ReportFeedbackAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, ReportFeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ReportFeedbackBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The provider is created lazily on first use and scoped to this activity, so the list
        // lives in a ViewModel rather than in the activity.
        viewModel = viewModelFactory.getValue().get(ReportListViewModel.class);


        initViews();


        observeData();
        refreshReports();

        // Viewing the list clears both the live flag and the stored preference for a new report
        // item.
        if(ReportViewModel.getInstance().logEnabled.getValue()){
            ReportViewModel.getInstance().logEnabled.setValue(false);
            UserPreferenceHelper.setNewReportItemState(false);
        }
    }


    private void initViews() {
        binding.ivBack.setOnClickListener(backClickListener);

        // Only load-more is enabled; the first page is requested directly from onCreate through
        // refreshReports.
        binding.refreshLayout.setEnableRefresh(false);
        binding.refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        adapter = new ReportFeedbackAdapter(this);

        binding.recyclerView.setAdapter(adapter);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        showLoading();

    }

    public void showLoading() {
        binding.rlLoading.setVisibility(View.VISIBLE);
        Animation loadingAnim = AnimationUtils.loadAnimation(this, R.anim.loading);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnim.setInterpolator(lin);
        binding.ivLoading.startAnimation(loadingAnim);
        // The overlay takes clicks itself, so the list beneath cannot be touched while loading.
        binding.rlLoading.setOnClickListener(ReportFeedbackActivity::ignoreClick);
    }

    public void hideLoading() {
        // Called after every response, including empty ones, so the overlay goes away after the
        // first reply.
        binding.rlLoading.setBackgroundColor(0);
        binding.rlLoading.setVisibility(View.GONE);
    }

    private static void ignoreClick(View v) {

    }



    private void refreshReports() {
        requestReportList();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        requestReportList();
    }



    /**
     * 刷新列表
     */
    private void requestReportList() {
        // The request is built and sent off the main thread. Its result is moved back to the main
        // thread in handleReportResponse before any view is touched.
        ThreadUtils.runOnBackground(this::fetchReportList);
    }

    private void fetchReportList() {
        final ReportQueryListRequest request = new ReportQueryListRequest();
        request.lastId = lastId;
        // The uid is the open id held by WxLoginHelper, and the cursor is whatever lastId holds
        // when the request is built.
        request.uid = WxLoginHelper.getInstance().getOpenId();
        ApiRequests.queryReportList(request, this::onReportListResult);
    }

    private void onReportListResult(ReportQueryListResponse reportQueryListResponse, ResponseBase responseBase) {

        handleReportResponse(reportQueryListResponse);
    }

    private void handleReportResponse(final ReportQueryListResponse reportQueryListResponse) {
        ThreadUtils.postToMainThread(() -> {
            applyReportList(reportQueryListResponse);
        });
    }

    private void applyReportList(ReportQueryListResponse reportQueryListResponse) {
        // The existing list is changed in place and set again. LiveData's setValue notifies
        // observers even when the same instance is set.
        List<ReportQueryListResponse.ReportInfoVO> lastList = viewModel.reportList.getValue();
        if (lastList == null) {
            lastList = new ArrayList<>();
        }
        // A null response, a null list or an empty page ends paging. The last-item toast appears
        // only when something was already loaded, so a user with no reports sees just the empty
        // label.
        if (reportQueryListResponse == null || reportQueryListResponse.reportInfos == null
                || reportQueryListResponse.reportInfos.size() == 0) {
            // 没有更多了
            binding.refreshLayout.setEnableLoadMore(false);
            if (lastList.size() != 0) {
                ToastUtils.showResToast(R.string.activity_report_feedback_last_tip);
            }

        } else {


            // 处理一下是不是有相同；
            if (lastId == reportQueryListResponse.reportInfos.get(reportQueryListResponse.reportInfos.size() - 1).id){
                binding.refreshLayout.setEnableLoadMore(false);
                ToastUtils.showResToast(R.string.activity_report_feedback_last_tip);
            } else {
                lastId = (int) (long) reportQueryListResponse.reportInfos.get(reportQueryListResponse.reportInfos.size() - 1).id;
                lastList.addAll(reportQueryListResponse.reportInfos);
            }


        }

        // finishLoadMore ends the footer spinner in every outcome. The empty label shows only
        // while the list has no items.
        viewModel.reportList.setValue(lastList);
        binding.refreshLayout.finishLoadMore();

        binding.tvNoReport.setVisibility(lastList.size() == 0? View.VISIBLE: View.INVISIBLE);
        hideLoading();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void observeData() {
        // Any change to the list redraws the whole adapter, and the observer is tied to this
        // activity's lifecycle.
        viewModel.reportList.observe(this, this::onDataChanged);
    }

    private void onDataChanged(List<ReportQueryListResponse.ReportInfoVO> asList) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Rapid repeat clicks are ignored so that back is not triggered twice.
     */
    private void onViewClicked(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (view == binding.ivBack) {
            onBackPressed();
        }
    }

    View.OnClickListener backClickListener = this::onViewClicked;

    /**
     * Builds the ViewModelProvider on the first getValue, which happens in onCreate.
     */
    public final Lazy<ViewModelProvider> viewModelFactory = new Lazy<>(this::newViewModelStore);

    private ViewModelProvider newViewModelStore() {
        return new ViewModelProvider(this);
    }




}
