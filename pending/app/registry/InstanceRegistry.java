/*
 * Keeps one registry object per package name in a static map, creating it as a PackageCache the
 * first time that name is asked for and returning the same object on later calls; getInstance keys
 * it by the application context's package.
 */
package app.registry;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cache.PackageCache;
import region.ServiceContext;

@Deprecated
public abstract class InstanceRegistry implements ServiceContext {

    private static final Map<String, InstanceRegistry> instances = new HashMap<>();
    private static final Object lock = new Object();

    public static InstanceRegistry getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Uses the given context itself when getApplicationContext returns null, for example on a
        // context that has no application attached yet.
        Context finalContext = appContext != null ? appContext : context;
        return getInstanceForPackage(finalContext, finalContext.getPackageName());
    }

    public static InstanceRegistry getInstanceForPackage(Context context, String packageName) {
        // The lookup and the insert happen under one lock, so two threads asking for the same
        // package at once both get the single stored object.
        synchronized (lock) {
            InstanceRegistry instance = instances.get(packageName);
            if (instance == null) {
                instance = new PackageCache(context, packageName);
                instances.put(packageName, instance);
            }
            return instance;
        }
    }
}
