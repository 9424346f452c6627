package app.video;

import media.MediaInfo;

public class DualVideoRenderer extends DualRendererBase {
    public DualVideoRenderer(MediaInfo src) {
        setInputs(new ReverseVideoRenderer(src), new AudioPcmInput(src));
    }
}
