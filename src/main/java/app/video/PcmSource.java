/*
 * Audio source for export: init yields the output format, writeSamples fills a buffer and byte
 * count per timestamp, and release cleans up.
 */
package app.video;

import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.export.ExportConfig;

import java.nio.ByteBuffer;

public interface PcmSource {
    void writeSamples(ExportConfig config, ByteBuffer bb, int[] sampleCountRef, long ptsUs);

    AudioFormat init();

    void release();
}
