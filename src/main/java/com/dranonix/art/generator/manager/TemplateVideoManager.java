/*
 * Plays muted template preview videos one at a time inside the items of a RecyclerView, using a
 * single TextureVideoView that moves between item containers. updateVisibleItems turns the list's
 * visible range into a queue of adapter positions. refreshPlaylist maps those positions to
 * template ids, starts playback and enqueues downloads for videos that are not cached yet.
 * tryPlayNextVideo plays the queue head if its file exists; completion, errors and finished
 * downloads call it again, and an emptied queue is rebuilt from the stored range so the visible
 * videos cycle. bindActivity must come before playback because the view is created from the bound
 * activity, and release clears the state for that activity.
 */
package com.dranonix.art.generator.manager;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dranonix.art.generator.bean.config.CollectionTemplate;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;
import com.sprylab.android.widget.TextureVideoView;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @des 列表中模板视频的排队下载与播放，全局共用一个视频控件
 */
public class TemplateVideoManager {
    public final static String TAG = "CTVideoManager";

    // 队列索引对应的模板id 以及 position：id
    private SparseArray<String> templateIdsByIndex = new SparseArray<>();
    /**
     * Maps each adapter position to its template id for the queued positions; tryPlayNextVideo
     * reads it to find the file of the queue head. Unlike templateIdsByIndex, entries here are not
     * removed when a download finishes.
     */
    private SparseArray<String> templateIdsByPosition = new SparseArray<>();
    // 列表滑动的时候，需要动态根据当前位置来播放
    private List<Integer> positionQueue = new ArrayList<>();
    // 可见区域开始位置
    private int visibleStart = -1;
    // 可见区域结束位置
    private int visibleEnd = -1;
    // 优先播放的开始位置
    private int prefetchStart = -1;
    // 当前播放位置
    private int currentPosition = -1;
    // 当前是否正在播放
    private boolean playing = false;
    // 是否暂停
    private boolean paused = false;
    private boolean released = false;
    private RecyclerView recyclerView;

    //单例
    private static volatile TemplateVideoManager instance;
    /**
     * Weak, so the manager does not keep a finished activity alive. A null reference or a
     * collected activity disables the video view.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Created lazily by getVideoView and reused across items; release sets it to null.
     */
    private TextureVideoView videoView;

    // 建立position 队列，用于排队播放视频。
    private void buildPositionQueue(int visibleStart, int visibleEnd, int prefetchStart, boolean refresh) {
        // In refresh order, positions run from prefetchStart to visibleEnd, then from visibleStart
        // up to prefetchStart. For example, range 3..6 with prefetchStart 5 gives the queue [5, 6,
        // 3, 4].
        if (refresh || positionQueue.size() == 0) {
            positionQueue.clear();
            for (int i = prefetchStart; i <= visibleEnd; i++) {
                positionQueue.add(i);
            }
            for (int j = visibleStart; j < prefetchStart; j++) {
                positionQueue.add(j);
            }
        } else {
            // Without refresh, entries up to and including currentPosition are dropped so playback
            // continues after it. For example, range 3..6 with currentPosition 4 gives [5, 6]. If
            // currentPosition is outside the range, the full order is kept.
            List<Integer> tempOrder = new ArrayList<>();
            for (int i = prefetchStart; i <= visibleEnd; i++) {
                tempOrder.add(i);
            }
            for (int j = visibleStart; j < prefetchStart; j++) {
                tempOrder.add(j);
            }
            List<Integer> newPositionQueue = new ArrayList<>(tempOrder);
            if (tempOrder.contains(currentPosition)) {
                for (Integer integer : tempOrder) {
                    if (integer == currentPosition) {
                        newPositionQueue.remove(integer);
                        break;
                    } else {
                        newPositionQueue.remove(integer);
                    }
                }
            }
            positionQueue.clear();
            positionQueue.addAll(newPositionQueue);
        }
    }

    private TemplateVideoManager() {

    }

    public static TemplateVideoManager getInstance() {
        if (instance == null) {
            synchronized (TemplateVideoManager.class) {
                if (instance == null) {
                    instance = new TemplateVideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Applied each time a source is prepared. Volume 0 on both channels keeps previews silent.
     */
    private static void configurePlayer(MediaPlayer mp) {
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setVolume(0, 0);
    }

    /**
     * Stops the failed video and moves on to the next queued position. The true result tells the
     * player the error was handled.
     */
    private boolean onVideoError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onError: ");
        if (videoView != null) {
            videoView.stopPlayback();
        }
        playing = false;
        tryPlayNextVideo();
        return true;
    }

    private void onVideoCompletion(MediaPlayer mp) {
        // release sets this to null, so a completion that arrives afterwards does not restart
        // playback.
        if (activityRef == null) {
            return;
        }
        tryPlayNextVideo();
    }

    // 某个文件下载完成之后，看看是否能播放下一首视频。
    private void onDownloadStateChanged(String templateId, long currentSize, long totalSize, DownloadState state) {
        // Only the success of a template still waiting in templateIdsByIndex counts. Its entry is
        // removed and the remaining ones are re-enqueued if their files are still missing.
        // Playback is then retried on the main thread if nothing is playing.
        if (state == DownloadState.SUCCESS) {
            if (templateIdsByIndex.indexOfValue(templateId) >= 0) {
                int index = templateIdsByIndex.indexOfValue(templateId);
                templateIdsByIndex.removeAt(index);
                downloadPendingVideos();
                if (!playing) {
                    ThreadUtils.postToMainThread(() -> {
                        tryPlayNextVideo();
                    });
                }
            }
        }
    }

    /**
     * 把播放器添加到child view
     */
    private void attachVideoView() {
        if (recyclerView == null) {
            return;
        }
        if (getVideoView() == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // A View can have only one parent, so the shared player is detached from its previous item
        // before being added to another.
        if (getVideoView().getParent() != null) {
            ((ViewGroup) getVideoView().getParent()).removeView(getVideoView());
        }
        // If the item at currentPosition is not laid out, the player stays detached, although its
        // source is still set and started.
        View childViewAt = layoutManager.findViewByPosition(currentPosition);
        if (childViewAt != null) {
            FrameLayout videoContainer = childViewAt.findViewById(R.id.flVideo);
            if (videoContainer == null) {
                Log.e(TAG, "resetVideoView: videoContainer == null");
                return;
            }
            //父控件不获取焦点
            videoContainer.setFocusable(false);
            videoContainer.addView(getVideoView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Log.e(TAG, "resetVideoView: ");

    }

    /**
     * 下载本地还没有的视频
     */
    private void downloadPendingVideos() {
        // Iterates the ids that are still pending. DownloadHelper.enqueue2 is called for each one
        // whose cached file does not exist, with onDownloadStateChanged as its listener.
        for (int i = 0; i < templateIdsByIndex.size(); i++) {
            String templateId = templateIdsByIndex.valueAt(i);
            if (!TextUtils.isEmpty(templateId)) {
                String url = CachePaths.getVideoUrl(templateId);
                String path = CachePaths.getVideoPath(templateId);
                File file = new File(path);
                if (!file.exists()) {
                    DownloadHelper.getInstance().enqueue2(templateId, url, path, this::onDownloadStateChanged);
                }
            }
        }
    }

    private void tryPlayNextVideo() {
        // An exhausted queue is rebuilt in full from the last stored range, which makes the
        // visible videos loop.
        if (positionQueue.size() == 0) {
            buildPositionQueue(visibleStart, visibleEnd, prefetchStart, true);
        }
        // 如果能找到可以播放的视频，就播放，如果找不到，则表示都需要下载，则等待下载好视频，再播放。
        if (positionQueue.size() > 0) {
            Integer playPosition = positionQueue.get(0);
            String templateId = templateIdsByPosition.get(playPosition);
            String videoPath = CachePaths.getVideoPath(templateId);
            File file = new File(videoPath);
            // Only the head is tried. If its file is not cached yet, playing becomes false and the
            // download callback retries later.
            if (file.exists()) {
                // Without a bound activity no view exists, so the method returns and leaves both
                // the queue and playing unchanged.
                if (getVideoView() != null) {
                    positionQueue.remove(playPosition);
                    currentPosition = playPosition;
                    Log.e(TAG, "tryPlayNextVideo: " + templateId);
                    attachVideoView();
                    getVideoView().setVideoPath(videoPath);
                    getVideoView().start();
                    playing = true;
                }
                return;
            }
        }
        playing = false;
        Log.d(TAG, "tryPlayNextVideo: None");
    }

    /**
     * 滑动之后，需要刷新播放队列，buildPositionQueue
     * 预先下载资源
     * 开始播放可用资源
     */
    private void refreshPlaylist(int visibleStart, int visibleEnd, int prefetchStart, List<CollectionTemplate> templateList, boolean refresh) {
        // The queue is built before the range fields and currentPosition change, so non-refresh
        // trimming uses the previous currentPosition.
        buildPositionQueue(visibleStart, visibleEnd, prefetchStart, refresh);
        this.visibleStart = visibleStart;
        this.visibleEnd = visibleEnd;
        this.prefetchStart = prefetchStart;
        // Both maps are rebuilt from the new queue. Queue index i and adapter position
        // positionQueue[i] each map to the template id at that position in templateList.
        templateIdsByIndex.clear();
        templateIdsByPosition.clear();
        for (int i = 0; i < positionQueue.size(); i++) {
            templateIdsByIndex.put(i, templateList.get(positionQueue.get(i)).getTemplateId());
            templateIdsByPosition.put(positionQueue.get(i), templateList.get(positionQueue.get(i)).getTemplateId());
        }
        boolean tryPlay = false;
        // A scroll that keeps currentPosition in range leaves an active video alone. Otherwise,
        // and on refresh, currentPosition resets to prefetchStart.
        if (!refresh) {
            if (currentPosition >= visibleStart && currentPosition <= visibleEnd) {
                //if playing,then don't change it.
                tryPlay = videoView != null && !videoView.isPlaying();
            } else {
                tryPlay = true;
                currentPosition = prefetchStart;// 当在播放错误的位置的时候
            }
        } else {
            tryPlay = true;
            currentPosition = prefetchStart;
        }
        // Playback restarts when nothing is playing or when the checks above ask for it.
        if (!playing || tryPlay) {
            tryPlayNextVideo();
        }
        // Downloads are enqueued after the play attempt, so a cached head starts without waiting.
        downloadPendingVideos();
    }

    /**
     * 列表滑动刷新，列表由外层传入，需要适配瀑布流和线性布局的情况
     */
    public void updateVisibleItems(RecyclerView recyclerView, List<CollectionTemplate> templateList, boolean refresh, int horizontalMargin, boolean careOffset) {
        // Switching to a different RecyclerView forces a full refresh, so positions from the old
        // list are not reused.
        refresh |= !(this.recyclerView == recyclerView); // 一定要保持recyclerView的一致。
        this.recyclerView = recyclerView;
        if (recyclerView == null) {
            return;
        }
        //确保视频可以正常播放
        paused = false;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // MIN_VALUE remains for layout managers of neither type and is clamped to 0 below.
        int startPosition = Integer.MIN_VALUE;
        int endPosition = Integer.MIN_VALUE;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            startPosition = llm.findFirstVisibleItemPosition();
            endPosition = llm.findLastVisibleItemPosition();
            int[] location = new int[2];
            View startView = layoutManager.findViewByPosition(startPosition);
            if (startView != null) {
                startView.getLocationInWindow(location);
                // A first item whose left edge sits more than 10 px left of the window is skipped.
                // For example, x = -30 moves the start from 2 to 3.
                if (location[0] < -10) {
                    // 第一个item左侧超出屏幕，不计入
                    startPosition = startPosition + 1;
                }
            }
            View endView = layoutManager.findViewByPosition(endPosition);
            if (endView != null) {
                endView.getLocationInWindow(location);
                // The last item is dropped when its right edge passes the cached screen width plus
                // 5 dp.
                if (location[0] + endView.getWidth() > DensityUtils.getScreenWidthCached() + DensityUtils.dp2px(5.0F)) {
                    // 最后一个item右侧超出屏幕，不计入
                    endPosition = endPosition - 1;
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) layoutManager;
            // 每列第一个和最后一个可见item的位置
            int[] firstVisiblePositions = sglm.findFirstVisibleItemPositions(null);
            int[] lastVisiblePositions = sglm.findLastVisibleItemPositions(null);
            // careOffset switches both ends to completely visible items per span.
            if (careOffset) {
                firstVisiblePositions = sglm.findFirstCompletelyVisibleItemPositions(null);
                // Both ends use completely visible positions of each span.
                lastVisiblePositions = sglm.findLastCompletelyVisibleItemPositions(null);
            }
            if (horizontalMargin != 0) {
                // 第一个item底部已高于该偏移时，改用下一行的item
                for (int i = 0; i < sglm.getSpanCount(); i++) {
                    View firstView = layoutManager.findViewByPosition(firstVisiblePositions[i]);
                    if (firstView == null) {
                        continue;
                    }
                    int[] location = new int[2];
                    firstView.getLocationInWindow(location);
                    // horizontalMargin is compared with the item's window y. When the item's
                    // bottom minus 13 dp is above it, that span's entry moves on by spanCount; for
                    // example, 4 becomes 6 with two spans.
                    if ((location[1] + firstView.getHeight() - DensityUtils.dp2px(13.0F)) < horizontalMargin) {
                        firstVisiblePositions[i] = firstVisiblePositions[i] + ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
                    }
                }
            }
            // The start is the smallest first position over all spans, and the end is the largest
            // last position.
            startPosition = firstVisiblePositions[0];
            endPosition = Integer.MIN_VALUE;
            for (int i = 0; i < sglm.getSpanCount(); i++) {
                startPosition = Math.min(startPosition, firstVisiblePositions[i]);
                endPosition = Math.max(endPosition, lastVisiblePositions[i]);
            }
        }
        startPosition = Math.max(startPosition, 0);
        // Negative positions, such as RecyclerView.NO_POSITION (-1) on an empty layout, are
        // clamped to 0. A templateList no longer than endPosition ends the update, so an empty
        // list never reaches refreshPlaylist.
        endPosition = Math.max(endPosition, 0);
        // The list must contain endPosition.
        if (templateList.size() <= endPosition) {
            return;
        }
        // prefetchStart equals startPosition here, so the refresh order simply runs from start to
        // end.
        refreshPlaylist(startPosition, endPosition, startPosition, templateList, refresh);
    }

    public TextureVideoView getVideoView() {
        // Needs bindActivity first. Returns null when no activity is bound or the bound one has
        // been collected.
        if (activityRef == null || activityRef.get() == null) {
            return null;
        }
        if (videoView != null) {
            return videoView;
        }
        // Listeners are attached once, at creation, so every later source inherits the muting and
        // the completion and error handlers.
        videoView = new TextureVideoView(activityRef.get());
        videoView.setOnPreparedListener(TemplateVideoManager::configurePlayer);
        videoView.setOnErrorListener(this::onVideoError);
        videoView.setOnCompletionListener(this::onVideoCompletion);
        videoView.start();
        return videoView;
    }


    public void bindActivity(Activity activity) {
        Log.e(TAG, "init: ");
        // Releases the state tied to the previously bound activity first. If that activity was
        // already collected, get() returns null, and release(null) still matches.
        if (activityRef != null) {
            release(activityRef.get());
        }
        activityRef = new WeakReference<>(activity);
    }


    public void release(Activity activity) {
        // Only the currently bound activity can clear state, so a late release from an older
        // activity leaves the new binding untouched.
        if (activityRef != null && activity == activityRef.get()) {
            Log.e(TAG, "recycle");
            activityRef = null;

            templateIdsByIndex.clear();
            positionQueue.clear();
            recyclerView = null;
            if (videoView != null && videoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            if (videoView != null) {
                videoView.stopPlayback();
            }
            videoView = null;
            visibleStart = -1;
            visibleEnd = -1;
            currentPosition = -1;
            paused = false;
            playing = false;
        }
    }

    public void pause() {
        paused = true;

    }
}
