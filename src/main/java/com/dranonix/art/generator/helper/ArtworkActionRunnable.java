/*
 * Bundles a context and an artwork into a Runnable that, when run, opens the artwork through
 * ArtworkOpener.openArtworkWithCallback with no callback.
 */
package com.dranonix.art.generator.helper;

import android.content.Context;

import com.dranonix.art.generator.bean.artwork.Artwork;

public final class ArtworkActionRunnable implements Runnable {

    public final Context context;
    public final Artwork artwork;


    public ArtworkActionRunnable(Context context, Artwork artwork, ArtworkOpener.ArtworkOpenCallback callback) {
        this.context = context;
        this.artwork = artwork;
    }

    @Override
    public final void run() {
        ArtworkOpener.openArtworkWithCallback(this.context, this.artwork, null);
    }

}
