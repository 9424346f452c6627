package com.dranonix.art.generator.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dranonix.art.generator.activity.ArtworkDetailActivity;
import com.dranonix.art.generator.activity.SketchIntroductionActivity;
import com.dranonix.art.generator.activity.artwork.ArtworkTopic3Activity;
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.bean.artwork.ArtworkTopic;
import com.dranonix.art.generator.bean.media.MediaDemo;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.DownloadAssetsDialog;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.vm.AppConfigManager;
import com.dranonix.art.generator.vm.ArtworkViewModel2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.task5.FeatureType;

/**
 * Artwork Open Tool Class
 */
public class ArtworkOpener {
    
    /**
     * Called after a page has been opened
     */
    public interface ArtworkOpenCallback {
        void onDone();
    }
    
    /**
     * Open topic with callback
     */
    public static void openTopicWithCallback(Context context, ArtworkTopic topic, ArtworkOpenCallback callback) {
        openTopicPage(context, topic, callback);
    }
    
    /**
     * Open artwork detail with callback
     */
    public static void openArtworkWithCallback(Context context, Artwork artwork, ArtworkOpenCallback callback) {
        openArtworkDetail(context, artwork, callback);
    }
    
    /**
     * Open artwork
     */
    public static void openArtwork(Context context, Artwork artwork) {
        openArtworkOrDownload(context, artwork, null);
    }
    
    /**
     * Open artwork details and provide callback. If resources are not downloaded, download first then open artwork details
     */
    public static void openArtworkOrDownload(Context context, Artwork artwork, ArtworkOpenCallback callback) {
        if (artwork == null || context == null) {
            return;
        }
        
        downloadAndOpenArtwork(context, artwork, callback);
    }
    
    /**
     * 下载并打开topic
     */
    public static void downloadAndOpenTopic(Context context, ArtworkTopic topic, ArtworkOpenCallback callback) {
        // check if has login
        if (context instanceof Activity) {
            boolean handled = WxLoginHelper.getInstance().checkLoginOrDialog((Activity) context);
            // 处理了,直接返回,不再处理后续逻辑
            if (handled) {
                return;
            }
        }

        // Maps download URL to local path; only files missing on disk are queued.
        Map<String, String> toDownloadMap = new HashMap<>();
        String topicBanner = topic.getDisplayBanner(context);
        if (!TextUtils.isEmpty(topicBanner)) {
            String bannerUrl = topic.getBannerUrl();
            String bannerAbsPath = ArtworkDirectories.getDirFilePath("topic", topicBanner);
            if (!new File(bannerAbsPath).exists()) {
                toDownloadMap.put(bannerUrl, bannerAbsPath);
            }
        }

        // With anything to fetch, the dialog downloads first and the task opens the topic
        // afterwards; otherwise the topic opens at once, and the callback is not called on that
        // path.
        if (toDownloadMap.size() > 0) {
            DownloadAssetsDialog.show(context, toDownloadMap, new ArtworkTopicTask(context, topic, callback));
        } else {
            ArtworkTopic3Activity.start(context, topic);
        }
    }
    
    /**
     * Download and open artwork
     */
    private static void downloadAndOpenArtwork(Context context, Artwork artwork, ArtworkOpenCallback callback) {
        // check if has login
        if (context instanceof Activity) {
            boolean handled = WxLoginHelper.getInstance().checkLoginOrDialog((Activity) context);
            // 处理了,直接返回,不再处理后续逻辑
            if (handled) {
                return;
            }
        }

        Map<String, String> toDownloadMap = new HashMap<>();
        // Before/after artworks need both halves; other artworks use parallel URL and path lists,
        // which must be the same length or get(i) fails.
        if (artwork.isBeforeAfterArtwork()) {
            String previewBeforeUrl = artwork.getImageBeforeUrl();
            String previewBeforePath = ArtworkDirectories.getDirFilePath("before", artwork.getPreviewBefore());
            if (!new File(previewBeforePath).exists()) {
                toDownloadMap.put(previewBeforeUrl, previewBeforePath);
            }

            String previewAfterUrl = artwork.getImageAfterUrl();
            String previewAfterPath = ArtworkDirectories.getDirFilePath("after", artwork.getPreviewAfter());
            if (!new File(previewAfterPath).exists()) {
                toDownloadMap.put(previewAfterUrl, previewAfterPath);
            }
        } else {
            List<String> previewImageUrlList = artwork.getPreviewImageUrlList();
            List<String> previewImageLocalPathList = artwork.getPreviewImageLocalPathList();
            for (int i = 0; i < previewImageUrlList.size(); i++) {
                String previewImageUrl = previewImageUrlList.get(i);
                String previewImageLocalPath = previewImageLocalPathList.get(i);
                File localPathFile = new File(previewImageLocalPath);
                if (!localPathFile.exists()) {
                    toDownloadMap.put(previewImageUrl, previewImageLocalPath);
                }
            }
        }

        String downloadImageUrl = artwork.getUserDownloadImageUrl();
        String downloadImageLocalPath = artwork.getUserDownloadImagePath();
        // The user download image is optional and only queued when both URL and path are set.
        if (!TextUtils.isEmpty(downloadImageUrl) && !TextUtils.isEmpty(downloadImageLocalPath)) {
            if (!new File(downloadImageLocalPath).exists()) {
                toDownloadMap.put(downloadImageUrl, downloadImageLocalPath);
            }
        }

        if (toDownloadMap.size() > 0) {
            DownloadAssetsDialog.show(context, toDownloadMap, new ArtworkActionRunnable(context, artwork, callback));
        } else {
            // Without an Activity context nothing opens and the callback is not called.
            if (context instanceof Activity) {
                ArtworkDetailActivity.openDetail((Activity) context, artwork);
                if (callback != null) {
                    callback.onDone();
                }
            }
        }
    }
    

    
    /**
     * Open topic details page
     */
    private static void openTopicPage(Context context, ArtworkTopic topic, ArtworkOpenCallback callback) {
        ArtworkTopic3Activity.start(context, topic);
        if (callback != null) {
            callback.onDone();
        }
    }
    
    /**
     * Open artwork detail page
     */
    private static void openArtworkDetail(Context context, Artwork artwork, ArtworkOpenCallback callback) {
        if (context instanceof Activity) {
            ArtworkDetailActivity.openDetail((Activity) context, artwork);
            if (callback != null) {
                callback.onDone();
            }
        }
    }
    
    /**
     * Open posters topic
     */
    public static void openPostersTopic(Context context, boolean isMore) {
        // Uses the topics currently cached in the view model; if they are not loaded yet, nothing
        // opens.
        List<ArtworkTopic> topics = ArtworkViewModel2.getInstance().artworkTopics.getValue();
        if (topics != null) {
            for (ArtworkTopic topic : topics) {
                String topicId = topic.getTopicId();
                if (ArtworkTopic.TOPIC_ID_POSTERS.equals(topicId)) {
                    // The flag is set before opening so the topic page can read it.
                    AppConfigManager.getInstance().postersFlag.setValue(isMore);
                    downloadAndOpenTopic(context, topic, null);
                    break;
                }
            }
        }
    }
    
    /**
     * Open QR code series topic
     */
    public static void openQrCodeTopic(Context context) {
        List<ArtworkTopic> topics = ArtworkViewModel2.getInstance().artworkTopics.getValue();
        if (topics != null) {
            for (ArtworkTopic topic : topics) {
                // Null topics are skipped here, unlike openPostersTopic.
                if (topic == null) {
                    continue;
                }
                String topicId = topic.getTopicId();
                if (ArtworkTopic.TOPIC_QR_CODE.equals(topicId)) {
                    downloadAndOpenTopic(context, topic, null);
                    break;
                }
            }
        }
    }

    public static void openLineartFunction(Activity activity, String linkUrl) {
        // Nothing opens unless the notice manager allows it.
        if (!ProvisionalNoticeManager.getInstance().canShowTextArtNotice(activity)) return;
        if ("LineartStickFigure".equals(linkUrl)) {
            // Open corresponding Activity based on linkUrl
            SketchIntroductionActivity.start(activity);
        } else if ("LineartTo3D".equals(linkUrl)) {
            // Each function checks the points its task types cost and sends the user to the shop
            // when short.
            if (!BillingManager.Companion.hasEnoughPoints(BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.LINEART_BEAUTIFY))) {
                ShopActivity.launchFromContext(activity, 12);
                return;
            }
            int limit = 2;
            List<MediaDemo> scribbleDemos = DemoMediaHelper.getScribbleDemos(limit);
            new MediaSelectLaunchBuilder(activity, 1)
                    .setTitle(activity.getString(R.string.media_selector_title))
                    .setDoodleFunc(false)
                    .setShowTipType(3)
                    .setDemos(scribbleDemos)
                    .setNeedPrivacyConfirm(true)
                    .setRequestCode(9000)
                    .launch();
        } else if ("LineartTo2D".equals(linkUrl)) {
            if (!BillingManager.Companion.hasEnoughPoints(BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.LINEART_COLORING))) {
                ShopActivity.launchFromContext(activity, 12);
                return;
            }
            int limit = 2;
            List<MediaDemo> scribbleDemos = DemoMediaHelper.getScribbleDemos(limit);
            new MediaSelectLaunchBuilder(activity, 1)
                    .setTitle(activity.getString(R.string.media_selector_title))
                    .setDoodleFunc(false)
                    .setShowTipType(3)
                    .setDemos(scribbleDemos)
                    .setNeedPrivacyConfirm(true)
                    .setRequestCode(9001)
                    .launch();
        } else if ("DraftToLineart".equals(linkUrl)) {
            // This path costs the points of both beautify and coloring together.
            if (!BillingManager.Companion.hasEnoughPoints(BillingConfigManager.INSTANCE.pointsForTaskTypes(FeatureType.LINEART_BEAUTIFY, FeatureType.LINEART_COLORING))) {
                ShopActivity.launchFromContext(activity, 12);
                return;
            }
            int limit = 1;
            List<MediaDemo> scribbleDemos = DemoMediaHelper.getScribbleDemos(limit);
            new MediaSelectLaunchBuilder(activity, 1)
                    .setTitle(activity.getString(R.string.media_selector_title))
                    .setDoodleFunc(true)
                    .setDemos(scribbleDemos)
                    .setNeedPrivacyConfirm(true)
                    .setRequestCode(9002)
                    .launch();
        } else if ("GenerateLineart".equals(linkUrl)) {
            if (!BillingManager.Companion.hasEnoughPoints(BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.LINEART_BEAUTIFY))) {
                ShopActivity.launchFromContext(activity, 12);
                return;
            }
            // The lineart tab carries the BANNER_FUNC_GENERATE_LINEART topic.
            EnterActivityHelper.LauncherFactory.lineart()
                    .build()
                    .start(activity);
        }
    }
}
