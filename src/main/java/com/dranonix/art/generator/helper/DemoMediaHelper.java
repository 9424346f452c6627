/*
 * Builds the demo image lists for each creation mode and downloads any missing demo images behind
 * a progress dialog before a demo is used. Some lists use fixed asset names. Others are converted
 * from ConfigManager2's control-mode entries and tagged with a reference mode number. The two
 * dialog methods count the missing files, reset the static completedCount and queue one download
 * per missing file. Each successful download raises that counter, and when it reaches the missing
 * count the dialog's markFinished is posted to the main thread. The counter is a single static
 * slot that is reset each time a dialog opens.
 */
package com.dranonix.art.generator.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.dranonix.art.generator.bean.config.AIDemoItem;
import com.dranonix.art.generator.bean.config.ControlModeItem;
import com.dranonix.art.generator.bean.config.DemoMediaItem;
import com.dranonix.art.generator.bean.config.QRCodeDemoItem;
import com.dranonix.art.generator.bean.media.MediaDemo;
import com.dranonix.art.generator.dialog.DownloadProgressDialog3;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.utils.RegionUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;
import com.dranonix.art.generator.vm.ShareDetectModelViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.fileutils.FileUtils;

public class DemoMediaHelper {
    // Number of demo images finished downloading for the dialog currently shown
    private static final int[] completedCount = new int[1];

    /**
     * Two fixed entries, id 2 listed before id 1, where the thumbnail and the upload image use the
     * same file.
     */
    public static List<MediaDemo> getOutdoorDemos() {
        List<MediaDemo> demoList = new ArrayList<MediaDemo>();

        DemoMediaItem demoItem = new DemoMediaItem();
        demoItem.setId(2);
        demoItem.setImageThumbnail("ny_outdoor_demo2.webp");
        demoItem.setUploadImage("ny_outdoor_demo2.webp");
        demoList.add(new MediaDemo(demoItem));

        demoItem = new DemoMediaItem();
        demoItem.setId(1);
        demoItem.setImageThumbnail("ny_outdoor_demo1.webp");
        demoItem.setUploadImage("ny_outdoor_demo1.webp");
        demoList.add(new MediaDemo(demoItem));

        return demoList;
    }

    /**
     * Reads the skeleton control modes from ConfigManager2 when called and tags each converted
     * item with referenceMode 14.
     */
    public static List<MediaDemo> getMode14Demos() {
        return toDemoList(ConfigManager2.getInstance().getSkeletonControlModes(), 14);
    }

    /**
     * A single QR demo whose image files and stored content are chosen by
     * RegionUtils.isCnVersion().
     */
    public static List<MediaDemo> getQrCodeDemos() {
        List<MediaDemo> demoList = new ArrayList<MediaDemo>();

        QRCodeDemoItem demoItem = new QRCodeDemoItem();
        demoItem.setId(1);
        if (RegionUtils.isCnVersion()) {
            demoItem.setImageThumbnail("qrcode_demo_cn.jpg");
            demoItem.setUploadImage("qrcode_demo_cn.jpg");
            demoItem.setContent("https://sj.qq.com/appdetail/com.dranonix.art.generator.cn");
        } else {
            demoItem.setImageThumbnail("qrcode_demo.jpg");
            demoItem.setUploadImage("qrcode_demo.jpg");
            demoItem.setContent("https://play.google.com/store/apps/details?id=com.dranonix.art.generator.cn");
        }

        demoList.add(new MediaDemo(demoItem));
        return demoList;
    }

    /**
     * Soft-edge control modes from ConfigManager2, each tagged with referenceMode 12.
     */
    public static List<MediaDemo> getMode12Demos() {
        return toDemoList(ConfigManager2.getInstance().getSoftEdgeControlModes(), 12);
    }

    /**
     * A null list counts as already downloaded in areDemoImagesDownloaded, so the dialog methods
     * skip straight to their callback.
     */
    public static List<MediaDemo> getNullDemos() {
        return null;
    }

    /**
     * The upload image here is a different file from the thumbnail. Only the upload image's local
     * path is checked before a download.
     */
    public static List<MediaDemo> getAiDecorationDemos() {
        List<MediaDemo> demoList = new ArrayList<MediaDemo>();

        DemoMediaItem demoItem = new DemoMediaItem();
        demoItem.setId(2);
        demoItem.setImageThumbnail("demo_ai_decoration2.webp");
        demoItem.setUploadImage("demo_ai_decoration2_1000.webp");
        demoList.add(new MediaDemo(demoItem));

        demoItem = new DemoMediaItem();
        demoItem.setId(1);
        demoItem.setImageThumbnail("demo_ai_decoration1.webp");
        demoItem.setUploadImage("demo_ai_decoration1_1000.webp");
        demoList.add(new MediaDemo(demoItem));

        return demoList;
    }

    /**
     * An item counts as missing only when its upload local path is non-empty and no file exists
     * there. For example, paths "" and "/x" with /x absent give false, and a list whose paths are
     * all empty gives true.
     */
    public static boolean areDemoImagesDownloaded(List<MediaDemo> mediaDemoList) {
        if (mediaDemoList == null) {
            return true;
        }
        for (MediaDemo mediaDemo : mediaDemoList) {
            String path = mediaDemo.getDemoMediaItem().getUploadImageLocalPath();
            if (!TextUtils.isEmpty(path) && !FileUtils.isFileExists(path)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches the two thumbnails used by getLineartDemos and by the first two getScribbleDemos
     * items. A null item or an empty thumbnail gives false.
     */
    public static boolean isLineartThumbnail(DemoMediaItem demoMediaItem) {
        if (demoMediaItem == null || TextUtils.isEmpty(demoMediaItem.getImageThumbnail())) {
            return false;
        } else {
            return demoMediaItem.getImageThumbnail().equals("cn_lineart_demo1_thumbnail.webp") || demoMediaItem.getImageThumbnail().equals("cn_lineart_demo2_thumbnail.webp");
        }
    }

    /**
     * Counts only SUCCESS callbacks; onFinish runs once the count reaches missingCount, the number of files
     * that were missing when the dialog opened. For example, with 2 missing files onFinish fires
     * on the second success; a failed download never advances the count.
     */
    private static void onDownloadProgress(int missingCount, Runnable onFinish, String url, long current, long total, DownloadState downloadState) {
        // The equality test fires onFinish once, on the exact success that reaches missingCount.
        // Later successes pass that value and do not fire it again.
        if (downloadState == DownloadState.SUCCESS) {
            completedCount[0]++;
            if (completedCount[0] == missingCount && onFinish != null) {
                onFinish.run();
            }
        }
    }

    /**
     * Wraps the caller's dismiss action so that a null action is ignored when the dialog invokes
     * it.
     */
    private static void runOnDismiss(Runnable onDismissAction) {
        if (onDismissAction != null) {
            onDismissAction.run();
        }
    }

    /**
     * Used by showSimpleDownloadDialog and does the same as postDialogUpdateAfterDownload. Both
     * route markFinished through ThreadUtils.postToMainThread rather than calling it from the
     * download callback.
     */
    private static void postDialogUpdate(DownloadProgressDialog3 dialog) {
        ThreadUtils.postToMainThread(dialog::markFinished);
    }

    /**
     * Wraps onComplete for the dialog, so that a null callback is ignored when the dialog invokes
     * it.
     */
    private static void runOnConfirm(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    private static void postDialogUpdateAfterDownload(DownloadProgressDialog3 dialog) {
        ThreadUtils.postToMainThread(dialog::markFinished);
    }

    /**
     * Runs onComplete at once, with no dialog, when every demo image exists and, if model ids are
     * given, their average progress is 100. Otherwise it opens the dialog, queues the missing
     * images, and leaves running onComplete to the dialog.
     */
    public static void showDownloadDialog(Activity activity, List<MediaDemo> mediaDemoList, String message, List<String> detectModelIds, boolean progressStyle, Runnable onComplete) {
        boolean allModelsInstalled = true;
        if (detectModelIds != null) {
            ShareDetectModelViewModel.Companion companion = ShareDetectModelViewModel.Companion;
            // The cast truncates the average before comparing. For example, 99.9 becomes 99, so
            // the models count as not yet installed and the dialog opens.
            allModelsInstalled = (((int) companion.getInstance().getAverageProgress(new HashSet<>(detectModelIds))) == 100);
        }
        if (areDemoImagesDownloaded(mediaDemoList) && allModelsInstalled) {
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        // Reached with a null list only when a model is missing. An empty list lets the loops
        // below run without a null check.
        if (mediaDemoList == null) {
            mediaDemoList = new ArrayList<MediaDemo>();
        }
        DownloadProgressDialog3 dialog = new DownloadProgressDialog3(activity, detectModelIds, progressStyle, true, () -> runOnConfirm(onComplete));
        dialog.setMessage(message);

        // Uses the same missing-file rule as areDemoImagesDownloaded. The result becomes the
        // target count passed to every queued download. If only models are missing, it stays 0 and
        // no image download is queued, so nothing here calls markFinished.
        int demoCount = 0;
        for (MediaDemo mediaDemo : mediaDemoList) {
            String path = mediaDemo.getDemoMediaItem().getUploadImageLocalPath();
            if (!TextUtils.isEmpty(path) && !FileUtils.isFileExists(path)) {
                demoCount++;
            }
        }
        // The reset has to happen before any download is queued, because their callbacks increment
        // this counter.
        completedCount[0] = 0;
        // Every item is passed on, but startDownload itself skips empty paths and files that
        // already exist. For example, with 3 items of which 2 are missing, 2 downloads are queued
        // and markFinished is posted after the second success.
        for (MediaDemo mediaDemo : mediaDemoList) {
            String localPath = mediaDemo.getDemoMediaItem().getUploadImageLocalPath();
            startDownload(
                    mediaDemo.getDemoMediaItem().getUploadImageUrl(),
                    localPath,
                    demoCount,
                    () -> postDialogUpdateAfterDownload(dialog)
            );
        }
        // When mediaDemoList is null the earlier check can still fall through here if a model is
        // missing, and the loops above then see an empty list.
        dialog.show();
    }

    /**
     * Same flow as showDownloadDialog but with no model check and null model ids. A null list
     * returns early, because areDemoImagesDownloaded(null) is true, so the loops below never see
     * null.
     */
    public static void showSimpleDownloadDialog(Activity activity, List<MediaDemo> mediaDemoList, String message, boolean circularStyle, Runnable onDismiss) {
        if (areDemoImagesDownloaded(mediaDemoList)) {
            if (onDismiss != null) {
                onDismiss.run();
            }
            return;
        }
        // onDismiss reaches the dialog wrapped in runOnDismiss, which skips a null action.
        DownloadProgressDialog3 dialog = new DownloadProgressDialog3(activity, null, circularStyle, true, () -> runOnDismiss(onDismiss));
        dialog.setMessage(message);

        // Counts the files that are absent now, so the count matches the downloads startDownload
        // will actually queue.
        int demoCount = 0;
        for (MediaDemo mediaDemo : mediaDemoList) {
            String path = mediaDemo.getDemoMediaItem().getUploadImageLocalPath();
            if (!TextUtils.isEmpty(path) && !FileUtils.isFileExists(path)) {
                demoCount++;
            }
        }
        completedCount[0] = 0;
        for (MediaDemo mediaDemo : mediaDemoList) {
            String localPath = mediaDemo.getDemoMediaItem().getUploadImageLocalPath();
            startDownload(
                    mediaDemo.getDemoMediaItem().getUploadImageUrl(),
                    localPath,
                    demoCount,
                    () -> postDialogUpdate(dialog)
            );
        }
        dialog.show();
    }

    /**
     * Copies the four image fields from a control-mode entry. The id and upload image are left
     * unset here.
     */
    private static DemoMediaItem toDemoMediaItem(ControlModeItem controlModeItem) {
        DemoMediaItem demoMediaItem = new DemoMediaItem();
        demoMediaItem.setImageThumbnail(controlModeItem.getAlbumThumbnail());
        demoMediaItem.setImageReal(controlModeItem.getImageReal());
        demoMediaItem.setImgReference(controlModeItem.getImageReferenceName());
        demoMediaItem.setImgGenerate(controlModeItem.getImageGenerate());
        return demoMediaItem;
    }

    /**
     * Each queued callback carries the same demoCount and runnable, so all downloads from one
     * dialog aim at the same target. The URL is passed as both of enqueue2's first two arguments.
     */
    private static void startDownload(String uploadImageUrl, String uploadImageLocalPath, int demoCount, Runnable runnable) {
        if (TextUtils.isEmpty(uploadImageLocalPath) || FileUtils.isFileExists(uploadImageLocalPath)) {
            return;
        }
        DownloadHelper.getInstance().enqueue2(uploadImageUrl, uploadImageUrl, uploadImageLocalPath, (url, cur, len, downloadState) -> onDownloadProgress(demoCount, runnable, url, cur, len, downloadState));
    }

    /**
     * Returns a new mutable empty list on each call, unlike getNullDemos, which returns null.
     */
    public static List<MediaDemo> getEmptyDemos() {
        List<MediaDemo> demoList = new ArrayList<MediaDemo>();
        return demoList;
    }

    /**
     * Uses AIDemoItem entries, with ids 1 and 2 in list order.
     */
    public static List<MediaDemo> getAiBackgroundDemos() {
        List<MediaDemo> demoList = new ArrayList<MediaDemo>();

        DemoMediaItem demoItem = new AIDemoItem();
        demoItem.setId(1);
        demoItem.setImageThumbnail("demo_ai_bg2_300.jpg");
        demoItem.setUploadImage("demo_ai_bg2_1000.jpg");
        demoList.add(new MediaDemo(demoItem));

        demoItem = new AIDemoItem();
        demoItem.setId(2);
        demoItem.setImageThumbnail("demo_ai_bg_300.jpg");
        demoItem.setUploadImage("demo_ai_bg_1000.jpg");
        demoList.add(new MediaDemo(demoItem));

        return demoList;
    }

    /**
     * The id 2 entry reuses the same thumbnail and upload files as getAiBackgroundDemos' id 2
     * entry.
     */
    public static List<MediaDemo> getAiCostumesDemos() {
        List<MediaDemo> demoList = new ArrayList<MediaDemo>();

        DemoMediaItem demoItem = new AIDemoItem();
        demoItem.setId(1);
        demoItem.setImageThumbnail("demo_ai_costumes2_300.jpg");
        demoItem.setUploadImage("demo_ai_costumes2_1000.jpg");
        demoList.add(new MediaDemo(demoItem));

        demoItem = new AIDemoItem();
        demoItem.setId(2);
        demoItem.setImageThumbnail("demo_ai_bg_300.jpg");
        demoItem.setUploadImage("demo_ai_bg_1000.jpg");
        demoList.add(new MediaDemo(demoItem));

        return demoList;
    }

    /**
     * Concatenates the config-backed mode lists in the order 10, 12, 8, 6, 7 and 14, then the shot
     * demos. Each part is rebuilt from ConfigManager2 at call time.
     */
    public static List<MediaDemo> getAllDemos() {
        List<MediaDemo> demoList = new ArrayList<MediaDemo>();
        demoList.addAll(DemoMediaHelper.getMode10Demos());
        demoList.addAll(DemoMediaHelper.getMode12Demos());
        demoList.addAll(DemoMediaHelper.getMode8Demos());
        demoList.addAll(DemoMediaHelper.getMode6Demos());
        demoList.addAll(DemoMediaHelper.getMode7Demos());
        demoList.addAll(DemoMediaHelper.getMode14Demos());
        demoList.addAll(DemoMediaHelper.getShotDemos());
        return demoList;
    }

    /**
     * Two AIDemoItem entries, each with a separate thumbnail file and upload image file.
     */
    public static List<MediaDemo> getSkyDemos() {
        List<MediaDemo> demoList = new ArrayList<MediaDemo>();

        DemoMediaItem demoItem = new AIDemoItem();
        demoItem.setId(1);
        demoItem.setImageThumbnail("demo_sky2_300.jpg");
        demoItem.setUploadImage("demo_sky2_1000.jpg");
        demoList.add(new MediaDemo(demoItem));

        demoItem = new AIDemoItem();
        demoItem.setId(2);
        demoItem.setImageThumbnail("demo_sky_300.jpg");
        demoItem.setUploadImage("demo_sky_1000.jpg");
        demoList.add(new MediaDemo(demoItem));

        return demoList;
    }

    /**
     * Fixed entries, id 2 first, each with a separate thumbnail and upload image.
     */
    public static List<MediaDemo> getAiLabDemos() {
        List<MediaDemo> demoList = new ArrayList<MediaDemo>();

        DemoMediaItem demoItem = new DemoMediaItem();
        demoItem.setId(2);
        demoItem.setImageThumbnail("demo_ai_lab2.webp");
        demoItem.setUploadImage("demo_big_ai_lab2.webp");
        demoList.add(new MediaDemo(demoItem));

        demoItem = new DemoMediaItem();
        demoItem.setId(1);
        demoItem.setImageThumbnail("demo_ai_lab1.webp");
        demoItem.setUploadImage("demo_big_ai_lab1.webp");
        demoList.add(new MediaDemo(demoItem));

        return demoList;
    }

    /**
     * Two AIDemoItem entries, ids 1 and 2, each with a separate thumbnail and upload image.
     */
    public static List<MediaDemo> getArtPhotographyDemos() {
        List<MediaDemo> demoList = new ArrayList<MediaDemo>();

        DemoMediaItem demoItem = new AIDemoItem();
        demoItem.setId(1);
        demoItem.setImageThumbnail("demo_ai_art_photography2_300.jpg");
        demoItem.setUploadImage("demo_ai_art_photography2_1000.jpg");
        demoList.add(new MediaDemo(demoItem));

        demoItem = new AIDemoItem();
        demoItem.setId(2);
        demoItem.setImageThumbnail("demo_ai_art_photography_300.jpg");
        demoItem.setUploadImage("demo_ai_art_photography_1000.jpg");
        demoList.add(new MediaDemo(demoItem));

        return demoList;
    }

    /**
     * The id 2 entry is the same in every region, and only the id 1 entry's files depend on
     * RegionUtils.isCnVersion().
     */
    public static List<MediaDemo> getShotDemos() {
        List<MediaDemo> demoList = new ArrayList<MediaDemo>();
        DemoMediaItem demoItem = new DemoMediaItem();
        demoItem.setId(2);
        demoItem.setImageThumbnail("demo_shot2.webp");
        demoItem.setUploadImage("demo_big_shot2.webp");
        demoList.add(new MediaDemo(demoItem));

        if (RegionUtils.isCnVersion()) {
            demoItem = new DemoMediaItem();
            demoItem.setId(1);
            demoItem.setImageThumbnail("demo_shot3.webp");
            demoItem.setUploadImage("demo_big_shot3.webp");
            demoList.add(new MediaDemo(demoItem));
        } else {
            demoItem = new DemoMediaItem();
            demoItem.setId(1);
            demoItem.setImageThumbnail("demo_shot4.webp");
            demoItem.setUploadImage("demo_big_shot4.webp");
            demoList.add(new MediaDemo(demoItem));
        }

        return demoList;
    }

    public static List<MediaDemo> getMode10Demos() {
        return DemoMediaHelper.toDemoList(ConfigManager2.getInstance().getCannyControlModes(), 10);
    }

    /**
     * modeList must not be null because it is iterated directly. Each entry becomes one demo in
     * the same order, with referenceMode set on the public field.
     */
    private static List<MediaDemo> toDemoList(List<ControlModeItem> modeList, int referenceMode) {
        List<MediaDemo> demoList = new ArrayList<MediaDemo>();
        for (ControlModeItem modeItem : modeList) {
            DemoMediaItem demoMediaItem = DemoMediaHelper.toDemoMediaItem(modeItem);
            demoMediaItem.referenceMode = referenceMode;
            demoList.add(new MediaDemo(demoMediaItem));
        }
        return demoList;
    }

    /**
     * For example, type 6 gives the referenceMode 10 list and type 1 gives the referenceMode 14
     * list. Type 8 gives a new empty list, while 2, 9 and any unlisted value fall back to the shot
     * demos.
     */
    public static List<MediaDemo> getDemosForType(int type) {
        switch (type) {
            case 1:
                return getMode14Demos();
            case 3:
                return getMode7Demos();
            case 4:
                return getMode6Demos();
            case 5:
                return getMode8Demos();
            case 6:
                return getMode10Demos();
            case 7:
                return getMode12Demos();
            case 8:
                return new ArrayList<MediaDemo>();
            case 2:
            case 9:
                return getShotDemos();
        }
        return getShotDemos();
    }

    /**
     * Depth control modes from ConfigManager2, each tagged with referenceMode 8.
     */
    public static List<MediaDemo> getMode8Demos() {
        return DemoMediaHelper.toDemoList(ConfigManager2.getInstance().getDepthControlModes(), 8);
    }

    /**
     * Builds the two items first and then wraps them, keeping the order id 2 then id 1.
     * isLineartThumbnail recognises these thumbnails.
     */
    public static List<MediaDemo> getLineartDemos() {
        List<MediaDemo> demoList = new ArrayList<MediaDemo>();
        List<DemoMediaItem> demoMediaItemList = new ArrayList<DemoMediaItem>();

        DemoMediaItem demoItem = new DemoMediaItem();
        demoItem.setId(2);
        demoItem.setImageThumbnail("cn_lineart_demo2_thumbnail.webp");
        demoItem.setUploadImage("cn_lineart_demo2_11.webp");
        demoMediaItemList.add(demoItem);

        demoItem = new DemoMediaItem();
        demoItem.setId(1);
        demoItem.setImageThumbnail("cn_lineart_demo1_thumbnail.webp");
        demoItem.setUploadImage("cn_lineart_demo1_11.webp");
        demoMediaItemList.add(demoItem);

        for (DemoMediaItem demoMediaItem : demoMediaItemList) {
            demoList.add(new MediaDemo(demoMediaItem));
        }

        return demoList;
    }

    /**
     * Doodle control modes from ConfigManager2, each tagged with referenceMode 7.
     */
    public static List<MediaDemo> getMode7Demos() {
        return DemoMediaHelper.toDemoList(ConfigManager2.getInstance().getDoodleControlModes(), 7);
    }

    /**
     * Falls back to the same region-dependent list as getShotDemos.
     */
    public static List<MediaDemo> getDefaultDemos() {
        return getShotDemos();
    }

    /**
     * Two AIDemoItem entries, ids 1 and 2, each with a separate thumbnail and upload image.
     */
    public static List<MediaDemo> getInteriorDesignDemos() {
        List<MediaDemo> demoList = new ArrayList<MediaDemo>();

        DemoMediaItem demoItem = new AIDemoItem();
        demoItem.setId(1);
        demoItem.setImageThumbnail("demo_interior_design2_300.jpg");
        demoItem.setUploadImage("demo_interior_design2_1000.jpg");
        demoList.add(new MediaDemo(demoItem));

        demoItem = new AIDemoItem();
        demoItem.setId(2);
        demoItem.setImageThumbnail("demo_interior_design_300.jpg");
        demoItem.setUploadImage("demo_interior_design_1000.jpg");
        demoList.add(new MediaDemo(demoItem));

        return demoList;
    }

    /**
     * Same shape as getLineartDemos but with demo4 (id 2) and demo5 (id 1). isLineartThumbnail
     * does not match these thumbnails.
     */
    public static List<MediaDemo> getLineartAltDemos() {
        List<MediaDemo> demoList = new ArrayList<MediaDemo>();
        List<DemoMediaItem> demoMediaItemList = new ArrayList<DemoMediaItem>();

        DemoMediaItem demoItem = new DemoMediaItem();
        demoItem.setId(2);
        demoItem.setImageThumbnail("cn_lineart_demo4_thumbnail.webp");
        demoItem.setUploadImage("cn_lineart_demo4_11.webp");
        demoMediaItemList.add(demoItem);

        demoItem = new DemoMediaItem();
        demoItem.setId(1);
        demoItem.setImageThumbnail("cn_lineart_demo5_thumbnail.webp");
        demoItem.setUploadImage("cn_lineart_demo5_11.webp");
        demoMediaItemList.add(demoItem);

        for (DemoMediaItem demoMediaItem : demoMediaItemList) {
            demoList.add(new MediaDemo(demoMediaItem));
        }

        return demoList;
    }

    /**
     * Lineart control modes from ConfigManager2, each tagged with referenceMode 6.
     */
    public static List<MediaDemo> getMode6Demos() {
        return DemoMediaHelper.toDemoList(ConfigManager2.getInstance().getLineartControlModes(), 6);
    }

    /**
     * sceneType 0, 1 and 3 add the two scribble items with ids 1 and 2. sceneType 0 and 2 add
     * demo5 and demo4 numbered from counter, and the list is then reversed. For example, 0 gives
     * ids 4, 3, 2, 1, while 2 gives demo4 then demo5 with ids 2 and 1. Any other value, such as 4,
     * gives an empty list.
     */
    public static List<MediaDemo> getScribbleDemos(int sceneType) {
        List<MediaDemo> demoList = new ArrayList<MediaDemo>();
        List<DemoMediaItem> items = new ArrayList<DemoMediaItem>();
        int counter = 3;
        // These items get their own reference and generate images, unlike the demo4 and demo5
        // items below.
        if (sceneType == 1 || sceneType == 0 ||  sceneType == 3) {
            items.add(new DemoMediaItem(
                    1,
                    "cn_lineart_demo1_thumbnail.webp",
                    "cn_lineart_demo1_11.webp",
                    "cn_scribble_demo1_reference.jpg",
                    "cn_scribble_demo1_generate.jpg"
            ));

            items.add(new DemoMediaItem(
                    2,
                    "cn_lineart_demo2_thumbnail.webp",
                    "cn_lineart_demo2_11.webp",
                    "cn_scribble_demo2_reference.jpg",
                    "cn_scribble_demo2_generate.jpg"
            ));
        } else {
            // Restarts numbering at 1 when the first pair is absent, so the later items get ids 1
            // and 2 instead of 3 and 4.
            counter = 1;
        }

        if (sceneType == 0 || sceneType == 2) {
            // This item and the next repeat their thumbnail name in the last two constructor
            // arguments.
            items.add(new DemoMediaItem(
                    counter,
                    "cn_lineart_demo5_thumbnail.webp",
                    "cn_lineart_demo5_11.webp",
                    "cn_lineart_demo5_thumbnail.webp",
                    "cn_lineart_demo5_thumbnail.webp"
            ));

            items.add(new DemoMediaItem(
                    counter + 1,
                    "cn_lineart_demo4_thumbnail.webp",
                    "cn_lineart_demo4_11.webp",
                    "cn_lineart_demo4_thumbnail.webp",
                    "cn_lineart_demo4_thumbnail.webp"
            ));
        }

        for (DemoMediaItem demoMediaItem : items) {
            demoList.add(new MediaDemo(demoMediaItem));
        }
        // Reversal puts the highest id first, which matches the id 2 then id 1 order of the fixed
        // lists above.
        Collections.reverse(demoList);
        return demoList;
    }
}
