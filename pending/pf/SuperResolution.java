package pf;

import android.graphics.Bitmap;
import android.util.Log;

import com.dranonix.art.generator.enhance.ReminiJniUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Local super-resolution through the remini library's waifu2x MNN model (the "itr_350.mnn" model
 * file downloaded into the app's files folder): the result has twice the width and height.
 */
public final class SuperResolution {
    private static final String TAG = "SuperResolution";
    private static final String MODEL_NAME = "itr_350.mnn";
    private static final int SCALE = 2;
    private static boolean modelLoaded;

    private SuperResolution() {
    }

    /** The enhanced copy, or null when the input is unusable or the model can't be loaded. */
    public static synchronized Bitmap enhance(Bitmap input) {
        if (input == null || input.isRecycled() || !loadModel()) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(input.getWidth() * SCALE, input.getHeight() * SCALE, Bitmap.Config.ARGB_8888);
        ReminiJniUtil.normalEnhance(input, output, 0);
        return output;
    }

    private static boolean loadModel() {
        if (modelLoaded) {
            return true;
        }
        File model = new File(com.dranonix.art.generator.helper.ModelFiles.Companion.getFilesDirPath(), MODEL_NAME);
        if (!model.isFile()) {
            return false;
        }
        try {
            ReminiJniUtil.initLibrary();
            ReminiJniUtil.initWaifu2x(Files.readAllBytes(model.toPath()), Runtime.getRuntime().availableProcessors());
            modelLoaded = true;
        } catch (IOException | LinkageError e) {
            Log.e(TAG, "loadModel", e);
        }
        return modelLoaded;
    }
}
