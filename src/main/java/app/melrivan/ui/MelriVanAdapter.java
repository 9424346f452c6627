/*
 * Shows effect tiles in a RecyclerView, where each tile decides from an in-memory map of active
 * download requests and from files on disk whether to show a download button, a spinner, or
 * nothing. Clicking a tile that still needs its resources enqueues a zip download; on completion
 * the zip is unpacked on a background thread, the row is refreshed, and the tile is clicked again
 * so the host can apply the effect. Selection is tracked by adapter position and redrawn with
 * partial payload 2, and download state is redrawn with payload 1, so neither refresh rebinds the
 * whole row. cancelAllDownloads detaches callbacks from every tracked request and clears the map.
 */
package app.melrivan.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.effectmovepic.model.melrivan.MelriVanBean;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.download.FileDownloader2;

import downloadtask.DownloadManager;
import downloadtask.DownloadRequest;
import app.files.FileUtils;
import app.image2.GlideImageLoader;
import app.effect.paths.MelriVanPaths;
import app.ui.binding.DownloadItemBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 特效适配器
 */
public class MelriVanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setLoading is called with true when a download is enqueued and with false on success,
     * failure or timeout; onEffectSelected fires only for tiles whose download state is ready.
     */
    public interface OnEffectActionListener {

        void setLoading(boolean loading);

        void onEffectSelected(MelriVanBean effect, int position);
    }


    /**
     * Horizontal offsets come from the view's adapter position: a firstItemLeftSpacing of 24 and a
     * horizontalSpacing of 8 give the first tile 24 on the left and 8 on the right, and any two
     * neighbours a 16 gap, because each contributes 8.
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int verticalSpacing;
        private final int horizontalSpacing;
        private final int firstItemLeftSpacing;

        /**
         * Constructor for variable spacing control.
         *
         * @param verticalSpacing       Vertical spacing between items
         * @param horizontalSpacing     Horizontal spacing between items
         * @param firstItemLeftSpacing  Space to the left of the first item
         */
        public ItemSpacingDecoration(int verticalSpacing, int horizontalSpacing, int firstItemLeftSpacing) {
            this.verticalSpacing = verticalSpacing;
            this.horizontalSpacing = horizontalSpacing;
            this.firstItemLeftSpacing = firstItemLeftSpacing;
        }
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // A view being removed can report NO_POSITION (-1); that is not 0, so it gets the
            // standard horizontal spacing.
            int position = parent.getChildAdapterPosition(view);

            // Apply horizontal and optional left spacing for the first item
            if (position == 0) {
                outRect.left = firstItemLeftSpacing; // Space to the left of the first item
                outRect.right = horizontalSpacing;   // Space to the right
            } else if (position == parent.getChildCount() - 1) {
                outRect.left = horizontalSpacing;
                outRect.right = horizontalSpacing;
            } else {
                // All other items, apply standard horizontal spacing
                outRect.left = horizontalSpacing;
                outRect.right = horizontalSpacing;
            }

            // Always apply vertical spacing for all items
            outRect.top = verticalSpacing;
            outRect.bottom = verticalSpacing;
        }
    }

    /**
     * Adapter positions index straight into this list; entries may be null, and bind and both name
     * lookups skip them.
     */
    private final List<MelriVanBean> beans = new ArrayList<>();
    private final Context context;

    /**
     * Keyed by the effect's zip name. A key being present is what makes a tile show the spinner,
     * so the success, failure and timeout paths each remove their key.
     */
    private final Map<String, DownloadRequest> downloadTasks = new HashMap<>();

    private final OnEffectActionListener listener;

    /**
     * Set on every click and compared by reference in performClick, so a finished download only
     * re-clicks its tile if no other tile was clicked meanwhile.
     */
    private MelriVanBean selectedBean;

    public MelriVanAdapter(Context context, OnEffectActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.handler = new Handler();
    }

    /**
     * -1 means no tile is selected.
     */
    private int selectedPosition = -1;

    private Handler handler;

    /**
     * Runs on the background thread started by unzipAsync. The zip is deleted only after a
     * successful extraction, and updateDownloadState treats a leftover zip as still needing
     * download, so a failed extraction leaves the tile downloadable. Both outcomes are posted to
     * the main thread because they touch the adapter and the listener.
     */
    static private void onUnzipComplete(File zipFile, String path, Runnable success, Runnable failed) {
        boolean unzipped = FileUtils.unzipArchive(zipFile, path);
        if (unzipped) {

            zipFile.delete();

            if (success != null) {

                ThreadUtils.postToMainThread(success);

            }

        } else if (failed != null) {

            ThreadUtils.postToMainThread(failed);

        }
    }
    private void cancelPendingCallbacks() {

        if (handler != null) {

            // Passing null removes every runnable and message queued on this handler; nulling the
            // field makes a second call do nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;

        }

    }
    static private void unzipAsync(File zipFile, String path, Runnable success, Runnable failed) {

        ThreadUtils.runOnBackgroundNamed("MelriVanAdapter_unZip",
                () -> {

                    onUnzipComplete(zipFile, path, success, failed);

                });
    }

    @Override
    public int getItemCount() {

        return beans.size();

    }

    public void cancelAllDownloads() {

        // Each request is flagged cancelled and loses its callback, so events arriving later
        // cannot reach this adapter's views; the downloader is only asked to cancel names it
        // reports as in progress.
        for (DownloadRequest req : downloadTasks.values()) {

            req.setCancelled(true);

            req.setCallback(null);

            if (FileDownloader2.getInstance().isDownloading(req.getName())) {

                FileDownloader2.getInstance().cancel(req.getName());

            }
        }

        downloadTasks.clear();
        cancelPendingCallbacks();
    }

    /**
     * Returns the first match; because TextUtils.equals treats two nulls as equal, a null name
     * matches a bean whose name is also null.
     */
    public int indexOfEffect(String name) {
        for (int i = 0; i < beans.size(); i++) {
            MelriVanBean bean = beans.get(i);
            if (bean != null) {

                if (TextUtils.equals(name, bean.getName())) {
                    return i;
                }

            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MelriVanViewHolder.
        MelriVanViewHolder viewHolder = (MelriVanViewHolder) holder;
        viewHolder.bind(position, beans.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_ai_effect_item, parent, false);
        return new MelriVanViewHolder(view);
    }

    /**
     * Same search as indexOfEffect, but it also moves the selection, and a name with no match
     * clears it to -1.
     */
    public int selectEffectByName(String name) {
        for (int i = 0; i < beans.size(); i++) {
            MelriVanBean bean = beans.get(i);
            if (bean != null) {

                if (TextUtils.equals(name, bean.getName())) {

                    setSelectedPosition(i);

                    return i;
                }

            }

        }

        setSelectedPosition(-1);

        return -1;
    }

    /**
     * Both the old and the new row are notified with payload 2, so only their selection icons are
     * redrawn; moving from 1 to 3 refreshes rows 1 and 3.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition != selectedPosition) {
            int lastSelectedPosition = this.selectedPosition;

            this.selectedPosition = selectedPosition;

            notifyItemChanged(lastSelectedPosition, 2);
            notifyItemChanged(selectedPosition, 2);
        }


    }

    /**
     * A null list is ignored and the current list kept. selectedPosition is not reset, so a stored
     * index then points at whichever bean sits at that index in the new list.
     */
    public void setEffects(List<MelriVanBean> effects) {
        if (effects != null) {
            beans.clear();
            beans.addAll(effects);

            notifyDataSetChanged();
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Integer payload 1 redraws download icons, 2 redraws selection icons, and any other
        // integer rebinds the row; payloads of other types are skipped.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object object : payloads) {
            if (object instanceof Integer) {
                int flag = (int) object;
                if (flag == 1) {
                    MelriVanViewHolder viewHolder = (MelriVanViewHolder) holder;
                    viewHolder.updateDownloadState();
                } else if (flag == 2) {
                    MelriVanViewHolder viewHolder = (MelriVanViewHolder) holder;
                    viewHolder.updateSelectionState();
                } else {
                    MelriVanViewHolder viewHolder = (MelriVanViewHolder) holder;
                    viewHolder.bind(position, beans.get(position));
                }
            }
            }

        }
    }


    /**
     * 特效ViewHolder
     */
    class MelriVanViewHolder extends RecyclerView.ViewHolder {

        /**
         * 0 means the resources need downloading, 1 means a download is running, 2 means ready to
         * apply; only updateDownloadState writes it and only onItemClick reads it.
         */
        private int downloadState = 0;
        final DownloadItemBinding binding;

        /**
         * Captured at bind time and used by click handling and download callbacks, so it is only
         * refreshed when the row is bound again.
         */
        private int position;
        private MelriVanBean bean;

        public MelriVanViewHolder(View itemView) {
            super(itemView);

            binding = DownloadItemBinding.bind(itemView);
        }

        public void bind(int position, MelriVanBean bean) {
            if (bean == null) {
                return;
            }

            this.position = position;
            this.bean = bean;

            // The pro badge is visible only for pro effects that are not available.
            binding.proIcon.setVisibility(
                    bean.isPro() && !bean.isProAvailable() ? View.VISIBLE : View.INVISIBLE
            );
            bean.setIconPro(binding.proIcon);

            binding.nameText.setText(bean.getDisplayName());

            // Both updates read this.bean and this.position, so they must run after those fields
            // are assigned above.
            updateSelectionState();
            updateDownloadState();

            binding.previewImage.setVisibility(View.VISIBLE);
            binding.previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The "none" effect shows its own icon instead of a preview, and updateSelectionState
            // never shows selection marks for it.
            if (bean.isNoneEffect()) {
                binding.noneIcon.setVisibility(View.VISIBLE);

                binding.previewImage.setVisibility(View.GONE);
            } else {
                binding.noneIcon.setVisibility(View.GONE);
                binding.previewImage.setVisibility(View.VISIBLE);

                String url = MelriVanPaths.remoteThumbUrl(bean.getThumbnail());

                // The same request is also given as the error fallback, so a failed load is tried
                // once more before the placeholder stays.
                Glide.with(context)
                        .load(GlideImageLoader.createHeaderRequest(url))
                        .error(GlideImageLoader.createHeaderRequest(url))
                        .apply(new RequestOptions().placeholder(R.drawable.wait_icon_loading))
                        .into(binding.previewImage);
            }

            attachClickListener();
        }

        public void updateSelectionState() {

            if (bean.isNoneEffect()) {
                binding.selectIcon1.setVisibility(View.INVISIBLE);
                binding.selectIcon2.setVisibility(View.INVISIBLE);
                return;
            }

            boolean showSelection = (selectedPosition == position);
            binding.selectIcon1.setVisibility(showSelection ? View.VISIBLE : View.INVISIBLE);
            binding.selectIcon2.setVisibility(showSelection ? View.VISIBLE : View.INVISIBLE);
        }

        public void attachClickListener() {
            // The lambda reads the holder's fields when clicked, so it always acts on the bean
            // from the latest bind.
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        /**
         * selectedBean is recorded before branching so that a download finishing later can check
         * whether this tile is still the one last clicked.
         */
        private void onItemClick(View v) {

            MelriVanAdapter.this.selectedBean = bean;

            if (downloadState == 0) {

                listener.setLoading(true);

                startDownload(position);

            } else if (downloadState == 1) {

                // 下载中，忽略点击

            } else if (downloadState == 2) {

                listener.onEffectSelected(bean, this.position);

            }

        }

        /**
         * The key is removed before the row refresh so that updateDownloadState no longer sees a
         * running download and falls back to state 0 or 2. A toast is shown only when code is 0,
         * which the unzip-failure path always passes.
         */
        private void onDownloadFailed(String name, int pos, int code) {

            downloadTasks.remove(name);
            MelriVanAdapter.this.notifyItemChanged(pos, 1);

            listener.setLoading(false);

            if (code == 0) {
                ToastUtils.showResToast(R.string.download_failed);
            }
        }

        /**
         * The payload-1 refresh recomputes the state, which becomes 2 once the extracted resources
         * exist. After 50 ms performClick fires onItemClick again, which now reaches the ready
         * branch and calls onEffectSelected.
         */
        private void onDownloadSucceeded(String name, int pos) {

            downloadTasks.remove(name);
            MelriVanAdapter.this.notifyItemChanged(pos, 1);

            listener.setLoading(false);

            // 若仍为当前选中项，延迟后再次触发点击以应用特效
            ThreadUtils.postToMainThreadDelayed(this::performClick, 50);

        }

        private void performClick() {

            if (MelriVanAdapter.this.selectedBean == bean) {
                itemView.callOnClick();
            }

        }

        /**
         * The parameter shadows the field, and every callback below captures this parameter. The
         * tile switches to the spinner only on the first progress event, which refreshes the row
         * with payload 1.
         */
        private void startDownload(int position) {

            String zipName = bean.getZipName();

            String unzipFileName = MelriVanPaths.resourcePath(bean.getZipName());

            String name = MelriVanPaths.remoteResourceUrl(zipName);

            // The file is downloaded from the remote URL built from the zip name into resDir under
            // that zip name; unzipFileName is the path of that local zip.
            DownloadRequest request = new DownloadRequest(
                    name, MelriVanPaths.resDir,
                    zipName, null
            );

            request.setCallback(new DownloadManager.DownloadCallback() {

                private void reportFailureSilently(String name, int pos) {

                    onDownloadFailed(name, pos, 0);

                }
                private void reportFailure(String name, int pos, int code) {

                    onDownloadFailed(name, pos, code);

                }
                private void reportSuccess(String name, int pos) {

                    onDownloadSucceeded(name, pos);

                }

                private void cancelDownload(String name) {

                    FileDownloader2.getInstance().cancel(name);
                    listener.setLoading(false);

                }
                private void refreshItem() {

                    MelriVanAdapter.this.notifyItemChanged(MelriVanViewHolder.this.position, 1);

                }


                // Callbacks can arrive off the main thread, so the failure handling that touches
                // the adapter and the listener is posted there.
                @Override
                public void onFailure3(int code) {

                    super.onFailure3(code);
                    ThreadUtils.postToMainThread(
                            () -> reportFailure(zipName, position, code));

                }

                @Override
                public void onProgress(int progress) {

                    super.onProgress(progress);
                    // Each progress value is written into the request's priority, and each event
                    // posts a refresh of this row.
                    request.setPriority(progress);

                    ThreadUtils.postToMainThread(
                            this::refreshItem);

                }

                // A timeout cancels the download, hides loading and removes the downloadTasks
                // entry, so the row can be downloaded again.
                @Override
                public void onTimeout() {

                    ThreadUtils.postToMainThread(
                            () -> {
                                // The downloader is cancelled by the remote URL, while the map
                                // entry is removed by the zip name.
                                cancelDownload(name);
                                downloadTasks.remove(zipName);
                                MelriVanAdapter.this.notifyItemChanged(position, 1);
                            });

                }

                @Override
                public void onComplete(String path) {

                    super.onComplete(path);

                    File zipFile = new File(unzipFileName);
                    // Extraction runs on a background thread, and the success or failure callback
                    // is then posted back to the main thread.
                    unzipAsync(
                            zipFile, MelriVanPaths.resDir,
                            () -> reportSuccess(zipName, position),
                            () -> reportFailureSilently(zipName, position)
                    );

                }
            });

            MelriVanAdapter.this.downloadTasks.put(zipName, request);
            DownloadManager.getInstance().enqueue(request, 1);

        }

        /**
         * needDownload true with the extracted path missing, or with the zip still on disk, gives
         * 0. needDownload true with the extracted path present and the zip gone gives 2, as does
         * needDownload false regardless of files. A tracked request overrides both and gives 1.
         */
        private void updateDownloadState() {

            if (bean == null) {
                return;
            }

            String notDownloaded = MelriVanPaths.resourcePath(bean.getName());
            String packedFile = MelriVanPaths.resourcePath(bean.getZipName());
            boolean needDownload = bean.isNeedDownload();

            boolean isOnDownloading = downloadTasks.get(bean.getZipName()) != null;

            if (isOnDownloading) {

                binding.downloadIconContainer.setVisibility(View.VISIBLE);
                binding.downloadIcon.setVisibility(View.INVISIBLE);
                binding.downloadingIcon.setVisibility(View.VISIBLE);

                downloadState = 1;
            } else if (needDownload && (
                    !new File(notDownloaded).exists() || new File(packedFile).exists()
            )) {

                binding.downloadIconContainer.setVisibility(View.VISIBLE);
                binding.downloadIcon.setVisibility(View.VISIBLE);
                binding.downloadingIcon.setVisibility(View.INVISIBLE);

                downloadState = 0;
            } else {

                binding.downloadIconContainer.setVisibility(View.GONE);
                binding.downloadIcon.setVisibility(View.INVISIBLE);
                binding.downloadingIcon.setVisibility(View.INVISIBLE);

                downloadState = 2;

            }
        }
    }
}
