/*
 * Feeds one MediaInfo to both a ReverseVideoRenderer and an AudioPcmInput and registers them
 * through setInputs.
 */
package app.video;

import decode.MediaInfo;

public class DualVideoRenderer extends DualRendererBase {
    public DualVideoRenderer(MediaInfo src) {
        setInputs(new ReverseVideoRenderer(src), new AudioPcmInput(src));
    }
}
