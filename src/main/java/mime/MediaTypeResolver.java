/*
 * Takes the text after the last dot, lowercases it and looks it up in Android's MimeTypeMap, so
 * "IMG.JPG" is looked up as "jpg". An image/ type gives 1 and a video/ type gives 2, while a null
 * path or an unknown type gives 0.
 */
package mime;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Tells the kind of a media file from its name, in the codes CollagePathManager.toMediaType reads:
 * 1 image, 2 video, 0 anything else.
 */
public final class MediaTypeResolver {
    private static final int TYPE_OTHER = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;

    private MediaTypeResolver() {
    }

    public static int getMimeType(String path) {
        if (path == null) {
            return TYPE_OTHER;
        }
        int dot = path.lastIndexOf('.');
        // No dot, or a trailing dot as in "clip.", leaves no extension and gives 0.
        if (dot < 0 || dot == path.length() - 1) {
            return TYPE_OTHER;
        }
        String extension = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime == null) {
            return TYPE_OTHER;
        }
        if (mime.startsWith("image/")) {
            return TYPE_IMAGE;
        }
        return mime.startsWith("video/") ? TYPE_VIDEO : TYPE_OTHER;
    }
}
