package dexpatch;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Adds a dex or jar file to an app class loader at run time, through the platform's
 * BaseDexClassLoader.addDexPath.
 */
public final class ClassLoaderPatcher {

    private ClassLoaderPatcher() {
    }

    /**
     * Throws when the loader is no BaseDexClassLoader or the platform refuses the call; the file's
     * classes are found by the loader afterwards.
     */
    public static void patch(ClassLoader classLoader, File file) throws ReflectiveOperationException {
        Class<?> base = Class.forName("dalvik.system.BaseDexClassLoader");
        if (!base.isInstance(classLoader)) {
            throw new IllegalArgumentException("not a dex class loader: " + classLoader);
        }
        Method addDexPath = base.getDeclaredMethod("addDexPath", String.class);
        addDexPath.setAccessible(true);
        addDexPath.invoke(classLoader, file.getAbsolutePath());
    }
}
