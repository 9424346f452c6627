package com.prilaren.vavcomposition.audio;

/**
 * One sound on the mix timeline: the file's audio from srcStartUs, placed at glbStartUs for
 * durationUs, at volume and speed. volumeTimes (seconds from the sound's start) and volumes give
 * an optional volume envelope; loop repeats the source when it ends before durationUs.
 */
public class AudioParam {
    public int id;
    public String path;
    public long srcStartUs;
    public long glbStartUs;
    public long durationUs;
    public float volume;
    public float speed;
    public double[] volumeTimes;
    public float[] volumes;
    public boolean loop;

    public AudioParam(int id, String path, long srcStartUs, long glbStartUs, long durationUs,
                      float volume, float speed, double[] volumeTimes, float[] volumes, boolean loop) {
        this.id = id;
        this.path = path;
        this.srcStartUs = srcStartUs;
        this.glbStartUs = glbStartUs;
        this.durationUs = durationUs;
        this.volume = volume;
        this.speed = speed;
        this.volumeTimes = volumeTimes;
        this.volumes = volumes;
        this.loop = loop;
    }

    /**
     * volume times the envelope at relUs after the sound's start (linear between points, held
     * before the first and after the last).
     */
    float gainAt(long relUs) {
        if (volumeTimes == null || volumes == null || volumeTimes.length == 0 || volumes.length == 0) {
            return volume;
        }
        int n = Math.min(volumeTimes.length, volumes.length);
        double sec = relUs / 1e6;
        if (sec <= volumeTimes[0]) return volume * volumes[0];
        for (int i = 1; i < n; i++) {
            if (sec <= volumeTimes[i]) {
                double span = volumeTimes[i] - volumeTimes[i - 1];
                double f = span <= 0 ? 1 : (sec - volumeTimes[i - 1]) / span;
                return (float) (volume * (volumes[i - 1] + (volumes[i] - volumes[i - 1]) * f));
            }
        }
        return volume * volumes[n - 1];
    }
}
