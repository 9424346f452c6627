/*
 * Singleton front end over Play Asset Delivery for ABI-specific packs, with a debug switch that
 * routes most public operations to DeliveryManager instead. The AssetPackManager is created on
 * first use, which also queries states for all known packs and registers onStateUpdate; both paths
 * fill packStateMap, which the size and progress getters read. Callers attach a DownloadCallback
 * per pack name through downloadAssets or addDownloadCallback, and each state update is cached and
 * then dispatched to callbacks by status. A completed download registers native library paths,
 * notifies and drops that pack's callback, then fetches the base pack if it is still absent.
 */
package com.prilaren.gp_delivery;

import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.RuntimeExecutionException;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;

import app.download.DeliveryManager;

import app.files.AppContext;

import app.nativelib.NativeLibRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum AssetDeliveryManager {

    INS;

    /**
     * When true, downloads, readiness checks, paths and progress go to DeliveryManager and the
     * size getters return fixed strings.
     */
    public static boolean IS_DEBUG_TEST = false;

    /**
     * Filled by the state query result and by state updates, so sizes and progress read zero until
     * either arrives.
     */
    private final Map<String, AssetPackState> packStateMap = new HashMap<>();
    /**
     * Holds one callback per pack name; a later registration under the same name replaces the
     * earlier one.
     */
    private final ConcurrentHashMap<String, DownloadCallback> callbackMap = new ConcurrentHashMap<>();
    /**
     * Set by getAssetPackManager; confirmDownload reads this field directly and is only reached
     * from a status update, which needs the manager to exist.
     */
    private AssetPackManager assetPackManager;

    /**
     * Merges every returned pack state into packStateMap; a failed task throws
     * RuntimeExecutionException from getResult, which is logged and leaves the map unchanged.
     */
    private final OnCompleteListener<AssetPackStates> completeListener = new OnCompleteListener<AssetPackStates>() {
        @Override
        public void onComplete(Task<AssetPackStates> task) {
            try {
                Log.e("===ggg", "chushihua:onComplete");
                AssetPackStates result = task.getResult();

                if (result != null && result.packStates() != null) {
                    packStateMap.putAll(result.packStates());
                }

            } catch (RuntimeExecutionException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set when the confirmation is shown and never reset here, so later confirmation-required
     * updates offer no further prompt.
     */
    private boolean confirmationDialogShown = false;


    /**
     * Sums each pack's share of the combined total: packs of 30 and 70 bytes with 15 and 35
     * downloaded give 15/100 + 35/100 = 0.5. An empty collection gives 0.
     */
    private float calculateProgress(Collection<AssetPackState> statuses) {
        long mTotalBytes = 0;
        for (AssetPackState packState : statuses) {
            mTotalBytes += packState.totalBytesToDownload();
        }

        float totalDownload = 0;
        for (AssetPackState packState : statuses) {
            totalDownload += (double) packState.bytesDownloaded() / mTotalBytes;
        }

        return totalDownload;
    }

    private List<DownloadCallback> findCallbacks(AssetPackState state) {
        final String name = state.name();
        List<DownloadCallback> cbList = new ArrayList<>();

        for (Map.Entry<String, DownloadCallback> entry : callbackMap.entrySet()) {
            String key = entry.getKey();
            // Substring match on the registered key, so a callback registered under a longer name
            // containing the pack name is also notified; progress and completion use an exact
            // lookup instead.
            if (key.contains(name)) {
                cbList.add(entry.getValue());
            }
        }

        return cbList;
    }

    private AssetPackManager getAssetPackManager() {
        if (assetPackManager == null) {
            assetPackManager = AssetPackManagerFactory.getInstance(AppContext.appContext);
            // The state query completes asynchronously, so packStateMap stays empty until
            // completeListener or a state update runs.
            assetPackManager.getPackStates(DeliveryPackNames.allPackNames)
                    .addOnCompleteListener(completeListener);

            assetPackManager.registerListener(stateUpdateListener);
        }
        return assetPackManager;
    }

    private final AssetPackStateUpdateListener stateUpdateListener = this::onStateUpdate;

    private void confirmDownload(Activity activity) {
        assetPackManager.showCellularDataConfirmation(activity);
        confirmationDialogShown = true;
    }

    private void onStateUpdate(AssetPackState state) {
        Log.e("===ggg", "status:" + state.status());
        // Every update is cached before dispatch, so the getters see the latest state even for
        // packs with no callback.
        packStateMap.put(state.name(), state);

        // Any status not listed is cached above but produces no callback.
        switch (state.status()) {
            case 7: // 等待wifi
                for (DownloadCallback callback : findCallbacks(state)) {
                    callback.onWaitingForWifi();
                }
                break;
            case 2: // 下载中
                notifyDownloadProgress(state);
                break;
            case 4: // 下载已完成
                // Library paths are registered before onCompleted runs, and the base pack check
                // comes last.
                registerSoPath();
                notifyDownloadComplete(state);
                downloadBasePackIfMissing();
                break;
            case 5: // 失败
                for (DownloadCallback callback : findCallbacks(state)) {
                    callback.onFailed();
                }
                break;
            case 6: // 取消
                for (DownloadCallback callback : findCallbacks(state)) {
                    callback.onCancel();
                }
                break;
            case 9: // 需要用户确认
                for (DownloadCallback callback : findCallbacks(state)) {
                    // The flag only changes once an activity is passed to confirmDownload, so
                    // several matching callbacks can each be offered the prompt within one update.
                    if (!confirmationDialogShown) {
                        callback.showConfirmation(activity -> confirmDownload(activity));
                    }
                }
                break;
        }
    }

    private void notifyDownloadComplete(AssetPackState state) {
        String name = state.name();
        Log.e("===ggg", "notifyDownloadComplete name:" + name);

        // The entry is removed even when no callback was registered, and a completed pack gets no
        // further notifications.
        DownloadCallback cb = callbackMap.get(name);
        if (cb != null) {
            Log.e("===ggg", "notifyDownloadComplete onCompleted:--onCompleted");
            cb.onCompleted();
        }
        callbackMap.remove(name);
    }

    private void notifyDownloadProgress(AssetPackState state) {
        String name = state.name();
        Log.e("===ggg", "notifyDownloadProgress name:" + name);
        // Progress of this pack alone, for example 25 of 100 bytes gives 0.25.
        float progress = (float) state.bytesDownloaded() / state.totalBytesToDownload();

        DownloadCallback cb = callbackMap.get(name);
        Log.e("===ggg", "notifyDownloadProgress:" + progress);
        if (cb != null) {
            cb.onProgress(progress);
        }
    }

    public void addDownloadCallback(String name, DownloadCallback callback) {
        if (callback == null) return;

        if (IS_DEBUG_TEST) {
            DeliveryManager.registerListener(name, callback);
            return;
        }
        // Replaces any callback already registered for this name.
        callbackMap.put(name, callback);
    }


    public void cancelDownloadAsset(String packName) {
        getAssetPackManager().cancel(Collections.singletonList(packName));
    }

    /**
     * 检查资源包的正在下载状态
     *
     * @param assetsPackName 资源包名
     * @return 下载进度 (0.0 - 1.0)
     */
    public float checkAssetsDownloading(String assetsPackName) {
        if (IS_DEBUG_TEST) {
            return DeliveryManager.getProgress(assetsPackName);
        }

        // A pack in downloading status with no bytes yet reports 0.01 so it reads as started; an
        // unknown pack or any other status reports 0.
        boolean ready = false;
        List<AssetPackState> statusList = new ArrayList<>();

        AssetPackState status = packStateMap.get(assetsPackName);
        if (status != null && status.status() == 2) {
            statusList.add(status);
            ready = true;
        }
        float progress = calculateProgress(statusList);
        if (progress <= 0 && ready) {
            progress = 0.01f;
        }

        return progress;
    }

    public void deleteAllSoPkgs() {
        DeliveryManager.prepare();
    }

    /**
     * 下载指定全称的资源包。
     */
    public void downloadAssets(String assetsPackName, DownloadCallback onDownloadListener) {
        if (IS_DEBUG_TEST) {
            DeliveryManager.startDelivery(assetsPackName, onDownloadListener);
            return;
        }

        try {
            // Fetching any pack other than the base pack first asks Play to cancel the base pack.
            if (!assetsPackName.equals(getBasePackName())) {
                cancelDownloadAsset(getBasePackName());
            }

            Task<?> task = getAssetPackManager().fetch(Collections.singletonList(assetsPackName));
            // isSuccessful is checked straight after fetch; an already successful task completes
            // the listener at once and it is not registered for updates.
            if (task.isSuccessful()) {
                if (onDownloadListener != null) {
                    onDownloadListener.onCompleted();
                }
                return;
            }
            // Fetch failure reports here; the listener is also registered below, so a failed
            // status update can report onFailed to it as well.
            task.addOnFailureListener(e -> {
                if (onDownloadListener != null) {
                    onDownloadListener.onFailed();
                }
            });
            addDownloadCallback(assetsPackName, onDownloadListener);

        } catch (Exception e) {
            e.printStackTrace();
            if (onDownloadListener != null) {
                onDownloadListener.onFailed();
            }
        }
    }

    public String getAbsoluteAssetPath(String packName, String relativePath) {
        if (IS_DEBUG_TEST) {
            return DeliveryManager.resolveFilePath(packName, relativePath);
        }

        AssetPackLocation assetLocation = getAssetPackManager().getPackLocation(packName);
        if (assetLocation == null) {
            return null;
        }
        // Joins the pack's assets directory and the relative path with the platform separator;
        // null when Play reports no location for the pack.
        return assetLocation.assetsPath() + File.separator + relativePath;
    }

    public String getAdvancedPackSize() {
        if (IS_DEBUG_TEST) {
            if (NativeLibRegistry.isArm64()) {
                return "8.42M";
            } else {
                return "7.58M";
            }
        }

        AssetPackState assetPackState = packStateMap.get(getBasePackName());
        // Holds a byte count until the division below, so 5,242,880 bytes formats as 5.00M and a
        // pack with no cached state as 0.00M.
        long sizeInMB = 0;
        if (assetPackState != null) {
            long totalSizeInBytes = assetPackState.totalBytesToDownload();
            sizeInMB = totalSizeInBytes;
        }
        return String.format(Locale.ENGLISH, "%.2fM", (sizeInMB / (1024.0 * 1024.0)));
    }

    public void getAssetsPackStates() {
        // Skips the query once the cache holds as many entries as allPackNames lists.
        if (packStateMap.size() == DeliveryPackNames.allPackNames.size()) return;
        getAssetPackManager().getPackStates(DeliveryPackNames.allPackNames)
                .addOnCompleteListener(completeListener);
    }

    public String getBasePackName() {
        return NativeLibRegistry.isArm64() ? "z_base_v8" : "z_base_v7";
    }

    public String getBodyPackSize() {
        if (IS_DEBUG_TEST) {
            if (NativeLibRegistry.isArm64()) {
                return "19.42M";
            } else {
                return "19.12M";
            }
        }

        AssetPackState assetPackState = packStateMap.get(getCutoutPackName());
        long sizeInMB = 0;
        if (assetPackState != null) {
            long totalSizeInBytes = assetPackState.totalBytesToDownload();
            sizeInMB = totalSizeInBytes;
        }
        return String.format(Locale.ENGLISH, "%.2fM", (sizeInMB / (1024.0 * 1024.0)));
    }

    public String getCutoutPackName() {
        return NativeLibRegistry.isArm64() ? "z_cutout_v8" : "z_cutout_v7";
    }

    public String getOtherFuncPackNames() {
        return "z_assets_other";
    }

    public String getVideoModelPackName() {
        return NativeLibRegistry.isArm64() ? "z_video_model_v8" : "z_video_model_v7";
    }

    public String getVnnPackName() {
        return NativeLibRegistry.isArm64() ? "z_vnn_v8" : "z_vnn_v7";
    }

    public boolean isAssetsPackReady(String assetsFullName) {
        if (IS_DEBUG_TEST) {
            return DeliveryManager.isDelivered(assetsFullName);
        }

        AssetPackLocation assetLocation = getAssetPackManager().getPackLocation(assetsFullName);
        return assetLocation != null;
    }

    public boolean isBasePackReady() {
        return isAssetsPackReady(getBasePackName());
    }

    public boolean isCutoutPackReady() {
        // The cutout pack counts as ready only when the base pack is ready too.
        return isAssetsPackReady(getBasePackName()) && isAssetsPackReady(getCutoutPackName());
    }

    public boolean isDownloadAssetsFinish(String assetsPackName) {
        if (IS_DEBUG_TEST) {
            return DeliveryManager.isAllDelivered(assetsPackName);
        }

        try {
            // A non-null location is the readiness test; exceptions from the manager are logged
            // and read as not finished.
            if (getAssetPackManager().getPackLocation(assetsPackName) != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    //下载完成之后调用
    public void registerSoPath() {
        if (IS_DEBUG_TEST) {
            DeliveryManager.copyBundledAssets();
            return;
        }

        final boolean isV8 = NativeLibRegistry.isArm64();
        // Each library name is used as a pack name, and that pack's v8 or v7 subfolder is
        // registered as the library's path.
        final String[] libNames = isV8 ? NativeLibRegistry.v8Libs : NativeLibRegistry.v7Libs;

        for (String libName : libNames) {
            String downloadPath = getAbsoluteAssetPath(libName, isV8 ? "v8" : "v7");
            // Packs without a location are skipped, so calling this early registers only what is
            // already present.
            if (downloadPath != null) {
                NativeLibRegistry.registerPath(libName, downloadPath);
            }
        }
    }

    public void removeDownloadCallback(String name) {
        if (TextUtils.isEmpty(name)) return;
        callbackMap.remove(name);
    }

    private void downloadBasePackIfMissing() {
        // Runs after any pack completes and fetches the base pack with no callback; downloadAssets
        // cancels the base pack only for other names, so this fetch never cancels itself.
        if (!isAssetsPackReady(getBasePackName())) {
            downloadAssets(getBasePackName(), null);
        }
    }

}
