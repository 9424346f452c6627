/*
 * Tracks the account's service-stop state and its submitted reports, mirroring both into the
 * shared ReportViewModel and persisting them through UserPreferenceHelper. Network requests start
 * on a background thread through ThreadUtils.runOnBackground, and their results are applied to the
 * view model on the main thread through postToMainThread; showStopDialog and setAppealResult
 * refuse to run elsewhere. reportCount holds the stop code: 1 means stopped, 2 and 3 are set when
 * a stop lifts and are consumed by showStopDialog, and 0 means neither. lastReportTime holds the
 * stop end, with -1 meaning the stop has no end. Whenever an update leaves the service stopped,
 * startPolling starts one background thread that re-queries the state every minute until the stop
 * lifts.
 */
package com.dranonix.art.generator.manager;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import callback.ResultCallback;
import app.api.ApiRequests;
import analytics.EventTracker;
import app.files.FileUtils;

import com.alibaba.fastjson.JSON;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.ReportSaveBean;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProjectInfo;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.ServiceTipDialog;
import com.dranonix.art.generator.dialog.TextMessageDialog;
import com.dranonix.art.generator.dialog.stopservice.RepresentationStateDialog;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.BanFeedbackQueryRequest;
import com.dranonix.art.generator.http.request.QueryIllegalStateRequest;
import com.dranonix.art.generator.http.request.ReportQueryListRequest;
import com.dranonix.art.generator.http.request.ReportQueryStateRequest;
import com.dranonix.art.generator.http.request.ReportUploadZipRequest;
import com.dranonix.art.generator.http.request.UploadIllegalStateRequest;
import com.dranonix.art.generator.http.response.BanFeedBackQueryResponse;
import com.dranonix.art.generator.http.response.QueryIllegalStateResponse;
import com.dranonix.art.generator.http.response.ReportQueryListResponse;
import com.dranonix.art.generator.http.response.ReportQueryStateResponse;
import com.dranonix.art.generator.utils.DateUtils;
import com.dranonix.art.generator.utils.RegionUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.vm.ReportViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class GenerateManager {

    /**
     * Guarded by this object's lock in startPolling and at the end of pollIllegalState, so that at
     * most one polling thread runs at a time.
     */
    private boolean threadRunning = false;

    /**
     * Set when a state query returns no response and cleared after a successful one; while it is
     * set, isStopped treats an expired end time as not stopped.
     */
    private boolean illegalStateStale;
    private ReportViewModel viewModel;

    public static GenerateManager getInstance() {
        return StopServiceHolder.INSTANCE;
    }

    private static class StopServiceHolder {
        private final static GenerateManager INSTANCE = new GenerateManager();
    }

    /**
     * The holder class is only initialised on the first getInstance call, and JVM class
     * initialisation guarantees a single instance even under concurrent calls.
     */
    private GenerateManager() {
        illegalStateStale = false;
        viewModel = ReportViewModel.getInstance();

        // The stored state is loaded later on the main thread, so the view model does not yet hold
        // it when getInstance first returns.
        ThreadUtils.postToMainThread(this::loadStopState);
    }

    private void loadStopState(){
        viewModel.reportCount.setValue(UserPreferenceHelper.getLocalIllegalState());
        viewModel.lastReportTime.setValue(UserPreferenceHelper.getLocalIllegalDisableTime());
        viewModel.failedCount.setValue(UserPreferenceHelper.getStopServiceComplaintState());
        viewModel.retryEnabled.setValue(UserPreferenceHelper.isSpecificationAgreed());
        viewModel.logEnabled.setValue(UserPreferenceHelper.isNewReportItemState());
        // The saved reports are appended to the list the view model already holds, and that same
        // list is then set back.
        List<ReportSaveBean> beans = viewModel.reportSaves.getValue();
        String reports = UserPreferenceHelper.getUserReportItems();
        if (!TextUtils.isEmpty(reports)){
            List<ReportSaveBean> list = JSON.parseArray(reports, ReportSaveBean.class);
            if (list != null && list.size() > 0) {
                beans.addAll(list);
            }
        }
        viewModel.reportSaves.setValue(beans);
        // Without network readiness the stop is cleared in memory only; the stored values are left
        // untouched.
        if (!isNetworkReady()){
            viewModel.reportCount.setValue(0);
            viewModel.lastReportTime.setValue(0L);
        }
        // A stop restored from storage resumes minute polling straight after launch.
        if (isStopped()){
            startPolling();
        }
    }

    public SpannableString getStopTipText(){
        if (GenerateManager.getInstance().isPermanentlyStopped()){
            return new SpannableString(App.appContext.getString(R.string.stop_service_tip_edit2));
        }else{
            String fmtDate = DateUtils.formatDashDateTime(getStopEndTime());
            String content = String.format(App.appContext.getString(R.string.stop_service_tip_edit), fmtDate);
            SpannableString styledText = new SpannableString(content);
            // If the formatted date is not found, indexOf returns -1, so the colour span starts at
            // 0 instead. The end is clamped to the text length so setSpan never gets an
            // out-of-range end.
            int index = Math.max(0, content.indexOf(fmtDate));
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#BBA2F9")), index, Math.min(index + fmtDate.length(), content.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return styledText;
        }
    }

    /**
     * The permanent check comes first, so a stale query never lifts a permanent stop. For example,
     * with a stale query, an end time of 1000 and a current time of 2000, a code of 1 still
     * returns false.
     */
    public boolean isStopped() {
        if (isPermanentlyStopped()){
            return true;
        }
        if (illegalStateStale && System.currentTimeMillis() > viewModel.lastReportTime.getValue()){
            return false;
        }
        return viewModel.reportCount.getValue() == 1;
    }
    public boolean isPermanentlyStopped(){
        return viewModel.reportCount.getValue() == 1 && viewModel.lastReportTime.getValue() == -1;
    }
    /**
     * For a permanent stop (-1) or no stop (0), this returns the current time, so a caller
     * formatting the date always gets a real timestamp.
     */
    public long getStopEndTime(){
        return viewModel.lastReportTime.getValue() <= 0 ? System.currentTimeMillis() : viewModel.lastReportTime.getValue();
    }

    public int getAppealResult(){
        return viewModel.failedCount.getValue();
    }

    public void addReport(String reportId){
        if (TextUtils.isEmpty(reportId)){
            return;
        }
        ThreadUtils.postToMainThread(() -> appendReport(reportId));
    }

    /**
     * Copying the list gives the view model a new list object. That lets saveReports tell queried
     * entries apart from ones added while a query was running. New reports start with audit status
     * 0, and the whole list is stored again as JSON.
     */
    private void appendReport(String reportId){
        viewModel.reportEnabled.setValue(true);
        List<ReportSaveBean> beans = new ArrayList<>(viewModel.reportSaves.getValue());
        beans.add(new ReportSaveBean(reportId, 0));
        viewModel.reportSaves.setValue(beans);
        UserPreferenceHelper.setUserReportItems(JSON.toJSONString(beans));
    }

    public void queryReports(){
        ThreadUtils.runOnBackground(this::queryReportStates);
    }


    public void queryReportList(){
        if (TextUtils.isEmpty(WxLoginHelper.getInstance().getOpenId())){
            return;
        }
        ReportQueryListRequest request = new ReportQueryListRequest();
        request.lastId = 0;
        request.uid = WxLoginHelper.getInstance().getOpenId();
        ApiRequests.queryReportList(request, GenerateManager::onReportListQueried);
    }

    /**
     * Any non-empty report list from the server marks reports as available; otherwise the flag is
     * left unchanged.
     */
    private static void onReportListQueried(ReportQueryListResponse response, ResponseBase status){
        if (response == null || response.reportInfos == null || response.reportInfos.size() == 0){
            return;
        }
        ThreadUtils.postToMainThread(GenerateManager::setReportFlag);
    }

    private static void setReportFlag(){
        ReportViewModel.getInstance().reportEnabled.setValue(true);
    }

    /**
     * Runs on a background thread. Once logEnabled is true, which saveReports sets, no further
     * status queries are made.
     */
    private void queryReportStates(){
        if (!WxLoginHelper.getInstance().isLoggedIn()){
            return;
        }
        if (viewModel.logEnabled.getValue()){
            return;
        }
        List<ReportSaveBean> beans = viewModel.reportSaves.getValue();
        // When the view model list is empty, the stored JSON is parsed into a fresh list, so the
        // view model list itself is not filled here.
        if (beans.size() == 0){
            beans = new ArrayList<>();
            String reports = UserPreferenceHelper.getUserReportItems();
            if (!TextUtils.isEmpty(reports)){
                List<ReportSaveBean> list = JSON.parseArray(reports, ReportSaveBean.class);
                if (list != null && list.size() > 0) {
                    beans.addAll(list);
                }
            }
            if (beans.size() == 0){
                return;
            }
        }

        ReportQueryStateRequest request = new ReportQueryStateRequest();
        final StringBuilder reportIds = new StringBuilder();
        for (int i = 0; i < beans.size(); i++){
            reportIds.append(beans.get(i).reportId);
            reportIds.append(",");
        }
        String reportIdStr = reportIds.toString();
        // This drops the trailing comma, so ids r1 and r2 are sent as "r1,r2".
        if (reportIdStr.length() > 1){
            reportIdStr = reportIdStr.substring(0, reportIdStr.length() - 1);
        }
        request.reportId = reportIdStr;
        // The callback lambda needs an effectively final variable, because beans may be reassigned
        // above.
        List<ReportSaveBean> finalBeans = beans;
        ApiRequests.queryReportState(request, (response, status) -> onReportStatesQueried(finalBeans, response, status));
    }

    /**
     * Updates audit states in place on the beans that were queried. Only changes to those saved
     * reports set newResult. Dream drafts and profile images whose report id matches are updated
     * and saved through their managers, but they do not trigger saveReports.
     */
    private void onReportStatesQueried(List<ReportSaveBean> beans, ReportQueryStateResponse response, ResponseBase status){
        if (response == null || response.reportInfos == null || response.reportInfos.isEmpty()){
            return;
        }
        boolean newResult = false;
        List<AiDreamProjectInfo> dreamProjectInfos = ProjectManager.getInstance().getVisibleProjectInfos();
        List<AiProfileProject.ImageBean> stylishLocalImages = AiProfileProjectManager.getInstance().getUnreportedImages();
        for (ReportSaveBean bean : beans){
            if (bean == null){
                continue;
            }
            for (ReportQueryStateResponse.ReportInfoVO info : response.reportInfos){
                if (info == null){
                    continue;
                }
                // The bean objects are changed directly, so these beans may also be the ones held
                // in the view model list.
                if ((bean.reportId.equals(info.reportId) && !bean.auditStatus.equals(info.auditStatus))){
                    bean.auditStatus = info.auditStatus;
                    newResult = true;
                }

                if (dreamProjectInfos != null && !dreamProjectInfos.isEmpty()){
                    for (AiDreamProjectInfo dreamProjectInfo : dreamProjectInfos){
                        if (dreamProjectInfo == null){
                            continue;
                        }
                        // A project that has never been reported and has no report id takes the id
                        // from its draft, so the match below can find it.
                        if (dreamProjectInfo.reportState == 0 && TextUtils.isEmpty(dreamProjectInfo.reportId)){
                            AiDreamDraft dreamDraft = ProjectManager.getInstance().getDraft(dreamProjectInfo.id);
                            if (dreamDraft != null){
                                dreamProjectInfo.reportId = dreamDraft.reportId;
                            }
                        }
                        if ((info.reportId.equals(dreamProjectInfo.reportId) && dreamProjectInfo.reportState != info.auditStatus)){
                            AiDreamDraft dreamDraft = ProjectManager.getInstance().getDraft(dreamProjectInfo.id);
                            if (dreamDraft != null){
                                dreamDraft.reportState = info.auditStatus;
                                ProjectManager.getInstance().saveProjectFromDraft(dreamDraft);
                            }
                        }
                    }
                }
                if (stylishLocalImages != null && !stylishLocalImages.isEmpty()){
                    for (AiProfileProject.ImageBean profileImageBean : stylishLocalImages){
                        if (profileImageBean == null){
                            continue;
                        }
                        if ((info.reportId.equals(profileImageBean.reportId) && profileImageBean.reportState != info.auditStatus)){
                            AiProfileProjectManager.getInstance().updateImageReportState(profileImageBean, profileImageBean.reportId, info.auditStatus);
                        }
                    }
                }
            }
        }
        if (newResult){
            Log.e("StopServiceManager", "asyncQueryReportItems: 存在新结果");
            ThreadUtils.postToMainThread(() -> saveReports(beans));
        }
    }

    private void saveReports(List<ReportSaveBean> beans){
        // Setting logEnabled stops later calls to queryReportStates from querying again.
        viewModel.logEnabled.setValue(true);
        // appendReport replaces the list, so reports added while the query ran are kept here.
        List<ReportSaveBean> saves = new ArrayList<>(beans);
        for (ReportSaveBean saved : viewModel.reportSaves.getValue()) {
            boolean queried = false;
            for (ReportSaveBean bean : beans) {
                // Matching is by reportId. A saved entry with no queried counterpart is appended
                // after the queried beans.
                if (bean != null && saved != null && TextUtils.equals(bean.reportId, saved.reportId)) {
                    queried = true;
                }
            }
            if (!queried) {
                saves.add(saved);
            }
        }
        viewModel.reportSaves.setValue(saves);
        UserPreferenceHelper.setNewReportItemState(true);
        UserPreferenceHelper.setUserReportItems(JSON.toJSONString(saves));
    }

    public void showStopDialog(Context context) {
        if (!ThreadUtils.isMainThread()) {
            throw new RuntimeException("must run on MainThread");
        }
        // Code 2 means a timed stop has just lifted and code 3 means a permanent stop has just
        // lifted. Each shows its popup once, then resets the code to 0 and stores it.
        if (viewModel.reportCount.getValue() == 2) {
            ServiceTipDialog dialog = new ServiceTipDialog(context);
            dialog.show();
            viewModel.reportCount.setValue(0);
            UserPreferenceHelper.setLocalIllegalState(viewModel.reportCount.getValue());
            EventTracker.violationDisabledRestorePopup();
        }else if(viewModel.reportCount.getValue() == 3){
            RepresentationStateDialog.show(context, 2);
            viewModel.reportCount.setValue(0);
            UserPreferenceHelper.setLocalIllegalState(viewModel.reportCount.getValue());
        }else {
            // Otherwise the threshold warning is shown once, if the flag that applyIllegalState
            // sets is present, and the flag is then cleared.
            if (UserPreferenceHelper.isIllegalWarnTipShown()) {
                TextMessageDialog dialog = new TextMessageDialog(context,
                        context.getString(R.string.popup_user_illegal_warn_tip),
                        context.getString(R.string.popup_user_illegal_warn_Message));
                dialog.setExtraText(context.getString(R.string.popup_user_illegal_warn_ok));
                dialog.show();
                UserPreferenceHelper.setIllegalWarnTipShown(false);
            }
        }
    }

    /**
     * Neither method is called on the main thread. onFailure runs on the calling worker or the
     * request's callback thread, and onSuccess runs on a background thread after the state has
     * been applied.
     */
    public interface IllegalStateCallback {
        void onSuccess();

        void onFailure(ResponseBase status);
    }

    public boolean isNetworkReady() {
        return RegionUtils.isNetworkReady();
    }

    public void refreshIllegalState() {
        queryIllegalState(null);
    }


    public void queryIllegalState(final IllegalStateCallback callback) {
        ThreadUtils.runOnBackground(() -> pollIllegalStateInternal(callback));
    }

    /**
     * Without a user id the callback fails with ERROR_NOT_LOGIN and no request is sent.
     */
    private void pollIllegalStateInternal(final IllegalStateCallback callback) {
        if (TextUtils.isEmpty(WxLoginHelper.getInstance().getUserId())) {
            if (callback != null) {
                callback.onFailure(ResponseBase.ERROR_NOT_LOGIN);
            }
            return;
        }
        QueryIllegalStateRequest request = new QueryIllegalStateRequest();
        request.uid = WxLoginHelper.getInstance().getUserId();
        ApiRequests.queryIllegalState(request, (response, status) -> onPollResponse(callback, response, status));
    }

    /**
     * A null response marks the state as stale, so isStopped can let an expired stop lift even
     * though the server could not be reached.
     */
    private void onPollResponse(final IllegalStateCallback callback, QueryIllegalStateResponse response, ResponseBase status) {
        if (response != null) {
            applyIllegalStateOnMain(response, () -> notifyCallbackOnMain(callback));
        } else {
            illegalStateStale = true;
            if (callback != null) {
                callback.onFailure(status);
            }
        }
    }

    /**
     * Runs after applyIllegalState has finished on the main thread, and hands off to a background
     * thread to clear the stale flag and report success.
     */
    private void notifyCallbackOnMain(final IllegalStateCallback callback) {
        ThreadUtils.runOnBackground(() -> onIllegalStateUploadedCallback(callback));
    }


    private void onIllegalStateUploadedCallback(final IllegalStateCallback callback) {
        illegalStateStale = false;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void queryAppealState(Runnable finishRunnable) {
        ThreadUtils.runOnBackground(() -> requestAppealState(finishRunnable));
    }

    /**
     * If the user is not logged in, finishRunnable is never run.
     */
    private void requestAppealState(Runnable finishRunnable) {
        if (!WxLoginHelper.getInstance().isLoggedIn()){
            return;
        }
        BanFeedbackQueryRequest request = new BanFeedbackQueryRequest();
        request.uid = WxLoginHelper.getInstance().getOpenId();
        ApiRequests.queryBanFeedback(request, (banFeedBackQueryResponse, status) -> onAppealStateQueried(finishRunnable, banFeedBackQueryResponse, status));
    }

    private void onAppealStateQueried(Runnable finishRunnable, BanFeedBackQueryResponse response, ResponseBase status){
        if (response!=null){
            Log.e("StopServiceManager", "queryStopServiceComplaintState: " + response.appealResult);
        }
        // When the result matches the stored appeal result, or no response came back, nothing is
        // applied and finishRunnable is skipped.
        if (response == null || viewModel.failedCount.getValue().equals(response.appealResult)){
            return;
        }
        ThreadUtils.postToMainThread(()-> applyAppealResult(response, finishRunnable));
    }

    private void applyAppealResult(BanFeedBackQueryResponse response, Runnable finishRunnable){
        setAppealResult(response.appealResult);
        if (finishRunnable!=null){
            finishRunnable.run();
        }
    }

    public void applyIllegalStateOnMain(QueryIllegalStateResponse response, Runnable finishRunnable) {
        ThreadUtils.postToMainThread(() -> applyIllegalState(response, finishRunnable));
    }

    /**
     * Runs on the main thread. It turns the server's disable flag into the local stop code, stores
     * the code and end time, and resumes polling if the service is still stopped.
     */
    private void applyIllegalState(QueryIllegalStateResponse response, Runnable finishRunnable) {
        if (response == null) {
            return;
        }
        // Without network readiness the response is treated as no stop and no threshold warning.
        if (!isNetworkReady()) {
            response.disable = 0;
            response.disableExpire = 0;
            response.reachThreshold = false;
        }
        // This reads the old end time before it is overwritten below. For example, a local code of
        // 1 with an end time of -1, plus a response with disable 0, gives code 3. With any other
        // end time it gives code 2.
        if (response.disable == 0 && viewModel.reportCount.getValue() == 1) {
            if (viewModel.lastReportTime.getValue() == -1){
                viewModel.reportCount.setValue(3);
            }else{
                viewModel.reportCount.setValue(2);
            }
        } else {
            viewModel.reportCount.setValue(response.disable);
        }
        viewModel.lastReportTime.setValue(response.disableExpire);
        UserPreferenceHelper.setLocalIllegalState(viewModel.reportCount.getValue());
        UserPreferenceHelper.setLocalIllegalDisableTime(viewModel.lastReportTime.getValue());
        // The flag is only ever set here; showStopDialog clears it after showing the warning.
        if (response.reachThreshold) {
            UserPreferenceHelper.setIllegalWarnTipShown(true);
        }
        if (isStopped()){
            startPolling();
        }
        if (finishRunnable != null) {
            finishRunnable.run();
        }
    }


    /**
     * Updates the appeal result in memory and in storage.
     */
    public void setAppealResult(int result) {
        if (!ThreadUtils.isMainThread()) {
            throw new RuntimeException("must run on MainThread");
        }
        viewModel.failedCount.setValue(result);
        UserPreferenceHelper.setStopServiceComplaintState(result);
    }

    public void uploadIllegalReport(final int type, final String taskId, final String resultUrl, final String prompt, final int mode, List<String> imgUrls,
                                    final String ext, final Runnable onFinish) {
        ThreadUtils.runOnBackground(() -> uploadReportWithImages(onFinish, type, taskId, resultUrl, prompt, mode, ext, imgUrls));
    }


    /**
     * Runs on a background thread. If the user is not logged in or reporting is disabled, onFinish
     * runs on this thread and nothing is uploaded.
     */
    private void uploadReportWithImages(final Runnable onFinish, final int type, final String taskId, final String resultUrl, final String prompt, final int mode,
                                        final String ext, List<String> imgUrls) {
        if (!WxLoginHelper.getInstance().isLoggedIn()) {
            if (onFinish != null) {
                onFinish.run();
            }
            return;
        }
        if (!ProvisionalNoticeManager.getInstance().isIllegalStatEnabled()){
            if (onFinish != null) {
                onFinish.run();
            }
            return;
        }
        ResultCallback<List<String>> resultCallback = onFinish != null ? urls -> uploadIllegalState(type, taskId, resultUrl, prompt, mode, ext, onFinish, urls) :
                urls -> uploadIllegalState(type, taskId, resultUrl, prompt, mode, ext, null, urls);

        if (imgUrls != null && imgUrls.size() > 0) {
            // The zip name carries the current time in milliseconds, so repeated uploads do not
            // reuse one file.
            String targetPath = ProjectManager.getInstance().getTempImagePath("report_" + System.currentTimeMillis() + ".zip");
            if (FileUtils.zipFiles(imgUrls.toArray(new String[0]), targetPath)) {
                ReportUploadZipRequest request = new ReportUploadZipRequest();
                ApiRequests.uploadViolationImage(request, new File(targetPath), (strings, status)-> deliverUploadedUrls(resultCallback, strings, status));
            }else{
                // If zipping fails, the report is still sent, but with an empty image list.
                resultCallback.accept(new ArrayList<>());
            }
        }else{
            resultCallback.accept(new ArrayList<>());
        }
    }

    private static void deliverUploadedUrls(ResultCallback<List<String>> callback, List<String> strings, ResponseBase status) {
        // A failed or empty image upload falls back to an empty URL list, so the report still gets
        // sent.
        if (strings == null || !status.isSuccessful()){
            callback.accept(new ArrayList<>());
            return;
        }
        callback.accept(strings);
    }

    /**
     * Sends the report with the uploaded image URLs. The state returned by the server goes through
     * onIllegalStateUploaded.
     */
    private void uploadIllegalState(int type,String taskId, String resultUrl, String prompt, int mode, String ext, final Runnable onFinish, List<String> urls){
        UploadIllegalStateRequest request = new UploadIllegalStateRequest();
        request.uid = WxLoginHelper.getInstance().getOpenId();
        request.type = type;
        request.taskId = taskId;
        request.resultUrl = resultUrl;
        request.prompt = prompt;
        request.mode = mode;
        request.imgUrls = urls;
        request.detectInfo = ext;
        ApiRequests.uploadIllegalState(request, (aVoid, status) -> onIllegalStateUploaded(onFinish, aVoid, status));
    }

    /**
     * If no response comes back, onFinish is still run on the main thread.
     */
    private void onIllegalStateUploaded(Runnable onFinish, QueryIllegalStateResponse aVoid, ResponseBase status){
        if (aVoid != null) {
            applyIllegalStateOnMain(aVoid, onFinish);
            Log.e("StopServiceManager", "uploadIllegalState: " + aVoid);
        } else if (onFinish != null) {
            ThreadUtils.postToMainThread(onFinish);
        }
    }

    public void resetStop(){
        ThreadUtils.postToMainThread(this::resetStopState);
    }

    /**
     * Clears the stop code, end time and report flag, and sets the appeal result to -1, both in
     * memory and in storage.
     */
    private void resetStopState(){
        viewModel.reportCount.setValue(0);
        viewModel.lastReportTime.setValue(0l);
        viewModel.failedCount.setValue(-1);
        viewModel.reportEnabled.setValue(false);
        UserPreferenceHelper.setLocalIllegalState(viewModel.reportCount.getValue());
        UserPreferenceHelper.setLocalIllegalDisableTime(viewModel.reportCount.getValue());
        UserPreferenceHelper.setStopServiceComplaintState(viewModel.failedCount.getValue());
    }

    // Re-queries the illegal state once a minute for as long as the service stays stopped.
    private void pollIllegalState(){
        // Each pass sleeps a minute, checks isStopped again, and then blocks on the latch until
        // the query calls back. The callback fires only after the new state has been applied, so
        // the next check sees it. An interrupt is only printed, and the loop carries on.
        while (isStopped()) {
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isStopped()) {
                break;
            }
            final CountDownLatch latch = new CountDownLatch(1);
            GenerateManager.getInstance().queryIllegalState(new GenerateManager.IllegalStateCallback() {
                @Override
                public void onSuccess() {
                    latch.countDown();
                }

                @Override
                public void onFailure(ResponseBase status) {
                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The flag is cleared under the same lock as startPolling, and the stop state is checked
        // again so a stop that began during the loop's exit still gets a poll thread.
        synchronized (this) {
            threadRunning = false;
            if (isStopped()) {
                startPolling();
            }
        }
    }

    /**
     * Synchronized, so that checking and setting threadRunning cannot race with the clearing step
     * at the end of pollIllegalState.
     */
    private synchronized void startPolling() {
        if (threadRunning) {
            return;
        }
        threadRunning = true;
        new Thread(this::pollIllegalState).start();
    }
}
