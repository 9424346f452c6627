/*
 * Shows a centered popup where the user explains why a content-detection result seems wrong, then
 * sends that text with related images to the server. Submitting needs at least 20 characters. It
 * starts a loading animation and schedules a task for one second later on a background thread,
 * which runs the dismiss callback and closes the popup with a success toast on the main thread,
 * whatever the network result. In parallel it zips the content image and any draft images, uploads
 * the zip, and sends the feedback request with the returned URLs; when there is nothing to zip or
 * zipping fails, it sends an empty list instead. The two static show methods build the popup so
 * that back presses and outside touches don't close it.
 */
package com.dranonix.art.generator.dialog.stopservice;

import app.keyboard.KeyboardUtil;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import app.api.ApiRequests;

import callback.ResultCallback;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.polling.GenerateManager;
import com.dranonix.art.generator.http.request.DetectFeedbackTaskRequest;
import com.dranonix.art.generator.http.request.ReportUploadZipRequest;
import com.dranonix.art.generator.http.response.DetectFeedbackTaskResponse;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.utils.ClickUtil;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.lxj.xpopup.XPopup;

import com.lxj.xpopup.interfaces.SimpleCallback;

import app.ui.binding.InputDialogBinding;

import app.files.FileUtils;
import app.files.ScreenUtils;

/**
 * 检测问题反馈弹窗
 */
public class DetectProblemFeedbackDialog extends CenterPopupView {
    /**
     * Set in onCreate; listeners and submit code read its views, so they must not run before it.
     */
    private InputDialogBinding binding;
    /**
     * Used only when no draft is given; otherwise the draft supplies the prompt, mode and
     * detection json.
     */
    private GenerateManager.CensorResult detectResult;
    private String prompt;
    private int mode;
    /**
     * Runs one second after submit, whether or not the popup is still showing, on the background
     * thread used for the delay.
     */
    private Runnable dismissCallback;
    private AiDreamDraft draft;
    /**
     * Local image path zipped along with any draft images; only the prompt constructor sets it.
     */
    private String content;
    /**
     * Set on the first submit and never cleared, so each instance submits at most once.
     */
    private boolean submitting;

    /**
     * Counts chars via length(); e.g. 19 characters returns false and 20 returns true. Null text
     * counts as too short.
     */
    private boolean hasEnoughText() {
        // 提交前验证是否填写了内容，至少20个字符
        CharSequence text = binding.editText.getText();
        return text == null ? false : text.length() >= 20;
    }

    /**
     * Acts only when the field has focus, then clears focus so the cursor goes away.
     */
    private void hideKeyboard() {
        if (binding.editText.hasFocus()) {
            KeyboardUtil.hideKeyboardForView(binding.editText);
            binding.editText.clearFocus();
        }
    }

    private void bindListeners() {
        // set click listener
        binding.rlSubmit.tvBtnCancel.setOnClickListener(clickListener);
        binding.rlSubmit.rlBtnSubmit.setOnClickListener(clickListener);
        binding.mainView.setOnClickListener(clickListener);

        // Hides the keyboard whenever the popup dismisses, so it doesn't stay up after the dialog
        // closes. This only happens if popupInfo is set when bindListeners runs from onCreate().
        if (popupInfo != null) {
            popupInfo.xPopupCallback = new SimpleCallback() {
                @Override
                public void onDismiss(BasePopupView basePopupView) {
                    hideKeyboard();
                }
            };
        }
    }

    /**
     * Shared by cancel, submit and mainView; a mainView tap matches neither branch and only hides
     * the keyboard. Fast repeated taps are dropped before anything else happens.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastClick()) {
                return;
            }
            hideKeyboard(); // 点击区域时，隐藏输入键盘
            if (v == binding.rlSubmit.rlBtnSubmit) {
                // 点击提交
                if (submitting) {
                    return;
                }
                // A submit already in progress is checked before the length, so no toast appears
                // during submission.
                if (!hasEnoughText()) {
                    ToastUtils.showToast("请先完善填写信息再提交，包括注意字数要求。");
                    return;
                }
                submitFeedback();
            } else if (v == binding.rlSubmit.tvBtnCancel) {
                // 点击取消
                dismiss(); // 关闭弹窗
            }
        }
    };

    /**
     * Skips closing and the toast when isShow() is false.
     */
    private void onSubmitDone() {
        if (!isShow()) {
            return;
        }
        dismiss(); // close the view.
        ToastUtils.showToast("反馈提交成功！我们会尽快对检测机制进行检查。");
    }

    /**
     * When the upload fails or yields no list, the callback is skipped and no feedback request is
     * sent; the user still sees the success toast from the timer.
     */
    private static void onUploadResult(ResultCallback callback, List list, ResponseBase base) {
        if (list != null && base.isSuccessful()) {
            callback.accept(list);
        }
    }

    /**
     * The result is only logged; it changes neither the popup nor the toast.
     */
    private static void onDetectFeedbackResult(DetectFeedbackTaskResponse response, ResponseBase base) {
        // 提交反馈数据结果
        if (response != null) {
            Log.e("DetectProblemFeedbackD", "submitReport: " + response.submitDetectResultSuc);
        } else {
            Log.e("DetectProblemFeedbackD", "submitReport: null");
        }
    }

    /**
     * The delayed task runs on a background thread, so the close and the toast are moved to the
     * main thread.
     */
    private void onSubmitDelayed() {
        ThreadUtils.postToMainThread(this::onSubmitDone);
    }

    /**
     * Runs on the background thread after the delay; the runnable is skipped if the popup is
     * already gone, but dismissCallback always runs. onSubmitDone checks isShow again because the
     * popup can close before the posted task runs.
     */
    private void afterSubmit(Runnable runnable) {
        if (isShow()) {
            runnable.run();
        }
        if (dismissCallback != null) {
            dismissCallback.run();
        }
    }

    /**
     * Without a draft, the prompt, mode and optional detection json come from the constructor;
     * with a draft they come from the draft, along with the task id. The typed text goes into
     * dfbi.
     */
    private void submitDetectFeedback(List<String> list) {
        // 提交反馈数据上报
        DetectFeedbackTaskRequest request = new DetectFeedbackTaskRequest();
        request.uid = WxLoginHelper.getInstance().getOpenId();
        if (this.draft == null) {
            request.prompt = this.prompt;
            request.mode = this.mode;
            if (this.detectResult != null) {
                request.di = this.detectResult.json;
            }
        } else {
            request.prompt = this.draft.getDisplayPrompt();
            request.mode = this.draft.getStyleMode();
            request.di = this.draft.imgCensorConclusionJson;
            request.taskId = this.draft.taskId;
        }
        request.imgUrls = list;
        request.dfbi = binding.editText.getText().toString();
        ApiRequests.submitDetectFeedback(request, (response, base) -> {
            onDetectFeedbackResult(response, base);
        });
    }

    /**
     * Called only after the 20-character check. The timer is scheduled before any upload, so the
     * popup closes after one second however long the upload takes.
     */
    private void submitFeedback() {
        this.submitting = true;
        binding.rlSubmit.ivSubmitLoading.setVisibility(View.VISIBLE); // 显示加载中
        Animation perspectiveProjection = AnimationUtils.loadAnimation(getContext(), R.anim.loading); //播放加载动画
        perspectiveProjection.setInterpolator(new LinearInterpolator()); //匀速
        binding.rlSubmit.ivSubmitLoading.setAnimation(perspectiveProjection);
        // 1 秒后关闭弹窗并提示提交成功
        Runnable onDelay = this::onSubmitDelayed;
        ThreadUtils.runOnBackgroundDelayed(()
                -> afterSubmit(onDelay),1000L);
        ResultCallback<List> submitCallback = (list) -> submitDetectFeedback(list);

        // Zipping runs only when there is a content path or a draft; otherwise the request goes
        // out at once with no images.
        if (!TextUtils.isEmpty(this.content) || this.draft != null) {
            List imageUrlList = new ArrayList();
            if (!TextUtils.isEmpty(this.content)) {
                imageUrlList.add(this.content);
            }

            String cropPath;
            if (this.draft != null && !TextUtils.isEmpty(this.draft.orign)) {
                // Upload the content before crop.
                imageUrlList.add(this.draft.orign);
            }

            // imageCropPath is used, else imagePath, and the result is added only if non-empty;
            // e.g. a draft with an original and only imagePath set zips two files.
            if (this.draft != null && this.draft.imageCropInfo != null) {
                cropPath = this.draft.imageCropInfo.imageCropPath;
                if (TextUtils.isEmpty(cropPath)) {
                    cropPath = this.draft.imageCropInfo.imagePath;
                }

                if (!TextUtils.isEmpty(cropPath)) {
                    imageUrlList.add(cropPath);
                }
            }

            // cropPath is reused here to hold the temporary zip path.
            cropPath = ProjectManager.getInstance().getTempImagePath("report_" + System.currentTimeMillis() + ".zip");
            String[] files = (String[]) imageUrlList.toArray(new String[0]);
            boolean success = FileUtils.zipFiles(files, cropPath);
            // If zipping fails, the feedback is sent with an empty image list.
            if (success) {
                ReportUploadZipRequest request = new ReportUploadZipRequest();
                File zipFile = new File(cropPath);
                ApiRequests.uploadViolationImage(request, zipFile, (list, base) -> {
                    onUploadResult(submitCallback, list, base);
                });
            } else {
                submitCallback.accept(new ArrayList());
            }
        } else {
            submitCallback.accept(new ArrayList());
        }
    }

    /**
     * Prompt-based feedback: draft stays null, so submitDetectFeedback uses these values.
     */
    public DetectProblemFeedbackDialog(Context context, String content, GenerateManager.CensorResult detectResult,
                                       String prompt, int mode, Runnable runnable) {
        super(context);
        this.content = content;
        this.detectResult = detectResult;
        this.prompt = prompt;
        this.mode = mode;
        dismissCallback = runnable;
    }

    /**
     * Draft-based feedback: content stays null, so only draft images are zipped.
     */
    public DetectProblemFeedbackDialog(Context context, AiDreamDraft aiDreamDraft, Runnable runnable) {
        super(context);
        draft = aiDreamDraft;
        dismissCallback = runnable;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_detect_problem_feedback;
    }

    /**
     * Back presses and outside touches don't close it, so only cancel or the submit timer does;
     * the popup is destroyed on dismiss.
     */
    public static void showForDraft(Context context, AiDreamDraft aiDreamDraft, Runnable runnable) {
        XPopup.Builder builder = new XPopup.Builder(context);
        builder.dismissOnBackPressed(Boolean.FALSE)
                .dismissOnTouchOutside(Boolean.FALSE)
                .isDestroyOnDismiss(true)
                .isViewMode(false)
                .asCustom(new DetectProblemFeedbackDialog(context, aiDreamDraft, runnable))
                .show();
    }

    /**
     * Same popup settings as showForDraft, for a prompt, a content image and a detection result.
     */
    public static void showForPrompt(Context context, String content, GenerateManager.CensorResult detectResult,
                                     String prompt, int mode, Runnable runnable) {
        XPopup.Builder builder = new XPopup.Builder(context);
        builder.dismissOnBackPressed(Boolean.FALSE)
                .dismissOnTouchOutside(Boolean.FALSE)
                .isDestroyOnDismiss(true)
                .isViewMode(false)
                .asCustom(new DetectProblemFeedbackDialog(context, content, detectResult, prompt, mode, runnable))
                .show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The binding must exist before bindListeners, which reads its views.
        this.binding = InputDialogBinding.bind(this);
        bindListeners();
    }

    @Override
    protected int getMaxWidth() {
        // Allows the popup to be as wide as the full screen.
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
