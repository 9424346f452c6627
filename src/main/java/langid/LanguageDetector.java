package langid;

import androidx.core.util.Consumer;

import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.languageid.LanguageIdentifier;

/**
 * Tells which language a text is in, through ML Kit's language identification. The answer is a
 * BCP-47 code, or "und" when no language is likely enough.
 */
public class LanguageDetector {
    private static final LanguageDetector INSTANCE = new LanguageDetector();
    private LanguageIdentifier identifier;

    public static LanguageDetector getInstance() {
        return INSTANCE;
    }

    private synchronized LanguageIdentifier identifier() {
        if (identifier == null) {
            identifier = LanguageIdentification.getClient();
        }
        return identifier;
    }

    /** Starts identifying text; the result reaches the listeners set on the returned request. */
    public Detection detect(String text) {
        Detection detection = new Detection();
        try {
            identifier().identifyLanguage(text)
                    .addOnSuccessListener(detection::succeed)
                    .addOnFailureListener(detection::fail);
        } catch (RuntimeException e) {
            detection.fail(e);
        }
        return detection;
    }

    /** One identification: its language code or its failure, told to whichever listener is set. */
    public static class Detection {
        private Consumer<String> onSuccess;
        private Consumer<Exception> onFailure;
        private boolean done;
        private String language;
        private Exception error;

        public synchronized Detection onSuccess(Consumer<String> listener) {
            onSuccess = listener;
            if (done && error == null) {
                listener.accept(language);
            }
            return this;
        }

        public synchronized Detection onFailure(Consumer<Exception> listener) {
            onFailure = listener;
            if (done && error != null) {
                listener.accept(error);
            }
            return this;
        }

        synchronized void succeed(String code) {
            done = true;
            language = code;
            if (onSuccess != null) {
                onSuccess.accept(code);
            }
        }

        synchronized void fail(Exception e) {
            done = true;
            error = e;
            if (onFailure != null) {
                onFailure.accept(e);
            }
        }
    }
}
