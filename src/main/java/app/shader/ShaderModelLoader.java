/*
 * Synchronized static wrapper around native model calls in ExceptionHelper2. load reads a model
 * file from the app's files directory and initializes it once, runModel runs the model, and unload
 * disposes it. The loaded flag gates runModel and dispose, so they do nothing (runModel returns
 * null) until load succeeds, or when the native library is not loaded.
 */
package app.shader;

import com.prilaren.jni.exceptionhandle.ExceptionHelper2;
import com.prilaren.utils.EncryptShaderUtil;

import app.context2.AppContextHolder;

public class ShaderModelLoader {

    private static volatile boolean loaded;

    public static synchronized void unload() {
        if (loaded) {
            // Dispose runs before loaded is cleared, because dispose returns early once loaded is
            // false.
            dispose(-1);
            loaded = false;
        }
    }

    public static synchronized void load() {
        if (!loaded) {
            String modelPath = AppContextHolder.context.getFilesDir().getPath() + "/model/vnn/1111111111.dat";
            byte[] modelData = EncryptShaderUtil.instance.getBinFromFullPath(modelPath);
            byte[] inputData = new byte[1];
            // loaded stays false if initModel fails, so a later load call tries again.
            loaded = initModel(modelData, inputData, 3);
        }
    }

    public static synchronized void dispose(int pid) {
        if (!ExceptionHelper2.isLoaded() || !loaded)
            return;
        ExceptionHelper2.ll1l11lllll(pid);
    }

    public static synchronized boolean initModel(byte[] modelData, byte[] inputData, int n) {
        if (!ExceptionHelper2.isLoaded())
            return false;
        return ExceptionHelper2.l111lll1lll(modelData, inputData, n);
    }

    public static synchronized float[] runModel(float[] data, byte[] paramData, int t, int w, int h, int ch, int p) {
        if (!ExceptionHelper2.isLoaded() || !loaded)
            return null;
        return ExceptionHelper2.ll11l11l1l1(data, paramData, t, w, h, ch, p);
    }
}
