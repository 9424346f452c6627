/*
 * Holds one shared Context in a static field, which FileUtils reads.
 */
package compat;

import android.content.Context;

public class ContextHolder {
    public static Context appContext;
}
