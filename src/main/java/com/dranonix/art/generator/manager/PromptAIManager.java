/*
 * Expands a short user prompt into a longer image prompt through a server call, with censoring, a
 * timeout, usage counting and a local history of results. A request first passes the censor step
 * in translateThen, is wrapped in a Stable-Diffusion-style or Chinese instruction template by
 * buildPrompt, and is posted under a timeout guard keyed by a millisecond request id. Server
 * replies and timeouts both hop to the main thread and meet in shared state: mRequestId decides
 * which single outcome still counts, and mPrompt supplies the original text saved with new history
 * rows. All history database work runs on one background HandlerThread through mHandler.
 */
package com.dranonix.art.generator.manager;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.core.util.Consumer;

import app.api.ApiRequests;

import app.translate.TranslateUtil;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.procard.ProCardInfo;
import com.dranonix.art.generator.bean.promptAi.PromptAIHistory;
import com.dranonix.art.generator.bean.promptAi.PromptAIState;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.DelayedActionRunner;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.ConsumeCardRequest;
import com.dranonix.art.generator.http.response.PromptAIResponse;
import com.dranonix.art.generator.utils.ConfigUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.vm.UserInfoManager;
import analytics.EventTracker;
import app.files.KvStore;
import app.task5.FeatureType;

import java.util.List;

import org.litepal.LitePal;

public class PromptAIManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile PromptAIManager instance = null;
    /**
     * Timeout in milliseconds (30 seconds) given to the guard for each expansion or retry.
     */
    private static final long TIMEOUT = 30000L;
    /**
     * Id of the one request whose result is still wanted; -1 means none is pending, and any result
     * carrying another id is dropped.
     */
    private long mRequestId = -1L;
    /**
     * Original user text of the latest expandPromptWithType call, read later on the history thread
     * by saveHistory.
     */
    private String mPrompt;
    /**
     * Serialises LitePal saves, updates, queries and deletes off the main thread.
     */
    private HandlerThread mHandlerThread = new HandlerThread("PromptAIHistorySql");
    private Handler mHandler;
    private DelayedActionRunner mTimeoutGuard;

    private PromptAIManager() {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mTimeoutGuard = new DelayedActionRunner("PromptAIHistory");
    }

    public static PromptAIManager getInstance() {
        if (instance == null) {
            synchronized (PromptAIManager.class) {
                if (instance == null) {
                    instance = new PromptAIManager();
                }
            }
        }
        return instance;
    }

    public int getFreeTimes() {
        // Unset means 2 free uses remain.
        return KvStore.getInstance().getIntOrDefault("KEY_PROMPT_AI_FREE_TIME", 2);
    }

    public int getSuccessTimes() {
        return KvStore.getInstance().getInt("KEY_PROMPT_AI_SUCCESS_TIME");
    }

    public void expandPromptWithType(String inputText, int mode, PromptAICallback callback,
            Consumer<String> regenerateCallback) {
        // The current time in milliseconds becomes the request id and replaces any older pending
        // id, so a reply to an earlier call is ignored later.
        long requestId = System.currentTimeMillis();
        mRequestId = requestId;
        mPrompt = inputText;
        // Input that passes the censor step (or any input when censoring is off) goes on to
        // requestExpansion; flagged input goes to notifyExpansion with the cleaned text and never
        // reaches the server.
        translateThen(inputText, () -> requestExpansion(inputText, mode, requestId, callback, regenerateCallback),
                prompt -> notifyExpansion(callback, inputText, prompt));
    }

    /**
     * Re-sends the stored pre-expansion text of an existing history row, skipping the censor step
     * and leaving mPrompt untouched; the outcome updates that same row instead of adding a new
     * one.
     */
    public void retryExpansion(PromptAIHistory history, int mode, PromptAICallback callback) {
        long requestId = System.currentTimeMillis();
        mRequestId = requestId;
        mTimeoutGuard.postWithDelay(() -> retryWithHistory(history, mode, requestId, callback),
                () -> onRetryTimeout(history, requestId, callback), TIMEOUT, requestId);
    }

    /**
     * The callback is invoked on the history thread, not the main thread, so UI work needs its own
     * hop.
     */
    public void loadHistoriesAsync(HistoryListCallback callback) {
        mHandler.post(() -> queryHistories(callback));
    }

    public void deleteHistoriesAsync(List<PromptAIHistory> histories, Runnable callback) {
        // Null or empty input skips the database and runs the callback at once on the caller's
        // thread, unlike the posted path, which calls back on the main thread.
        if (histories == null || histories.isEmpty()) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        mHandler.post(() -> deleteHistories(histories, callback));
    }

    public void decrementFreeTimes() {
        int freeTime = getFreeTimes() - 1;
        // Clamped at zero: a stored 0 gives 0 - 1 = -1, which is saved as 0.
        freeTime = freeTime < 0 ? 0 : freeTime;
        KvStore.getInstance().putInt("KEY_PROMPT_AI_FREE_TIME", freeTime);
    }

    public void markUserResearchSuccess() {
        KvStore.getInstance().putBoolean("KEY_PROMPT_AI_USER_RESEARCH_SUCCESS", true);
    }

    public void incrementSuccessTimes() {
        int successTimes = getSuccessTimes() + 1;
        KvStore.getInstance().putInt("KEY_PROMPT_AI_SUCCESS_TIME", successTimes);
    }

    public void resetRequestId() {
        mRequestId = -1L;
    }

    private void requestExpansion(String translatedPrompt, int mode, long requestId, PromptAICallback callback,
            Consumer<String> regenerateCallback) {
        String prompt = buildPrompt(translatedPrompt, mode);
        // The same requestId is handed to the guard here and later to cancelIfToken, which is how
        // a reply cancels only the timeout belonging to its own request.
        mTimeoutGuard.postWithDelay(() -> expandPrompt(translatedPrompt, prompt, requestId, callback),
                () -> onTimeoutFallback(requestId, callback), TIMEOUT, requestId);
        if (regenerateCallback != null) {
            // Fired right after the guarded work is posted, always with an empty string.
            regenerateCallback.accept("");
        }
    }

    private void onTimeoutFallback(long requestId, PromptAICallback callback) {
        onTimeoutWithoutHistory(requestId, callback);
    }

    /**
     * Builds a new row on the history thread; the callback, if any, also runs on that thread.
     */
    private void saveHistoryAsync(String resultText, boolean success, HistoryCallback callback) {
        mHandler.post(() -> saveHistory(resultText, success, callback));
    }

    /**
     * Despite its generic name this only ever reports a failure.
     */
    private static void notifyResult(PromptAICallback callback, PromptAIHistory history, String result) {
        if (callback != null) {
            callback.onFailure(history, result);
        }
    }

    private static void notifyResultOnMain(PromptAICallback callback, String result, PromptAIHistory history) {
        ThreadUtils.postToMainThread(() -> notifyResult(callback, history, result));
    }

    private static String buildPrompt(String translatedPrompt, int mode) {
        // Mode 0 uses the Chinese keyword template, modes 1 and 2 both use the Stable Diffusion
        // template, and any other mode sends the input text unchanged.
        if (mode == 0) {
            translatedPrompt = buildZhExpansionPrompt(translatedPrompt);
        } else if (mode == 1) {
            translatedPrompt = buildSdPrompt(translatedPrompt);
        } else if (mode == 2) {
            translatedPrompt = buildSdPrompt(translatedPrompt);
        }
        return translatedPrompt;
    }

    private static String buildZhExpansionPrompt(String translatedPrompt) {
        // Fixed Chinese instruction with a worked example, ending in the ${lan} and ${keyword}
        // placeholders.
        String promptZh = "下面这串prompt是用来指导AI创作图像的：\" a girl, extremely beautiful detailed face and eyes,stand in a busy street on a snowy winter&apos;s day, masterpiece, best quality, illustration, messy white hair, red skirt, necklace, spring festival, chinese new year, lunar new year, firecracker, Temple Fair, detailed fireworks, bluesky, cumulus, wind, tyndall effect, firecracker, best shadow。\" 这里面包含了各种图像细节：主体外貌细节、动作、艺术风格、背景、环境、光影、装饰等。" +
                "仿照例子的格式，直接用${lan}单词给出一串关于“${keyword}”的prompt, 150字符以内。";
        // ${lan} is replaced before ${keyword}, so user text containing "${lan}" is inserted
        // literally and not substituted.
        promptZh = promptZh.replace("${lan}", ConfigUtils.getLanguageName())
                .replace("${keyword}", translatedPrompt);
        return promptZh;
    }

    private static String buildSdPrompt(String translatedPrompt) {
        // Fixed Chinese instruction template whose final line carries the ${keyword} and ${lan}
        // placeholders.
        String promptSd = "你来充当一位有艺术气息的Stable Diffusion XL prompt 助理，有丰富的绘画想象力，你了解所有关于Stable Diffusion（指AI绘画应用程序）提示词的知识。\n" +
                "\n" +
                "## 任务\n" +
                "我用自然语言告诉你要生成的prompt的主题，你的任务是根据这个主题想象一幅完整的画面，然后转化成一份详细的、高质量的与输入语言一致的prompt，让Stable Diffusion XL可以生成高质量的、元素和谐的、有艺术性和想象力的图像。\n" +
                "\n" +
                "## prompt 概念\n" +
                "- prompt 用来描述图像，描述图像包含的元素内容，由普通常见的单词构成，使用半角\",\"做为分隔符。\n" +
                "- 以\",\"分隔的每个单词或词组称为 tag。所以prompt是由系列由\",\"分隔的tag组成的。\n" +
                "\n" +
                "## Prompt 要求\n" +
                "下面我将说明 prompt 的生成步骤，prompt 可用于描述人物、风景、物体或抽象数字艺术图画。你可以根据需要添加合理的、但不少于5处的画面细节。\n" +
                "\n" +
                "### Prompt内容要求\n" +
                "- 请根据我输入的主题的语言，生成对应语言的Stable Diffusion Prompt，除Prompt外请勿包含其他信息。\n" +
                "- 每次根据主题创作时，请尽量保证灵感随机，发挥想象力，生成有创意的画面描述。\n" +
                "- prompt 包含【画面主体】、【附加细节】、【灯光】、【镜头角度】，【构图方式】等内容。\n" +
                "· 画面主体：较简短的语言描述画面主体, 如 A girl in a garden，主体细节概括（主体可以是人、事、物、景）画面核心内容。这部分必须根据我每次给你的主题来生成。\n" +
                "· 附加细节：画面场景细节或人物细节，让图像看起来更充实和合理。你可以添加更多主题相关的合理的细节，包括描述角色的属性、主题、外貌、情感、服装、姿势、视角、动作和背景等，且不限于我提供的词汇；要注意添加细节后画面的整体和谐，不能与主题冲突。\n" +
                "· 灯光：整体画面的光线效果。\n" +
                "· 镜头角度：如特写镜头，正面镜头，侧面视角，俯拍等，不限于我提供的这些词汇。\n" +
                "\n" +
                "### Prompt格式要求\n" +
                "- tag 内容用单词或短语来描述，注意只能包含关键词或词组。\n" +
                "- tag 按重要性从高到低的顺序排列。\n" +
                "- 注意不要输出句子，不要有任何解释。\n" +
                "\n" +
                "## 输出prompt限制：\n" +
                "- 限制字符总数上限为120。\n" +
                "- 输出的 prompt 不能分段，例如类似\"medium:\"这样的分段描述是不需要的。\n" +
                "- 直接给出prompt结果，不需要带如“prompt:“的前缀。\n" +
                "- 使用\",\"做分隔符；结尾一定不用加“.”。\n" +
                "\n" +
                "## 输入和输出说明：\n" +
                "输入：格式为“我的主题是：{画面主题}，需生成【目标语言】的prompt”，{ }内描述画面主题，【 】内为目标输出的prompt语言。\n" +
                "输出：目标语言的以画面主题展开想象的prompt。\n" +
                "\n" +
                "## 示例：\n" +
                "输入：主题是：{一个女孩}，需生成【英语】的prompt\n" +
                "结果：A girl wearing a black hat, a military green jacket, and jeans, with black boots on her feet, holding a bouquet of wildflowers in her hands, standing in front of a golden wheat field\n" +
                "\n" +
                "## 本次命令：\n" +
                "主题是：{${keyword}}，需生成【${lan}】的prompt";
        promptSd = promptSd.replace("${lan}", ConfigUtils.getLanguageName())
                .replace("${keyword}", translatedPrompt);
        return promptSd;
    }

    private void expandPrompt(String input, String prompt, long requestId, PromptAICallback callback) {
        // The user's input goes through the censor check a second time before the built prompt is
        // sent. A flagged result is reported through onIllegalPrompt and the server is not called.
        translateThen(input, () -> requestPromptFromServer(prompt, requestId, callback),
                result -> onServerError(callback, input, result));
    }

    private void requestPromptFromServer(String prompt, long requestId, PromptAICallback callback) {
        // The reply arrives on whatever thread ApiRequests uses, hence the main-thread hop in
        // postSuccessResponse.
        ApiRequests.extendPrompt(prompt, (extendTextResult, responseBase) ->
                postSuccessResponse(requestId, callback, extendTextResult, responseBase));
    }

    private void postSuccessResponse(long requestId, PromptAICallback callback, PromptAIResponse response,
            ResponseBase base) {
        ThreadUtils.postToMainThread(() -> onSuccessResponse(response, base, requestId, callback));
    }

    private void onSuccessResponse(PromptAIResponse response, ResponseBase base, long requestId,
            PromptAICallback callback) {
        // This cancels by the id captured with the request. If a newer request has already replaced
        // it, the newer guard is left running, and the stale result is then dropped in
        // handleExpansionResult.
        mTimeoutGuard.cancelIfToken(requestId);
        handleResponseWithoutHistory(response, base, requestId, callback);
    }

    private void handleResponseWithoutHistory(PromptAIResponse response, ResponseBase base, long requestId,
            PromptAICallback callback) {
        handleExpansionResult(null, response, base, requestId, callback);
    }

    private void handleExpansionResult(PromptAIHistory history, PromptAIResponse response, ResponseBase base,
            long requestId, PromptAICallback callback) {
        // Results of a superseded or cancelled request are ignored
        if (requestId != mRequestId) {
            return;
        }

        // Usage is charged before the null check, so it runs for both success and failure replies
        // that reach this point: free users lose one free use and the success flag is set, while
        // pro-card users have a card consumed for the prompt-expansion scene.
        if (!UserInfoManager.getInstance().ldProCard.getValue()) {
            getInstance().decrementFreeTimes();
            UserInfoManager.getInstance().ldSuccessTime.setValue(true);
        } else {
            ConsumeCardRequest request = new ConsumeCardRequest();
            request.sceneIdList = new int[]{FeatureType.PROMPT_EXPANSION.ordinal()};
            ApiRequests.consumeProCard(request, (proCardInfo, consumeResponse) ->
                    onConsumeCardResult(proCardInfo, consumeResponse));
        }
        // Clearing the id makes a later timeout for this same request a no-op in handleTimeout.
        mRequestId = -1;
        if (response == null) {
            notifyFailure(history, base, callback);
            return;
        }
        notifySuccess(history, response.extendTextResult, callback);
    }

    private static void onConsumeCardResult(ProCardInfo proCardInfo, ResponseBase responseBase) {
        // Both arguments are ignored; whatever the consume call returned, the local pro-card state
        // is reloaded.
        BillingProCardManager.instance.refreshProCard();
    }

    private void notifyFailure(PromptAIHistory history, ResponseBase base, PromptAICallback callback) {
        EventTracker.gptExpandGenerateFail();
        // Mapping to getErrorMessage types: no ResponseBase is 0 (network), API_LIMIT is 2
        // (request limit), OPENAI_TIMEOUT is 1 (timeout) and anything else is 3, which falls to
        // the default message.
        int errorType = 0;
        if (base == null) {
            errorType = 0;
        } else if (base.equals(ResponseBase.API_LIMIT)) {
            errorType = 2;
        } else if (base.equals(ResponseBase.OPENAI_TIMEOUT)) {
            errorType = 1;
        } else {
            errorType = 3;
        }
        String resultText = getErrorMessage(errorType);
        if (history == null) {
            // With no existing row, the callback waits until the new error row is saved so it can
            // receive that row; the notification is then moved to the main thread.
            saveHistoryAsync(resultText, false, newHistory -> notifyResultOnMain(callback, resultText, newHistory));
        } else {
            // With an existing row, the update is queued and the callback fires immediately with
            // that row, before the database write has run.
            updateHistoryAsync(history, resultText, false);
            if (callback != null) {
                callback.onFailure(history, resultText);
            }
        }
    }

    private void notifySuccess(PromptAIHistory history, String result, PromptAICallback callback) {
        EventTracker.gptExpandGenerateSuccess();
        incrementSuccessTimes();
        // The caller is told before the history write is queued, and a new row is saved with no
        // callback.
        if (callback != null) {
            callback.onSuccess(result);
        }
        if (history == null) {
            saveHistoryAsync(result, true, null);
        } else {
            updateHistoryAsync(history, result, true);
        }
    }

    private void onServerError(PromptAICallback callback, String prompt, String result) {
        // Cancels by the current mRequestId rather than a captured id, so it targets whichever
        // request is pending at that moment.
        mTimeoutGuard.cancelIfToken(mRequestId);
        if (callback != null) {
            callback.onIllegalPrompt(prompt, result);
        }
    }

    private void onTimeoutWithoutHistory(long requestId, PromptAICallback callback) {
        postTimeout(null, requestId, callback);
    }

    private void postTimeout(PromptAIHistory history, long requestId, PromptAICallback callback) {
        ThreadUtils.postToMainThread(() -> handleTimeout(requestId, history, callback));
    }

    private void handleTimeout(long requestId, PromptAIHistory history, PromptAICallback callback) {
        // A reply that arrived first has already cleared or replaced mRequestId, so the late
        // timeout does nothing.
        if (requestId != mRequestId) {
            return;
        }
        mRequestId = -1L;
        // Passing OPENAI_TIMEOUT makes notifyFailure pick error type 1 and the timeout message.
        notifyFailure(history, ResponseBase.OPENAI_TIMEOUT, callback);
    }

    /**
     * Used for input flagged before any request is posted, so unlike onServerError there is no
     * guard to cancel.
     */
    private static void notifyExpansion(PromptAICallback callback, String prompt, String result) {
        if (callback != null) {
            callback.onIllegalPrompt(prompt, result);
        }
    }

    private void retryWithHistory(PromptAIHistory history, int mode, long requestId,
            PromptAICallback callback) {
        // The stored original text is run through buildPrompt again with the mode given now, which
        // may differ from the mode first used.
        String prompt = buildPrompt(history.getBeforeExpansionPrompt(), mode);
        ApiRequests.extendPrompt(prompt, (promptAIResponse, responseBase) ->
                postHistoryResponse(history, requestId, callback, promptAIResponse, responseBase));
    }

    private void postHistoryResponse(PromptAIHistory history, long requestId, PromptAICallback callback,
            PromptAIResponse promptAIResponse, ResponseBase responseBase) {
        ThreadUtils.postToMainThread(() ->
                onRetryResponse(history, promptAIResponse, responseBase, requestId, callback));
    }

    private void onRetryResponse(PromptAIHistory history, PromptAIResponse promptAIResponse,
            ResponseBase responseBase, long requestId, PromptAICallback callback) {
        mTimeoutGuard.cancelIfToken(requestId);
        handleExpansionResult(history, promptAIResponse, responseBase, requestId, callback);
    }

    private void onRetryTimeout(PromptAIHistory history, long requestId, PromptAICallback callback) {
        postTimeout(history, requestId, callback);
    }

    private void updateHistoryAsync(PromptAIHistory history, String resultText, boolean success) {
        mHandler.post(() -> updateHistory(history, resultText, success));
    }

    private static void updateHistory(PromptAIHistory history, String resultText, boolean success) {
        history.setAfterExpansionPrompt(resultText);
        history.setPromptAIState(success ? PromptAIState.SUCCESS : PromptAIState.ERROR);
        // Writes the changed fields back to the existing row found by its id.
        history.update(history.getId());
    }

    private void saveHistory(String resultText, boolean success, HistoryCallback callback) {
        PromptAIHistory history = new PromptAIHistory();
        // Takes mPrompt as it is when this runs on the history thread, which is the input of the
        // most recent expandPromptWithType call.
        history.setBeforeExpansionPrompt(mPrompt);
        history.setAfterExpansionPrompt(resultText);
        history.setPromptAIState(success ? PromptAIState.SUCCESS : PromptAIState.ERROR);
        history.setCreateTime(System.currentTimeMillis());
        history.save();
        if (callback != null) {
            callback.onSaved(history);
        }
    }

    private static void queryHistories(HistoryListCallback callback) {
        // Newest rows first, ordered by createTime.
        List<PromptAIHistory> histories = LitePal.order("createTime desc")
                .find(PromptAIHistory.class);
        if (callback != null) {
            callback.onLoaded(histories);
        }
    }

    private static void deleteHistories(List<PromptAIHistory> histories, Runnable callback) {
        for (PromptAIHistory history : histories) {
            history.delete();
        }
        // Deletions run on the history thread, but the completion callback is moved to the main
        // thread.
        ThreadUtils.postToMainThread(() -> runSafely(callback));
    }

    private static void runSafely(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }

    public static String getErrorMessage(int type) {
        switch (type) {
            case 0:
                return App.appContext.getString(R.string.dialog_prompt_ai_error_network);
            case 1:
                return App.appContext.getString(R.string.dialog_prompt_ai_error_timeout);
            case 2:
                return App.appContext.getString(R.string.dialog_prompt_ai_error_request_limit);
            default:
                return App.appContext.getString(R.string.dialog_prompt_ai_error_other);
        }
    }

    private void translateThen(String prompt, Runnable runnable, Consumer<String> callback) {
        // When censoring is off the check is skipped entirely and the runnable runs synchronously
        // on the caller's thread.
        boolean enableCheck = ProvisionalNoticeManager.getInstance().isTextArtCensorEnabled();
        if (enableCheck) {
            TranslateUtil.translate(prompt,
                    result -> useCachedTranslation(prompt, callback, runnable, result));
            return;
        }
        if (runnable != null) {
            runnable.run();
        }
    }

    private void useCachedTranslation(String prompt, Consumer<String> callback, Runnable onPass, String result) {
        // True here means the prompt contains illegal words, so the callback gets the cleaned text
        // and the continuation does not run; false runs the continuation instead.
        boolean isPass = isTranslationCached(prompt, result);
        if (isPass) {
            String translatedPrompt = translatePrompt(prompt, result);
            if (callback != null) {
                callback.accept(translatedPrompt);
            }
        } else if (onPass != null) {
            onPass.run();
        }
    }

    private boolean isTranslationCached(String prompt, String result) {
        // Only "zh" and "en" are checked; any other result counts as clean and lets the prompt
        // through.
        if ("zh".equals(result)) {
            return IllegalWordManager.getInstance().hasIllegalChineseWords(prompt);
        } else if ("en".equals(result)) {
            return IllegalWordManager.getInstance().hasIllegalEnglishWord(prompt);
        }
        return false;
    }


    private String translatePrompt(String prompt, String result) {
        String translated = "";

        if ("zh".equals(result)) {
            // Both word lists are applied whichever language was detected; only the order differs
            // from the "en" branch.
            final String leftPP = IllegalWordManager.getInstance().removeChineseIllegalWords(prompt);
            translated = IllegalWordManager.getInstance().removeEnglishIllegalWords(leftPP);
            // After word removal all spaces and both ASCII and full-width commas are stripped.
            // Example: "a cat, red hat" becomes "acat,redhat" and then "acatredhat".
            translated = translated.replace(",,", ",")
                    .replace("，，", "，")
                    .replace(" ", "")
                    .replace(",", "")
                    .replace("，", "");
        } else if ("en".equals(result)) {
            final String leftPP = IllegalWordManager.getInstance().removeEnglishIllegalWords(prompt);
            translated = IllegalWordManager.getInstance().removeChineseIllegalWords(leftPP);
            translated = translated.replace(",,", ",")
                    .replace("，，", "，")
                    .replace(" ", "")
                    .replace(",", "")
                    .replace("，", "");
        }
        // Any result other than "zh" or "en" returns an empty string, though isTranslationCached
        // never routes such results here.
        return translated;
    }

    public interface PromptAICallback {
        /**
         * Receives the original input and the text left after illegal words and separators were
         * removed.
         */
        void onIllegalPrompt(String prompt, String translatedPrompt);

        void onSuccess(String prompt);

        /**
         * Receives the history row holding the error, which is a newly saved row unless this was a
         * retry, plus the localized error message.
         */
        void onFailure(PromptAIHistory history, String prompt);
    }

    public interface HistoryListCallback {
        void onLoaded(List<PromptAIHistory> histories);
    }

    public interface HistoryCallback {
        /**
         * Called on the history thread once the new row has been saved.
         */
        void onSaved(PromptAIHistory history);
    }
}
