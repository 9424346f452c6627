/*
 * Despite its method names, this code runs language detection, not translation. translate hands
 * the text to LanguageDetector and passes the detected language code to the callback. The callback
 * receives null when the result is "und" or detection fails. prepare does nothing.
 */
package app.translate;

import android.util.Log;

import callback.ProgressCallback;
import langid.LanguageDetector;

public class TranslateUtil {

    public static void prepare() {


    }

    public static void translate(String srcStr, ProgressCallback<String> translateListener) {
        LanguageDetector.getInstance().detect(srcStr)
                .onSuccess(translateResult ->
                        onTranslated(translateListener, translateResult))
                .onFailure(e ->
                        onTranslateFailed(translateListener, e));
    }

    private static void onTranslated(ProgressCallback<String> translateListener, String result) {
        // "und" means the language could not be determined
        if (!"und".equals(result)) {
            translateListener.onResult(result);
        } else {
            // Undetermined results and failures both give null, so a callback cannot tell the two
            // apart.
            translateListener.onResult(null);
        }
    }

    private static void onTranslateFailed(ProgressCallback<String> translateListener, Exception e) {
        // The exception is only logged; the callback still gets exactly one null result.
        Log.e("TranslateManager", "onFailure: ", e);
        translateListener.onResult(null);
    }

}
