/*
 * Reads a media source's facts once, in the constructor. An image has only its bounds decoded;
 * audio and video are read through MediaMetadataRetriever. The branch taken in both cases depends
 * on sourceType and on whether the path is a content URI. Any failure is swallowed and leaves the
 * fields at zero, so callers check isValid, or hasMask, which also needs the source to exist. The
 * many size and aspect getters all return the same width, height and width/height values.
 */
package decode;

import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import app.files.AppContext;
import app.geometry2.Size2;
import app.model.MediaType2;

/**
 * What a media file is: its kind, where it lives (sourceType 0: a file or content URI, 1: an asset,
 * 2: a raw resource id) and, read when it is made, its size, rotation, duration (microseconds) and
 * whether a video carries sound. A still image lasts 0 until its holder says otherwise.
 */
public class MediaInfo {
    public final MediaType2 mediaType;
    public final String filePath;
    public final String path;
    public final int sourceType;
    public final int type;

    /** Size as shown, after rotation. */
    public int width;
    public int height;
    /** Size as stored. */
    public int videoWidth;
    public int videoHeight;
    public int rotation;
    public int rotDegree;
    public long durationUs;
    public long duration;
    public float frameRate;
    public boolean hasAudio;

    public MediaInfo(MediaType2 mediaType, String filePath, String path) {
        this(mediaType, filePath, path, 0);
    }

    public MediaInfo(MediaType2 mediaType, String filePath, String path, int sourceType) {
        this.mediaType = mediaType;
        this.filePath = filePath;
        // A null path falls back to filePath.
        this.path = path == null ? filePath : path;
        this.sourceType = sourceType;
        this.type = sourceType;
        // Exceptions caught here include a missing file, a raw id that is not a number, and an
        // asset that cannot be opened by descriptor.
        try {
            if (mediaType == MediaType2.IMAGE) {
                readImage();
            } else {
                readMedia();
            }
        } catch (Exception ignored) {
            // An unreadable source stays at size 0: isValid() tells it apart.
        }
        // rotDegree and duration are copied once, here, so later writes to rotation or durationUs
        // do not reach them.
        rotDegree = rotation;
        duration = durationUs;
    }

    public static MediaInfo create(MediaType2 mediaType, String filePath, String path) {
        return new MediaInfo(mediaType, filePath, path);
    }

    private void readImage() throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded. When decoding fails, outWidth and outHeight are -1, which
        // Math.max below turns into 0.
        options.inJustDecodeBounds = true;
        if (sourceType == 1) {
            try (java.io.InputStream in = AppContext.appContext.getAssets().open(filePath)) {
                BitmapFactory.decodeStream(in, null, options);
            }
        } else if (sourceType == 2) {
            // For sourceType 2, filePath holds the raw resource id as decimal text.
            BitmapFactory.decodeResource(AppContext.appContext.getResources(), Integer.parseInt(filePath), options);
        } else if (filePath != null && filePath.startsWith("content:")) {
            try (java.io.InputStream in = AppContext.appContext.getContentResolver().openInputStream(Uri.parse(filePath))) {
                BitmapFactory.decodeStream(in, null, options);
            }
        } else {
            BitmapFactory.decodeFile(filePath, options);
        }
        // Image rotation is not read, so the shown size and the stored size are the same for
        // images.
        videoWidth = width = Math.max(options.outWidth, 0);
        videoHeight = height = Math.max(options.outHeight, 0);
    }

    private void readMedia() throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (sourceType == 1) {
                // openFd needs the asset to be stored uncompressed in the package; otherwise it
                // throws, and the fields stay at zero.
                try (AssetFileDescriptor fd = AppContext.appContext.getAssets().openFd(filePath)) {
                    retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
            } else if (sourceType == 2) {
                try (AssetFileDescriptor fd = AppContext.appContext.getResources().openRawResourceFd(Integer.parseInt(filePath))) {
                    retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
            } else if (filePath != null && filePath.startsWith("content:")) {
                retriever.setDataSource(AppContext.appContext, Uri.parse(filePath));
            } else {
                retriever.setDataSource(filePath);
            }
            // The duration metadata is in milliseconds. For example, "12345" becomes 12,345,000
            // us.
            durationUs = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            // A source of kind AUDIO counts as having sound even when the metadata says otherwise.
            hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO))
                    || mediaType == MediaType2.AUDIO;
            // Only video reads a size, so audio stays 0x0, and isValid judges audio by its
            // duration instead.
            if (mediaType == MediaType2.VIDEO) {
                videoWidth = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                videoHeight = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                rotation = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                // The capture frame rate is often absent, and then frameRate stays at 0.
                frameRate = parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE));
                // A rotation of 90 or 270 swaps the sides. For example, 1920x1080 stored and
                // rotated 90 is shown as 1080x1920, while a rotation of 180 keeps 1920x1080.
                boolean sideways = rotation % 180 != 0;
                width = sideways ? videoHeight : videoWidth;
                height = sideways ? videoWidth : videoHeight;
            }
        } finally {
            // The retriever is released even when reading throws.
            retriever.release();
        }
    }

    private static float parseFloat(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0f;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * The value is parsed as a double and then truncated, so "1234.9" gives 1234. Null, empty or
     * unparseable text gives 0.
     */
    private static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public Size2 getSize() {
        return new Size2(width, height);
    }

    /** Width / height as shown, 1 when unknown. */
    public float aspectRatio() {
        // For example, 1080x1920 gives 0.5625.
        return width > 0 && height > 0 ? width * 1f / height : 1f;
    }

    public float getAspectRatio() {
        return aspectRatio();
    }

    public float aspect() {
        return aspectRatio();
    }

    public float getAspect() {
        return aspectRatio();
    }

    /** Readable: an audio file with a length, or a picture or video with a size. */
    public boolean isValid() {
        return mediaType == MediaType2.AUDIO ? durationUs > 0 : width > 0 && height > 0;
    }

    public boolean isFileExist() {
        // A content URI counts as existing only if a read descriptor opens for it.
        if (sourceType == 0 && filePath != null && filePath.startsWith("content:")) {
            try (AssetFileDescriptor fd = AppContext.appContext.getContentResolver().openAssetFileDescriptor(Uri.parse(filePath), "r")) {
                return fd != null;
            } catch (Exception e) {
                return false;
            }
        }
        // Asset and raw sources (sourceType 1 and 2) are counted as existing without any check. A
        // plain path must be non-empty and exist on disk.
        return sourceType != 0 || (!TextUtils.isEmpty(filePath) && new File(filePath).exists());
    }

    /** Whether this (mask) source can be used. */
    public boolean hasMask() {
        return isFileExist() && isValid();
    }

    @Override
    public String toString() {
        return "MediaInfo{" + mediaType + " " + filePath + " " + width + "x" + height
                + " rot=" + rotation + " durationUs=" + durationUs + " audio=" + hasAudio + '}';
    }
}
