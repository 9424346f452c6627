package app.init;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class AppBootstrap {

    public static Context context;
    public static   HttpClientProvider  callback;

    /**
     * Stores both values statically, so a later call replaces them; MMKV is initialized here
     * before any store is opened.
     */
    public static void init(Context context,HttpClientProvider callback) {
        AppBootstrap.context = context;
        MMKV.initialize(context);
        AppBootstrap.callback = callback;
    }

}
