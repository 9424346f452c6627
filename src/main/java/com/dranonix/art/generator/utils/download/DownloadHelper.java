/*
 * Downloads a URL to a local path through a temp file, optionally inverting every byte, and
 * reports progress to listeners. An enqueue call registers the URL in callbacks and starts an
 * OkHttp call; later calls for the same URL only add their listener until saveResponse or
 * onDownloadFailed notifies everyone and removes the entry. Per-path outcomes go into states,
 * which getState combines with whether the file exists, and downloadIfMissing wraps enqueue2 for
 * callers that only want the finished path.
 */
package com.dranonix.art.generator.utils.download;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import app.api.ClientHolder;
import cdn.CdnManager;
import app.files.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Process-wide downloader keyed by URL. Concurrent requests for the same URL share one network
 * call, and every listener is notified. The maps are synchronized, as callers' threads and OkHttp
 * callback threads use them at once.
 */
public class DownloadHelper {
    private static final String TAG = "DownloadHelper";
    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully built instance.
     */
    private static volatile DownloadHelper instance;
    private OkHttpClient client;
    /**
     * Keyed by URL; an entry's presence means a download of that URL is running, which is what
     * makes later enqueues join instead of starting a second call.
     */
    private Map<String, CopyOnWriteArrayList<ProgressListener>> callbacks = Collections.synchronizedMap(new HashMap<>());

    /**
     * Keyed by local path, not URL: ING at start, then SUCCESS or FAIL; entries are never removed.
     */
    private Map<String, DownloadState> states = Collections.synchronizedMap(new HashMap<>());
    private HashMap<String, Call> calls = new HashMap<>();

    private DownloadHelper() {
        client = ClientHolder.getInstance().getClient();
    }

    public static DownloadHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 进度回调接口
     */
    public interface ProgressListener {
        void onProgress(String index, long progress, long total, DownloadState state);
    }

    /**
     * 自带解码
     */
    public synchronized void enqueueSafely(final String index, final String url, final String localPath, ProgressListener listener) {
        // A joining listener is notified with the first caller's index, and the file goes to the
        // first caller's localPath; its own index and localPath are ignored.
        final CopyOnWriteArrayList<ProgressListener> listeners = callbacks.get(url);
        if (listeners != null) {// 文件下载中，正在解码中
            listeners.add(listener);
            return;
        }
        // Request.Builder.url throws IllegalArgumentException for a string that is not an http or
        // https URL; catching it here means nothing is registered and only this listener hears
        // INVALID_URL.
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("User-Agent", CdnManager.getInstance().getUserAgent())
                    .build();

            CopyOnWriteArrayList<ProgressListener> listenersTmp = new CopyOnWriteArrayList<>();
            listenersTmp.add(listener);
            callbacks.put(url, listenersTmp);
            states.put(localPath, DownloadState.ING);
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    onDownloadFailed(url, localPath, index, e);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    saveResponse(url, localPath, index, request, true, response);
                }
            });
        } catch (IllegalArgumentException e) {
            if(listener != null){
                listener.onProgress(index, 0, 0, DownloadState.INVALID_URL);
            }
        }
    }

    /**
     * Same as enqueueSafely, but bytes are written unchanged and a malformed URL's
     * IllegalArgumentException reaches the caller.
     */
    public synchronized void enqueue2(final String index, final String url, final String localPath, ProgressListener listener) {

        final CopyOnWriteArrayList<ProgressListener> listeners = callbacks.get(url);
        if (listeners != null) {// 文件下载中
            listeners.add(listener);
            return;
        }

        Request request = new Request.Builder()
                .url(url)
                .addHeader("User-Agent", CdnManager.getInstance().getUserAgent())
                .build();

        CopyOnWriteArrayList<ProgressListener> listenersTmp = new CopyOnWriteArrayList<>();
        listenersTmp.add(listener);
        callbacks.put(url, listenersTmp);
        states.put(localPath, DownloadState.ING);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                onDownloadFailed(url, localPath, index, e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                saveResponse(url, localPath, index, request, false, response);
            }
        });
    }

    /**
     * Runs on an OkHttp callback thread. Any file at localPath is deleted first and the body
     * streamed into localPath + "temp", which is renamed into place only after a complete copy.
     * total is the body's contentLength, which OkHttp reports as -1 when unknown.
     */
    private void saveResponse(String url, String localPath, String index, Request request, boolean descrypte, Response response) throws IOException {
        File oldFile = new File(localPath);
        if (oldFile.exists()) {
            oldFile.delete();
            Log.d(TAG, "onResponse: 删除文件 " + localPath);
        }
        File tmpFile = new File(localPath + "temp");
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        FileUtils.ensureFilePath(tmpFile.getAbsolutePath());
        long total = response.body().contentLength();
        InputStream is = null;
        FileOutputStream fos = null;
        // On a non-2xx status the body is closed unread. total -1 in the FAIL callback marks an
        // HTTP error.
        if (!response.isSuccessful()) {
            response.close();
            Log.e(TAG, "onResponse error:" + response.code() + "  " + request.url());
            CdnManager.getInstance().reportError(null, response.code(), url);
            states.put(localPath, DownloadState.FAIL);
            notifyListeners(url, index, 0, -1, DownloadState.FAIL);
            callbacks.remove(url);
            return;
        }
        is = response.body().byteStream();
        try {
            fos = new FileOutputStream(tmpFile);
            // 实现文件下载，并发送下载进度通知
            byte[] buffer = new byte[2048];
            long bytesTotalRead = 0;
            int len = 0;
            // Each read of up to 2048 bytes triggers an ING notification with the running total,
            // so listeners are called once per read, not per percent.
            while ((len = is.read(buffer)) != -1) {
                // With descrypte each byte is XORed with 0xFF, flipping all its bits: 0x0F becomes
                // 0xF0, and applying it again restores the input.
                if (descrypte) {
                    for (int i = 0; i < len; i++) {
                        buffer[i] = (byte) (buffer[i] ^ 0xFF);
                    }
                }
                fos.write(buffer, 0, len);
                bytesTotalRead += len;
                notifyListeners(url, index, bytesTotalRead, total, DownloadState.ING);
            }
            fos.flush();
            is.close();
            fos.close();
            tmpFile.renameTo(oldFile);
            states.put(localPath, DownloadState.SUCCESS);
            notifyListeners(url, index, total, total, DownloadState.SUCCESS);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "onResponse: 写文件失败", e);
            states.put(localPath, DownloadState.FAIL);
            if (oldFile.exists()) {
                oldFile.delete();
            }
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            // total -2 marks a local stream failure, distinct from -1 for an HTTP error and 0 for
            // a network failure.
            notifyListeners(url, index, 0, -2, DownloadState.FAIL);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "关闭流失败", e);
            }
            // Removed only after the final notification, so listeners that joined mid-download
            // still get SUCCESS or FAIL; the next enqueue for this URL starts a fresh call.
            callbacks.remove(url);
        }
    }

    /**
     * Network-level failure from OkHttp; listeners get total 0, and CdnManager gets code -1 since
     * no HTTP status exists.
     */
    private void onDownloadFailed(String url, String localPath, String index, IOException e) {
        Log.e(TAG, "onResponse: 下载文件失败=" + url, e);
        CdnManager.getInstance().reportError(e, -1, url);
        states.put(localPath, DownloadState.FAIL);
        notifyListeners(url, index, 0, 0, DownloadState.FAIL);
        callbacks.remove(url);
    }

    /**
     * Adapts ProgressListener to a Consumer: only SUCCESS forwards the path, so the callback is
     * never called on progress or failure.
     */
    private static void notifyIfSuccess(Consumer callback, String path, String index, long progress, long total, DownloadState state) {
        if (state == DownloadState.SUCCESS && callback != null) {
            callback.accept(path);
        }
    }

    /**
     * Returns true when a download was started or joined, the callback then firing only on
     * success. Returns false when url is empty or the file exists, calling the callback at once
     * with localPath, even if the file is missing because url was empty. The URL doubles as the
     * index.
     */
    public boolean downloadIfMissing(String url, String localPath, Consumer<String> callback) {
        if (!TextUtils.isEmpty(url) && !new File(localPath).exists()) {
            enqueue2(url, url, localPath, (index, progress, total, state) -> notifyIfSuccess(callback, localPath, index, progress, total, state));
            return true;
        }
        if (callback != null) {
            callback.accept(localPath);
        }
        return false;
    }

    /**
     * An existing file counts as SUCCESS whatever states holds; a path never enqueued counts as
     * FAIL; otherwise the recorded state is returned.
     */
    public DownloadState getState(String localPath) {
        if (new File(localPath).exists()) {
            return DownloadState.SUCCESS;
        } else if (this.states.get(localPath) == null) {
            return DownloadState.FAIL;
        }
        return this.states.get(localPath);
    }

    public void notifyListeners(String url, String index, long bytesRead, long totalBytes, DownloadState state) {
        // CopyOnWriteArrayList lets a joining enqueue add listeners while this loop iterates; a
        // listener added during the loop misses this one event.
        CopyOnWriteArrayList<ProgressListener> listenerSets = callbacks.get(url);
        if (listenerSets != null) {
            for (ProgressListener listener : listenerSets) {
                if (listener != null) {
                    listener.onProgress(index, bytesRead, totalBytes, state);
                }
            }
        }
    }

}
