/*
 * Downloads a group's zip on a background thread, unzips it into the delivery directory and stores
 * a SharedPreferences flag so that later runs skip the download. startDelivery starts a thread
 * running runDelivery, which collects undelivered names and queues one Downloader request per
 * name, each with its own DeliveryCallback. It then blocks on a CountDownLatch until every request
 * has counted down on success or failure. The callback events update the group's average progress
 * in progressMap and notify the listener held in listenerMap, which is removed when the run ends.
 */
package app.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import app.files.AppContext;
import app.files.FileUtils;
import app.files.KvStore;
import app.nativelib.NativeLibRegistry;
import com.prilaren.gp_delivery.DownloadCallback;

public class DeliveryManager {

    private final static String deliveryDir = AppContext.appContext.getFilesDir().getPath() + File.separator + "delivery_test";
    private final static ConcurrentHashMap<String, Float> progressMap = new ConcurrentHashMap();
    private final static ConcurrentHashMap<String, DownloadCallback> listenerMap = new ConcurrentHashMap<>();
    private final static SharedPreferences prefs = KvStore.getInstance().getSharedPreferences(AppContext.appContext, "gp_delivery", Context.MODE_PRIVATE);

    public static void prepare() {

    }

    public static void startDelivery(String name, DownloadCallback listener) {
        new Thread(() -> {
            runDelivery(name, listener);
        }).start();
    }

    public static String resolveFilePath(String groupName, String name) {
        return deliveryDir + File.separator + groupName + File.separator + name;
    }

    /**
     * Returns -1 when no run is active for the name; runDelivery stores 0 at its start and removes
     * the entry when it finishes.
     */
    public static float getProgress(String name) {
        Float progress = progressMap.containsKey(name) ? progressMap.get(name) : null;
        return progress != null ? progress : -1;
    }

    public static boolean isDelivered(String groupName) {
        return readDeliveredFlag(groupName);
    }

    public static boolean readDeliveredFlag(String name) {
        return prefs.getBoolean(name, false);
    }

    /**
     * The list can only ever hold the name itself, so the result equals readDeliveredFlag(name).
     */
    public static boolean isAllDelivered(String name) {
        List<String> names = new ArrayList<>();
        if (!readDeliveredFlag(name)) {
            names.add(name);
        }

        return names.isEmpty();
    }

    /**
     * Replaces any listener already stored for the name; runDelivery reads the map when it
     * finishes, so a listener registered during a run receives the final callback.
     */
    public static void registerListener(String name, DownloadCallback listener) {
        listenerMap.put(name, listener);
    }

    private static void runDelivery(String groupName, DownloadCallback listener) {
        progressMap.put(groupName, 0f);
        if (listener != null) {
            listenerMap.put(groupName, listener);
        }

        // Holds at most one entry: groupName, added only when its delivered flag is unset.
        List<String> names = new ArrayList<>();
        if (!readDeliveredFlag(groupName)) {
            names.add(groupName);
        }
        if (names.isEmpty()) {
            //回调完成
            DownloadCallback l = listenerMap.get(groupName);
            if (l != null) {
                l.onCompleted();
            }
            progressMap.remove(groupName);
        } else {
            // Starts true and becomes false if any download fails; it is read only after the latch
            // opens.
            boolean[] flag = new boolean[]{true};
            float[] progresses = new float[names.size()];
            // One count per download; each callback counts down once, on SUCCESS or on FAIL.
            CountDownLatch latch = new CountDownLatch(names.size());

            for (int i = 0, size = names.size(); i < size; i++) {
                String name = names.get(i);
                String url = String.format("%s%s.%s", "https://downloads.example/app/gp_delivery/", name, "zip");
                // The zip is later unzipped into its parent directory, deliveryDir, and then
                // deleted.
                String path = deliveryDir + File.separator + name + "_temp.zip";
                final File file = new File(path);
                Downloader.getInstance().download("", url, file, new DeliveryCallback(file, flag, name, latch, progresses, i, groupName, size));
            }

            try {
                // An interruption is only logged, and the result is then reported from the flag as
                // it stands.
                latch.await();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            DownloadCallback l = listenerMap.get(groupName);
            if (flag[0]) {
                if (l != null) {
                    l.onCompleted();
                }
                progressMap.remove(groupName);
            } else {
                if (l != null) {
                    l.onFailed();
                }
                progressMap.remove(groupName);
            }
        }
        // Clears the listener on every path so the next run starts without it.
        listenerMap.remove(groupName);
    }

    /**
     * Registers a path under deliveryDir for each native library name, taking the arm64 list or
     * the v7 list; it runs after every successful download.
     */
    public static void copyBundledAssets() {
        String[] libs;
        if (NativeLibRegistry.isArm64()) {
            libs = NativeLibRegistry.v8Libs;
        } else {
            libs = NativeLibRegistry.v7Libs;
        }

        for (String lib : libs) {
            NativeLibRegistry.registerPath(lib, deliveryDir + File.separator + lib);
        }
    }

    public static void onDownloadEvent(File file, boolean[] flags, String name, CountDownLatch latch, float[] progresses, int index, String groupName, int size, String tag, long current, long total, DownloadState downloadState) {
        handleDownloadState(file, flags, name, latch, progresses, index, groupName, size, tag, current, total, downloadState);
    }

    private static void handleDownloadState(File file, boolean[] flags, String name, CountDownLatch latch, float[] progresses, int index, String groupName, int size, String tag, long current, long total, DownloadState downloadState) {
        // On success the zip is unzipped and deleted, and library paths are registered. The
        // delivered flag is stored only if the unzip worked, and the latch is counted down last.
        if (downloadState == DownloadState.SUCCESS) {
            //解压
            boolean unzipped = FileUtils.unzipFile(file.getPath(), file.getParent());
            if (!unzipped) {
                flags[0] = false;
            }
            //删除源文件
            FileUtils.deleteFile(file);
            copyBundledAssets();

            //标记已下载
            if (unzipped) {
                prefs.edit().putBoolean(name, true).apply();
            }

            latch.countDown();
            return;
        }

        if (downloadState == DownloadState.ING) {
            // For example, two downloads at 0.5 and 0.3 give sum 0.8 and aveProgress 0.8 / 2 =
            // 0.4.
            progresses[index] = (float) (((double) current) / total);

            float sum = 0;
            for (float progress : progresses) {
                sum += progress;
            }
            float aveProgress = sum / size;

            progressMap.put(groupName, aveProgress);

            DownloadCallback callback = listenerMap.get(groupName);
            if (callback != null) {
                callback.onProgress(aveProgress);
            }

            try {
                // This runs inside Downloader's read loop, so each progress event pauses that
                // download's thread for 2 ms.
                Thread.sleep(2);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            return;
        }

        // A failure clears the shared flag and counts down; no files are cleaned up.
        if (downloadState == DownloadState.FAIL) {
            flags[0] = false;
            latch.countDown();
        }
    }
}
