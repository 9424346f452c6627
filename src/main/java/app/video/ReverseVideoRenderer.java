/*
 * Plays a video stream backwards by mapping each requested output time to its mirror position
 * measured from the clip's end.
 */
package app.video;

import decode.MediaInfo;

public class ReverseVideoRenderer extends VideoRenderer {

    private final long durationUs;

    ReverseVideoRenderer(MediaInfo config) {
        super(config);

        durationUs = config.durationUs;
    }

    /**
     * Example: with durationUs 10,000,000, a request for 2,500,000 µs draws the source frame at
     * 7,500,000 µs.
     */
    @Override
    protected long mapTimestamp(long timeUs) {
        return durationUs - timeUs;
    }
}
