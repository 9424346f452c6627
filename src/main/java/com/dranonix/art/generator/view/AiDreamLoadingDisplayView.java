/*
 * Shows an image with a PAG animation played over it, feeding animations from a queue of (type,
 * path) items. addTask sizes the image to the crop ratio, enqueues one item and starts
 * playFromQueue, which fits the image and animation view to the image's aspect ratio, loads the
 * image with Glide and attaches a listener. When an animation ends, the listener reports
 * completion for type 3; otherwise it replays the current type's animation if the queue is empty,
 * or takes the next queued item. Later asset loads run on a background thread, and each
 * composition is posted back to the main thread to play.
 */
package com.dranonix.art.generator.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ui.binding.AiDreamLoadingBinding3;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.ThreadUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.libpag.PAGFile;
import org.libpag.PAGScaleMode;
import org.libpag.PAGView;

public class AiDreamLoadingDisplayView extends RelativeLayout {


    /**
     * Items waiting to be played: filled by addTask and enqueueItem, drained by playFromQueue and
     * playNextItem. The queue is unbounded, so add never blocks.
     */
    private final BlockingQueue<LoadItem> itemQueue = new LinkedBlockingQueue<>();
    /**
     * Type of the item now playing, or -1 until the first item is taken. The listener reads it to
     * choose between loading a placeholder, finishing and looping.
     */
    private int currentType = -1;
    /**
     * Image decoded as a placeholder when a type 1 or 3 animation starts. playFromQueue sets it to
     * the new item's path, while playNextItem sets it to the path that was current before.
     */
    private String imagePath = "";
    private String currentPath = "";
    /**
     * Listener now attached to the PAG view, kept so that the next playFromQueue can detach it
     * before adding a new one.
     */
    private PAGView.PAGViewListener pagListener;

    /**
     * Called from the listener only when the queue is non-empty, so take() returns at once; if
     * interrupted, item stays null and nothing changes. Stops the current animation, shifts the
     * old current path into imagePath, then loads the new type's asset off the main thread.
     */
    private void playNextItem() {
        LoadItem item = null;
        try {
            item = itemQueue.take(); // 阻塞等待有新数据
        } catch (InterruptedException ignored) {
        }
        if (item != null) {
            binding.pagView.stop();
            imagePath = currentPath;
            currentType = item.type;
            currentPath = item.path;
            // item is reassigned above, so it is not effectively final and cannot be captured by
            // the lambda; this copy can.
            LoadItem nextItem = item;
            ThreadUtils.runOnBackground(() -> loadComposition(nextItem));
        }
    }

    private AiDreamLoadingBinding3 binding;

    public AiDreamLoadingDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void inflateLayout() {
        binding = AiDreamLoadingBinding3.inflate(LayoutInflater.from(getContext()), this, true);
    }

    private int projectType;

    public void setCallBack(LoadCallback callBack) {
        this.callback = callBack;
    }

    private LoadCallback callback;

    /**
     * Runs on the main thread after loadComposition and skips playing when the hosting activity is
     * finishing or destroyed, so a late background load does not touch a dying screen. A repeat
     * count of 1 plays the composition once; looping is done by the listener loading it again on
     * end.
     */
    private void showComposition(PAGFile composition) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        binding.pagView.setComposition(composition);
        binding.pagView.setRepeatCount(1);
        binding.pagView.play(); // 播放动画
    }

    public interface LoadCallback {
        void onFinished();
    }


    /**
     * Background half of playNextItem: reads the PAG asset for the item's type, then posts the
     * result to the main thread.
     */
    private void loadComposition(LoadItem item) {
        PAGFile composition = PAGFile.Load(getContext().getAssets(), getPagPath(item.type));
        ThreadUtils.postToMainThread(() -> showComposition(composition));
    }

    /**
     * Same activity guard and play steps as showComposition, used to replay the current type when
     * the queue has run dry.
     */
    private void applyComposition(PAGFile composition) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        binding.pagView.setComposition(composition);
        binding.pagView.setRepeatCount(1);
        binding.pagView.play(); // 播放动画
    }

    /**
     * Reads currentType when it runs on the background thread, not when it was scheduled.
     */
    private void loadCurrentComposition() {
        PAGFile composition = PAGFile.Load(getContext().getAssets(), getPagPath(currentType));
        ThreadUtils.postToMainThread(() -> applyComposition(composition));
    }

    private void scheduleLoadCurrent() {
        ThreadUtils.runOnBackground(this::loadCurrentComposition);
    }

    /**
     * Plays the oldest queued item on the calling thread, including the PAG asset load. addTask
     * enqueues just before calling this, so take() does not wait unless the queue was drained in
     * between.
     */
    private void playFromQueue() {
        LoadItem item = null;
        try {
            item = itemQueue.take(); // 阻塞等待有新数据
        } catch (InterruptedException ignored) {
        }
        if (item != null) {
            currentType = item.type;
            currentPath = item.path;
            // Both paths are equal here, so the first placeholder decoded for this item is its own
            // image.
            imagePath = item.path;
            PAGFile composition = PAGFile.Load(getContext().getAssets(), getPagPath(item.type));
            int width = getWidth();
            int height = getHeight();
            // Fits the image inside this view's current size, treating size[0] as width and
            // size[1] as height; the cross-multiplied test compares aspect ratios in integers. For
            // a 1000x1000 view and a 1600x900 image, 1,600,000 > 900,000, so the width becomes
            // 1000 and the height 1000*900/1600 = 562. A 900x1600 image instead gets width 562 and
            // height 1000. Image dimensions must be non-zero.
            int[] size = BitmapUtil.getImageSize(currentPath);
            ViewGroup.LayoutParams cardLayoutParams = binding.cvDisplay.getLayoutParams();
            ViewGroup.LayoutParams imageLayoutParams = binding.ivDisplay.getLayoutParams();
            // 按图片宽高比适配到当前视图大小
            if (size[0] * height > size[1] * width) {
                cardLayoutParams.width = width;
                imageLayoutParams.width = width;

                cardLayoutParams.height = imageLayoutParams.height = width * size[1] / size[0];
            } else {
                cardLayoutParams.width = imageLayoutParams.width = size[0] * height / size[1];

                cardLayoutParams.height = height;
                imageLayoutParams.height = height;
            }
            binding.cvDisplay.setLayoutParams(cardLayoutParams);
            binding.ivDisplay.setLayoutParams(imageLayoutParams);

            // The animation view takes the exact fitted size, and with scale mode None the
            // composition is drawn at its own size rather than scaled to it.
            ViewGroup.LayoutParams params = binding.pagView.getLayoutParams();
            params.width = imageLayoutParams.width;
            params.height = imageLayoutParams.height;
            binding.pagView.setLayoutParams(params);
            binding.pagView.setScaleMode(PAGScaleMode.None);// 设置填充模式为 None

            // First load has no placeholder; type 1 and 3 animations reload the same path with the
            // imagePath bitmap as placeholder.
            Glide.with(binding.ivDisplay).load(currentPath).into(binding.ivDisplay);
            binding.pagView.setComposition(composition);
            binding.pagView.setRepeatCount(1);
            if (pagListener != null) {
                binding.pagView.removeListener(pagListener);
            }
            pagListener = new PAGView.PAGViewListener() {
                @Override
                public void onAnimationStart(PAGView pagView) {
                    Log.e("LoadingDisplayView", "onAnimationStart: " + currentType);
                    // Only types 1 and 3 trigger the placeholder reload as their animation begins;
                    // types 0 and 2 leave the image as first loaded.
                    if (currentType == 1 || currentType == 3) {
                        ThreadUtils.runOnBackground(this::loadPlaceholder);
                    }
                }

                @Override
                public void onAnimationEnd(PAGView pagView) {
                    // Type 3 ends the sequence: the callback is notified and nothing more is
                    // played. Other types loop their own animation when no item is waiting, or
                    // move on to the next item.
                    if (currentType == 3) {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    } else {
                        if (itemQueue.size() == 0) {
                            scheduleLoadCurrent();
                        } else {
                            playNextItem();
                        }
                    }

                }

                @Override
                public void onAnimationCancel(PAGView pagView) {
                    Log.e("LoadingDisplayView", "onAnimationCancel: ");
                }

                @Override
                public void onAnimationRepeat(PAGView pagView) {
                    Log.e("LoadingDisplayView", "onAnimationRepeat: ");
                }

                @Override
                public void onAnimationUpdate(PAGView pagView) {

                }

                // Runs on a background thread and decodes imagePath through decodeSampledBitmap
                // with a 512 by 512 request. It then posts the display to the main thread 500 ms
                // later.
                private void loadPlaceholder() {
                    Drawable bitmapDrawable = new BitmapDrawable(BitmapUtil.decodeSampledBitmap(imagePath, 512, 512));
                    ThreadUtils.postToMainThreadDelayed(() -> {
                        showPlaceholder(bitmapDrawable);
                    }, 500);
                }

                private void showPlaceholder(Drawable bitmapDrawable) {

                    if (getContext() instanceof Activity) {
                        Activity activity = (Activity) getContext();
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    // Reloads currentPath, with the decoded bitmap shown until Glide finishes the
                    // load; skipped if the activity is going away.
                    Glide.with(binding.ivDisplay).load(currentPath).placeholder(bitmapDrawable).into(binding.ivDisplay);
                }
            };
            binding.pagView.addListener(pagListener);
            binding.pagView.play(); // 播放动画
        }
    }

    /**
     * Starts nothing by itself. The item is played when a running animation ends, or taken by the
     * next addTask's playFromQueue, which takes the oldest item first.
     */
    public void enqueueItem(LoadItem item) {
        itemQueue.add(item);
    }

    /**
     * Fields are read directly by the outer view: type selects the PAG asset and path is the image
     * to show.
     */
    public static class LoadItem {
        private int type;
        private String path;

        public LoadItem(int type, String path) {
            this.type = type;
            this.path = path;
        }
    }

    /**
     * Maps an item type to a PAG asset path: 0 and 2 share the scan asset, 1 uses the beautify
     * asset and 3 its own; any other type yields an empty path.
     */
    public String getPagPath(int typePag) {
        if (typePag == 0) {
            return "pag/scan_" + "1_1" + "_bmp.pag";
        } else if (typePag == 1) {
            return "pag/beautify_" + "1_1" + ".pag";
        } else if (typePag == 2) {
            return "pag/scan_" + "1_1" + "_bmp.pag";
        } else if (typePag == 3) {
            return "pag/" + "1_1" + ".pag";
        } else {
            return "";
        }
    }

    /**
     * Sizes ivDisplay to cover rlContainerSquare at the crop ratio for projectType, then queues a
     * type 0 or type 2 item (both play the same scan asset) and plays it at once.
     */
    public void addTask(String path, int projectType, boolean caliperHasScanLog) {
        this.projectType = projectType;
        ViewGroup.LayoutParams imageLayoutParams = binding.ivDisplay.getLayoutParams();
        int width = binding.rlContainerSquare.getWidth();
        int height = binding.rlContainerSquare.getHeight();
        float mFactor = AiDreamProject.getCropType(projectType);
        // mFactor acts as width over height. For a 1000x800 container and a factor of 1.0, 1.25 >
        // 1.0, so width 1000 and height 1000. For an 800x1000 container, 0.8 <= 1.0, so height
        // 1000 and width 1000, overflowing the narrower side.
        if (width * 1f / height > mFactor) {
            imageLayoutParams.width = width;
            imageLayoutParams.height = (int) (width / mFactor);
        } else {
            imageLayoutParams.height = height;
            imageLayoutParams.width = (int) (height * mFactor);
        }
        binding.ivDisplay.setLayoutParams(imageLayoutParams);
        if (caliperHasScanLog) {
            itemQueue.add(new LoadItem(0, path));
        } else {
            itemQueue.add(new LoadItem(2, path));
        }
        playFromQueue();
    }
}
