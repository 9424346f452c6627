package app.languageid;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.Closeable;

import app.task3.Task;

/**
 * An interface to get language identification results.
 */
public interface LanguageIdentifier extends Closeable, LifecycleObserver {
    /**
     * Identifies the language of the input text.
     */
    Task<String> identifyLanguage(String text);

    /**
     * Closes the language identifier.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    void close();
}
