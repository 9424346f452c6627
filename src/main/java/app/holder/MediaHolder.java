/*
 * Wraps one clip as a render source by building an inner holder in the constructor, a VideoHolder
 * when the clip's media type is VIDEO and an ImageMediaHolder otherwise. Bind, sync bind, unbind,
 * seek, texture update and release are all forwarded to that holder. The player is held only
 * weakly. After onRelease the inner holder, player reference and timeline are dropped, so later
 * calls do nothing and the texture handle reads -1.
 */
package app.holder;

import com.prilaren.libtemplate.bean.res.ClipResBean;

import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;

import app.model.MediaType2;

import player.PlaybackHost;

import player.Timeline;

import app.render2.BaseTextureHolder;

import app.render2.RenderSource;

public class MediaHolder extends BaseTextureHolder implements RenderSource {
    private final WeakReference<PlaybackHost> playerRef;
    private VisualMediaHolder mediaHolder;
    private Timeline session;

    public MediaHolder(PlaybackHost player,
                       Timeline session,
                       ClipResBean clipBean) {
        super(clipBean);
        this.playerRef = new WeakReference<>(player);
        this.session = session;
        createHolder();
    }

    /**
     * Runs from the constructor after super(clipBean) has set clipBean. Any media type other than
     * VIDEO takes the image branch. If the player has already been collected, get() hands null to
     * the inner holder.
     */
    private void createHolder() {
        if (clipBean.resInfo.clipMediaType == MediaType2.VIDEO) {
            mediaHolder = new VideoHolder(playerRef.get(), null, clipBean);
        } else {
            mediaHolder = new ImageMediaHolder(playerRef.get(), clipBean);
        }
    }

    @Override
    public int getSlot() {
        // Slot and readiness depend only on whether the inner holder itself implements
        // RenderSource. When it does not, the slot is -1 and isReady is false.
        if (mediaHolder instanceof RenderSource) {
            return ((RenderSource) mediaHolder).getSlot();
        }
        return -1;
    }

    @Override
    public boolean isReady() {
        return mediaHolder instanceof RenderSource;
    }

    @Override
    protected void onRelease(Semaphore lock) {
        // The null check makes a second release do nothing. The lock is passed straight through,
        // and the inner holder decides when it is released.
        if (mediaHolder != null) {
            mediaHolder.releaseHolder(lock);
            mediaHolder = null;
        }
        playerRef.clear();
        session = null;
    }

    @Override
    protected void onUnbind() {
        if (mediaHolder != null) {
            mediaHolder.unbind();
        }
    }

    @Override
    protected void onBind() {
        if (mediaHolder != null) {
            mediaHolder.bind();
        }
    }

    @Override
    protected void onBindSync(Semaphore lock) {
        if (mediaHolder != null) {
            mediaHolder.bindSync(lock);
        }
    }

    @Override
    protected void onSeek(long localTime, Semaphore lock) {
        if (mediaHolder != null) {
            mediaHolder.onSeek(localTime, lock);
        }
    }

    @Override
    protected int getTextureHandle() {
        return mediaHolder == null ? -1 : mediaHolder.getTextureHandle();
    }

    @Override
    public void onUpdateTexture(Semaphore lock) {
        if (mediaHolder != null) {
            mediaHolder.onUpdateTexture(lock);
        }
    }

}
