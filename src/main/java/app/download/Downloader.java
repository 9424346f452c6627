/*
 * A singleton that streams HTTP files to disk through the shared OkHttp client, with requests
 * keyed by URL. download stores the listener and state for the URL and queues the call. On
 * OkHttp's callback thread the body is written to a sibling "temp" file, reporting ING after each
 * read; the file is then renamed to the target and SUCCESS is reported. Failures report FAIL with
 * total 0, -1 or -2 depending on the stage. A second call for a URL whose listener is still
 * registered returns at once.
 */
package app.download;

import android.text.TextUtils;
import android.util.Log;

import cdn.CdnManager;
import http.HttpStatusException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Downloader {

    private OkHttpClient client;
    /**
     * Keyed by URL; the entry is removed when the call ends, which lets that URL be requested
     * again.
     */
    private Map<String, DownloadListener> listeners = new ConcurrentHashMap<>();
    private Map<String, DownloadState> states = new ConcurrentHashMap<>();

    public static Downloader getInstance() {
        return DownloaderHolder.INSTANCE;
    }

    public void download(String tag, String url, File file, DownloadListener listener) {
        // Accepts only non-empty URLs beginning with "http" (this covers https); any other URL
        // gets FAIL with total -1 on the caller's thread.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            if (listeners.get(url) != null) {
                return;
            }

            Request request = new Request.Builder()
                    .url(url)
                    .header("User-Agent", CdnManager.getInstance().getUserAgent())
                    .build();
            if (listener != null) {
                listeners.put(url, listener);
            }

            states.put(url, DownloadState.ING);

            client.newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DownloadHelper", "onResponse: 下载文件失败 message=" + e.getMessage());
                            states.remove(url);

                            // Removed rather than read, so the same URL can be requested again.
                            DownloadListener l = listeners.remove(url);
                            if (l != null) {
                                l.onProgress(tag, 0, 0, DownloadState.FAIL);
                            }

                            // HTTP status errors are reported by status code with no exception;
                            // any other error is reported with the exception and code -1.
                            if (e instanceof HttpStatusException) {
                                HttpStatusException err = (HttpStatusException) e;
                                CdnManager.getInstance().reportError(null, err.getStatusCode(), url);
                            } else {
                                CdnManager.getInstance().reportError(e, -1, url);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Writing to path + "temp" means the target file appears only after a
                            // complete write; a leftover temp file from before is deleted first.
                            File tempFile = new File(file.getPath() + "temp");
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }

                            // Read without removing; the finally block removes it.
                            DownloadListener l = listeners.get(url);
                            InputStream is = null;
                            byte[] buf = new byte[2048];
                            int len = 0;
                            FileOutputStream fos = null;
                            try {
                                if (response.isSuccessful()) {
                                    String path = tempFile.getParent();
                                    if (!TextUtils.isEmpty(path)) {
                                        File fileFolder = new File(path);
                                        if (!fileFolder.exists()) {
                                            fileFolder.mkdirs();
                                        }
                                    }

                                    // OkHttp returns -1 when the server sends no length, and that
                                    // value is passed on as total.
                                    long total = response.body().contentLength();
                                    states.put(url, DownloadState.ING);
                                    is = response.body().byteStream();
                                    fos = new FileOutputStream(tempFile);
                                    long sum = 0;
                                    while ((len = is.read(buf)) != -1) {
                                        fos.write(buf, 0, len);
                                        // Each read can return fewer than 2048 bytes, so current
                                        // grows by the actual count, e.g. 2048, then 4096, then
                                        // 4500.
                                        sum += len;
                                        if (l != null) {
                                            l.onProgress(tag, sum, total, DownloadState.ING);
                                        }
                                    }
                                    fos.flush();
                                    is.close();
                                    fos.close();

                                    tempFile.renameTo(file);
                                    states.put(url, DownloadState.SUCCESS);
                                    if (l != null) {
                                        // On success, total is passed as both current and total.
                                        l.onProgress(tag, total, total, DownloadState.SUCCESS);
                                    }
                                } else {
                                    // A non-2xx response reports FAIL with total -1. A 404 is only
                                    // logged, while other codes are also reported to CdnManager.
                                    response.close();
                                    if (l != null) {
                                        l.onProgress(tag, 0, -1, DownloadState.FAIL);
                                    }

                                    states.remove(url);
                                    listeners.remove(url);

                                    if (response.code() != 404) {
                                        CdnManager.getInstance().reportError(null, response.code(), url);
                                    }

                                    Log.e("DownloadHelper", String.format("download failed, code=%d, url=%s", response.code(), url));
                                }
                            } catch (IOException e) {
                                Log.e("DownloadHelper", "onResponse: 写文件失败");
                                e.printStackTrace();
                                states.remove(url);
                                if (l != null) {
                                    // Total -2 marks a write or stream failure, unlike -1 for a
                                    // bad HTTP status and 0 for a network failure.
                                    l.onProgress(tag, 0, -2, DownloadState.FAIL);
                                }

                                try {
                                    if (is != null) {
                                        is.close();
                                    }
                                    if (fos != null) {
                                        fos.close();
                                    }
                                } catch (IOException ex) {
                                    Log.e("DownloadHelper", "关闭流失败");
                                }
                            } finally {
                                // Runs on every path, so the URL is free for a new download.
                                listeners.remove(url);
                                states.remove(url);
                            }
                        }
                    });
        } else {
            Log.e("DownloadHelper", "download: url is null");
            if (listener != null) {
                listener.onProgress(tag, 0, -1, DownloadState.FAIL);
            }
        }
    }

    private Downloader() {
        client = OkHttpProvider.getInstance().getClient();
    }

    /**
     * The JVM initializes the holder class on the first getInstance call, which creates INSTANCE
     * lazily and only once.
     */
    private static class DownloaderHolder {
        private final static Downloader INSTANCE = new Downloader();
    }

    public interface DownloadListener {
        void onProgress(String tag, long current, long total, DownloadState state);
    }
}
