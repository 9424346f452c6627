/*
 * Turns an image into a caption and a translated caption through a chain of asynchronous steps:
 * optional download, compression, an image censor check, upload, a service channel check, task
 * submission, queue polling, result fetch and translation. start caches the caller's key, callback
 * and channel type and runs the chain on a background thread. Each step passes its outcome to the
 * next through a ResultCallback, and a failure ends the chain with a single onError code. Progress
 * is reported at fixed points and, while polling, from how far the task has moved in the server
 * queue. Per-run state lives in instance fields, so a second start overwrites values an earlier
 * run still reads.
 */
package com.dranonix.art.generator.helper;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import app.api.ApiRequests;

import callback.ResultCallback;

import java.util.Optional;

import censor.BaiduCensorService;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.Image2TextTaskResultRequest;
import com.dranonix.art.generator.http.request.Image2TextTaskStageRequest;
import com.dranonix.art.generator.http.request.Image2TextTaskSubmitRequest;
import com.dranonix.art.generator.http.response.Image2TextTaskChannelStateResponse;
import com.dranonix.art.generator.http.response.Image2TextTaskResponse;
import com.dranonix.art.generator.http.response.Image2TextTaskStageResponse;
import com.dranonix.art.generator.http.response.Image2TextTaskSubmitResponse;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.manager.IllegalWordManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.ConfigUtils;
import com.dranonix.art.generator.utils.Logger;
import com.dranonix.art.generator.utils.RandomUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;

import translation.TransApi;

import app.files.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Image2TextHelper {
    /**
     * The caller's listener; the network checks in later steps report through this field and
     * callbackKey rather than the copies start captured.
     */
    private Image2TextCallback callback;
    /**
     * Path that gets uploaded; compressImage points it at its re-saved copy.
     */
    private String imagePath;
    /**
     * Path used for the censor check and the illegal-content report; compressImage points it at
     * its compressed copy.
     */
    private String compressedPath;
    /**
     * Image source as given to start, replaced by the downloaded file path when a download
     * succeeds.
     */
    private String sourceText;
    private String translatedText;
    /**
     * Queue position at submit time, at least 1, so the progress ratio never divides by zero.
     */
    private int startPos;
    /**
     * Latest queue position; onTaskStage only ever lowers it.
     */
    private int currentPos;
    private String taskId;
    /**
     * Filtered caption, used as translation input and as the fallback text.
     */
    private String captionText;
    /**
     * 0 selects the VIP channel and 1 the free channel in onChannelStateResult; the value is also
     * sent as the submit request's isTry.
     */
    private int channelType = 0;
    /**
     * Words removed from the caption by stripIgnoredWords; null or empty means no stripping.
     */
    private List<String> ignoredWords;
    private String callbackKey;
    /**
     * Left false here, so shouldSkipTranslate never skips; when true, random values above 70
     * discard the translation in favour of the original caption.
     */
    private boolean useRandomSkip = false;
    /**
     * Strategy id given to the image and text censor switches in ProvisionalNoticeManager.
     */
    private int strategyId = 1;
    /**
     * Stage codes for updateProgress, which maps 1 to 20, 2 to 30, 3 to 35 through 55, 4 to 60 and
     * 5 to 80 percent.
     */
    public static int STAGE_START = 1;
    public static int STAGE_SUBMIT = 2;
    public static int STAGE_POLL = 3;
    public static int STAGE_FETCH_RESULT = 4;
    public static int STAGE_TRANSLATE = 5;
    /**
     * Codes passed to onError; ERROR_CHANNEL_LIMIT also covers a failed download or an empty image
     * path, and ERROR_VIP_ONLY a detection result of 2.
     */
    public static int ERROR_NO_NETWORK = 0;
    public static int ERROR_CHANNEL_LIMIT = 1;
    public static int ERROR_VIP_ONLY = 2;
    public static int ERROR_DETECT_BLOCKED = 3;
    public static int ERROR_UPLOAD_FAILED = 4;
    public static int ERROR_SUBMIT_FAILED = 5;
    public static int ERROR_CHANNEL_UNAVAILABLE = 6;
    public static int ERROR_QUERY_FAILED = 7;
    public static int ERROR_RESERVED = 8;

    /**
     * On SUCCESS every path field moves to the downloaded file before the main chain runs; FAIL
     * reports ERROR_CHANNEL_LIMIT; other states do nothing.
     */
    private void onDownloadFinished(String downloadPath, Runnable callback, Image2TextCallback cacheCallback,
                                    String cacheCallbackKey, String url, long processedLong1, long processedLong2,
                                    DownloadState state) {
        if (state == DownloadState.SUCCESS) {
            sourceText = downloadPath;
            imagePath = compressedPath = sourceText;
            callback.run();

        } else if (state == DownloadState.FAIL) {
            cacheCallback.onError(cacheCallbackKey, ERROR_CHANNEL_LIMIT);
        }
    }

    /**
     * A value of 2 ends with ERROR_VIP_ONLY; 1 or 3 report onStart, set progress to 30 and move on
     * to upload; any other value ends with ERROR_DETECT_BLOCKED. Codes from a failed censor call
     * land here and are routed the same way.
     */
    private void handleDetectResult(Image2TextCallback cacheCallback, String cacheCallbackKey, int cacheChannelType, Integer integer) {
        if (integer == 2) {
            cacheCallback.onError(cacheCallbackKey, ERROR_VIP_ONLY);
        } else if (integer == 1 || integer == 3) {
            cacheCallback.onStart(cacheCallbackKey);
            updateProgress(STAGE_SUBMIT);
            uploadImage((imagePath) -> uploadAndSubmit(cacheCallback, cacheCallbackKey, cacheChannelType, imagePath));
        } else {
            cacheCallback.onError(cacheCallbackKey, ERROR_DETECT_BLOCKED);
        }
    }

    /**
     * When BitmapUtil.isUrlEmpty says imgUrl is not empty, the image is first downloaded to a
     * timestamped temp file and the chain starts from the download callback; otherwise the chain
     * starts right away on the background thread.
     */
    public void start(final String callbackKey, String imgUrl, int channelType, List<String> ignoredWords, Image2TextCallback callback) {
        this.callbackKey = callbackKey;
        sourceText = imagePath = compressedPath = imgUrl;
        this.channelType = channelType;
        this.callback = callback;
        this.ignoredWords = ignoredWords;
        ThreadUtils.runOnBackground(() -> {
            Image2TextCallback cacheCallback = callback;
            final int cacheChannelType = channelType;
            final String cacheCallbackKey = callbackKey;
            Runnable runnable = () -> {
                updateProgress(STAGE_START);
                compressImage();

                // Catches an empty source path, which compressImage leaves unchanged.
                if (TextUtils.isEmpty(imagePath)) {
                    cacheCallback.onError(cacheCallbackKey, ERROR_CHANNEL_LIMIT);
                    return;
                }

                detectYellowImage((detectType) -> handleDetectResult(cacheCallback, cacheCallbackKey,
                        cacheChannelType, detectType));
            };

            if (!BitmapUtil.isUrlEmpty(imgUrl)) {
                String imageName = "iti_android_" + System.currentTimeMillis() + ".jpg";
                String downloadPath = ProjectManager.getInstance().getTempImagePath(imageName);
                DownloadHelper.getInstance().enqueue2(imgUrl, imgUrl, downloadPath, (processingUrl, processedLong1, processedLong2, state) -> onDownloadFinished(downloadPath, runnable, cacheCallback, cacheCallbackKey, processingUrl, processedLong1, processedLong2, state));
            } else {
                runnable.run();
            }
        });
    }

    /**
     * Without network it reports ERROR_NO_NETWORK and never calls back; with pre-censoring
     * switched off it reports 1; otherwise the censor service checks the compressed image.
     */
    private void detectYellowImage(ResultCallback<Integer> callback) {
        Logger.logInfo("Image2TextHelper", "黄图检测");
        if (!ConfigUtils.isNetworkAvailable(App.appContext)) {
            this.callback.onError(this.callbackKey, ERROR_NO_NETWORK);
        } else if (!ProvisionalNoticeManager.getInstance().isPreImageCensorEnabled()) {
            Optional.ofNullable(callback).ifPresent(Image2TextHelper::notifyDetectSuccess);
        } else {
            BaiduCensorService.getInstance().imageCensor(this.compressedPath, new BaiduCensorService.CensorCallback() {

                @Override
                public void onConclusion(int result, String detailMsg) {
                    Logger.logInfo("Image2TextHelper", "黄图检测成功：" + result);
                    // Result 2 first hands the censor's detail message to onResult, then files an
                    // illegal-content report with the compressed image, and passes 2 on only after
                    // the report completes; handleDetectResult turns that 2 into ERROR_VIP_ONLY.
                    if (result == 2) {
                        Image2TextHelper.this.callback.onResult(Image2TextHelper.this.callbackKey, detailMsg);
                        final List<String> paths = new ArrayList<>();
                        paths.add(Image2TextHelper.this.compressedPath);
                        GenerateManager.getInstance().uploadIllegalReport(2, "", "", "", 2, paths, detailMsg, () -> notifyResult(callback, result));
                    } else {
                        callback.accept(result);
                    }
                }

                @Override
                public void onError(int result) {
                    Logger.logInfo("Image2TextHelper", "黄图检测失败：" + result);
                    // A failed censor call passes its own code on, so that value decides the route
                    // in handleDetectResult.
                    callback.accept(result);
                }
            });
        }
    }

    private static void notifyDetectSuccess(ResultCallback<Integer> detectCallback) {
        detectCallback.accept(1);
    }

    /**
     * Uploads imagePath, the re-saved copy, and yields the remote URL or an empty string.
     */
    private void uploadImage(ResultCallback<String> callback) {
        Logger.logInfo("Image2TextHelper", "上传图片");
        if (!ConfigUtils.isNetworkAvailable(App.appContext)) {
            this.callback.onError(this.callbackKey, ERROR_NO_NETWORK);
        } else {
            ApiRequests.uploadPic2TextFile(new File(this.imagePath),
                    (forwardUrl, forwardResponse) -> onUploadResult(callback, forwardUrl, forwardResponse));
        }
    }

    private static void onUploadResult(ResultCallback<String> callback, String forwardUrl, ResponseBase forwardResponse) {
        // Both a URL and a successful response are needed; the empty string signals failure to
        // uploadAndSubmit.
        if (forwardUrl != null && forwardResponse.isSuccessful()) {
            callback.accept(forwardUrl);
        } else {
            callback.accept("");
        }
    }

    private void uploadAndSubmit(Image2TextCallback cacheCallback, String cacheCallbackKey, int cacheChannelType, String s) {
        if (!TextUtils.isEmpty(s)) {
            checkChannelState((isAvailable) -> submitIfChannelOk(s, cacheChannelType, cacheCallback, cacheCallbackKey, isAvailable));
        } else {
            cacheCallback.onError(cacheCallbackKey, ERROR_UPLOAD_FAILED);
        }
    }

    private void checkChannelState(ResultCallback<Boolean> callback) {
        Logger.logInfo("Image2TextHelper", "查询服务通道状态");
        if (!ConfigUtils.isNetworkAvailable(App.appContext)) {
            this.callback.onError(this.callbackKey, ERROR_NO_NETWORK);
        } else {
            ApiRequests.queryPic2TextChannelState((state, response) -> onChannelStateResult(callback, state, response));
        }
    }

    /**
     * A null state from a failed query yields false. Otherwise the instance channelType decides: 0
     * needs the VIP channel enabled, 1 needs the free channel enabled, and any other value yields
     * false.
     */
    private void onChannelStateResult(ResultCallback<Boolean> callback, Image2TextTaskChannelStateResponse state, ResponseBase response) {
        if (state != null) {
            Logger.logInfo("Image2TextHelper", "查询服务通道状态结果: " + state);
        } else {
            Logger.logInfo("Image2TextHelper", "查询服务通道状态失败: ");
        }

        if (state != null && !state.vipChannelDisabled && this.channelType == 0) {
            callback.accept(true);
        } else if (state != null && !state.freeChannelDisabled && this.channelType == 1) {
            callback.accept(true);
        } else {
            callback.accept(false);
        }
    }

    private void submitIfChannelOk(String imagePath, int channelType,
                                   Image2TextCallback cacheCallback, String cacheCallbackKey, Boolean isAvailable) {
        if (isAvailable) {
            submitTask(imagePath, channelType, (submitResponse) -> onSubmitted(cacheCallback, cacheCallbackKey, submitResponse));
        } else {
            cacheCallback.onError(cacheCallbackKey, ERROR_CHANNEL_UNAVAILABLE);
        }
    }

    /**
     * Sends the uploaded URL with the channel type as isTry and the current VIP type code; it
     * yields the response only when the response has a non-empty taskId, and null otherwise.
     */
    private void submitTask(String imagePath, int channelType, ResultCallback<Image2TextTaskSubmitResponse> callback) {
        Logger.logInfo("Image2TextHelper", "提交任务");
        if (!ConfigUtils.isNetworkAvailable(App.appContext)) {
            this.callback.onError(this.callbackKey, ERROR_NO_NETWORK);
        } else {
            Image2TextTaskSubmitRequest submitRequest = new Image2TextTaskSubmitRequest(imagePath);
            submitRequest.isTry = channelType;
            submitRequest.vipType = BillingProCardManager.INSTANCE.getVipTypeCode();
            ApiRequests.submitPic2TextTask(submitRequest,
                    (response, submitResponse) -> onSubmitResult(callback, response, submitResponse));
        }
    }

    private static void onSubmitResult(ResultCallback<Image2TextTaskSubmitResponse> callback, Image2TextTaskSubmitResponse response, ResponseBase submitResponse) {
        if (response != null && !TextUtils.isEmpty(response.taskId)) {
            Logger.logInfo("Image2TextHelper", "提交任务成功 taskId：" + response.taskId);
            callback.accept(response);
        } else {
            Logger.logInfo("Image2TextHelper", "提交任务失败");
            callback.accept(null);
        }
    }

    /**
     * Success refreshes the pro card, stores the task id and sets both positions to the reported
     * queue position raised to at least 1; for example, pos 0 or -3 becomes 1 and pos 12 stays 12.
     */
    private void onSubmitted(Image2TextCallback cacheCallback, String cacheCallbackKey, Image2TextTaskSubmitResponse response) {
        if (response == null) {
            cacheCallback.onError(cacheCallbackKey, ERROR_SUBMIT_FAILED);
        } else {
            BillingProCardManager.INSTANCE.refreshProCard();
            taskId = response.taskId;
            currentPos = startPos = Math.max(1, Math.max(0, response.pos));

            Log.e("Image2TextHelper", "提交任务成功: startPos：" + startPos + " curPos:" + currentPos);
            queryTaskStage();
            updateProgress(STAGE_POLL);
        }
    }

    /**
     * STAGE_POLL maps queue progress into 35 to 55 as 20 * (startPos - currentPos) / startPos +
     * 35, truncated; with startPos 10 and currentPos 5 this gives 20 * 5 / 10 + 35 = 45, and
     * currentPos 0 gives 55. Unknown stage codes report nothing.
     */
    private void updateProgress(int type) {
        if (type == STAGE_START) {
            callback.onProgress(callbackKey, 20);
        } else if (type == STAGE_SUBMIT) {
            callback.onProgress(callbackKey, 30);
        } else if (type == STAGE_POLL) {
            callback.onProgress(callbackKey, (int) (20 * (startPos - currentPos) * 1f / startPos + 35));
        } else if (type == STAGE_FETCH_RESULT) {
            callback.onProgress(callbackKey, 60);
        } else if (type == STAGE_TRANSLATE) {
            callback.onProgress(callbackKey, 80);
        }
    }

    private void queryTaskStage() {
        Logger.logInfo("Image2TextHelper", "查询任务状态");
        if (!ConfigUtils.isNetworkAvailable(App.appContext)) {
            callback.onError(callbackKey, ERROR_NO_NETWORK);
        } else {
            ApiRequests.queryPic2TextStage(new Image2TextTaskStageRequest(taskId), (stage, response) -> onTaskStage(stage, response));
        }
    }

    /**
     * A null stage ends with ERROR_QUERY_FAILED and refreshes the pro card. State -1 ends polling
     * and fetches the result on a new thread. Any other state records the position, updates
     * progress, waits one second on the current thread and polls again on a new thread, with no
     * limit on the number of rounds.
     */
    private void onTaskStage(Image2TextTaskStageResponse stage, ResponseBase response) {
        if (stage == null) {
            Logger.logInfo("Image2TextHelper", "查询任务状态失败");
            callback.onError(callbackKey, ERROR_QUERY_FAILED);
            BillingProCardManager.INSTANCE.refreshProCard();
        } else if (stage.state == -1) { // 轮询结束
            Logger.logInfo("Image2TextHelper", "查询任务状态成功:" + stage);
            new Thread(this::queryTaskResult).start();
        } else {
            Logger.logInfo("Image2TextHelper", "查询任务状态成功:" + stage);
            // Clamped to 0 and to the previous position, so progress never moves backwards even
            // when the server reports a higher position.
            int pos = Math.max(0, Math.min(currentPos, stage.pos));
            currentPos = pos;
            updateProgress(STAGE_POLL);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ignored) {
            }
            new Thread(this::queryTaskStage).start();
        }
    }

    private void queryTaskResult() {
        Logger.logInfo("Image2TextHelper", "查询任务结果");
        if (!ConfigUtils.isNetworkAvailable(App.appContext)) {
            callback.onError(callbackKey, ERROR_NO_NETWORK);
        } else {
            updateProgress(STAGE_FETCH_RESULT);
            ApiRequests.queryPic2TextResult(new Image2TextTaskResultRequest(taskId),
                    (result, response) -> onTaskResult(result, response));
        }
    }

    /**
     * Reads the caption stored under taskId in the results map. The cast expects string data, and
     * any exception, missing entry, unsuccessful entry or caption left empty after filtering falls
     * through to ERROR_QUERY_FAILED.
     */
    private void onTaskResult(Image2TextTaskResponse result, ResponseBase response) {
        try {
            if (result != null && result.results != null && result.results.containsKey(taskId)) {
                ResponseBase resultResponse = result.results.get(taskId);
                if (resultResponse != null && resultResponse.isSuccessful() && resultResponse.getData() != null) {
                    String caption = (String) resultResponse.getData();
                    Logger.logInfo("Image2TextHelper", "查询任务结果成功 结果文案：" + caption);
                    caption = stripIgnoredWords(caption);
                    if (!TextUtils.isEmpty(caption)) {
                        // Illegal-word removal on the caption runs only when the image censor
                        // switch is on for strategyId.
                        if (ProvisionalNoticeManager.getInstance().isImageCensorEnabled(strategyId)) {
                            caption = IllegalWordManager.getInstance().removeIllegalWords(caption, 2);
                        }
                        captionText = caption;
                        translateCaption();
                        return;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        Logger.logInfo("Image2TextHelper", "查询任务结果失败");
        callback.onError(callbackKey, ERROR_QUERY_FAILED);
    }

    /**
     * Removes each non-empty ignored word wherever a comma follows it or a comma and space come
     * before it; for example, with the word blurry, "a cat, blurry" becomes "a cat". A caption
     * made of the word alone is kept as it is.
     */
    private String stripIgnoredWords(String caption) {
        if (ignoredWords != null && ignoredWords.size() != 0) {
            for (String word : ignoredWords) {
                if (!TextUtils.isEmpty(word)) {
                    if (caption.contains(word + ",")) {
                        caption = caption.replace(word + ",", "");
                    }
                    if (caption.contains(", " + word)) {
                        caption = caption.replace(", " + word, "");
                    }
                }
            }
        }

        return caption;
    }

    /**
     * Progress goes to 80 first. An English app language returns the caption as both texts without
     * calling the translation service. For other languages the language key is mapped to the
     * service's codes (ko to kor, ja to jp, zhTW to cht, others unchanged), and the source
     * language is detected automatically.
     */
    private void translateCaption() {
        updateProgress(STAGE_TRANSLATE);
        String defaultLang = App.appContext.getString(R.string.language_key);
        if ("en".equals(defaultLang)) {
            Logger.logInfo("Image2TextHelper", "本地文案使用英文，翻译文案使用原文案");
            String original = captionText;
            translatedText = original;
            callback.onTranslated(callbackKey, original, original);
        } else if (!ConfigUtils.isNetworkAvailable(App.appContext)) {
            callback.onError(callbackKey, ERROR_NO_NETWORK);
        } else {
            if ("ko".equals(defaultLang)) {
                defaultLang = "kor";
            }
            if ("ja".equals(defaultLang)) {
                defaultLang = "jp";
            }
            if ("zhTW".equals(defaultLang)) {
                defaultLang = "cht";
            }
            Logger.logInfo("Image2TextHelper", "使用百度翻译");
            // Chinese-word filtering of the translation applies only to zh or cht targets.
            boolean removeFilter = defaultLang.equals("cht") || defaultLang.equals("zh");
            TransApi.translate(captionText, "auto", defaultLang, (result) -> onTranslateResult(removeFilter, result));
        }
    }

    /**
     * A non-empty first result that is not randomly skipped becomes the translation through
     * onTranslated; otherwise onFallback receives the untranslated caption.
     */
    private void onTranslateResult(boolean removeFilter, List<String> result) {
        if (result != null && result.size() > 0 && !TextUtils.isEmpty(result.get(0)) && !shouldSkipTranslate()) {
            Logger.logInfo("Image2TextHelper", "百度翻译结果：" + result.get(0));
            String text = result.get(0);
            if (ProvisionalNoticeManager.getInstance().isTextCensorEnabled(strategyId) && removeFilter) {
                text = IllegalWordManager.getInstance().removeIllegalChineseWordsByType(text, 2);
            }

            translatedText = text;
            callback.onTranslated(callbackKey, captionText, text);
        } else {
            Logger.logInfo("Image2TextHelper", "百度翻译结果为空，使用原文案");
            String original = captionText;
            translatedText = original;
            callback.onFallback(callbackKey, original);
        }
    }

    private static void notifyResult(ResultCallback<Integer> callback, int result) {
        callback.accept(result);
    }

    private boolean shouldSkipTranslate() {
        if (useRandomSkip) {
            int randomValue = RandomUtils.randomInt(0, 100);
            return randomValue > 70;
        }
        return false;
    }

    /**
     * Decodes a downsampled copy of imagePath with a sampling target of 1080 and writes it twice
     * under timestamped temp names. The writeBitmap copy becomes compressedPath for the censor
     * check, and the saveBitmap copy becomes imagePath for upload. Each path changes only if its
     * write succeeds, and an exception stops the method, keeping any path already set.
     */
    private void compressImage() {
        try {
            Bitmap bitmap = BitmapUtil.decodeSampled(imagePath, 1080);
            String compressedFileName = "image2text_compress" + System.currentTimeMillis() + ".png";
            String compressedPath = ProjectManager.getInstance().getTempImagePath(compressedFileName);
            if (FileUtils.writeBitmap(bitmap, compressedPath)) {
                this.compressedPath = compressedPath;
            }
            String preCompressedFileName = "image2text_compress_against" + System.currentTimeMillis() + ".png";
            String preCompressedPath = ProjectManager.getInstance().getTempImagePath(preCompressedFileName);
            if (FileUtils.saveBitmap(bitmap, preCompressedPath)) {
                Logger.logInfo("Image2TextHelper", "压缩取反成功,新图尺寸：" + bitmap.getWidth() + "  " + bitmap.getHeight());
                imagePath = preCompressedPath;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Events of one run, each tagged with the key given to start: onStart once detection passes,
     * onResult with the censor detail for result 2, onTranslated or onFallback at the end, and
     * onError with an ERROR_ code.
     */
    public interface Image2TextCallback {
        void onStart(String key);

        void onProgress(String key, int progress);

        void onResult(String key, String text);

        void onTranslated(String key, String captionText, String translatedText);

        void onError(String key, int code);

        void onFallback(String key, String text);
    }
}
