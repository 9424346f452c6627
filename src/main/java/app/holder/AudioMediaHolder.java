/*
 * Holds an audio clip for the player. It creates no GL resources, so its bind, unbind and seek
 * hooks do nothing. The constructor reads media info from the clip path. When the clip's
 * requestParams flag is set, it writes the duration, local time range and audio flag back into the
 * clip's resInfo once. Release drops the media info and the timeline.
 */
package app.holder;

import android.text.TextUtils;

import com.prilaren.libtemplate.bean.res.ClipResBean;

import java.util.concurrent.Semaphore;

import app.render2.BaseResHolder;

import decode.MediaInfo;
import app.model.MediaType2;

import player.Timeline;

public class AudioMediaHolder extends BaseResHolder {

    protected Timeline timeline;
    private MediaInfo mediaMeta;

    public AudioMediaHolder(Timeline timeline, ClipResBean clipData) {
        super(clipData);
        this.timeline = timeline;
        initMediaMeta();
    }

    @Override
    protected void onBind() {

    }

    @Override
    protected void onBindSync(Semaphore signal) {

    }

    @Override
    protected void onUnbind() {

    }

    @Override
    protected void onRelease(Semaphore signal) {
        mediaMeta = null;
        timeline = null;
    }

    @Override
    protected void onSeek(long currentTimeline, Semaphore signal) {

    }

    private void initMediaMeta() {
        // An empty path leaves mediaMeta null, and applyMediaMeta then marks the clip as having no
        // audio.
        if (TextUtils.isEmpty(clipBean.resInfo.resPath)) {
            mediaMeta = null;
        } else {
            mediaMeta = new MediaInfo(MediaType2.AUDIO, clipBean.resInfo.resPath, null, 0);
        }
        if (clipBean.resInfo.requestParams) {
            applyMediaMeta(mediaMeta);
            // Cleared so the write-back into resInfo happens only once per request.
            clipBean.resInfo.requestParams = false;
        }
    }

    private void applyMediaMeta(MediaInfo mediaInfo) {
        if (mediaInfo != null) {
            clipBean.resInfo.srcDuration = mediaInfo.duration;
            clipBean.resInfo.setLocalStartTime(0);
            // The local range starts at 0 and spans the clip length; e.g. start 2000 and end 5000
            // set the local end to 3000.
            clipBean.resInfo.setLocalEndTime(endTime - startTime);
            clipBean.resInfo.hasAudio = mediaInfo.hasAudio;
        } else {
            clipBean.resInfo.hasAudio = false;
        }
    }
}
