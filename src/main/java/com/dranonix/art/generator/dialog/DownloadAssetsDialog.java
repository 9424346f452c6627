/*
 * Downloads a set of named assets and shows their combined progress in a centered popup.
 * doAfterShow enqueues each key-to-URL entry with DownloadHelper and sets that key to 0 in
 * progressMap. The download callback posts DownloadProgress events on EventBus, and the dialog
 * receives them on the main thread while it is registered, between beforeShow and beforeDismiss.
 * Each event updates its key's percent, and the mean over all keys is animated into the bar and
 * label. When the animation reaches 100 the popup dismisses and onFinish runs; a failed or invalid
 * download shows a toast and dismisses half a second later.
 */
package com.dranonix.art.generator.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.ui.binding.ProgressDialogBinding;
import app.files.ScreenUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;
import com.lxj.xpopup.core.CenterPopupView;

import event.DownloadProgress;
import com.lxj.xpopup.XPopup;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class DownloadAssetsDialog extends CenterPopupView {
    private ProgressDialogBinding binding;
    private final Map<String, String> assets;
    /**
     * Percent per asset key, from 0 to 100, filled with 0 for every key in doAfterShow; its
     * integer mean is what the bar shows.
     */
    private final Map<String, Integer> progressMap = new HashMap<>();
    /**
     * Value currently on screen, written on each animation frame; the next animation starts from
     * it.
     */
    private int percent;
    /**
     * May be null; runs only when an animation ends at exactly 100 while the popup is still
     * showing.
     */
    private final Runnable onFinish;
    private ValueAnimator animator;

    public DownloadAssetsDialog(Context context, Map<String, String> assets, Runnable onFinish) {
        super(context);
        this.assets = assets;
        this.onFinish = onFinish;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        binding = ProgressDialogBinding.bind(this);
        initViews();
    }

    private void initViews() {
        binding.progressbar.setProgress(0);
        binding.tvProgress.setText("0%");
        binding.tvBtnCancel.setOnClickListener(this::onCancelClick);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_download_assets2;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    protected void beforeShow() {
        super.beforeShow();
        // Registered here and unregistered in beforeDismiss(), so events only reach the dialog while it is
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void beforeDismiss() {
        super.beforeDismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static so it can be passed to enqueue2 as a method reference; it only forwards each download
     * callback as an EventBus event, which reaches any registered subscriber.
     */
    private static void postDownloadEvent(String key, long bytesDone, long bytesTotal, DownloadState downloadState) {
        EventBus.getDefault().post(new DownloadProgress(key, bytesDone, bytesTotal, downloadState));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDownloadResEvent(DownloadProgress progress) {
        // The event's file field carries the DownloadState; events with no state, an empty name,
        // or a key not in this dialog's assets are dropped before progressMap is touched.
        if (progress == null || progress.file == null) {
            return;
        }
        String key = progress.name;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!assets.containsKey(key)) {
            return;
        }

        DownloadState downloadState = progress.file;
        if (downloadState == DownloadState.FAIL || downloadState == DownloadState.INVALID_URL) {
            ToastUtils.showResToast(R.string.Artwork_download_error);
            // dismissWhenDone checks isShow, so if the popup was cancelled within the 500 ms the
            // delayed call does nothing; the failed key keeps its old percent in the average
            // below.
            ThreadUtils.postToMainThreadDelayed(this::dismissWhenDone, 500L);
        } else if (downloadState == DownloadState.SUCCESS) {
            progressMap.put(key, 100);
        } else if (downloadState == DownloadState.ING && progress.bytesTotal > 0) {
            // Events without a known bytesTotal are skipped, so the key keeps its last percent.
            float per = progress.bytesDone * 1.0f / progress.bytesTotal;
            // Example: 3,000,000 of 4,000,000 bytes gives 0.75 and stores 75; the cast truncates,
            // so 99.9% stores 99 and only a SUCCESS event stores 100.
            progressMap.put(key, (int) (per * 100));
        }

        int totalPercentage = 0;
        for (String k : progressMap.keySet()) {
            int p = progressMap.get(k);
            totalPercentage += p;
        }

        // Integer mean over all keys: two assets at 100 and 49 sum to 149 and give 74, so the bar
        // can only reach 100 once every key has reported SUCCESS.
        int newPercent = totalPercentage / progressMap.size();
        setAnimationPercent(newPercent);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void dismissWhenDone() {
        if (isShow()) {
            dismiss();
        }
    }

    @Override
    protected void doAfterShow() {
        super.doAfterShow();
        for (String key : assets.keySet()) {
            String url = assets.get(key);
            DownloadHelper.getInstance().enqueue2(key, key, url, DownloadAssetsDialog::postDownloadEvent);
            progressMap.put(key, 0);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setAnimationPercent(int newPercent) {
        // Android's cancel also fires onAnimationEnd on the old listener, which writes the last
        // frame's percent; the new animator then starts from that on-screen value.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        animator = ValueAnimator.ofInt(percent, newPercent);
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                binding.progressbar.setProgress(percent);
                binding.tvProgress.setText(percent + "%");

                // Dismissing before running onFinish means the callback runs with the popup
                // already closing; the isShow check keeps a cancelled popup from firing onFinish.
                if (percent == 100 && isShow()) {
                    dismiss();
                    if (onFinish != null) {
                        onFinish.run();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Ten milliseconds per point with a 500 ms floor: going from 0 to 80 lasts 800 ms, 40 to
        // 45 is raised to 500 ms, and a falling value also gets 500 ms.
        int v = (newPercent - percent) * 10;
        if (v < 500) {
            v = 500;
        }
        animator.setDuration(v);
        animator.start();
    }

    private void onAnimationUpdate(ValueAnimator valueAnimator) {
        // ofInt makes getAnimatedValue return an Integer, so the cast unboxes it.
        percent = (int) valueAnimator.getAnimatedValue();
        binding.progressbar.setProgress(percent);
        binding.tvProgress.setText(percent + "%");
    }

    /**
     * Outside touches and the back key are both disabled, so the popup closes only through cancel,
     * a download failure, or reaching 100.
     */
    public static void show(Context context, Map<String, String> assets, Runnable onFinish) {
        DownloadAssetsDialog dialog = new DownloadAssetsDialog(context, assets, onFinish);
        new XPopup.Builder(context).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .isDarkTheme(true).hasShadowBg(false).asCustom(dialog).show();
    }
}
