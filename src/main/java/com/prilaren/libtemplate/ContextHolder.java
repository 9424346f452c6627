/*
 * Keeps one process-wide Context in a public static field that setContext overwrites and any code
 * may read directly.
 */
package com.prilaren.libtemplate;

import android.content.Context;

public class ContextHolder {
    public static Context context;

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
}
