/*
 * Adds a file to the app class loader through ClassLoaderPatcher, and loads native libraries whose
 * names are listed inside a file, then the file's own library. NativeLibRegistry calls installDex
 * when a path is registered and loadLibrariesFrom when a grouped library is loaded.
 */
package app.nativelib;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

import ziputil.ZipEntryLister;

import dexpatch.ClassLoaderPatcher;

/**
 * so 库加载器
 */
public class NativeLibLoader
{
    /**
     * Any Throwable from patching is printed and swallowed, so callers cannot tell whether the
     * patch took effect.
     */
    public static void installDex(Context context, File file) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            ClassLoaderPatcher.patch(classLoader, file);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Entries found in soNames load in listing order, and each Error is only logged so the rest
     * still load. If listing fails with IOException no group member loads, but the final load of
     * dexLibrary's own name still runs outside the try, so its failure reaches the caller.
     */
    public static void loadLibrariesFrom(File dexLibrary, List<String> soNames) {
        ZipEntryLister zipper = null;
        try {
            List<String> entries;
            try {
                zipper = new ZipEntryLister(dexLibrary);
                entries = zipper.entries();
            } catch (Throwable t) {
                if (zipper != null) {
                    zipper.close();
                }
                throw t;
            }
            if (zipper != null) {
                zipper.close();
            }
            for (String entry : entries) {
                if (soNames.contains(entry)) {
                    // Strips the lib prefix and .so suffix, e.g. "libavcodec.so" gives "avcodec",
                    // the form System.loadLibrary takes.
                    String soName = entry.substring("lib".length(), entry.length() - ".so".length());
                    Log.e("TAG", "loadStaticSo: start : " + soName);
                    try {
                        System.loadLibrary(soName);
                    } catch (Error e) {
                        Log.e("TAG", "loadStaticSo: ", e);
                    }
                    Log.e("TAG", "loadStaticSo: end : " + soName);
                }
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        Log.e("TAG", "loadStaticSo: so : " + dexLibrary.getName());
        System.loadLibrary(dexLibrary.getName().substring("lib".length(), dexLibrary.getName().length() - ".so".length()));
    }
}
