/*
 * Keeps up to two muted thumbnail videos playing inside the items of a RecyclerView of artworks,
 * and only one when lowEndDevice is set. scheduleEndScroll waits 500 ms on a background thread,
 * then on the main thread and only if no newer request has replaced it, works out the visible
 * range and hands it to tryToPlay. tryToPlay rebuilds the queue of visible video positions and the
 * list of pending downloads, binds a downloaded video to each free slot, and starts at most one
 * download. Each finished download or finished clip fills a slot again or replays the clip. init
 * must supply the activity before any player can exist, and recycle or stopVideo tears the players
 * down.
 */
package com.dranonix.art.generator.helper;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.artwork.ArtworkItemView;

import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.DeviceMemory;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;
import com.dranonix.art.generator.view.VideoPlayerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class ArtworkVideoHelper {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ArtworkVideoHelper instance;

    /**
     * Only SUCCESS is acted on. The handler is posted to the main thread because it touches views
     * and the shared lists, whatever thread the callback arrives on.
     */
    private DownloadHelper.ProgressListener downloadListener = (videoUrl, downloadBytes, totalBytes, state) -> {
        if (state == DownloadState.SUCCESS) {
            ThreadUtils.postToMainThread(() -> onDownloadSuccess(videoUrl));
        }
    };

    /**
     * Weak, so the helper does not keep the activity alive. getPlayer returns null once it is
     * unset or cleared, and every play path then stops early.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Slot numbers index players, playingPositions and playing in step.
     */
    private final int primarySlot = 0;
    private final int secondarySlot = 1;

    /**
     * Video URLs still to fetch, scanned in ascending key order by tryDownloadNextVideo. tryToPlay
     * fills it with two kinds of keys, queue indices and adapter positions.
     */
    private final SparseArray<String> pendingDownloads = new SparseArray<>();
    /**
     * Adapter position to video URL for the current visible range, read when a queued position is
     * played or checked for preload.
     */
    private final SparseArray<String> videoUrls = new SparseArray<>();
    private final List<Artwork> artworks = new ArrayList<>();
    /**
     * Adapter positions with a thumbnail video, in the order they should play. A position leaves
     * the queue when it is bound to a slot.
     */
    private final List<Integer> playQueue = new ArrayList<>();
    private RecyclerView recyclerView;

    /**
     * Current visible range, plus currentPosition where the play order starts. lastVisible of -1
     * means no range, which makes getVisibleVideoIndices return nothing.
     */
    private int firstVisible = 0;
    private int lastVisible = -1;
    private int currentPosition = 0;

    /**
     * Created on demand by getPlayer and set back to null by recycle and stopVideo.
     */
    private final VideoPlayerView[] players = new VideoPlayerView[2];

    /**
     * Boxed Integers, so playQueue.remove(position) and the contains checks compare by value. -1
     * marks a slot with no position.
     */
    private final Integer[] playingPositions = new Integer[]{-1, -1};
    /**
     * Set when a video is bound to a slot, not when it actually starts rendering. tryToPlay
     * separately asks the view isPlaying to find a slot that is stuck.
     */
    private final Boolean[] playing = new Boolean[]{false, false};
    /**
     * Devices under 4 GB of total memory never fill the secondary slot.
     */
    public boolean lowEndDevice = DeviceMemory.getTotalMemoryGb() < 4;
    /**
     * Holds the id of the latest scheduled scroll end. recycle and cancelPending set it to -1,
     * which no timestamp matches, so any delayed run is dropped.
     */
    private final AtomicLong requestId = new AtomicLong();
    /**
     * Set by stopVideo so that completion callbacks do nothing. Only the next tryToPlay clears it.
     */
    private boolean stopped;
    private final long delayMillis = 500L;

    // Logging is disabled.
    private void log(String tag, String msg) {
    }

    /**
     * Detaches the slot's view from its item and marks the slot free. The media is not released,
     * so the same view can be rebound. getPlayer creates the view on first call, so this check can
     * instantiate it.
     */
    private void releasePlayer(int slot) {
        if (recyclerView == null || getPlayer(slot) == null) {
            return;
        }
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With no layout manager the slot state is left untouched.
        if (layoutManager == null) {
            return;
        }

        if (getPlayer(slot).getParent() != null) {
            ((ViewGroup) getPlayer(slot).getParent()).removeView(getPlayer(slot));
        }
        playingPositions[slot] = -1;
        playing[slot] = false;

    }

    /**
     * Moves the slot's view into the item at position and starts the downloaded file for videoUrl.
     * It must be detached first because a View can have only one parent, and addView throws
     * otherwise.
     */
    private void bindVideoView(int slot, Integer position, String videoUrl) {
        releasePlayer(slot);
        if (recyclerView == null || getPlayer(slot) == null) {
            return;
        }
        // Removes by value because position is an Integer. With an int this would remove by index.
        playQueue.remove(position);
        // Stored before the item view is looked up. If the view is not laid out, the slot keeps
        // the position while playing stays false.
        playingPositions[slot] = position;
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Only laid-out items are found. An item scrolled off screen returns null here.
        final View itemView = layoutManager.findViewByPosition(playingPositions[slot]);
        if (itemView == null) return;
        FrameLayout videoContainer = itemView.findViewById(R.id.flVideo);
        // Falls back to the custom item view's own container when the layout has no R.id.flVideo.
        if (videoContainer == null && itemView instanceof ArtworkItemView) {
            videoContainer = ((ArtworkItemView) itemView).getFlVideo();
        }
        if (videoContainer == null) {
            log("ArtworkVideoHelper", "resetVideoView: videoContainer == null");
            return;
        }
        videoContainer.setFocusable(false);
        // Index 0 puts the player under the container's other children. onVideoPrepared later
        // brings it to the front once playback runs.
        videoContainer.addView(getPlayer(slot), 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        getPlayer(slot).setVideoPath(getLocalPath(videoUrl));
        // Replaces the slot number getPlayer stored as the tag with the URL.
        getPlayer(slot).setTag(videoUrl);
        getPlayer(slot).start();
        playing[slot] = true;
        log("ArtworkVideoHelper", "resetVideoView: ");
    }

    /**
     * Enqueues the first pending URL whose local file is neither downloaded nor in progress, then
     * stops, so each call adds at most one download. For example, with pending {0: a downloaded,
     * 2: b untouched}, only b is enqueued. The chain goes on through onDownloadSuccess.
     */
    private void tryDownloadNextVideo() {
        for (int i = 0; i < pendingDownloads.size(); ++i) {
            String videoUrl = pendingDownloads.valueAt(i);
            if (!TextUtils.isEmpty(videoUrl)) {
                String path = getLocalPath(videoUrl);
                DownloadState state = DownloadHelper.getInstance().getState(path);
                // Files already downloaded or in progress are skipped, so repeated calls do not
                // enqueue the same file twice.
                if (state != DownloadState.SUCCESS && state != DownloadState.ING) {
                    String video = getDownloadTargetPath(videoUrl);
                    DownloadHelper.getInstance().enqueue2(videoUrl, video, path, downloadListener);
                    log("ArtworkVideoHelper", "tryDownloadNextVideo: " + videoUrl);
                    return;
                }
            }
        }
    }

    /**
     * Fills at most one idle slot per call, primary first. The secondary is tried only while the
     * primary counts as playing.
     */
    private void playIfIdle() {
        if (!playing[primarySlot]) {
            tryPlayNextVideo(primarySlot);
            return;
        }
        if (!playing[secondarySlot] && !lowEndDevice) {
            tryPlayNextVideo(secondarySlot);
        }
    }

    /**
     * Binds the first queued position whose file is already downloaded. For example, with queue
     * [3, 5] where 3 is still downloading and 5 is done, it plays 5 and leaves 3 queued.
     */
    private void tryPlayNextVideo(int slot) {
        log("ArtworkVideoHelper", "tryPlayNextVideo: " + playQueue);

        // An empty queue is rebuilt without restart, which leaves out positions both slots already
        // hold.
        if (playQueue.size() == 0) {
            refreshPlayQueue(firstVisible, lastVisible, currentPosition, false);
        }
        log("ArtworkVideoHelper", "tryPlayNextVideo: " + playQueue);

        if (playQueue.size() > 0) {
            for (int i = 0; i < playQueue.size(); ++i) {
                Integer position = playQueue.get(i);
                String videoUrl = videoUrls.get(position);
                DownloadState state = DownloadHelper.getInstance().getState(getLocalPath(videoUrl));
                if (state == DownloadState.SUCCESS) {
                    if (getPlayer(slot) != null) {
                        log("ArtworkVideoHelper", "tryPlayNextVideo: " + videoUrl);
                        bindVideoView(slot, position, videoUrl);
                    }
                    // Returns even when no player could be created, so the playing flag is not
                    // reset in that case.
                    return;
                }
            }
            // No queued file is ready yet, so a download is started and the slot is marked idle.
            // onDownloadSuccess will fill it later.
            tryDownloadNextVideo();
        }
        log("ArtworkVideoHelper", "tryPlayNextVideo: 暂时没有能播放的视频" + slot);
        playing[slot] = false;
        log("ArtworkVideoHelper", "tryPlayNextVideo: None");
    }

    /**
     * Applies a new visible range. It releases slots whose position is no longer visible, rebuilds
     * the queue and the download lists, decides which slots to (re)start, and kicks one download.
     */
    private void tryToPlay(int firstVisibleItem, int lastVisibleItem, int topPosition, List<Artwork> artworks, boolean startFromBegin) {
        this.artworks.clear();
        this.artworks.addAll(artworks);
        this.firstVisible = firstVisibleItem;
        this.lastVisible = lastVisibleItem;
        this.currentPosition = topPosition;
        log("ArtworkVideoHelper", "tryToPlay: begin:" + firstVisibleItem + "  end:" + lastVisibleItem + "  start:" + topPosition);
        // 去掉正在播放的视频
        List<Integer> visibleVideos = getVisibleVideoIndices();
        // Compares by value. A -1 position is never in the list, so a free slot is released again,
        // which is harmless.
        if (!visibleVideos.contains(playingPositions[primarySlot])) {
            releasePlayer(primarySlot);
        }
        if (!visibleVideos.contains(playingPositions[secondarySlot])) {
            releasePlayer(secondarySlot);
        }
        // The queue must be rebuilt before the loops below, which read positions from it.
        refreshPlayQueue(firstVisibleItem, lastVisibleItem, topPosition, startFromBegin);
        pendingDownloads.clear();
        videoUrls.clear();

        // Here the keys are queue indices, and the second loop keys by adapter position. A later
        // put on the same key replaces the earlier URL, so one URL can end up under two keys.
        for (int idx = 0; idx < playQueue.size(); idx++) {
            int position = playQueue.get(idx);
            Artwork itemArtwork = artworks.get(position);
            if (itemArtwork.hasThumbVideo()) {
                pendingDownloads.put(idx, itemArtwork.getDisplayThumbVideo());
                videoUrls.put(position, itemArtwork.getDisplayThumbVideo());
            }
        }

        // Indexes the caller's list directly, so lastVisibleItem must be below its size.
        // onScrollEnded clamps it for this.
        for (int idx = firstVisibleItem; idx <= lastVisibleItem; ++idx) {
            Artwork itemArtwork = artworks.get(idx);
            if (itemArtwork.hasThumbVideo()) {
                pendingDownloads.put(idx, itemArtwork.getDisplayThumbVideo());
                videoUrls.put(idx, itemArtwork.getDisplayThumbVideo());
            }
        }
        stopped = false;
        // Marks slots to restart even though they count as playing. Each one marked takes one
        // queued video from toPlayCount.
        boolean[] notPlaying = new boolean[]{false, false};
        int toPlayCount = playQueue.size();
        // A primary still inside the range is restarted only if its view has stopped rendering.
        // After a restart, or when it left the range, it is restarted whenever the queue has
        // something.
        if (!startFromBegin && playingPositions[primarySlot] >= firstVisibleItem && playingPositions[primarySlot] <= lastVisibleItem) {
            VideoPlayerView player = players[primarySlot];
            if (player != null && !player.isPlaying() && toPlayCount > 0) {
                notPlaying[primarySlot] = true;
                toPlayCount -= 1;
            }
        } else if (toPlayCount > 0) {
            notPlaying[primarySlot] = true;
            toPlayCount -= 1;
        }
        if (!startFromBegin && playingPositions[secondarySlot] >= firstVisibleItem && playingPositions[secondarySlot] <= lastVisibleItem) {
            VideoPlayerView player = players[secondarySlot];
            // The secondary is marked only on capable devices and only while queued videos remain
            // after the primary's share.
            if (player != null && !player.isPlaying() && !lowEndDevice && toPlayCount > 0 && playQueue.size() >= toPlayCount) {
                notPlaying[secondarySlot] = true;
            }
        } else if (toPlayCount > 0 && playQueue.size() >= toPlayCount && !lowEndDevice) {
            notPlaying[secondarySlot] = true;
        }
        // For example, on a restart with queue [2, 4, 6], both slots are marked. The primary binds
        // the first downloaded one of these and the secondary binds the next.
        if (!playing[primarySlot] || notPlaying[primarySlot]) {
            tryPlayNextVideo(primarySlot);
        }
        if (!playing[secondarySlot] || notPlaying[secondarySlot]) {
            if (!lowEndDevice) {
                tryPlayNextVideo(secondarySlot);
            }
        }
        tryDownloadNextVideo();
    }

    /**
     * Returns visible video positions that neither slot holds and whose file is already
     * downloaded. onVideoCompleted uses the count to choose between replaying and moving on.
     */
    private List<Integer> getPreloadCandidates() {
        List<Integer> preloadPositions = new ArrayList<>();

        for (int i = currentPosition; i <= lastVisible; i++) {
            if (i < artworks.size() && artworks.get(i).hasThumbVideo()) {
                preloadPositions.add(i);
            }
        }

        for (int i = firstVisible; i < currentPosition; i++) {
            if (i >= 0 && i < artworks.size() && artworks.get(i).hasThumbVideo()) {
                preloadPositions.add(i);
            }
        }

        List<Integer> requiredPositions = new ArrayList<>(preloadPositions);

        // Removes one equal element by value, since position is an Integer, leaving
        // preloadPositions intact for the iteration.
        if (preloadPositions.contains(playingPositions[primarySlot])) {
            for (Integer position : preloadPositions) {
                if (position.equals(playingPositions[primarySlot])) {
                    requiredPositions.remove(position);
                    break;
                }
            }
        }

        if (preloadPositions.contains(playingPositions[secondarySlot])) {
            for (Integer position : preloadPositions) {
                if (position.equals(playingPositions[secondarySlot])) {
                    requiredPositions.remove(position);
                    break;
                }
            }
        }

        List<Integer> notPreloadPositions = new ArrayList<>(requiredPositions);

        for (int i = 0; i < requiredPositions.size(); i++) {
            int currentPos = requiredPositions.get(i);
            String videoUrl = videoUrls.get(currentPos);
            DownloadState state = DownloadHelper.getInstance().getState(getLocalPath(videoUrl));

            if (state != DownloadState.SUCCESS) {
                // The cast selects remove(Object). Without it, remove(int) would drop the element
                // at that index instead.
                notPreloadPositions.remove((Integer) currentPos);
            }
        }
        return notPreloadPositions;
    }

    /**
     * Lazy singleton with double-checked locking. Only the first creation takes the lock.
     */
    public static ArtworkVideoHelper getInstance() {
        if (instance == null) {
            synchronized (ArtworkVideoHelper.class) {
                if (instance == null) {
                    instance = new ArtworkVideoHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Visible video positions ordered from currentPosition to lastVisible, then from firstVisible
     * up to currentPosition. It is empty after stopVideo or recycle set lastVisible to -1.
     */
    private List<Integer> getVisibleVideoIndices() {
        List<Integer> visiblePositions = new ArrayList<>();
        if (currentPosition < 0 || lastVisible < 0) return visiblePositions;

        for (int i = currentPosition; i <= lastVisible; ++i) {
            if (i < artworks.size() && artworks.get(i).hasThumbVideo()) {
                visiblePositions.add(i);
            }
        }

        for (int i = firstVisible; i < currentPosition; ++i) {
            if (i < artworks.size() && artworks.get(i).hasThumbVideo()) {
                visiblePositions.add(i);
            }
        }
        return visiblePositions;
    }

    private String getLocalPath(String videoUrl) {
        return Artwork.getThumbVideoLocalPath(videoUrl);
    }

    private String getDownloadTargetPath(String videoUrl) {
        return Artwork.getThumbVideoUrl(videoUrl);
    }

    /**
     * Both branches order positions the same way. For example, with range 1..6, top 3 and videos
     * at 2, 4 and 5, the order is [4, 5, 2]. Without restart, positions held by either slot are
     * dropped, so a primary playing 4 gives [5, 2].
     */
    private void refreshPlayQueue(int firstVisibleItem, int lastVisibleItem, int topPosition,
                                  boolean startFromBegin) {
        if (startFromBegin) {
            playQueue.clear();
            for (int i = topPosition; i <= lastVisibleItem; ++i) {
                if (i < artworks.size() && artworks.get(i).hasThumbVideo()) {
                    playQueue.add(i);
                }
            }

            for (int i = firstVisibleItem; i < topPosition; ++i) {
                if (i < artworks.size() && artworks.get(i).hasThumbVideo()) {
                    playQueue.add(i);
                }
            }
        } else {
            List<Integer> newQueue = new ArrayList<>();

            for (int i = topPosition; i <= lastVisibleItem; ++i) {
                if (i < artworks.size() && artworks.get(i).hasThumbVideo()) {
                    newQueue.add(i);
                }
            }

            for (int i = firstVisibleItem; i < topPosition; ++i) {
                if (i < artworks.size() && artworks.get(i).hasThumbVideo()) {
                    newQueue.add(i);
                }
            }

            List<Integer> toAdd = new ArrayList<>(newQueue);

            if (newQueue.contains(playingPositions[primarySlot])) {
                for (Integer pos : newQueue) {
                    if (pos.equals(playingPositions[primarySlot])) {
                        toAdd.remove(pos);
                        break;
                    }
                }
            }

            if (newQueue.contains(playingPositions[secondarySlot])) {
                for (Integer pos : newQueue) {
                    if (pos.equals(playingPositions[secondarySlot])) {
                        toAdd.remove(pos);
                        break;
                    }
                }
            }

            playQueue.clear();
            playQueue.addAll(toAdd);
        }
    }

    /**
     * Turns the layout manager's visible positions into a range, optionally narrowed to items
     * inside a window band, and passes it to tryToPlay with the range start as the top position.
     */
    private void onScrollEnded(RecyclerView recyclerView, boolean[] forceRestart, int topPos, int bottomPos, boolean completeVisible, List<Artwork> items) {
        long start = System.currentTimeMillis();
        // A different RecyclerView forces a full restart. forceRestart is an array so this change
        // reaches the call to tryToPlay below.
        if (this.recyclerView != recyclerView) {
            forceRestart[0] = true;
        }

        this.recyclerView = recyclerView;
        if (recyclerView == null) {
            return;
        }

        // Any other layout manager leaves both at MIN_VALUE, which the clamp below turns into
        // 0..0.
        int first = Integer.MIN_VALUE;
        int last = Integer.MIN_VALUE;
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            first = manager.findFirstVisibleItemPosition();
            last = manager.findLastVisibleItemPosition();
            // A nonzero topPos keeps only items whose top, moved down 10dp, is at or below topPos
            // and whose bottom, moved up 50dp, is at or above bottomPos. If dp2px gives 30 and
            // 150, an item at y=195 with height 400 has top 225 and bottom 445, and passes with
            // topPos 200 and bottomPos 1800.
            if (topPos != 0) {
                int firstVisibleItem = -1;
                int lastVisibleItem = -1;
                for (int i = first; i <= last; i++) {
                    final View itemView = layoutManager.findViewByPosition(i);
                    // Positions without a laid-out view are skipped rather than ending the scan.
                    if (itemView == null) {
                        continue;
                    }
                    int[] location = new int[2];
                    itemView.getLocationInWindow(location);
                    int top = location[1] + DensityUtils.dp2px(10.0F);
                    int bottom = location[1] + itemView.getHeight() - DensityUtils.dp2px(50.0F);
                    if (top >= topPos && bottom <= bottomPos) {
                        if (firstVisibleItem == -1) {
                            firstVisibleItem = i;
                        }
                        lastVisibleItem = i;
                    }
                }
                // If no item qualifies, both stay -1 and are clamped to 0 below.
                first = firstVisibleItem;
                last = lastVisibleItem;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            int[] firstPositions = manager.findFirstVisibleItemPositions(null);
            int[] lastPositions = manager.findLastVisibleItemPositions(null);
            // The completely-visible arrays hold -1 (RecyclerView.NO_POSITION) for a span with no
            // such item, which the min picks up before the clamp.
            if (completeVisible) {
                firstPositions = manager.findFirstCompletelyVisibleItemPositions(null);
                lastPositions = manager.findLastCompletelyVisibleItemPositions(null);
            }

            log("ArtworkVideoHelper", "endScroll: init begin:" + firstPositions[0] + "," + firstPositions[1] + "  end:" + lastPositions[0] + "," + lastPositions[1]);

            first = firstPositions[0];
            last = Integer.MIN_VALUE;
            // Takes the smallest and largest position over every span's first and last entries,
            // since the columns of a staggered grid are not aligned.
            for (int i = 0; i < manager.getSpanCount(); i++) {
                first = Math.min(Math.min(first, firstPositions[i]), lastPositions[i]);
                last = Math.max(Math.max(last, firstPositions[i]), lastPositions[i]);
                log("ArtworkVideoHelper", "endScroll: begin:" + first + "  end:" + last);
            }
            if (topPos != 0) {
                int firstVisibleItem = -1;
                int lastVisibleItem = -1;
                for (int i = first; i <= last; i++) {
                    final View itemView = layoutManager.findViewByPosition(i);
                    if (itemView == null) {
                        continue;
                    }
                    int[] location = new int[2];
                    itemView.getLocationInWindow(location);
                    int top = location[1] + DensityUtils.dp2px(10.0F);
                    int bottom = location[1] + itemView.getHeight() - DensityUtils.dp2px(50.0F);
                    if (top >= topPos && bottom <= bottomPos) {
                        if (firstVisibleItem == -1) {
                            firstVisibleItem = i;
                        }
                        lastVisibleItem = i;
                    }
                }
                first = firstVisibleItem;
                last = lastVisibleItem;
            }
        }

        // Clamps the range into the list. For example, -1..12 on a list of 10 becomes 0..9.
        first = Math.max(first, 0);
        last = Math.max(last, 0);
        if (last >= items.size()) {
            last = items.size() - 1;
        }
        log("ArtworkVideoHelper", "endScroll: reset begin:" + first + "  end:" + last);
        if (items.size() < last) {
            return;
        }
        tryToPlay(first, last, first, items, forceRestart[0]);
        log("ArtworkVideoHelper", "endScroll: " + (System.currentTimeMillis() - start));
    }

    /**
     * Runs only if no newer schedule, recycle or cancelPending has changed the id. For example,
     * with schedules at 1000 and 1200, the first run wakes and finds 1200, so it is skipped.
     */
    private void runIfLatest(long requestId, Runnable runnable) {
        if (this.requestId.get() == requestId) {
            runnable.run();
        }
    }

    /**
     * Runs on the background thread that scheduleEndScroll starts, so the sleep blocks only that
     * thread. An interrupt ends the wait early and the run still posts.
     */
    private void delayThenRun(long requestId, Runnable runnable) {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ThreadUtils.postToMainThread(() -> runIfLatest(requestId, runnable));
    }

    /**
     * Raises the player above its container's other children only once it is actually rendering.
     */
    private static void bringPlayingToFront(final VideoPlayerView videoPlayerView) {
        if (videoPlayerView.isPlaying()) {
            videoPlayerView.bringToFront();
        }
    }

    /**
     * Mutes every clip. Errors from the MediaPlayer calls are swallowed, and the 200 ms delay lets
     * playback begin before the view is raised.
     */
    private static void onVideoPrepared(final VideoPlayerView videoPlayerView, MediaPlayer mp) {
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setVolume(0, 0);
        } catch (Exception e) {
        }
        videoPlayerView.postDelayed(() -> bringPlayingToFront(videoPlayerView), 200);
    }

    /**
     * Returning true marks the error as handled by this listener after the view's own handleError.
     */
    private static boolean onVideoError(final VideoPlayerView videoPlayerView, MediaPlayer mp, int what, int extra) {
        videoPlayerView.handleError();
        return true;
    }

    /**
     * Ignored after stopVideo or without an activity. With no other downloaded visible video, the
     * clip replays. With exactly one, the secondary replays and the primary moves on to it.
     * Otherwise the slot plays the next ready queued video.
     */
    private void onVideoCompleted(int slot, MediaPlayer mp) {
        if (activityRef == null || stopped) {
            return;
        }
        List<Integer> needPreloadPositions = getPreloadCandidates();
        if (needPreloadPositions.size() == 0 && mp != null) {
            log("ArtworkVideoHelper", "getVideoView: replay");
            try {
                mp.seekTo(0);
                mp.start();
            } catch (Exception e) {
            }
        } else if (needPreloadPositions.size() == 1 && slot == 1 && mp != null) {
            log("ArtworkVideoHelper", "getVideoView: replay");
            try {
                mp.seekTo(0);
                mp.start();
            } catch (Exception e) {
            }
        } else {
            log("ArtworkVideoHelper", "getVideoView: playNext");
            tryPlayNextVideo(slot);
        }
    }

    private void onDownloadSuccess(String videoUrl) {
        // The callback passes the index given to enqueue2, which is the pending URL itself, so
        // entries are matched by equals. Only the first matching entry is removed; a URL stored
        // under two keys stays pending once more.
        int index = -1;
        for (int i = 0; i < pendingDownloads.size() && index < 0; ++i) {
            if (TextUtils.equals(pendingDownloads.valueAt(i), videoUrl)) {
                index = i;
            }
        }
        // After removing the entry it starts the next download and fills an idle slot, since the
        // new file may be the one a slot was waiting for.
        if (index >= 0) {
            pendingDownloads.removeAt(index);
            log("ArtworkVideoHelper", "download success:" + videoUrl);
            tryDownloadNextVideo();
            playIfIdle();
        }
    }

    /**
     * Setting the id to -1 drops pending scroll runs even when another activity is passed. The
     * rest runs only for the activity from init, or for null once the weak reference is cleared,
     * because null then equals get().
     */
    public void recycle(Activity activity) {
        requestId.set(-1);
        if (activityRef != null && activity == activityRef.get()) {
            log("ArtworkVideoHelper", "recycle");
            activityRef = null;
            pendingDownloads.clear();
            playQueue.clear();
            recyclerView = null;
            if (null != players[0]) {
                if (players[0].getParent() instanceof ViewGroup) {
                    ((ViewGroup) players[0].getParent()).removeView(players[0]);
                }
                // Unlike releasePlayer, this also frees the media, so a new view is created on the
                // next getPlayer.
                players[0].release();
            }
            if (null != players[1]) {
                if (players[1].getParent() instanceof ViewGroup) {
                    ((ViewGroup) players[1].getParent()).removeView(players[1]);
                }
                players[1].release();
            }
            players[0] = null;
            players[1] = null;
            playingPositions[0] = -1;
            playingPositions[1] = -1;
            playing[primarySlot] = false;
            playing[secondarySlot] = false;
            firstVisible = -1;
            lastVisible = -1;
        }
    }

    /**
     * Drops any scroll end still waiting, since -1 never equals a timestamp id.
     */
    public void cancelPending() {
        requestId.set(-1);
    }

    /**
     * Same teardown as recycle whatever the activity, but activityRef stays so players can be
     * created again. stopped stays set until the next tryToPlay.
     */
    public void stopVideo() {
        log("ArtworkVideoHelper", "stopVideo: ");
        if (null != players[0]) {
            if (players[0].getParent() instanceof ViewGroup) {
                ((ViewGroup) players[0].getParent()).removeView(players[0]);
            }
            players[0].release();
        }
        if (null != players[secondarySlot]) {
            if (players[secondarySlot].getParent() instanceof ViewGroup) {
                ((ViewGroup) players[secondarySlot].getParent()).removeView(players[1]);
            }
            players[1].release();
        }
        players[0] = null;
        players[1] = null;
        playingPositions[0] = -1;
        playingPositions[1] = -1;
        playing[primarySlot] = false;
        playing[secondarySlot] = false;
        firstVisible = -1;
        lastVisible = -1;
        stopped = true;
    }

    /**
     * Empty or null lists are ignored. autoPlayNext starts the forceRestart flag, which later
     * becomes startFromBegin. The current time serves as the request id that later runs are
     * checked against.
     */
    public void scheduleEndScroll(RecyclerView recyclerView, List<Artwork> artworks, boolean autoPlayNext, final int topPosition, final int bottomPosition, final boolean completelyVisibleItems) {
        if (artworks == null || artworks.isEmpty()) {
            return;
        }
        long requestId = System.currentTimeMillis();
        this.requestId.set(requestId);
        final boolean[] forceRestart = new boolean[]{autoPlayNext};
        Runnable runnable = () -> onScrollEnded(recyclerView, forceRestart, topPosition, bottomPosition, completelyVisibleItems, artworks);
        ThreadUtils.runOnBackground(() -> delayThenRun(requestId, runnable));
    }

    /**
     * Returns null until init has given a live activity, otherwise creates the slot's view once
     * and reuses it. The listeners capture the slot, so completion events are routed back to the
     * right slot.
     */
    public VideoPlayerView getPlayer(int slot) {
        if (activityRef == null || activityRef.get() == null) {
            return null;
        }
        if (players[slot] != null) {
            return players[slot];
        }
        final VideoPlayerView videoPlayerView = new VideoPlayerView(activityRef.get());
        videoPlayerView.setTag(slot);
        videoPlayerView.setFocusable(false);
        videoPlayerView.setOnPreparedListener(mediaPlayer -> onVideoPrepared(videoPlayerView, mediaPlayer));
        videoPlayerView.setOnErrorListener((mediaPlayer, what, extra) -> onVideoError(videoPlayerView, mediaPlayer, what, extra));
        videoPlayerView.setOnCompletionListener(mediaPlayer -> onVideoCompleted(slot, mediaPlayer));
        players[slot] = videoPlayerView;
        return videoPlayerView;
    }

    /**
     * Tears down whatever belonged to the previous activity before storing the new one. That
     * includes the case where the old reference was already cleared, since recycle(null) then
     * matches.
     */
    public void init(Activity activity) {
        log("ArtworkVideoHelper", "init: ");
        if (activityRef != null) {
            recycle(activityRef.get());
        }
        this.activityRef = new WeakReference<>(activity);
        playing[primarySlot] = false;
        playing[secondarySlot] = false;
    }
}
