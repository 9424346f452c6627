/*
 * Static holder for the Context that the other helpers read.
 */
package app.files;

import android.content.Context;

/**
 * 全局上下文
 */
public class AppContext {
    public static Context appContext;
}
