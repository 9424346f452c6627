/*
 * Stores the given Context in ContextHolder for later static lookups.
 */
package compat;

import android.content.Context;

public class CompatInitializer {

    public static void setContext(Context context) {
        ContextHolder.appContext = context;
    }
}
