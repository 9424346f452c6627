/*
 * Gates entry into the template editor behind feature availability and downloaded assets. A slot
 * number decides which notice check can block it, which models are downloaded and which demo
 * images must be present. When everything is already on disk the editor opens at once; otherwise a
 * progress dialog holds the open action while the model and demo downloads run. Each download
 * callback re-checks the whole demo list and posts the dialog's finish to the main thread once all
 * images exist. A separate path does the same for the art-photography model and its demos.
 */
package com.dranonix.art.generator.helper;

import android.app.Activity;

import com.dranonix.art.generator.activity.ArtTemplateEditActivity;
import com.dranonix.art.generator.bean.media.MediaDemo;
import com.dranonix.art.generator.dialog.DownloadProgressDialog3;
import com.dranonix.art.generator.manager.ServiceLocator;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.utils.RegionUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;

import java.util.List;

import app.fileutils.FileUtils;

public class MediaGate {

    public static void openSlot(Activity activity, int index) {
        // Passes null for all three optional values, so the editor is launched without an image,
        // location or filter parameter.
        openSlotWithParams(activity, index, null, null, null);
    }

    public static void openSlotWithParams(Activity activity, int index,
                                          String imagePath, String filterParam,
                                          String extraPath) {
        // A locked slot returns silently: no dialog is shown and no download is started.
        if (isSlotLocked(activity, index)) {
            return;
        }
        // Arguments are forwarded by position, so filterParam reaches the editor as its
        // locationParam, imagePath stays imagePath, and extraPath becomes the editor's
        // filterParam.
        ensureSlotReady(activity, index,
                () -> openEditorWithParams(activity, index, filterParam, imagePath, extraPath));
    }

    /**
     * Returns true when the notice manager denies the mode tied to the slot. Slots 1 and 5 share
     * one check and slots 3 and 4 share another. Slot 6 is locked if either of its two checks
     * fails. Any slot not listed here is never locked.
     */
    private static boolean isSlotLocked(Activity activity, int index) {
        if (index == 1 || index == 5) {
            return !ProvisionalNoticeManager.getInstance().canShowTextArtNotice(activity);
        }

        if (index == 2) {
            return !ProvisionalNoticeManager.getInstance().canShowMode18(activity);
        }

        if (index == 3 || index == 4) {
            return !ProvisionalNoticeManager.getInstance().canShowMode17(activity);
        }

        if (index == 6) {
            return !ProvisionalNoticeManager.getInstance().canShowMode13(activity)
                    || !ProvisionalNoticeManager.getInstance().canShowMode14(activity);
        }

        if (index == 7) {
            return !ProvisionalNoticeManager.getInstance().canShowMode12(activity);
        }

        return false;
    }

    public static void editWithGate(Activity activity) {
        ensureMediaReady(activity, () -> openEditor(activity));
    }

    private static void openEditor(Activity activity) {
        ArtTemplateEditActivity.LAUNCHER.launch(activity, 1);
    }

    private static void openEditorWithParams(Activity activity, int templateId,
                                             String locationParam, String imagePath,
                                             String filterParam) {
        ArtTemplateEditActivity.LAUNCHER.launchWithParams(activity, templateId,
                locationParam, imagePath, filterParam);
    }

    public static void ensureSlotReady(Activity activity, int slotType, Runnable action) {
        // Region setup runs whenever the base service is not loaded, before any slot-specific
        // work.
        if (!ServiceLocator.getService().isBaseLoaded()) {
            RegionUtils.init();
        }

        List<MediaDemo> demoList = null;
        // Each case starts the model downloads its slot needs and picks its demo list. Slot 5
        // downloads no model, and slot 7 only loads the core service and keeps no demos. Slots
        // outside 2 to 7 do neither, which leaves demoList null.
        switch (slotType) {
            case 2:
                ModelFiles.createProvider().downloadModel(9);
                demoList = DemoMediaHelper.getAiCostumesDemos();
                break;
            case 3:
                ModelFiles.createProvider().downloadModel(6);
                demoList = DemoMediaHelper.getSkyDemos();
                break;
            case 4:
                ModelFiles.createProvider().downloadModel(2);
                demoList = DemoMediaHelper.getAiBackgroundDemos();
                break;
            case 5:
                demoList = DemoMediaHelper.getInteriorDesignDemos();
                break;
            case 6:
                ModelFiles.createProvider().downloadModel(8);
                ModelFiles.createProvider().downloadModel(4);
                ModelFiles.createProvider().downloadModel(3);
                ServiceLocator.getService().loadCore();
                demoList = DemoMediaHelper.getEmptyDemos();
                break;
            case 7:
                if (!ServiceLocator.getService().isBaseLoaded()) {
                    ServiceLocator.getService().loadCore();
                }
                break;
        }

        // Readiness starts from the demo images and is then narrowed by the model checks of slots
        // 2, 3, 4 and 6. For example, slot 3 with its sky model present but one demo image missing
        // is not ready, so the dialog path is taken.
        boolean slotReady = DemoMediaHelper.areDemoImagesDownloaded(demoList);

        if (slotType == 2) {
            slotReady = ModelFiles.createProvider().isCostumesModelReady() && slotReady;
        } else if (slotType == 3) {
            slotReady = ModelFiles.createProvider().isSkyModelReady() && slotReady;
        } else if (slotType == 4) {
            slotReady = ModelFiles.createProvider().isBackgroundModelReady() && slotReady;
        } else if (slotType == 6) {
            slotReady = ModelFiles.createProvider().isModel8Ready()
                    && ModelFiles.createProvider().isModel4Ready()
                    && ModelFiles.createProvider().isModel3Ready()
                    && slotReady;
        }

        // On the ready path no dialog is created, and the action runs synchronously on the
        // caller's thread.
        if (slotReady) {
            action.run();
            return;
        }

        // The dialog is created before the downloads are queued so that each download callback can
        // capture it.
        boolean hasDemos = demoList != null && !demoList.isEmpty();
        DownloadProgressDialog3 dialog =
                showLoadingDialog(activity, slotType, hasDemos, action);

        if (demoList != null) {
            List<MediaDemo> demos = demoList;
            // Each completion re-checks the full list, so the dialog is finished only after the
            // last missing image arrives, in whatever order the downloads complete.
            for (MediaDemo demo : demos) {
                String localPath = demo.getDemoMediaItem().getUploadImageLocalPath();
                String url = demo.getDemoMediaItem().getUploadImageUrl();
                DownloadHelper.getInstance().downloadIfMissing(url, localPath,
                        path -> onDownloadDone(demos, dialog, path));
            }
        }
    }

    /**
     * The downloaded path is not used; only the state of the whole list matters. markFinished is
     * posted so the dialog is touched on the main thread, whatever thread the callback runs on.
     */
    private static void onDownloadDone(List demoList, DownloadProgressDialog3 dialog, String path) {
        if (DemoMediaHelper.areDemoImagesDownloaded(demoList)) {
            ThreadUtils.postToMainThread(dialog::markFinished);
        }
    }

    public static void ensureMediaReady(Activity activity, Runnable action) {
        // The dialog is skipped only when the model and every art-photography demo image are
        // present. In that case region setup runs only if the base service is not loaded, and a
        // null action is allowed.
        if (ModelFiles.createProvider().isArtPhotographyModelReady()
                && DemoMediaHelper.areDemoImagesDownloaded(DemoMediaHelper.getArtPhotographyDemos())) {
            if (!ServiceLocator.getService().isBaseLoaded()) {
                RegionUtils.init();
            }
            if (action != null) {
                action.run();
            }
            return;
        }

        // needDownload tells the dialog whether demo images are still missing, as opposed to only
        // the model.
        boolean needDownload = !DemoMediaHelper.areDemoImagesDownloaded(
                DemoMediaHelper.getArtPhotographyDemos());
        DownloadProgressDialog3 dialog = showProgressDialog(activity, needDownload, action);

        // Both model downloads are started on every call that reaches this point.
        ModelFiles.createProvider().startArtPhotographyDownload();
        ModelFiles.createProvider().startCommonDownload();

        List<MediaDemo> demos = DemoMediaHelper.getArtPhotographyDemos();
        for (MediaDemo demo : demos) {
            String url = demo.getDemoMediaItem().getUploadImageUrl();
            String localPath = demo.getDemoMediaItem().getUploadImageLocalPath();
            // Only images not already on disk are queued.
            if (!FileUtils.isFileExists(localPath)) {
                DownloadHelper.getInstance().enqueue2(url, url, localPath,
                        (downloadUrl, downloaded, total, state) ->
                                onUploadProgress(dialog, downloadUrl, downloaded, total, state));
            }
        }
    }

    /**
     * Every progress event, not only completion, re-checks all art-photography demos. The URL,
     * byte counts and state are ignored.
     */
    private static void onUploadProgress(DownloadProgressDialog3 dialog,
                                         String url, long downloaded,
                                         long total, DownloadState state) {
        if (DemoMediaHelper.areDemoImagesDownloaded(DemoMediaHelper.getArtPhotographyDemos())) {
            ThreadUtils.postToMainThread(dialog::markFinished);
        }
    }

    private static void runSafely(Runnable action) {
        if (action != null) {
            action.run();
        }
    }

    /**
     * onReady::run evaluates onReady when the dialog is built, so ensureSlotReady needs a non-null
     * action or this line throws NullPointerException. The dialog also receives the model files
     * tied to the slot.
     */
    private static DownloadProgressDialog3 showLoadingDialog(Activity activity,
                                                             int slotType,
                                                             boolean hasDemos,
                                                             Runnable onReady) {
        DownloadProgressDialog3 dialog = new DownloadProgressDialog3(activity, ModelFiles.createProvider().slotModelFiles(slotType), true, hasDemos, onReady::run);
        dialog.show();
        return dialog;
    }

    /**
     * Unlike the slot dialog, this one wraps the action in runSafely, so ensureMediaReady
     * tolerates a null action.
     */
    private static DownloadProgressDialog3 showProgressDialog(Activity activity,
                                                              boolean hasDemos,
                                                              Runnable onReady) {
        DownloadProgressDialog3 dialog = new DownloadProgressDialog3(activity, hasDemos, () -> runSafely(onReady));
        dialog.show();
        return dialog;
    }
}
