/*
 * Supplies PCM audio for export by decoding one media file through an AudioMixer. init must run
 * first: it builds the mixer, registers the file along with its duration and seeks to zero.
 * writeSamples then copies the mixed bytes for each timestamp into the caller's buffer, and
 * release drops the mixer.
 */
package app.video;

import android.util.Log;

import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;
import com.prilaren.vavcomposition.export.ExportConfig;

import decode.MediaInfo;

import java.nio.ByteBuffer;

public class AudioPcmInput implements PcmSource {
    private final MediaInfo config;
    private AudioMixer mixer;

    public AudioPcmInput(MediaInfo config) {
        this.config = config;
    }

    @Override
    public void writeSamples(ExportConfig config, ByteBuffer bb, int[] sampleCountRef, long ptsUs) {
        // A null frame means no audio for this timestamp, so the count becomes 0 and the buffer is
        // left untouched. Otherwise the count is the number of bytes put into bb.
        byte[] mixedBytes = mixer.readFrame(ptsUs);
        if (mixedBytes == null) {
            sampleCountRef[0] = 0;
        } else {
            sampleCountRef[0] = mixedBytes.length;
            bb.put(mixedBytes);
        }
    }

    @Override
    public AudioFormat init() {
        try {
            mixer = new AudioMixer();
            int idx = mixer.addSound(0, config.filePath, 0, 0,
                    config.durationUs, 1f, 1f, null, null, true);
            if (idx < 0) {
                return null;
            }
            //跳转到 presentationUs
            mixer.seekTo(0);
            return AudioMixer.OUTPUT_FORMAT;
        } catch (Exception e) {
            Log.e("VideoAudioPCMInput", "init: ", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void release() {
        if (mixer != null) {
            mixer.release();
            mixer = null;
        }
    }
}
