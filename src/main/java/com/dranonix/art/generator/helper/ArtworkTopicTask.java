/*
 * Wraps one artwork topic in a Runnable so it can be queued; run hands the stored context and
 * topic to ArtworkOpener.openTopicWithCallback with a null callback.
 */
package com.dranonix.art.generator.helper;

import android.content.Context;

import com.dranonix.art.generator.bean.artwork.ArtworkTopic;

public final class ArtworkTopicTask implements Runnable {

    public final Context context;

    public final ArtworkTopic topic;

    public ArtworkTopicTask(Context context, ArtworkTopic topic, ArtworkOpener.ArtworkOpenCallback callback) {
        this.context = context;
        this.topic = topic;
    }

    @Override
    public final void run() {
        ArtworkOpener.openTopicWithCallback(context, topic, null);
    }
}
