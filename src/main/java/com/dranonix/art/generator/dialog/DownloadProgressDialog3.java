/*
 * Shows a circular progress dialog whose value follows the average download progress that a shared
 * view model reports for a set of required files. The constructors fill requiredFiles (with the
 * default list unless another is passed) and set two flags. onCreate starts the bar at 10 and
 * subscribes to the view model's download-state updates; each update calls refreshProgress, which
 * pushes the bar forward through advanceProgress, so the value only grows. When the bar reports
 * itself full, onProgressFull fires the callback and closes the dialog once progress has reached
 * 100, and onStop removes the observer that onStart adds.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.ui.binding.DialogDownloadArtPhotographyAssetsBinding;

import com.dranonix.art.generator.vm.ShareDetectModelViewModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadProgressDialog3 extends BaseDialog {

    /**
     * File names whose averaged download progress drives the bar when the caller passes no list of
     * its own.
     */
    private final static List<String> defaultRequiredFiles = Arrays.asList("57819c536a01f74b.dat", "e4344118c49d2081.dat", "b8ed3b3aa20dd00d.dat", "c16cda7048908362_271.dat",
            "vnn_so", "base_so", "mnn_so",
            "face_mobile[1.0.0].vnnmodel",
            "face_mask[1.0.0].vnnmodel");
    DialogDownloadArtPhotographyAssetsBinding binding;
    private Context context;
    private ProgressCallback callback;
    private int progress = 0;

    /**
     * When true, the bar is held at 90 until markFinished is called; it is set from the
     * constructor's killSound argument.
     */
    private boolean capProgress = false;
    /**
     * Set from skipUnified; when this is false and capProgress is true, markFinished forces the
     * target to 100 whatever progress is reported.
     */
    private boolean completeOnFinish = false;

    /**
     * Being a set, it collapses duplicate names from the passed list into one entry before they
     * reach getAverageProgress.
     */
    private final Set<String> requiredFiles = new HashSet<>();

    private boolean finished = false;

    /**
     * Kept in a field so that onStop removes the same instance that was registered.
     */
    private final Observer<ShareDetectModelViewModel.UpdateDownloadStateBean> stateObserver = this::onStateChanged;

    public DownloadProgressDialog3(Context context, ProgressCallback callback) {
        this(context, true, false, callback);
    }

    public DownloadProgressDialog3(Context context, boolean capProgress, ProgressCallback callback) {
        this(context, true, capProgress, callback);
    }

    public DownloadProgressDialog3(Context context, boolean skipUnified, boolean killSound, ProgressCallback callback) {
        this(context, defaultRequiredFiles, skipUnified, killSound, callback);
    }

    /**
     * A null list leaves requiredFiles empty; the result of averaging over an empty set is decided
     * by the view model.
     */
    public DownloadProgressDialog3(Context context, List<String> mustHaveList, boolean skipUnified, boolean killSound, ProgressCallback callback) {
        super(context);
        this.context = context;
        binding = DialogDownloadArtPhotographyAssetsBinding.inflate(getLayoutInflater());
        this.callback = callback;
        this.capProgress = killSound;
        this.completeOnFinish = skipUnified;
        if (mustHaveList != null) {
            requiredFiles.addAll(mustHaveList);
        }
    }

    /**
     * The cast needs the dialog to have been built with a context that is a LifecycleOwner, such
     * as an activity; any other context throws ClassCastException when the dialog subscribes.
     */
    private LifecycleOwner getLifecycleOwner() {
        return ((LifecycleOwner) context);
    }

    private void bindClicks() {
        binding.tvCancel.setOnClickListener(this::onCancelClicked);
    }

    private void setupViews() {
        int[] gradientColors = {Color.parseColor("#97ADF4"), Color.parseColor("#A685F8")};
        binding.circleProgressBar.setGradientColors(gradientColors[0], gradientColors[1]);
        binding.circleProgressBar.setCallBack(this::onProgressFull);

        // The bar starts at 10 before any download state arrives; refreshProgress then raises it
        // if the downloads are already further along.
        advanceProgress(10, true);
        refreshProgress();

        ShareDetectModelViewModel.Companion.getInstance().getDownloadStateUpdates().observe(getLifecycleOwner(), stateObserver);
    }

    private void onCancelClicked(View view) {
        animateOut();
    }

    /**
     * The bar calls this when its animation completes. Checking progress and isShowing keeps the
     * callback from firing below 100 or after the dialog has closed.
     */
    private void onProgressFull() {
        if (progress >= 100 && isShowing()) {
            if (callback != null) {
                callback.onComplete();
            }
            animateOut();
        }
    }

    private void onStateChanged(ShareDetectModelViewModel.UpdateDownloadStateBean updateDownloadStateBean) {
        refreshProgress();
    }

    /**
     * There are two guards: the stored target must grow, and the bar's current value must still be
     * below the new target.
     */
    private void advanceProgress(int newProgress, boolean skipAnimation) {
        if (progress >= newProgress) {
            return;
        }

        int increase = newProgress - binding.circleProgressBar.getProgress();
        if (increase <= 0) {
            return;
        }

        // The duration scales with the gap. Going from 40 to 70 with animation gives 30 * 15 = 450
        // ms, while skipAnimation uses a fixed 10000 ms.
        long duration = skipAnimation ? 10000L : (increase * 15L);
        progress = newProgress;

        binding.circleProgressBar.animateProgress(newProgress, duration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        setupViews();
        bindClicks();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ShareDetectModelViewModel.Companion.getInstance().getDownloadStateUpdates().observe(getLifecycleOwner(), stateObserver);
    }

    @Override
    protected void onStop() {
        ShareDetectModelViewModel.Companion.getInstance().getDownloadStateUpdates().removeObserver(stateObserver);
        super.onStop();
    }

    /**
     * Example: capProgress is true, not finished, and 95 is reported, so the target is 90. After
     * markFinished with completeOnFinish false, the target is 100. With completeOnFinish true, the
     * target is the reported value, uncapped.
     */
    public void refreshProgress() {
        int downloadedProgress = (int) ShareDetectModelViewModel.Companion.getInstance().getAverageProgress(requiredFiles);
        int targetProgress = capProgress && !finished ? Math.min(downloadedProgress, 90) : downloadedProgress;
        if (!completeOnFinish && capProgress && finished) {
            targetProgress = 100;
        }

        advanceProgress(targetProgress, false);
    }

    /**
     * Lifts the 90 cap and re-evaluates at once, so the bar can reach 100 and trigger
     * onProgressFull.
     */
    public void markFinished() {
        finished = true;
        refreshProgress();
    }

    public void setMessage(String message) {
        binding.tvMessage.setText(message);
    }

    public interface ProgressCallback {
        void onComplete();
    }
}
