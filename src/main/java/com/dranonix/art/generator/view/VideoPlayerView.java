package com.dranonix.art.generator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.sprylab.android.widget.TextureVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The video view of the artwork lists and previews: a TextureVideoView (so it can sit under and be
 * raised over an item's picture) that also plays videos bundled in the assets and gives its
 * player back on release or after an error.
 */
public class VideoPlayerView extends TextureVideoView {

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Plays a video from the assets. The player reads files, so the asset is copied once into
     * the cache (under video_assets/, same relative path) and played from there.
     */
    public void setVideoAssetPath(String assetPath) {
        File file = new File(new File(getContext().getCacheDir(), "video_assets"), assetPath);
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            File tmp = new File(file.getPath() + ".tmp");
            try (InputStream in = getContext().getAssets().open(assetPath);
                 OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                tmp.delete();
                return;
            }
            tmp.renameTo(file);
        }
        setVideoPath(file.getAbsolutePath());
    }

    /** Stops playback and frees the media player; a later setVideoPath starts a new one. */
    public void release() {
        stopPlayback();
    }

    /** After a playback error: frees the player and takes the view off its item, so the picture shows. */
    public void handleError() {
        release();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }
}
