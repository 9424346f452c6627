/*
 * Reads a video file's display width and height from its metadata, returning {0, 0} for an empty
 * path or any failure.
 */
package com.dranonix.art.generator.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

public class VideoUtils {

    private static final String[] videoMimeTypes = {
            "video/mp4",
            "video/avi",
            "video/3gpp",
            "video/3gp",
            "video/mov",
            };

    public static int[] getVideoSize(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return new int[]{0, 0};
        }
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // A missing rotation entry makes parseInt throw, which also ends in {0, 0}.
            int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

            int width = Integer.valueOf(widthStr);
            int height = Integer.valueOf(heightStr);
            // For 90 or 270 degrees the stored dimensions are swapped to match the display
            // orientation: 1920x1080 with rotation 90 returns {1080, 1920}.
            return new int[]{rotation % 180 == 0 ? width : height, rotation % 180 == 0 ? height : width};
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The retriever is released in finally on both the success and failure paths.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return new int[]{0, 0};
    }

}
