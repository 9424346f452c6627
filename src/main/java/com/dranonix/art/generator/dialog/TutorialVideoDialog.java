/*
 * Overlays a pose tutorial panel on a parent view group, downloads its example video on a
 * background thread and loops the video once it is prepared. The constructor adds the panel, wires
 * the video and click listeners, starts the download and builds a single alpha animator. show runs
 * the animator forward and hide reverses it, and its listener flips visibility and the shown flag
 * at each end; calls made during an animation are ignored. The download result returns to the main
 * thread through onDownloadFinished, which sets the video path or shows a network-error toast.
 */
package com.dranonix.art.generator.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.api.ServerConfig;
import app.ui.binding.PoseTutorialBinding;

import com.duowan.vnnlib.R;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class TutorialVideoDialog {
    /**
     * Shared by show and hide; reverse plays the same 300 ms fade from 1 back to 0.
     */
    private final ObjectAnimator fadeAnimator;
    private boolean animating;
    private boolean shown;

    private boolean ready = false;

    private PoseTutorialBinding binding;

    private MediaPlayer player = null;

    public TutorialVideoDialog(ViewGroup parent) {
        binding = PoseTutorialBinding.inflate(LayoutInflater.from(parent.getContext()));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The panel is added to the parent at match-parent size in both directions.
        parent.addView(binding.getRoot(), layoutParams);

        binding.vvEditPoseExample.setVisibility(View.INVISIBLE);
        binding.vvEditPoseExample.setOnPreparedListener(this::onVideoPrepared);
        binding.vvEditPoseExample.setOnCompletionListener(TutorialVideoDialog::onVideoCompleted);
        binding.vvEditPoseExample.setOnErrorListener(this::onVideoError);

        ThreadUtils.runOnBackground(this::startDownload);

        binding.btnClose.setOnClickListener(this::onCloseClicked);
        binding.btnOk.setOnClickListener(this::onOverlayClicked);
        // Consuming every touch on the panel keeps those touches from reaching views beneath it.
        binding.getRoot().setOnTouchListener(TutorialVideoDialog::consumeTouch);

        fadeAnimator = ObjectAnimator.ofFloat(binding.getRoot(), "alpha", 0.0F, 1.0F).setDuration(300L);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // When showing, the root becomes visible before the fade-in starts; when hiding,
                // the video view is hidden as the fade-out starts.
                if (!shown) {
                    binding.getRoot().setVisibility(View.VISIBLE);
                } else {
                    binding.vvEditPoseExample.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (shown) {
                    binding.getRoot().setVisibility(View.INVISIBLE);
                } else {
                    binding.vvEditPoseExample.setVisibility(View.VISIBLE);
                }
                // The shown flag flips only at the end of the animation, so during a fade it still
                // describes the state from before the fade began.
                shown = !shown;
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Blocks the calling thread until the downloader reports a state other than ING, and returns
     * false for any such state that is not SUCCESS. Because it blocks, it belongs off the main
     * thread; an interruption is rethrown as a RuntimeException.
     */
    public static boolean ensureVideoDownloaded() {
        final String videoUrl = ServerConfig.getApiUrl("thumbnail/tutorial" + File.separator + "controlnet_poseeditor_example1.mp4");

        // The AtomicReference lets the lambda change the result, since captured locals must be
        // effectively final.
        var downloadSuccessful = new AtomicReference<>(true);
        CountDownLatch latch = new CountDownLatch(1);

        var downloader = DownloadHelper.getInstance();
        downloader.enqueue2(videoUrl, videoUrl, getTutorialPath("controlnet_poseeditor_example1.mp4"), (url, progress, size, state) -> {
            if (state != DownloadState.ING) {
                if (state != DownloadState.SUCCESS && downloadSuccessful.get()) {
                    downloadSuccessful.set(false);
                }

                // With a count of 1, the first non-ING report releases await; later countDown
                // calls have no effect.
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        return downloadSuccessful.get();
    }

    private static String getTutorialPath(String filename) {
        return AppDirectories.getInstance().getThumbnailPath("tutorial" + File.separator + filename);
    }

    private void onDownloadFinished(boolean success) {
        if (success) {
            // video downloaded successfully.
            String path = getTutorialPath("controlnet_poseeditor_example1.mp4");
            try {
                binding.vvEditPoseExample.setVideoPath(path);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            // show error that we cannot download the video
            ToastUtils.showResToast(R.string.network_error);
        }

    }

    /**
     * Keeps the view's current height and derives the width from the video's aspect ratio. For
     * example, 600 px tall with a 1280x720 video gives 600 * 1280 / 720 = 1066 px, using integer
     * division.
     */
    private void onVideoPrepared(MediaPlayer player) {
        ViewGroup.LayoutParams layoutParams = binding.vvEditPoseExample.getLayoutParams();
        layoutParams.height = binding.vvEditPoseExample.getHeight();
        layoutParams.width = layoutParams.height * player.getVideoWidth() / player.getVideoHeight();

        binding.vvEditPoseExample.requestLayout();

        player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        player.start();
    }

    /**
     * Seeks back to the start and plays again, so the video loops.
     */
    private static void onVideoCompleted(MediaPlayer player) {
        if (player != null) {
            player.seekTo(0);
            player.start();
        }
    }

    /**
     * Stops playback and returns false, leaving the error marked unhandled for the VideoView.
     */
    private boolean onVideoError(MediaPlayer player, int code, int extra) {
        binding.vvEditPoseExample.stopPlayback();
        return false;
    }

    /**
     * Runs on a background thread started by the constructor; the result is posted to the main
     * thread before the views are touched.
     */
    private void startDownload() {
        final boolean result = ensureVideoDownloaded();

        ThreadUtils.postToMainThread(() -> TutorialVideoDialog.this.onDownloadFinished(result));
    }

    private void onCloseClicked(View btnClose) {
        this.hide();
    }

    private void onOverlayClicked(View btnOk) {
        this.hide();
    }

    private static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Ignored while a fade is running; otherwise it plays the fade in reverse, from alpha 1 to 0.
     */
    public void hide() {
        if (animating) {
            return;
        }
        animating = true;

        fadeAnimator.reverse();
    }

    public void show() {
        if (animating) {
            return;
        }

        animating = true;
        fadeAnimator.start();
    }
}
