package com.prilaren.vavcomposition.audio;

/**
 * PCM layout of the audio a PcmSource hands to the exporter.
 */
public class AudioFormat {
    public final int sampleRate;
    public final int channelCount;
    public final int bitsPerSample;

    public AudioFormat(int sampleRate, int channelCount, int bitsPerSample) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitsPerSample = bitsPerSample;
    }
}
