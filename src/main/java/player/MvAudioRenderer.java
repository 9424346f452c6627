package player;

import com.prilaren.templateRender.bean.mv.MvTemplate;
import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;
import com.prilaren.vavcomposition.export.ExportConfig;

import java.nio.ByteBuffer;

import app.video.PcmSource;

/**
 * The audio side of an MV template export: the template's music over the whole template length,
 * at the music's volume, mixed to PCM from time 0. A template without music gives no audio.
 */
public class MvAudioRenderer implements PcmSource {
    private final MvTemplate template;
    private AudioMixer mixer;

    public MvAudioRenderer(MvTemplate template) {
        this.template = template;
    }

    @Override
    public AudioFormat init() {
        if (template.getMusic() == null) {
            return null;
        }
        mixer = new AudioMixer();
        long durationUs = (long) (template.getDuration() * 1000000f);
        int idx = mixer.addSound(0, template.getResPath(template.getMusic().name), 0L, 0L, durationUs,
                template.getMusic().volume, 1f, new double[0], new float[0], false);
        if (idx < 0) {
            return null;
        }
        mixer.seekTo(0);
        return AudioMixer.OUTPUT_FORMAT;
    }

    @Override
    public void writeSamples(ExportConfig config, ByteBuffer bb, int[] sampleCountRef, long ptsUs) {
        byte[] bytes = mixer.readFrame(ptsUs);
        if (bytes == null) {
            sampleCountRef[0] = 0;
        } else {
            sampleCountRef[0] = bytes.length;
            bb.put(bytes);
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
