/*
 * Presents one preset feature: its title, prompt, detail image and looping detail video, all built
 * by PresetDisplayFactory from the mode extra. A try button opens the matching creation flow.
 * onCreate finishes at once when the factory returns null; otherwise it binds the views and
 * registers with EventBus, which onDestroy unregisters. The video is checked on a background
 * thread, then either played directly or downloaded first, and it plays only if the activity is
 * still alive. VIP state decides whether sketch-mode presets show VIP badges and send the try
 * button to the shop.
 */
package com.dranonix.art.generator.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.bean.aidream.UserWorkDisplay;
import com.dranonix.art.generator.helper.PresetDisplayFactory;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;
import com.sprylab.android.widget.TextureVideoView;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;

import event.EmptyMarkerV;

import app.billing2.BillingCatalog;
import app.ui.binding.NewFuncBinding;

public class NewFuncActivity extends BaseDialogActivity {

    private NewFuncBinding binding;

    private UserWorkDisplay work;

    /**
     * mode is expected to be one of the UserWorkDisplay MODE_ constants; when it is absent,
     * loadWork falls back to MODE_PRESET_POSTURE.
     */
    public static void start(Context context, int mode) {
        Intent intent = new Intent(context, NewFuncActivity.class);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = NewFuncBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        loadWork();
        if (work == null) {
            finish();
            return;
        }
        bindData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadWork() {
        int mode = getIntent().getIntExtra("mode", UserWorkDisplay.MODE_PRESET_POSTURE);
        work = PresetDisplayFactory.createPresetDisplay(mode);
    }

    private void bindData() {
        // Each display field is optional, and a null title, prompt or image path leaves that view
        // as it was laid out.
        Optional.ofNullable(work.getTitleDisplay()).ifPresent(this::setTitleText);
        Optional.ofNullable(work.getDisplayPrompt()).ifPresent(this::setPromptText);
        Optional.ofNullable(work.getImageDetailPath()).ifPresent(this::loadDetailImage);
        binding.ivBack.setOnClickListener(clickListener);
        binding.llBtnTry.setOnClickListener(clickListener);
        // Video preparation runs off the main thread because it checks the file system and may
        // enqueue a download.
        schedulePrepareVideo();
        updateButtonsVisibility();
    }

    private void setTitleText(String title) {
        binding.tvActivityTitle.setText(title);
    }

    private void setPromptText(String prompt) {
        binding.tvMessage.setText(prompt);
    }

    private void loadDetailImage(String path) {
        Glide.with(binding.ivImage)
                .load(path)
                .into(binding.ivImage);
    }

    private void schedulePrepareVideo() {
        ThreadUtils.runOnBackground(this::prepareVideo);
    }

    private static void configurePlayer(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    /**
     * One listener serves both buttons, and onClick tells them apart by comparing the clicked view
     * with the binding's views.
     */
    View.OnClickListener clickListener = view -> onClick(view);

    private void onClick(View view) {
        // Taps that ClickUtils.isFastClick reports are dropped, so rapid repeats do not trigger
        // the action again.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (view == this.binding.ivBack) {
            this.onBackPressed();
        } else if (view == this.binding.llBtnTry) {
            this.onActionClicked();
        }
    }

    private void onActionClicked() {
        // Presets accepted by isSketchMode require VIP, so non-VIP users are sent to the shop and
        // this screen stays open. Otherwise PIX2PIX launches quadeVel, POSTURE and SKETCH both
        // launch lineart, and the screen finishes; any other mode only finishes.
        if (PresetDisplayFactory.isSketchMode(work.getMode()) && !BillingCatalog.isVip()) {
            ShopActivity.launchFromContext(this, 0);
        } else {
            if (work.getMode() == UserWorkDisplay.MODE_PRESET_PIX2PIX) {
                EnterActivityHelper.LauncherFactory.quadeVel().build().start(this);
            } else if (work.getMode() == UserWorkDisplay.MODE_PRESET_POSTURE) {
                EnterActivityHelper.LauncherFactory.lineart().build().start(this);
            } else if (work.getMode() == UserWorkDisplay.MODE_PRESET_SKETCH) {
                EnterActivityHelper.LauncherFactory.lineart().build().start(this);
            }
            finish();
        }
    }

    /**
     * Uses the same condition as onActionClicked, so the badges show exactly when the try button
     * would go to the shop. INVISIBLE keeps their layout space.
     */
    private void updateButtonsVisibility() {
        if (PresetDisplayFactory.isSketchMode(work.getMode()) && !BillingCatalog.isVip()) {
            binding.ivVipIcon.setVisibility(View.VISIBLE);
            binding.llVip.setVisibility(View.VISIBLE);
        } else {
            binding.ivVipIcon.setVisibility(View.INVISIBLE);
            binding.llVip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on a background thread, and an empty local path means the preset has no video. A
     * download saves to that local path, with the remote URL passed as both of the first two
     * arguments of enqueue2.
     */
    private void prepareVideo() {
        if (TextUtils.isEmpty(work.getVideoDetailLocalPath())) {
            return;
        }
        File file = new File(work.getVideoDetailLocalPath());
        if (file.exists()) {
            ThreadUtils.postToMainThread(this::playVideoIfAlive);
        } else{
            DownloadHelper.getInstance().enqueue2(work.getVideoDetailUrl(), work.getVideoDetailUrl(), file.getAbsolutePath(), (path, offset, total, state) -> {
                this.onDownloadProgress(path, offset, total, state);
            });

        }

    }

    /**
     * Only SUCCESS is acted on. Progress and failure states are ignored, so a failed download
     * simply leaves the display area without video.
     */
    private void onDownloadProgress(String path, long offset, long total, DownloadState state) {
        if (state == DownloadState.SUCCESS) {
            ThreadUtils.postToMainThread(this::playVideoAfterDownload);
        }
    }

    /**
     * The activity may be finishing or destroyed by the time the posted task runs, and adding a
     * video view then would be pointless.
     */
    private void playVideoIfAlive() {
        if (!isDestroyed() && !isFinishing()) {
            playVideo();
        }
    }

    /**
     * Applies the same alive check as playVideoIfAlive, for the path where playback waits on a
     * download.
     */
    private void playVideoAfterDownload() {
        if (!isDestroyed() && !isFinishing()) {
            playVideo();
        }
    }

    /**
     * Each call adds a fresh TextureVideoView that fills flDisplay. configurePlayer turns on
     * looping once the MediaPlayer is prepared.
     */
    private void playVideo(){
        TextureVideoView videoView = new TextureVideoView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        binding.flDisplay.addView(videoView, params);
        videoView.setOnPreparedListener(NewFuncActivity::configurePlayer);
        videoView.setVideoPath(work.getVideoDetailLocalPath());
        videoView.start();
    }

    /**
     * Delivered on the main thread, so the views can be updated directly. The event carries no
     * data and only triggers a recheck of the VIP visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(EmptyMarkerV marker) {
        updateButtonsVisibility();
    }
}
