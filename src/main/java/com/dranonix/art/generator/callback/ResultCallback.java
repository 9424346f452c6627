package com.dranonix.art.generator.callback;

/** Receives the one result of an asynchronous step (a translated prompt, a rendered frame, a saved file). */
public interface ResultCallback<T> {
    void onResult(T result);
}
