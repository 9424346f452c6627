/*
 * Tells a user their membership has expired, offers a button to the shop and shows a swipeable
 * banner of benefit items, each with a title and an image or a looping video. onCreate sets up the
 * banner and starts a background load of the item list from ConfigManager2. The list is posted
 * back to the main thread, fed to the banner and used to build one indicator dot per item. Videos
 * play from the app's files directory; a missing video is downloaded in the background while a
 * placeholder shows. The host Activity is held only until dismiss clears it.
 */
package com.dranonix.art.generator.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.bean.config.VipExpireDescriptionItem;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;
import com.sprylab.android.widget.TextureVideoView;

import com.zhpan.bannerview.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import analytics.EventTracker;

import app.ui.binding.DialogVipExpireTipBinding;
import app.ui.binding.TitledDisplayBinding;

import java.util.Optional;

public class VipExpireTipDialog extends BaseDialog {

    /**
     * Holds one indicator view per banner item, in page order. selectDot relies on this order to
     * match a position to a dot.
     */
    private final List<View> dots = new ArrayList<>();

    /**
     * Each dot is 5 dp square with 3 dp margins at start and end, so neighbouring dots sit 6 dp
     * apart. The selector drawable reacts to the selected state that selectDot sets.
     */
    private void addDots(int count) {
        for (int i = 0; i < count; i++) {
            View v = new View(getContext());
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(DensityUtils.dp2px(5), DensityUtils.dp2px(5));
            params.setMarginEnd(DensityUtils.dp2px(3));
            params.setMarginStart(DensityUtils.dp2px(3));
            v.setBackgroundResource(R.drawable.selector_point_color2);
            binding.llPoints.addView(v, params);
            dots.add(v);
        }
    }


    DialogVipExpireTipBinding binding;
    /**
     * Needed to launch the shop. It is set to null in dismiss, after which the shop button does
     * nothing.
     */
    private Activity activity;

    public VipExpireTipDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        binding = DialogVipExpireTipBinding.inflate(getLayoutInflater());
    }

    class VipExpireBannerAdapter extends com.zhpan.bannerview.BaseBannerAdapter<VipExpireDescriptionItem> {

        private final Context context;

        public VipExpireBannerAdapter(Context c) {
            context = c;
        }

        @Override
        public int getLayoutId(int m) {
            return R.layout.vp_item_vip_expire_tip;
        }

        @Override
        protected void bindData(BaseViewHolder<VipExpireDescriptionItem> holder, VipExpireDescriptionItem data, int position, int viewType) {

            TitledDisplayBinding disBinding = TitledDisplayBinding.bind(holder.itemView);
            // The cast requires the item root to carry MarginLayoutParams from inflation. The 10
            // dp side margins are applied again on every bind.
            ViewGroup.MarginLayoutParams lParam = (ViewGroup.MarginLayoutParams)disBinding.getRoot().getLayoutParams();
            lParam.setMarginStart(DensityUtils.dp2px(10));
            lParam.setMarginEnd(DensityUtils.dp2px(10));
            disBinding.getRoot().setLayoutParams(lParam);

            disBinding.titleText.setText(data.getTitle());

            ViewGroup frame = disBinding.displayFrame;
            // Frames are reused across items, so old children are removed first. The tag is set to
            // this item's video name, and download callbacks compare against it to detect that the
            // frame now shows another item.
            frame.removeAllViews();
            frame.setTag(data.getVideo());

            // An image takes precedence over a video when both are set. With neither, the frame
            // stays empty below the title.
            if (!TextUtils.isEmpty(data.getImage())) {
                ImageView iv = new ImageView(VipExpireTipDialog.this.getContext());
                ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(-1,-1);
                frame.addView(iv,p);
                Glide.with(iv).load(data.getImageUrl()).into(iv);
            } else if (!TextUtils.isEmpty(data.getVideo())) {
                String name = data.getVideo();
                String url = data.getVideoUrl();
                initVideo(frame, url, name);
            }
        }


        private void initVideo(ViewGroup group, String url, String name) {
            Log.e("qwe123456", "initVideo: " + name + " " + group.getTag());
            String libDir = VipExpireTipDialog.this.getContext().getFilesDir().getPath();
            // Videos are cached at filesDir/other_res/ plus the name, so the name, not the URL,
            // decides whether a cached file is reused.
            String path = libDir + "/other_res/" + name;
            File file = new File(path);
            if (file.exists()) {
                loadingVideo(group, path);
            } else {
                // While the download runs, a placeholder image fills the frame so the page is not
                // blank.
                ImageView iv = new ImageView(VipExpireTipDialog.this.getContext());
                ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(-1,-1);
                group.addView(iv,p);
                group.setVisibility(View.VISIBLE);
                Glide.with(iv).load(R.drawable.propoint_placeholder).into(iv);
                ThreadUtils.runOnBackground(() -> {
                    downLoadVideo(name, group, url, path);
                });
            }
        }

        private void loadingVideo(ViewGroup group, String path) {

            // Clears the placeholder or any earlier child first, so only the video view fills the
            // frame.
            group.removeAllViews();
            TextureVideoView videoView = new TextureVideoView(VipExpireTipDialog.this.getContext());
            Log.e("qwe123456", "loadingVideo: " + path);
            group.addView(videoView, new ViewGroup.LayoutParams(-1, -1));
            // Looping and playback are set on the MediaPlayer only once it is prepared and handed
            // to this callback.
            videoView.setOnPreparedListener((mp) -> {
                mp.setLooping(true);
                mp.start();
                Log.e("qwe123456", "loadingVideo start: " + path);
            });
            videoView.setVideoPath(path);
            videoView.start();
        }

        private void downLoadVideo(String name, ViewGroup group, String url, String path) {
            Log.e("qwe123456", "initVideo: " + name + " " + group.getTag());
            // Skips the download if the frame has been rebound to a different item by the time
            // this background task runs.
            if (!name.equals(group.getTag())) {
                return;
            }
            Log.e("qwe123456", "initVideo: " + name + " " + group.getTag());
            // Only the SUCCESS state is handled; progress and other states are ignored.
            DownloadHelper.getInstance().enqueue2(url, url, path, (uri, current, total, downloadState) -> {
                if (downloadState == DownloadState.SUCCESS) {
                    ThreadUtils.postToMainThread(() -> {
                        Log.e("qwe123456", "initVideo: " + name + " " + group.getTag());
                        // Back on the main thread, the video loads only if the dialog is still
                        // showing and the frame still belongs to this item. A late download
                        // therefore cannot overwrite another page.
                        if (VipExpireTipDialog.this.isShowing()) {
                            if (name.equals(group.getTag())) {
                                loadingVideo(group, path);
                            }
                        }
                    });
                }
            });
        }
    }

    private void setupViewPager() {

        VipExpireBannerAdapter adapter = new VipExpireBannerAdapter(getContext());

        // The library's indicator is set to visibility 4, which is View.INVISIBLE, and auto-play
        // is off. Page changes drive the custom dots instead.
        binding.bannerView.setCanShowIndicator(true)
                .setAutoPlay(false)
                .setIndicatorVisibility(4)
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        selectDot(position);
                    }
                });

        binding.bannerView.setAdapter(adapter).create();

        // Loading starts after create(), so the banner is ready when refreshData is posted back.
        ThreadUtils.runOnBackground(this::loadVipItems);
    }

    /**
     * Selects only the dot whose index equals position. A position past the last dot leaves every
     * dot unselected.
     */
    public void selectDot(int position) {
        int i = 0;
        for (View dot : dots) {
            dot.setSelected(position == i++);
        }
    }

    private void setupClickListeners() {
        binding.tvOk.setOnClickListener(this::onShopClicked);
        binding.ivBtnCancel.setOnClickListener(this::onCloseClicked);
    }

    private void onShopClicked(View v) {
        // Once dismiss has cleared activity, a late click returns without navigating or logging.
        if (activity == null) {
            return;
        }
        ShopActivity.launchFromContext(activity, 9);
        animateOut();
        EventTracker.memberExpireIapEnter();
    }

    private void onCloseClicked(View v) {
        animateOut();
    }

    private void onVipListLoaded(List<VipExpireDescriptionItem> items) {
        // If the dialog closed before the list arrived, no dots are added; refreshData has still
        // run by this point.
        if (!isShowing()) {
            return;
        }
        addDots(items.size());
        selectDot(0);
    }

    private void loadVipItems() {

        // A null list from ConfigManager2 becomes an empty one, giving an empty banner and no
        // dots.
        List<VipExpireDescriptionItem> list =
                Optional.ofNullable(ConfigManager2.getInstance().getVipExpireList()).orElse(new ArrayList<>());
        ThreadUtils.postToMainThread(() -> {
            binding.bannerView.refreshData(list);
            onVipListLoaded(list);
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The Activity reference is dropped after the base dismissal, so the dialog no longer
        // holds it.
        activity = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        setupViewPager();
        setupClickListeners();
        // The popup event is logged from onCreate, as the dialog is created.
        EventTracker.memberExpirePopup();
    }
}
