package nameimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.files.AppContext;
import app.util2.FilePaths;

/**
 * Makes the picture of a name that the name-to-head-icon task uploads (SfNameImageTask): the name
 * written in the chosen font, centred on the chosen background, saved as a PNG. The background and
 * font are the downloaded resources of those names; when the background is missing, or the
 * picture can't be made, onError runs instead. Work runs on a background thread, and so do the
 * callbacks.
 */
public final class NameImageLoader {
    private static final String TAG = "NameImageLoader";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private NameImageLoader() {
    }

    public static void load(String name, String bgName, String fontName, Consumer<String> onLoaded, Runnable onError) {
        EXECUTOR.execute(() -> {
            String path = makeImage(name, bgName, fontName);
            if (path != null) {
                onLoaded.accept(path);
            } else {
                onError.run();
            }
        });
    }

    private static String makeImage(String name, String bgName, String fontName) {
        File bgFile = TextUtils.isEmpty(bgName) ? null : new File(FilePaths.getResPath(bgName));
        if (bgFile == null || !bgFile.isFile() || AppContext.appContext == null) {
            Log.e(TAG, "makeImage: no background " + bgName);
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(bgFile.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        if (!bitmap.isMutable()) {
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            bitmap = copy;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        File fontFile = TextUtils.isEmpty(fontName) ? null : new File(FilePaths.getFontPath(fontName));
        paint.setTypeface(fontFile != null && fontFile.isFile() ? Typeface.createFromFile(fontFile) : Typeface.DEFAULT_BOLD);
        String text = name == null ? "" : name;
        // a third of the height, narrowed until the name fits in 80% of the width
        float size = bitmap.getHeight() / 3f;
        paint.setTextSize(size);
        float width = paint.measureText(text);
        if (width > bitmap.getWidth() * 0.8f) {
            paint.setTextSize(size * bitmap.getWidth() * 0.8f / width);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        new Canvas(bitmap).drawText(text, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f - (fm.ascent + fm.descent) / 2f, paint);
        File out = new File(AppContext.appContext.getCacheDir(), "sf_name_" + Math.abs((text + bgName + fontName).hashCode()) + ".png");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            return out.getPath();
        } catch (Exception e) {
            Log.e(TAG, "makeImage: ", e);
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
