package com.dranonix.art.generator.effectmovepic.model.melrivan;

import decode.MediaInfo;

/**
 * A picture or video layer on the timeline; a video's source length is its file's duration.
 */
public class MediaResItem extends BaseResItem implements CanValid {
    private final MediaInfo mediaMetadata;

    public MediaResItem(int id, long glbBeginTime, MediaInfo mediaMetadata, String name) {
        super(id, glbBeginTime);
        this.mediaMetadata = mediaMetadata;
        this.srcDuration = mediaMetadata.durationUs;
        this.debugName = name;
    }

    public MediaInfo getMediaMetadata() {
        return mediaMetadata;
    }

    @Override
    public boolean isValid() {
        return mediaMetadata.isValid();
    }
}
