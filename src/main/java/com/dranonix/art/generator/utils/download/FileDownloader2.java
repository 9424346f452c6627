/*
 * Downloads a URL into a directory through a temp file and relays progress, completion and failure
 * to a per-URL listener on the thread that first built the singleton. OkHttp callbacks never call
 * listeners directly: they post Messages whose what code is 0 failure, 1 percent, 2 saved path, 3
 * canceled. The handler looks up the listener by URL, calls it, and on 0, 2 or 3 clears that URL
 * from listeners and calls. calls doubles as the in-progress set, so download ignores a URL
 * already running.
 */
package com.dranonix.art.generator.utils.download;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.files.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

public class FileDownloader2 {

    private static FileDownloader2 instance;
    private final Dispatcher dispatcher;
    private final OkHttpClient client;
    private final Map<String, DownloadListener> listeners;
    private final Map<String, Call> calls;
    /**
     * Created without a Looper, so it binds to the Looper of the thread constructing the
     * singleton; getInstance must first run on a Looper thread such as the main thread, or the
     * Handler constructor throws.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            DownloadMessage dm = (DownloadMessage) msg.obj;
            if (dm == null) {
                return;
            }

            // A URL whose listener is already gone, such as after cancel, has its late messages
            // dropped.
            DownloadListener listener = listeners.get(dm.url);
            if (listener == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                case 3:
                    listener.onFailure3(msg.what);
                    listeners.remove(dm.url);
                    calls.remove(dm.url);
                    break;
                case 1:
                    listener.onProgress((int) dm.payload);
                    break;
                case 2:
                    listener.onComplete((String) dm.payload);
                    listeners.remove(dm.url);
                    calls.remove(dm.url);
                    break;
            }

        }

    };


    private FileDownloader2() {
        listeners = new HashMap<>();
        calls = new HashMap<>();
        // This dispatcher is attached to the client, so getRunningCount reflects the client's
        // calls.
        dispatcher = new Dispatcher(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), Util.threadFactory("OkHttp Dispatcher", false)));
        // The executor above starts a thread whenever none is idle, as a SynchronousQueue holds
        // nothing, and ends idle threads after 60 seconds; OkHttp's Dispatcher still limits how
        // many calls run at once.
        client = new OkHttpClient()
                .newBuilder()
                .dispatcher(dispatcher)
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Get the singleton instance.
     *
     * @return FileDownloader instance
     */
    public static FileDownloader2 getInstance() {
        if (instance == null) {
            instance = new FileDownloader2();
        }
        return instance;
    }


    private String getFileName(String url) {
        // Text after the last '/': "a/b/c.png" gives "c.png"; with no '/', lastIndexOf returns -1
        // and the whole string is kept.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * mkdirs returns false both when the directory already exists and when it cannot be made;
     * createNewFile then returns false if the path exists or may throw IOException, which download
     * reports as code 0.
     */
    private String ensureDirectory(String dir) throws IOException {
        File fileDir = new File(dir);
        if (!fileDir.mkdirs()) {
            fileDir.createNewFile();
        }
        return fileDir.getAbsolutePath();
    }

    /**
     * The listener is removed before OkHttp's own failure callback arrives, so the handler drops
     * that late code-3 message and the listener hears onFailure3(3) once, from here.
     */
    public void cancel(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Call call = calls.get(url);
        if (call != null) {
            call.cancel();
        }
        DownloadListener listener = listeners.remove(url);
        calls.remove(url);
        if (listener != null) {
            listener.onFailure3(3);
        }
    }


    /**
     * 下载文件到指定目录，文件名为空时取url的最后一段
     */
    public void download(final String url, final String dirPath, final String fileName,
                         final DownloadListener listener) {
        // For a URL already in calls the new listener is not registered, so it never hears
        // anything.
        if (isDownloading(url)) {
            return;
        }

        listeners.put(url, listener);
        final Request request = new Request.Builder().url(url).build();
        final Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Message message = Message.obtain();
                // A canceled call also fails with an IOException; isCanceled tells it apart as
                // code 3 from a real failure, code 0.
                if (call.isCanceled()) {
                    message.what = 3;
                } else {
                    message.what = 0;
                }

                message.obj = new DownloadMessage(url, "");
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = new DownloadMessage(url, "");
                    handler.sendMessage(message);
                    response.close();
                    return;
                }

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                String parentDir;
                try {
                    parentDir = ensureDirectory(dirPath);
                } catch (IOException e) {
                    response.close();
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = new DownloadMessage(url, "");
                    handler.sendMessage(message);
                    return;
                }
                // Only a null fileName, not an empty one, falls back to the last URL segment.
                File tempFile = new File(parentDir, "temp_" + (fileName == null ? getFileName(url) : fileName));
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                File targetFile = new File(parentDir, fileName == null ? getFileName(url) : fileName);
                try {
                    is = response.body().byteStream();
                    long dltotal = response.body().contentLength();

                    fos = new FileOutputStream(tempFile);
                    long sum = 0;
                    int lastProg = -1;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of bytes so far over contentLength: 1024 of 4096 gives 25.
                        // Because lastProg only rises, each percent value is posted at most once.
                        int progress = (int) (sum * 1.0f / dltotal * 100);

                        if (progress > lastProg) { // 仅在进度发生变化时发消息
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = new DownloadMessage(url, progress);
                            handler.sendMessage(message);
                            lastProg = progress;
                        }
                    }

                    fos.flush();
                    Message message = Message.obtain();
                    message.obj = new DownloadMessage(url, targetFile.getAbsolutePath());
                    // Rename is tried first and copyFile only if it fails; if both fail, both
                    // files are deleted and code 0 is sent instead of 2.
                    if (tempFile.renameTo(targetFile) || FileUtils.copyFile(tempFile, targetFile)) {
                        message.what = 2;
                    } else {
                        message.what = 0;
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }
                    }
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Message message = Message.obtain();
                    if (call.isCanceled()) {
                        message.what = 3;
                    } else {
                        message.what = 0;
                    }
                    message.obj = new DownloadMessage(url, targetFile.getAbsolutePath());
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    handler.sendMessage(message);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });

        calls.put(url, call);
    }

    /**
     * @return 调度器中正在执行的请求数量
     */
    public int getRunningCount() {
        // Counts calls running on this dispatcher, which only this class's client uses.
        return dispatcher == null ? Integer.MAX_VALUE : dispatcher.runningCallsCount();
    }


    /**
     * True from download until the handler processes code 0, 2 or 3, or until cancel.
     */
    public boolean isDownloading(String url) {
        return calls.containsKey(url);
    }


    /**
     * Called on the handler's thread; onFailure3 receives 0 for failure or 3 for cancel.
     */
    public interface DownloadListener {
        void onProgress(int percent);

        void onComplete(String path);

        void onFailure3(int reason);
    }


    /**
     * Payload is an Integer percent for code 1 and the target path for code 2; other codes ignore
     * it.
     */
    private static class DownloadMessage {
        public String url;
        public Object payload;

        public DownloadMessage(String url, Object payload) {
            this.url = url;
            this.payload = payload;
        }
    }
}
