/*
 * Shares a pool of four VideoPlayerView players among many on-screen containers. apply records a
 * VideoRequest when its container is on screen, its path is neither pending nor in a slot, and its
 * PlayJudge accepts it. startQueuedVideos then moves free players into the chosen containers,
 * preferring accepted looping requests and otherwise the least-played path. Player callbacks post
 * back to the main thread and end in onPlaybackEnded, which loops the video or frees the slot and
 * re-applies the request. init must run first; until then, and after recycle, apply and queue
 * processing do nothing. checkAllVideos, stopVideo and stopAllVideos free slots and restart the
 * queue.
 */
package com.dranonix.art.generator.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.view.VideoPlayerView;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public enum VideoPlayManager {
    INS,
    ;

    /**
     * Number of player slots; every per-slot array below is indexed by slot number 0 to 3.
     */
    private static final int MAX_REQUEST = 4;

    private WeakReference<Context>      context;
    /**
     * A slot is in use exactly while its entry here is non-empty; findFreeSlot and findFreeView
     * both rely on this.
     */
    private final String[]              playingPathList      = new String[MAX_REQUEST];
    /**
     * Written when a slot is filled and only overwritten later, so checkAllVideos reads the judge
     * of the request currently in that slot.
     */
    private final PlayJudge[]           playJudgeList        = new PlayJudge[MAX_REQUEST];
    private final VideoPlayerView[]     videoViews           = new VideoPlayerView[MAX_REQUEST];
    /**
     * Pending requests not yet given a player. VideoRequest does not override equals, so
     * duplicates are kept out by isQueued comparing paths, not by the set.
     */
    private final Set<VideoRequest>     requestSet           = new HashSet<>();
    /**
     * Count of finished playbacks per path, used to pick the least-played request. recycle does
     * not clear it.
     */
    private final Map<String, Integer>  playFreq             = new Hashtable<>();
    /**
     * Starts true, so every public call is ignored until init runs.
     */
    private       boolean               isRecycled           = true;
    /**
     * Stops a nested startQueuedVideos from running while its loop is active. A playback end can
     * call apply, which reaches processQueue again.
     */
    private final AtomicBoolean         isTryingToPlay       = new AtomicBoolean(false);
    /**
     * Reused buffer for getLocationOnScreen, so each visibility check does not allocate an array.
     */
    private final int[]                 viewPositionOnScreen = new int[2];


    //清空正在播放的视频状态
    private void clearPlaying() {
        // For each used slot: free it, detach the player from whatever container holds it, and
        // drop any pending request for the same path, clearing that container too.
        for (int i = 0; i < MAX_REQUEST; i++) {
            String playingPath = playingPathList[i];
            if (TextUtils.isEmpty(playingPath)) {
                continue;
            }
            playingPathList[i] = null;
            ViewParent parent = videoViews[i].getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
            VideoRequest request = takeRequest(playingPath);
            if (request != null) {
                request.container.removeAllViews();
            }
        }
    }

    //取出一个播放请求，搜索时会移除
    private VideoRequest takeRequest(String path) {
        // The iterator is used so the match can be removed during the scan. Only the first request
        // with an equal path is taken.
        Iterator<VideoRequest> iterator = requestSet.iterator();
        while (iterator.hasNext()) {
            VideoRequest request = iterator.next();
            if (request != null && Objects.equals(path, request.path)) {
                iterator.remove();
                return request;
            }
        }
        return null;
    }

    //是否已经在播放队列中
    private boolean isQueued(String path) {
        //先查请求队列
        for (VideoRequest request : requestSet) {
            if (Objects.equals(request.path, path)) {
                return true;
            }
        }
        //再查播放队列
        for (String playingPath : playingPathList) {
            // A path that holds a slot counts here even while its player is still preparing.
            if (Objects.equals(playingPath, path)) {
                return true;
            }
        }
        //没有找到
        return false;
    }

    /**
     * Goes back through apply, so the request is queued again only if its container is still on
     * screen and its judge still accepts the path.
     */
    private void applyRequest(VideoRequest request) {
        if (request == null) {
            return;
        }
        apply(request.path, request.container, request.looping, request.asset, request.judge);
    }

    private void processQueue() {
        if (isRecycled) {
            return;
        }
        startQueuedVideos();
    }

    private void prepareQueue() {
    }

    /**
     * Priority goes first to an accepted looping request that is not already playing. Otherwise
     * the lowest play count wins, with unknown paths counting as 0. Example: A played 2 times, B
     * 0, C never: B or C is taken, whichever the HashSet iterates first, because only a strictly
     * smaller count replaces the pick.
     */
    private VideoRequest pollNextRequest() {
        VideoRequest request = findReadyRequest();
        if (request != null) {
            requestSet.remove(request);
            return request;
        }
        //按播放次数最少取出
        int freqMin = Integer.MAX_VALUE;
        for (VideoRequest r : requestSet) {
            Integer freq = playFreq.get(r.path);
            if (freq == null) {
                freq = 0;
            }
            if (freq < freqMin) {
                request = r;
                freqMin = freq;
            }
        }
        if (request != null) {
            requestSet.remove(request);
        }
        return request;
    }

    private VideoPlayerView findFreeView() {
        for (int i = 0; i < MAX_REQUEST; i++) {
            if (TextUtils.isEmpty(playingPathList[i])) {
                return videoViews[i];
            }
        }
        return null;
    }

    /**
     * Requests with a null judge are skipped here, but they can still be chosen by play count.
     */
    private VideoRequest findReadyRequest() {
        for (VideoRequest request : requestSet) {
            if (!request.looping) {
                continue;
            }
            if (request.judge == null || !request.judge.accept(request.path) || isPlaying(request.path)) {
                continue;
            }
            return request;
        }
        return null;
    }

    private boolean hasFreeView() {
        return findFreeView() != null;
    }

    /**
     * Scans in the same order as findFreeView, so the index found here belongs to the view whose
     * presence hasFreeView reported.
     */
    private int findFreeSlot() {
        for (int i = 0; i < MAX_REQUEST; i++) {
            if (TextUtils.isEmpty(playingPathList[i])) {
                return i;
            }
        }
        return -1;
    }

    //视图为空、位置为0或不在屏幕范围内时视为不可见
    private boolean isOffScreen(View view) {
        if (view == null) {
            return true;
        }
        // Apart from the zero-y case, a view is off screen when its right edge is at or left of 0,
        // its bottom is at or above 0, its left is at or past the cached screen width, or its top
        // is at or past the screen height. Example: a view 300 wide at x = -300 has right edge 0,
        // so it counts as off screen.
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        view.getLocationOnScreen(viewPositionOnScreen);
        // A vertical screen coordinate of exactly 0 is also treated as off screen. This covers a
        // view that has not been laid out yet, and also a view sitting at the top screen edge.
        return viewPositionOnScreen[1] == 0 || viewPositionOnScreen[0] + viewWidth <= 0
                || viewPositionOnScreen[1] + viewHeight <= 0 || viewPositionOnScreen[0] >= DensityUtils.getScreenWidthCached() || viewPositionOnScreen[1] >= DensityUtils.getScreenHeight();
    }

    //播放结束回调，执行下一轮播放
    private void onPlaybackEnded(VideoRequest request, VideoPlayerView player, int viewIdx) {
        // Every end counts as a play, including errors and a rejection at prepare time. An
        // accepted looping request restarts in place and keeps its slot. Otherwise the slot is
        // freed first, so isQueued no longer finds the path and apply can queue the request again
        // behind less-played ones.
        recordPlay(request);
        if (request.looping && request.judge != null && request.judge.accept(request.path)) {
            player.seekTo(0);
            player.start();
            return;
        }
        request.container.removeAllViews();
        playingPathList[viewIdx] = null;
        if (!isRecycled) {
            applyRequest(request);
        }
    }



    /**
     * A request is recorded only when the container is non-null, the path is non-empty and not
     * already pending or playing, the container is on screen, and a non-null judge accepts the
     * path. processQueue runs even when nothing is added, so any apply call also starts waiting
     * requests.
     */
    public void apply(String path, ViewGroup container, boolean looping, boolean useAsset, PlayJudge judge) {
        if (isRecycled) {
            return;
        }
        if (container != null && !TextUtils.isEmpty(path) && !isQueued(path) && !isOffScreen(container) && judge != null &&
                judge.accept(path)) {
            requestSet.add(new VideoRequest(path, container, judge, looping, useAsset));
        }
        processQueue();
    }

    public void apply(String path, ViewGroup container, PlayJudge judge) {
        apply(path, container, false, false, judge);
    }

    public void apply(String path, ViewGroup container, boolean looping, PlayJudge judge) {
        apply(path, container, looping, false, judge);
    }

    /**
     * A slot is freed when its player is off screen or its judge now rejects the path. The
     * resulting free slots are then filled from the queue.
     */
    public void checkAllVideos() {
        //停止播放，移除视频组件
        for (int i = 0; i < MAX_REQUEST; i++) {
            String path = playingPathList[i];
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            VideoPlayerView player = videoViews[i];
            PlayJudge judge = playJudgeList[i];
            if (isOffScreen(player) || (judge != null && !judge.accept(path))) {
                playingPathList[i] = null;
                ViewParent parent = videoViews[i].getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeAllViews();
                }
                VideoRequest request = takeRequest(path);
                if (request != null) {
                    request.container.removeAllViews();
                }
            }
        }
        //开始排队播放视频
        processQueue();
    }

    public void init(Context context) {
        // A repeat call with the same context does nothing. Once initialized, a call with a
        // different context is also ignored until recycle runs.
        if (this.context != null && context == this.context.get()) {
            return;
        }
        if (!isRecycled) {
            return;
        }
        recycle();
        this.context = new WeakReference<>(context);
        // Creates one player per slot; they are reused across containers until recycle releases
        // them.
        for (int i = 0; i < MAX_REQUEST; i++) {
            videoViews[i] = new VideoPlayerView(context);
            videoViews[i].setFocusable(false);
        }
        isRecycled = false;
    }

    /**
     * True only if a slot holds this path and its player reports playing. A slot that is still
     * preparing counts for isQueued but not here. i tracks the slot index alongside the loop.
     */
    public boolean isPlaying(String path) {
        int i = 0;
        for (String playingPath : playingPathList) {
            if (Objects.equals(playingPath, path) && videoViews[i].isPlaying()) {
                return true;
            }
            ++i;
        }
        return false;
    }

    /**
     * Releases and nulls every player and clears slots, the context and pending requests. playFreq
     * and playJudgeList are kept.
     */
    public void recycle() {
        if (isRecycled) {
            return;
        }
        for (int i = 0; i < MAX_REQUEST; i++) {
            if (videoViews[i] != null) {
                ViewParent parent = videoViews[i].getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeAllViews();
                }
                videoViews[i].release();
            }
            videoViews[i] = null;
            playingPathList[i] = null;
        }
        context = null;
        requestSet.clear();
        isRecycled = true;
    }

    public boolean somethingPlaying() {
        for (VideoPlayerView videoView : videoViews) {
            if (videoView == null) {
                continue;
            }
            if (videoView.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    public void stopAllVideos() {
        clearPlaying();
        processQueue();
    }

    /**
     * Paths are unique across slots because isQueued blocks duplicates, so the loop stops after
     * the first match.
     */
    public void stopVideo(String path) {
        //停止播放，移除视频组件
        for (int i = 0; i < MAX_REQUEST; i++) {
            String playingPath = playingPathList[i];
            if (!Objects.equals(path, playingPath)) {
                continue;
            }
            playingPathList[i] = null;
            ViewParent parent = videoViews[i].getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
            VideoRequest request = takeRequest(playingPath);
            if (request != null) {
                request.container.removeAllViews();
            }
            break;
        }
        //开始排队播放视频
        processQueue();
    }

    //记录视频播放频率
    private void recordPlay(VideoRequest request) {
        if (request == null) {
            return;
        }
        Integer playCount = playFreq.get(request.path);
        if (playCount == null) {
            playCount = 0;
        }
        playFreq.put(request.path, playCount + 1);
    }

    /**
     * The judge is checked again once preparation finishes. If it rejects the path, or is null,
     * the request goes through the normal end path and its slot is freed.
     */
    private static void startOrRun(VideoRequest request, VideoPlayerView player, Runnable playbackEnded) {
        if (request.judge != null && request.judge.accept(request.path)) {
            player.start();
        } else {
            playbackEnded.run();
        }
    }

    private static void onPrepared(VideoRequest request, VideoPlayerView player, Runnable playbackEnded, MediaPlayer mp) {
        ThreadUtils.postToMainThread(() -> {
            startOrRun(request, player, playbackEnded);
        });
    }

    private static void onCompletion(Runnable playbackEnded, MediaPlayer mp) {
        ThreadUtils.postToMainThread(playbackEnded);
    }

    /**
     * Returns true to report the error as handled. The same end-of-playback path as completion is
     * posted to the main thread instead.
     */
    private static boolean onError(Runnable playbackEnded, MediaPlayer mp, int what, int extra) {
        ThreadUtils.postToMainThread(playbackEnded);
        return true;
    }

    //播放请求排队，满足活跃容器约定、播放条件约定即可播放
    private void startQueuedVideos() {
        if (isRecycled) {
            return;
        }

        // A loop already in progress will also handle any new requests, because it runs until the
        // set is empty or no slot is free.
        if (isTryingToPlay.get()) {
            return;
        }
        if (!hasFreeView()) {
            return;
        }
        isTryingToPlay.set(true);
        // Every pass either discards a request or fills a slot, so the loop ends once the pending
        // set is empty or all four slots are used.
        while (!requestSet.isEmpty() && hasFreeView()) {
            prepareQueue();
            final VideoRequest request = pollNextRequest();
            if (request == null) {
                continue;
            }
            // A request that went off screen or was rejected while waiting is dropped, not queued
            // again, and its container is cleared.
            if (isOffScreen(request.container) || (request.judge != null && !request.judge.accept(request.path))) {
                request.container.removeAllViews();
                continue;
            }
            // Never -1 here, because the loop condition has just confirmed a free view.
            final int viewIdx = findFreeSlot();
            final VideoPlayerView player = videoViews[viewIdx];
            //　清除旧图像
            request.container.removeAllViews();
            //　将视频视图从旧容器移除
            ViewParent parent = player.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
            // The slot index is captured so the end handler frees the slot this request actually
            // took.
            Runnable playbackEnded = () -> onPlaybackEnded(request, player, viewIdx);
            // Listeners are attached before the source is set, so callbacks from the new source
            // reach this request's handlers.
            player.setOnPreparedListener(mp -> onPrepared(request, player, playbackEnded, mp));
            player.setOnCompletionListener(mp -> onCompletion(playbackEnded, mp));
            player.setOnErrorListener((mp, what, extra) -> onError(playbackEnded, mp, what, extra));
            request.container.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (request.asset) {
                player.setVideoAssetPath(request.path);
            } else {
                player.setVideoPath(request.path);
            }
            // The slot is marked as soon as the source is set, before preparation finishes, so
            // isQueued and findFreeSlot already treat it as taken.
            playingPathList[viewIdx] = request.path;
            playJudgeList[viewIdx] = request.judge;
        }
        isTryingToPlay.set(false);
    }

    /**
     * One pending or playing video: its path, target container, play condition, whether it loops,
     * and whether path refers to an asset (setVideoAssetPath) or a file path (setVideoPath).
     */
    public static class VideoRequest {
        public String       path;
        public ViewGroup    container;
        public PlayJudge    judge;
        public boolean      looping;
        public boolean      asset = false;

        public VideoRequest() {
        }

        public VideoRequest(String path, ViewGroup container, PlayJudge judge, boolean looping, boolean asset) {
            this.path      = path;
            this.container = container;
            this.judge     = judge;
            this.looping   = looping;
            this.asset     = asset;
        }
    }

    /**
     * Asked repeatedly for the same path: in apply, when a looping request is picked, when the
     * player is prepared, when a looping playback ends, and in checkAllVideos. Returning false at
     * any point stops or prevents playback.
     */
    public interface PlayJudge {
        boolean accept(String path);
    }
}
