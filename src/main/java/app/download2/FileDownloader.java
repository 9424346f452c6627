/*
 * Downloads URLs through one OkHttp client into a temp file, renames it to the final name, and
 * reports progress, success or failure to a per-URL DownloadListener. Network work runs on OkHttp
 * worker threads, while results travel as Messages to a Handler bound to the Looper of the thread
 * that first calls getInstance, so listener callbacks run on that thread. The URL-keyed listeners
 * and calls maps mark what is in flight: download fills both, and a final message or cancel clears
 * both. Codes: 0 failure, 1 progress, 2 success, 3 cancelled.
 */
package app.download2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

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

import app.files.FileUtils;

public class FileDownloader {
    /**
     * The handler drops the messages of any URL that has no entry here.
     */
    private final Map<String, DownloadListener> listeners = new HashMap<>();
    /**
     * isDownloading reads this map, so a second download of a URL already present is ignored.
     */
    private final Map<String, Call> calls = new HashMap<>();
    private final Dispatcher dispatcher;
    private final OkHttpClient client;

    public interface DownloadListener {
        void onSuccess(String path);

        void onFailure(int reason);

        void onProgress(int progress);
    }

    /**
     * The executor has no core threads, no thread cap, a 60 s idle keep-alive and a hand-off
     * queue; the connect, read and write timeouts are 120 s each.
     */
    private FileDownloader() {
        // 创建 Dispatcher, 用于统计正在运行的请求数
        dispatcher = new Dispatcher(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>(),
                Util.threadFactory("OkHttp Dispatcher", false)));

        client = new OkHttpClient().newBuilder()
                .dispatcher(dispatcher)
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
    }

    /**
     * value is an Integer percent for code 1, the target path for code 2, and a path or an empty
     * string for codes 0 and 3.
     */
    private static class ResultPayload {
        public String url;
        public Object value;

        public ResultPayload(String url, Object value) {
            this.url = url;
            this.value = value;
        }
    }

    private static FileDownloader instance;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResultPayload payload = (ResultPayload) msg.obj;
            if (payload == null) {
                return;
            }
            DownloadListener downloadListener = listeners.get(payload.url);
            if (downloadListener == null) {
                // 任务被取消等原因提前删除
                return;
            }
            switch (msg.what) {
                case 0: // 失败
                case 3:
                    // Listeners are called before their entries are removed, so isDownloading
                    // still returns true for that URL inside onSuccess or onFailure.
                    downloadListener.onFailure(msg.what);
                    listeners.remove(payload.url);
                    calls.remove(payload.url);
                    break;
                case 1:
                    downloadListener.onProgress((Integer) payload.value);
                    break;
                case 2:
                    downloadListener.onSuccess((String) payload.value);
                    listeners.remove(payload.url);
                    calls.remove(payload.url);
                    break;
            }
        }
    };

    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    /**
     * Returns the text after the last slash, e.g. a URL ending in /files/pack.zip gives pack.zip;
     * with no slash it returns the whole string.
     */
    private String getFileName(String fileUrl) {
        return fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
    }

    private String ensureDirectory(String localPath) throws IOException {
        File file = new File(localPath);
        if (!file.mkdirs()) {
            boolean newFile = file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    /**
     * Removes the listener before calling onFailure(3) directly on the caller's thread. The later
     * message from the cancelled call then finds no listener, so the cancel is reported only once.
     * Null or empty URLs are ignored.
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
            listener.onFailure(3);
        }
    }

    /**
     * A URL that already has a call is skipped and keeps its first listener; directory and
     * fileName are used only once the response arrives.
     */
    public void download(String url, String directory, final String fileName, DownloadListener downloadListener) {
        if (isDownloading(url)) {
            return;
        }
        listeners.put(url, downloadListener);

        // 创建请求对象，将文件的下载地址放进去
        Request request = new Request.Builder().url(url).build();
        // 创建okhttp call请求对象
        Call call = client.newCall(request);
        // 在子线程中进行下载
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException failure) {
                // 注意这是在子线程中执行的,不能在更新ui
                failure.printStackTrace();
                Message msg = Message.obtain();
                if (call.isCanceled()) {
                    msg.what = 3;
                } else {
                    msg.what = 0;
                }
                msg.obj = new ResultPayload(url, "");
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful means a status from 200 to 299; any other status sends code 0 and
                // closes the unread body.
                if (!response.isSuccessful()) {// 下载失败
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = new ResultPayload(url, "");
                    handler.sendMessage(msg);
                    response.close();
                    return;
                }

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                String localPath;
                try {
                    localPath = ensureDirectory(directory);
                } catch (IOException e) {
                    response.close();
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = new ResultPayload(url, "");
                    handler.sendMessage(msg);
                    return;
                }
                // Bytes go to temp_<name> beside the target so a partial file never takes the
                // final name; any leftover temp file is deleted first.
                File tempFile = new File(localPath, "temp_" + (fileName == null ? getFileName(url) : fileName));
                if (tempFile.exists()) {
                    boolean deleted = tempFile.delete();
                }
                File targetFile = new File(localPath, fileName == null ? getFileName(url) : fileName);
                try {
                    is = response.body().byteStream();
                    // contentLength is -1 when the size is unknown; the percent is then negative,
                    // never exceeds the starting -1, and no progress messages go out.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(tempFile);
                    long sum = 0;
                    int progress = -1;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Example: with a total of 10000 and 2048 bytes read, this gives (int)
                        // 20.48 = 20; a message goes out only when this integer rises.
                        int progress_temp = (int) (sum * 1.0f / total * 100);
                        // 下载中(如果相对上一次progress变大了,才通知)
                        if (progress_temp > progress) {
                            progress = progress_temp;
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = new ResultPayload(url, progress);
                            handler.sendMessage(msg);
                        }
                    }
                    fos.flush();
                    // 下载完成
                    Message msg = Message.obtain();
                    msg.obj = new ResultPayload(url, targetFile.getAbsolutePath());
                    // A failed rename falls back to FileUtils.copyFile; only when both fail is
                    // code 0 sent and both files deleted.
                    if (tempFile.renameTo(targetFile) || FileUtils.copyFile(tempFile, targetFile)) {
                        msg.what = 2;
                    } else {
                        msg.what = 0;
                        if (tempFile.exists()) {
                            boolean deleted = tempFile.delete();
                        }
                        if (targetFile.exists()) {
                            boolean deleted = targetFile.delete();
                        }
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // 下载异常
                    Message msg = Message.obtain();
                    // A read or write exception, including one caused by cancelling mid-transfer,
                    // sends 3 if the call was cancelled and 0 otherwise, after deleting the
                    // partial temp file.
                    if (call.isCanceled()) {
                        msg.what = 3;
                    } else {
                        msg.what = 0;
                    }
                    msg.obj = new ResultPayload(url, targetFile.getAbsolutePath());
                    if (tempFile.exists()) {
                        boolean deleted = tempFile.delete();
                    }
                    handler.sendMessage(msg);
                } finally {
                    // 最后释放资源
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });

        calls.put(url, call);
    }

    /**
     * Returns the number of calls the dedicated dispatcher is executing across all URLs;
     * DownloadScheduler compares it with its concurrency limit.
     */
    public int getRunningCount() {
        return dispatcher == null ? Integer.MAX_VALUE : dispatcher.runningCallsCount();
    }

    public boolean isDownloading(String url) {
        return calls.containsKey(url);
    }

    /**
     * Only the listener changes; the call goes on and its later messages reach the new listener.
     */
    public void replaceListener(String url, DownloadListener downloadListener) {
        listeners.put(url, downloadListener);
    }
}
