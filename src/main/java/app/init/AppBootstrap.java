/*
 * Stores the given context and HTTP client provider in static fields, pushes the application
 * context into each context holder listed below, and initializes MMKV. init has to run before code
 * that reads those holders can see a context.
 */
package app.init;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import app.context2.AppContextHolder;
import app.files.AppContext;

public class AppBootstrap {

    public static Context context;
    public static   HttpClientProvider  callback;

    public static void init(Context context,HttpClientProvider callback) {
        AppBootstrap.context = context;
        AppContext.appContext = context.getApplicationContext();
        AppContextHolder.INSTANCE.initialize(context.getApplicationContext());
        // the template library's and the compat layer's holders, which nothing else sets
        com.prilaren.libtemplate.ContextHolder.setContext(context.getApplicationContext());
        compat.CompatInitializer.setContext(context.getApplicationContext());
        MMKV.initialize(context);
        AppBootstrap.callback = callback;
    }

}
