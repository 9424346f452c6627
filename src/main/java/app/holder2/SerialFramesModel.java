package app.holder2;

import android.graphics.Bitmap;
import android.util.Log;

import app.frames.FrameSource;
import app.util2.TimeUtils;

import galtatec.BitmapUtil;

import com.prilaren.templateRender.bean.mv.ClipResBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Frame source over a numbered image sequence played at a fixed 30 fps and decoded at most
 * 640x640.
 */
public class SerialFramesModel implements FrameSource {
    /**
     * Length of 94 frames at 30 fps: 1e6 / 30 * 94, about 3133333 microseconds.
     */
    public final static long TOTAL_DURATION_MICROS =
            (long) (TimeUnit.SECONDS.toMicros(1) * (1.0 / 30) * 94);

    private ClipResBean resBean;

    public SerialFramesModel(ClipResBean resBean) {
        this.resBean = resBean;
    }

    /**
     * A template's serial-frame clip: its frames are the files of the folder that holds resPath
     * (or resPath itself when it is a folder), by name, over the clip's start..end frames.
     */
    public SerialFramesModel(com.prilaren.libtemplate.bean.res.ClipResBean clip) {
        this(new ClipResBean());
        ClipResBean.ResInfo info = resBean.getResInfo();
        File path = new File(clip.resInfo.resPath);
        File dir = path.isDirectory() ? path : path.getParentFile();
        info.frameNames = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    info.frameNames.add(file.getName());
                }
            }
        }
        Collections.sort(info.frameNames);
        info.frameDirPath = dir == null ? "" : dir.getPath();
        info.resPath = clip.resInfo.resPath;
        info.startFrame = clip.getStartFrame();
        // As for frame-animation layers, the last frame is one below the clip's end.
        info.endFrame = clip.getEndFrame() - 1;
    }

    @Override
    public int getFrameCount() {
        return resBean.getResInfo().endFrame - resBean.getResInfo().startFrame + 1;
    }

    @Override
    public int getFrameIndex(long timeUs) {
        // Times before the clip's start frame clamp to 0, so the first frame shows instead of a
        // negative index.
        long localTimeUs = Math.max(timeUs - TimeUtils.frameToMicros(resBean.getResInfo().startFrame), 0);

        long totalDuration = TimeUtils.frameToMicros(getFrameCount());
        // Wraps the local time so the sequence loops; the modulus is duration + 1 so a time
        // exactly equal to the duration stays in range.
        long offsetTimeUs = localTimeUs % (totalDuration + 1);

        long frameDuration = (long) (TimeUnit.SECONDS.toMicros(1) * 1.0 / getFps());
        int frameIndex = (int) (1.0f * offsetTimeUs / frameDuration);

        Log.e("SerialFramesModel", "timeUs2FrameIdx: " + totalDuration + "   " + localTimeUs + "   " + timeUs + "  " + frameIndex);
        // The final modulo keeps the index inside the start..end range even when the duration
        // covers more frames than that range.
        return frameIndex % getFrameCount();
    }

    @Override
    public long id() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 640;
    }

    @Override
    public int getHeight() {
        return 640;
    }

    @Override
    public Bitmap getFrameBitmap(int frameIndex) {
        // Pixel limit is width * height, 640 * 640 = 409600 pixels.
        return BitmapUtil.decodeFileLimit(
                resBean.getResInfo().frameDirPath + "/" + resBean.getResInfo().frameNames.get(
                        frameIndex % resBean.getResInfo().frameNames.size()),
                getHeight() * getWidth());
    }

    @Override
    public long getDuration() {
        return TimeUtils.frameToMicros(resBean.getResInfo().endFrame + 1);
    }

    public double getFps() {
        return 30;
    }
}
