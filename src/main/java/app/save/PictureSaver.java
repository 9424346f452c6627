/*
 * Saves generated images to the album through MediaSaver, optionally adding a drawn watermark, a
 * processing effect and an implicit watermark. The public async methods hand work to a background
 * thread through ThreadUtils, and the private workers post the boolean save result to a
 * SaveCallback on the main thread. saveProfilePictures instead runs on the caller's thread and
 * takes no callback. Intermediate watermarked or processed images go to temp files numbered from
 * the shared saveSeq counter, which also numbers the default album file names.
 */
package app.save;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;

import filter.PictureFilter;
import app.media.MediaSaver;
import app.compliance.AppServices;
import com.dranonix.art.generator.activity.save.BitmapProcessor;
import com.dranonix.art.generator.manager.AICGWaterMaskManager;
import com.dranonix.art.generator.manager.ClayJadeWatermark;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.PersistentCounter;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.view.savepage.SavePageHelper;
import app.files.FileUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PictureSaver {
    /**
     * Every default name and temp name takes its number from here; for example, a default path is
     * the DCIM directory plus "AI_Generative_Art-12.png".
     */
    private static final PersistentCounter saveSeq = new PersistentCounter("SavePic2LocalRepository_SaveSeq");

    public static void saveCutoutAsync(String imagePath, String savePath,
                                       MediaSaver.ExtraData extraData2, SaveCallback callback) {
        // The worker takes savePath before imagePath, so the lambda passes them in that order.
        ThreadUtils.runOnBackground(
                () -> cutoutAndSave(savePath, imagePath, callback, extraData2));
    }

    public static Bitmap applyEffect(Bitmap bitmap) {
        int dpToPx = 80 / DensityUtils.dpToPx(20.0f);
        // The result comes only from SavePageHelper.processBitmap; saveFileWithEffect compares it
        // with the input before recycling.
        Bitmap result = SavePageHelper.Companion.processBitmap(bitmap);
        return result;
    }


    /**
     * Runs on a background thread; the callback runs on the main thread on every path.
     */
    private static void cutoutAndSave(String savePath, String imagePath,
                                      SaveCallback callback, MediaSaver.ExtraData extraData2) {
        // A null or empty path gets a numbered default name in the DCIM directory; all four
        // workers apply the same rule.
        if (TextUtils.isEmpty(savePath)) {
            savePath = AppDirectories.getInstance().getDcimDir()
                    + "AI_Generative_Art" + "-"
                    + saveSeq.getAndIncrement() + ".png";
        }
        String finalSavePath = savePath;
        // Decoded with 2048 as the size argument, lower than the 4096 used by the other decoding
        // paths here.
        Bitmap decodeBitmap = BitmapUtil.decodeBitmap(
                imagePath, 2048.0f, false, false);
        Bitmap newBm = PictureFilter.apply(decodeBitmap);
        // The source is recycled only when the filter returned a new bitmap, so a pass-through
        // result is not freed before saving.
        if (newBm != decodeBitmap) {
            BitmapUtil.recycleBitmap(decodeBitmap);
        }
        decodeBitmap = newBm;
        // A failed decode or filter reports false without attempting a save.
        if (!BitmapUtil.isValidBitmap(decodeBitmap)) {
            ThreadUtils.postToMainThread(() -> notifyCutoutDone(callback, false));
            return;
        }
        boolean saved = MediaSaver.INSTANCE.saveBitmap(
                decodeBitmap, finalSavePath, Collections.singletonList(extraData2));
        ThreadUtils.postToMainThread(() -> notifyCutoutDone(callback, saved));
    }

    private static void notifyCutoutDone(SaveCallback callback, boolean saved) {
        if (callback != null) {
            callback.onResult(saved);
        }
    }




    /**
     * The worker may recycle the caller's bitmap when processing replaces it, so the caller should
     * not reuse it after this call.
     */
    public static void saveBitmapAsync(final Activity activity, Bitmap bitmap, String savePath,
                                       String sourceType,
                                       boolean needEffetc, boolean notify,
                                       boolean needSafeMask, RectF maskRect,
                                       MediaSaver.ExtraData extraData, SaveCallback callback) {
        ThreadUtils.runOnBackground(() ->
                saveBitmapWithEffect(savePath, bitmap, needSafeMask,
                        maskRect, needEffetc, activity, notify,
                        sourceType, extraData, callback));
    }

    /**
     * baseIndex is treated as a file path: it is decoded for watermarking, and it is copied to the
     * album when no processed image is saved.
     */
    public static void saveHdAsync(final Activity activity, BitmapProcessor bitmapProcessor, String baseIndex, String savePath,
                                   String sourceType,
                                   boolean needEffetc, boolean notify, boolean needSafeMask,
                                   int style, RectF maskRect,
                                   MediaSaver.ExtraData extraData, SaveCallback callback) {
        ThreadUtils.runOnBackground(() ->
                saveHdWithWatermark(baseIndex, savePath, needSafeMask,
                        style, maskRect, needEffetc, bitmapProcessor,
                        notify, sourceType, extraData, callback));
    }

    public static void saveWithDefaultEffect(String imagePath, String savePath,
                                             List<MediaSaver.ExtraData> extraData2s,
                                             SaveCallback callback) {
        // The effect is requested only when text-to-image watermarking is allowed and the
        // compliance watermark is enabled; saveFileWithEffect checks the second condition again.
        boolean useEffect = AICGWaterMaskManager.getInstance().isText2ImgAllowed()
                && AppServices.INSTANCE.getComplianceRepository().isWatermarkEnabled();
        saveFileAsync(imagePath, savePath, extraData2s, useEffect, callback);
    }

    public static void saveFileAsync(String imagePath, String savePath,
                                     List<MediaSaver.ExtraData> extraData2s,
                                     boolean useEffect, SaveCallback callback) {
        ThreadUtils.runOnBackground(() ->
                saveFileWithEffect(savePath, imagePath, useEffect, extraData2s, callback));
    }

    /**
     * Runs synchronously on the calling thread. Each image may be watermarked into one temp file
     * and processed into another. The last file written successfully is copied to the album as
     * ai_profile_<index>_<seq>.png, with index counting from 1.
     */
    public static void saveProfilePictures(List<String> imagePathArray,
                                           boolean needEffetc,
                                           boolean needSafeMask,
                                           Map<String, MediaSaver.ExtraData> extraDataMap) {
        int index = 1;
        for (String imagePath : imagePathArray) {
            String savePath = AppDirectories.getInstance().getDcimDir()
                    + "ai_profile_" + index + "_" + saveSeq.getAndIncrement() + ".png";
            String resultPath = imagePath;
            if (needSafeMask) {
                // Decoded with 4096 as the size argument; an invalid decode or watermark leaves
                // resultPath at the original image.
                Bitmap bitmap = BitmapUtil.decodeBitmap(imagePath,
                        4096.0f, false, false);
                if (BitmapUtil.isValidBitmap(bitmap)) {
                    Bitmap bitmapWithWatermark = ClayJadeWatermark.addWatermark(
                            bitmap, true);
                    if (BitmapUtil.isValidBitmap(bitmapWithWatermark)) {
                        resultPath = ProjectManager.getInstance().getTempImagePath(
                                "water_mark_" + saveSeq.getAndIncrement() + ".png");
                        if (FileUtils.writeBitmap(bitmapWithWatermark, resultPath)) {
                            bitmapWithWatermark.recycle();
                        } else {
                            resultPath = imagePath;
                        }
                    }
                }
            }
            if (needEffetc) {
                Bitmap decodedBitmap = null;
                try {
                    // This decodes resultPath, so the effect works on the watermarked temp file
                    // when one was written.
                    decodedBitmap = BitmapUtil.decodeBitmap(resultPath,
                            4096.0f, false, false);
                    if (BitmapUtil.isValidBitmap(decodedBitmap)) {
                        Bitmap bitmapWithEffect = applyEffect(decodedBitmap);
                        decodedBitmap.recycle();
                        if (BitmapUtil.isValidBitmap(bitmapWithEffect)) {
                            String tempResultPath = ProjectManager
                                    .getInstance().getTempImagePath(
                                            "compliance_tag_" +
                                                    saveSeq.getAndIncrement() + ".png");
                            if (FileUtils.writeBitmap(bitmapWithEffect, tempResultPath)) {
                                // resultPath moves to the processed file only on a successful
                                // write; otherwise it keeps the watermarked or original file.
                                resultPath = tempResultPath;
                            }
                            bitmapWithEffect.recycle();
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Extra data is looked up by the original input path, not by the temp path being
            // saved; a missing key yields a singleton list holding null.
            MediaSaver.ExtraData extraData2 = extraDataMap.get(imagePath);
            MediaSaver.INSTANCE.saveFileToAlbum(resultPath, savePath, Collections.singletonList(extraData2));
            ++index;
        }
    }

    private static void saveFileWithEffect(String savePath, String imagePath, boolean needEffetc,
                                           List<MediaSaver.ExtraData> extraData2s, SaveCallback callback) {
        if (TextUtils.isEmpty(savePath)) {
            savePath = AppDirectories.getInstance().getDcimDir()
                    + "AI_Generative_Art" + "-"
                    + saveSeq.getAndIncrement() + ".png";
        }
        String finalSavePath = savePath;
        // Decoded through decodeMaxResolution rather than with a fixed size argument.
        Bitmap decodeBitmap = BitmapUtil.decodeMaxResolution(imagePath);
        Bitmap outBmp = decodeBitmap;
        // The caller's flag and the compliance watermark setting must both be true for the effect.
        if (needEffetc && AppServices.INSTANCE.getComplianceRepository().isWatermarkEnabled()) {
            outBmp = applyEffect(decodeBitmap);
        }
        // The decoded source is recycled only when a separate effect bitmap exists.
        if (outBmp != decodeBitmap) {
            BitmapUtil.recycleBitmap(decodeBitmap);
        }
        boolean saved = MediaSaver.INSTANCE.saveBitmap(outBmp, finalSavePath, extraData2s);
        ThreadUtils.postToMainThread(() -> notifyExportDone(callback, saved));
    }

    private static void notifyExportDone(SaveCallback callback, boolean saved) {
        if (callback != null) {
            callback.onResult(saved);
        }
    }


    private static void saveBitmapWithEffect(String savePath, Bitmap bitmap, boolean needSafeMask,
                                             RectF maskRect, boolean needEffetc, Activity activity, boolean notify,
                                             String sourceType, MediaSaver.ExtraData extraData,
                                             SaveCallback callback) {
        if (TextUtils.isEmpty(savePath)) {
            savePath = AppDirectories.getInstance().getDcimDir()
                    + "AI_Generative_Art" + "-"
                    + saveSeq.getAndIncrement() + ".png";
        }
        String finalSavePath = savePath;
        Bitmap newBitmap = bitmap;
        // A style-2 watermark is drawn into the mask rectangle only when requested, when the
        // rectangle is non-null and when the source is valid.
        if (needSafeMask && maskRect != null && BitmapUtil.isValidBitmap(bitmap)) {
            newBitmap = ClayJadeWatermark.drawWatermark(bitmap,
                    2, maskRect, true);
        }
        try {
            if (needEffetc && BitmapUtil.isValidBitmap(newBitmap)) {
                // Processing is done only when the activity is a BitmapProcessor; otherwise
                // bmEffect is null and newBitmap is kept for the fallback save.
                Bitmap bmEffect = activity instanceof BitmapProcessor
                        ? ((BitmapProcessor) activity).process(newBitmap)
                        : null;
                // The input is recycled only when processing returns a different valid bitmap.
                if (BitmapUtil.isValidBitmap(bmEffect) && newBitmap != bmEffect) {
                    newBitmap.recycle();
                }
                if (BitmapUtil.isValidBitmap(bmEffect)) {
                    // With notify set, an implicit watermark tagged with sourceType is applied to
                    // the processed image before saving.
                    if (notify) {
                        bmEffect = ProvisionalNoticeManager.getInstance()
                                .applyImplicitWatermark(bmEffect, sourceType, true);
                    }
                    // Checked again because the implicit watermark step replaces bmEffect.
                    if (BitmapUtil.isValidBitmap(bmEffect)) {
                        Bitmap bitmapWithEffect = bmEffect;
                        try {
                            boolean saved = MediaSaver.INSTANCE.saveBitmap(
                                    bitmapWithEffect, finalSavePath, Collections.singletonList(extraData));
                            ThreadUtils.postToMainThread(() -> notifyFilteredSaved(callback, saved));
                            // Returning here keeps the fallback save below from also running.
                            return;
                        } catch (Exception e) {
                            // fall back to saving the processed bitmap below
                            newBitmap = bitmapWithEffect;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when no effect was requested, when no processor was available, when a step
        // yielded no valid bitmap, or when the processed save threw; exceptions from those steps
        // are swallowed. newBitmap is then the watermarked, original or processed bitmap.
        boolean saved = MediaSaver.INSTANCE.saveBitmap(
                newBitmap, finalSavePath, Collections.singletonList(extraData));
        ThreadUtils.postToMainThread(() -> notifyFilterFallback(callback, saved));
    }

    /**
     * Same body as notifyFilteredSaved; only the calling path differs.
     */
    private static void notifyFilterFallback(SaveCallback callback, boolean saved) {
        if (callback != null) {
            callback.onResult(saved);
        }
    }

    private static void notifyFilteredSaved(SaveCallback callback, boolean saved) {
        if (callback != null) {
            callback.onResult(saved);
        }
    }


    private static void saveHdWithWatermark(String baseIndex, String savePath, boolean needSafeMask,
                                            int style, RectF maskRect, boolean needEffetc, BitmapProcessor bitmapProcessor, boolean notify,
                                            String sourceType, MediaSaver.ExtraData extraData2, SaveCallback callback) {
        if (TextUtils.isEmpty(savePath)) {
            savePath = AppDirectories.getInstance().getDcimDir()
                    + "AI_Generative_Art" + "-"
                    + saveSeq.getAndIncrement() + ".png";
        }
        String finalSavePath = savePath;
        String resultPath = baseIndex;
        // The drawn watermark applies when a safe mask is requested or the style is a dream
        // watermark type, and only with a mask rectangle; style 0 becomes 2, the style
        // saveBitmapWithEffect uses.
        if ((needSafeMask || SavePageHelper.isDreamWatermarkType(style)) && maskRect != null) {
            if (style == 0) {
                style = 2;
            }
            // Decoded from the baseIndex path with 4096 as the size argument.
            Bitmap bitmap = BitmapUtil.decodeBitmap(baseIndex,
                    4096.0f,
                    false, false);
            if (BitmapUtil.isValidBitmap(bitmap)) {
                Bitmap bitmapWithWatermark = ClayJadeWatermark.drawWatermark(
                        bitmap, style, maskRect, true);
                if (BitmapUtil.isValidBitmap(bitmapWithWatermark)) {
                    String tempPath = ProjectManager.getInstance().getTempImagePath(
                            "water_mark_" + saveSeq.getAndIncrement() + ".png");
                    // resultPath switches to the temp file only after a successful write, so a
                    // failed write keeps the unwatermarked source.
                    if (FileUtils.writeBitmap(bitmapWithWatermark, tempPath)) {
                        bitmapWithWatermark.recycle();
                        resultPath = tempPath;
                    }
                }
            }
        }

        if (needEffetc) {
            Bitmap decodedBitmap = null;
            try {
                // Decodes resultPath, so processing sees the watermarked copy when one was
                // written.
                decodedBitmap = BitmapUtil.decodeBitmap(
                        resultPath,
                        4096.0f, false, false);
                if (BitmapUtil.isValidBitmap(decodedBitmap)) {
                    // Without a processor the result is null; the decoded bitmap is then recycled,
                    // and the plain file copy below runs.
                    Bitmap bitmapWithEffect =
                            bitmapProcessor != null ? bitmapProcessor.process(decodedBitmap) : null;
                    // Recycling is skipped when the processor returned its input unchanged, since
                    // that object is saved below.
                    if (decodedBitmap != bitmapWithEffect) {
                        decodedBitmap.recycle();
                    }
                    if (BitmapUtil.isValidBitmap(bitmapWithEffect)) {
                        if (notify) {
                            bitmapWithEffect = ProvisionalNoticeManager.getInstance()
                                    .applyImplicitWatermark(bitmapWithEffect, sourceType, true);
                        }
                        if (BitmapUtil.isValidBitmap(bitmapWithEffect)) {
                            boolean saved = MediaSaver.INSTANCE.saveBitmap(
                                    bitmapWithEffect,
                                    finalSavePath,
                                    Collections.singletonList(
                                            extraData2));
                            ThreadUtils.postToMainThread(() -> notifyHdSaved(callback, saved));
                            // Returning skips the plain copy below.
                            return;
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
        // The fallback copies the file at resultPath, watermarked or original, through
        // saveFileToAlbum instead of saving a bitmap.
        boolean saved = MediaSaver.INSTANCE.saveFileToAlbum(
                resultPath, finalSavePath, Collections.singletonList(extraData2));
        ThreadUtils.postToMainThread(() -> notifyPlainSaved(callback, saved));
    }

    private static void notifyPlainSaved(SaveCallback callback, boolean saved) {
        if (callback != null) {
            callback.onResult(saved);
        }
    }

    private static void notifyHdSaved(SaveCallback callback, boolean saved) {
        if (callback != null) {
            callback.onResult(saved);
        }
    }

    /**
     * onResult receives MediaSaver's boolean result; the async workers call it on the main thread
     * and skip it when no callback was given.
     */
    public interface SaveCallback {
        void onResult(boolean success);
    }
}
