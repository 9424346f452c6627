/*
 * Lazily created singleton that sends text to BaiduCensorService for censoring and passes the
 * result or error code to a caller-supplied callback. Calls must come from a background thread,
 * since checkTextCensor rejects the main thread before starting the request.
 */
package com.dranonix.art.generator.http.polling;

import android.util.Log;

import com.dranonix.art.generator.utils.Preconditions;

import java.util.Optional;
import censor.BaiduCensorService;

public class TextCensorManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile TextCensorManager instance;
    private TextCensorManager() {
    }

    public static TextCensorManager getInstance() {
        if (instance == null) {
            synchronized (TextCensorManager.class) {
                if (instance == null) {
                    instance = new TextCensorManager();
                }
            }
        }
        return instance;
    }

    public void checkTextCensor(String text, CensorCallback listener) {
        // Precondition: calling from the main thread throws before any request is made.
        Preconditions.throwIfOnMainThread();

        BaiduCensorService.getInstance().textCensor(text, new BaiduCensorService.CensorCallback() {
            @Override
            public void onConclusion(int i, String s) {
                Log.e("TextCensorManager", "onCensorResult: " + i + " \n\n " + s);
                // A null listener is allowed; the result is then only logged.
                Optional.ofNullable(listener).ifPresent(l -> l.onCensorResult(i, s));
            }

            @Override
            public void onError(int i) {
                Log.e("TextCensorManager", "onCensorFailed: " + i);
                Optional.ofNullable(listener).ifPresent(l -> l.onCensorFailed(i));
            }
        });
    }

    public interface CensorCallback {
        void onCensorResult(int code, String censorInfo);
        void onCensorFailed(int code);
    }
}
