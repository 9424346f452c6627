/*
 * Supplies mixed template audio for export. loadTemplate turns each clip that reports audio into
 * an AudioParam and adds them all to one AudioMixer. readAudio then pulls mixed bytes, rewind
 * seeks back to time zero, and release frees the mixer. After release, every method does nothing
 * and readAudio returns null.
 */
package app.export;

import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.vavcomposition.audio.AudioMixer;
import com.prilaren.vavcomposition.audio.AudioParam;

import java.util.ArrayList;
import java.util.List;

import player.AudioProvider;

public class TemplateAudioMixer implements AudioProvider {
    private AudioMixer mixer = new AudioMixer();

    public void applyAudioParams(ArrayList<AudioParam> params) {
      // An empty list is not passed to the mixer, and calls made after release are ignored.
      if (params.size() > 0 && mixer != null) {
        mixer.addParams(params);
      }
    }

    @Override
    public void loadTemplate(TemplateBean bean) {
      if (bean == null || bean.getResources() == null) {
        return;
      }

      List<ClipResBean> resources = bean.getResources();
      if (resources != null) {
        ArrayList<AudioParam> params = new ArrayList<>();
        for (ClipResBean clipData : resources) {
          if (clipData.resInfo.hasAudio) {
            // Each parameter carries the clip's source path, start inside the source, start on the
            // timeline, trimmed length, volume and speed; the two arrays are passed empty and the
            // last flag is false.
            AudioParam audioParam = new AudioParam(clipData.id,
                    clipData.resInfo.resPath,
                    clipData.resInfo.getLocalStartTime(),
                    clipData.getStartTime(),
                    clipData.resInfo.getTrimDuration(),
                    clipData.resInfo.getVolume(),
                    clipData.resInfo.getSpeed(),
                    new double[0],
                    new float[0],
                    false);
            params.add(audioParam);
          }
        }
        applyAudioParams(params);
      }
    }

    @Override
    public void rewind() {
      if (mixer != null) {
        mixer.seekTo(0L);
      }
    }

    @Override
    public byte[] readAudio(long readBytes) {
      if (mixer == null) {
        return null;
      }
      return mixer.readFrame(readBytes);
    }

    @Override
    public void release() {
      if (mixer != null) {
        mixer.release();
        mixer = null;
      }
    }
  }
