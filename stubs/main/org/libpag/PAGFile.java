package org.libpag;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for libpag's PAGFile (com.tencent.tav:libpag, whose decoder is native and cannot load
 * on the JVM). Load() only checks that the file can be read; the animation is
 * not decoded, so the file has no text layers of its own and a nominal duration of one second.
 * Texts and images put into it are kept and given back.
 */
public class PAGFile {

    private static final long NOMINAL_DURATION_US = 1_000_000L;
    private final Map<Integer, PAGText> texts = new HashMap<>();
    private final TreeMap<Integer, PAGImage> images = new TreeMap<>();

    private PAGFile() {
    }

    /** The file at path, or null when it cannot be read. */
    public static PAGFile Load(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() && file.canRead() ? new PAGFile() : null;
    }

    /** The asset at path, or null when there is no such asset. */
    public static PAGFile Load(AssetManager manager, String path) {
        try (InputStream in = manager.open(path)) {
            return new PAGFile();
        } catch (IOException e) {
            return null;
        }
    }

    /** Length of one play in microseconds. */
    public long duration() {
        return NOMINAL_DURATION_US;
    }

    public int numTexts() {
        return texts.size();
    }

    public PAGText getTextData(int index) {
        PAGText text = texts.get(index);
        return text != null ? text : new PAGText();
    }

    public void replaceText(int index, PAGText text) {
        texts.put(index, text);
    }

    public void replaceImage(int index, PAGImage image) {
        if (image == null) {
            images.remove(index);
        } else {
            images.put(index, image);
        }
    }

    PAGImage firstImage() {
        return images.isEmpty() ? null : images.firstEntry().getValue();
    }
}
