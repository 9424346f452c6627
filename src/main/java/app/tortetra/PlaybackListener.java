/*
 * Receives each rendered playback time and the range of a finished run.
 */
package app.tortetra;

public interface PlaybackListener {
    void onPlayFinished(long startTime, long endTime);
    void onFrameRendered(long glbTime);
}
