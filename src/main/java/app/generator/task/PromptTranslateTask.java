/*
 * Translates a task's prompt before passing the task to the next handler. accept extracts the text
 * and detects its language, then sends non-English text to a translation service on a background
 * thread. English or empty text is passed on unchanged, as a one-item list holding the original
 * prompt. An empty translation result triggers one retry with the other translation mode, tracked
 * by fallbackUsed. A second failure reports an error status instead of forwarding.
 */
package app.generator.task;

import android.text.TextUtils;

import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.repository.translate.TranslateRepository;
import com.dranonix.art.generator.utils.ThreadUtils;

import app.translate.TranslateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻译
 */
public class PromptTranslateTask<T> extends BaseTaskHandler<T> {
    /**
     * Set on the first retry and not reset in this class, so it lasts for the life of the handler
     * instance. After one retry, any later empty result reports an error at once.
     */
    private boolean fallbackUsed = false;

    @Override
    public void accept(T o) {
        if (skipTranslation(o)) {
            forwardToNext(o);
            return;
        }

        String prompt = extractText(o);
        Runnable fallback = () -> translateFallback(prompt, o);
        if (TextUtils.isEmpty(prompt)) {
            fallback.run();
        } else {
            TranslateUtil.translate(prompt, languageStr -> onLanguageChecked(fallback, prompt, o, languageStr));
        }
    }

    /**
     * Returning true forwards the input unchanged, with no text extracted or translated; the
     * default translates every input.
     */
    protected boolean skipTranslation(T o) {
        return false;
    }

    protected String extractText(T o) {
        throw null;
    }

    protected boolean applyTranslation(T o, List<String> translatePrompt) {
        throw null;
    }

    private void translateFallback(String originPrompt, Object o) {
        translateSingle(originPrompt, (T) o);
    }

    private void translateSingle(String originPrompt, T o) {
        List<String> translatedPromptList = new ArrayList<>();
        translatedPromptList.add(originPrompt);
        onTranslated(originPrompt, o, translatedPromptList, -1, false);
    }

    private void translateWithLanguage(String language, Runnable fallback, String originPrompt, Object o) {
        if ("en".equals(language)) {
            fallback.run();
        } else {
            // If the listener reports cancellation, processing stops here with no status and no
            // forwarding.
            if (listener.onCancel()) return;

            // With GPT translation disabled, the mode is forced to 1; otherwise the user's
            // preferred mode is used.
            int translateMode = ProvisionalNoticeManager.getInstance().isGptTranslateEnabled()
                    ? UserPreferenceHelper.getTranslateMode()
                    : 1;

            requestTranslation(originPrompt, translateMode, (T) o);
        }
    }

    private void requestTranslation(String originPrompt, int translateMode, T o) {
        TranslateRepository.INSTANCE.startTranslate(
                originPrompt,
                translateMode,
                translatedTextList ->
                        onTranslateResult(translateMode, originPrompt, o, translatedTextList)
        );
    }

    private void onLanguageChecked(Runnable fallback, String originPrompt, Object task, String languageStr) {
        // The detection callback moves the cancel check and the translation request onto a
        // background thread.
        ThreadUtils.runOnBackground(() -> translateWithLanguage(languageStr, fallback, originPrompt, task));
    }

    private void onTranslateResult(int translateMode, String originPrompt, Object o, List translatedTextList) {
        if (translatedTextList == null || translatedTextList.isEmpty()) {
            // Example: GPT is enabled and the preferred mode is 0. An empty result sets
            // fallbackUsed and retries with mode 1; if that is also empty, TRANSLATE_ERROR is
            // reported. With GPT disabled and mode 1, an empty result fails at once with no retry.
            if (fallbackUsed || (translateMode == 1
                    && !ProvisionalNoticeManager.getInstance().isGptTranslateEnabled())) {
                reportTranslateError(translateMode);
            } else {
                fallbackUsed = true;
                if (translateMode == 1)
                    requestTranslation(originPrompt, 0, (T) o);
                else
                    requestTranslation(originPrompt, 1, (T) o);
            }
        } else {
            onTranslated(originPrompt, (T) o, translatedTextList, translateMode, true);
        }
    }

    // 模式 0 为 GPT 翻译
    private void reportTranslateError(int translateMode) {
        if (translateMode == 0) {
            notifyStatus(TaskErrorCode.GPT_TRANSLATE_ERROR);
        } else {
            notifyStatus(TaskErrorCode.TRANSLATE_ERROR);
        }
    }

    private void onTranslated(String originPrompt, T o, List<String> translatedPromptList, int method, boolean fromCallback) {
        applyTranslation(o, translatedPromptList);
        forwardToNext(o);
    }
}
