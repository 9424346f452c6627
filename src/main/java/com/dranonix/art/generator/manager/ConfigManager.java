/*
 * Holds the app's current Config and picks it from a bundled asset copy or a copy stored under the
 * app's inner directory, then refreshes that stored copy from a server. initInBackground loads on
 * a background thread, fetches the remote file, and if its version is higher than the one in
 * memory writes it through a temp file and reloads. getConfig loads on the caller's thread when
 * nothing is loaded yet, and also starts a fetch whose result only updates the file on disk. Every
 * applied config also sets the Huawei ad launch flag and the XlStopNotifier switch.
 */
package com.dranonix.art.generator.manager;

import app.api.ServerConfig;
import app.ads3.LaunchState;
import app.notice.XlStopNotifier;
import app.files.FileUtils;
import app.files.JsonUtils;

import com.dranonix.art.generator.bean.config.Config;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.RegionUtils;
import com.dranonix.art.generator.utils.ThreadUtils;

import java.io.File;

import typetoken.TypeToken;

public class ConfigManager {

    /**
     * Written only by applyConfig; volatile so a value set by the background init is seen by
     * getConfig callers on other threads.
     */
    private volatile Config config;

    /**
     * successCallback runs only when the fetched config is newer and the stored file was replaced.
     */
    private void checkRemoteConfig(Runnable successCallback) {
        String url = ServerConfig.buildUrl("config_cn/config.json");
        ConfigManager2.getInstance().fetchConfigFromUrl(url, body -> applyRemoteConfig(successCallback, body));
    }

    /**
     * For example "config/config.json" yields the inner directory followed by
     * "config2_9_0/config/config.json".
     */
    private String getConfigPath(String fileName) {
        return AppDirectories.getInstance().getAppInnerDir() + "config2_9_0" + File.separator + fileName;
    }

    private void applyConfig(Config cfg) {
        // A null config is ignored, so a failed load keeps whatever was applied before.
        if (cfg == null) return;
        this.config = cfg;

        if (RegionUtils.isHuawei()) {
            LaunchState.getInstance().setEnabled(cfg.isHwShowAd());
        }

        XlStopNotifier.INS.xlSwitch = true;
    }

    public static ConfigManager getInstance() {
        return ConfigHolder.instance;
    }

    /**
     * Loading first gives applyRemoteConfig a current version to compare against; the callback
     * reloads from disk so a newly written file takes effect in memory.
     */
    private void initConfig() {
        loadLocalConfig();
        checkRemoteConfig(() -> loadLocalConfig());
    }

    private void applyRemoteConfig(Runnable callback, String json) {
        Config other = JsonUtils.fromJson(json, Config.class);

        // Strictly newer only: with version 3 in memory, a remote version 5 is stored and version
        // 3 is dropped.
        if (other != null && other.getVersion() > config.getVersion()) {
            String dest = getConfigPath("config/config.json");
            File destFile = new File(dest);

            String tempPath = getConfigPath("config/config.json") + "temp";
            File tempFile = new File(tempPath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            // Writing to a temp file and renaming it means the stored config is replaced only
            // after the whole body was written.
            boolean writeSuccess = FileUtils.writeStringToFile(json, tempPath);
            if (writeSuccess) {
                boolean renameSuccess = tempFile.renameTo(destFile);
                if (renameSuccess && callback != null) {
                    callback.run();
                }
            }
        }
    }

    /**
     * Stores a newer remote config like applyRemoteConfig but never reloads, so the in-memory
     * config stays as is until the next load.
     */
    private void updateConfigFromAssetCn(String json) {
        Config other = JsonUtils.fromJson(json, Config.class);

        if (other != null && other.getVersion() > config.getVersion()) {
            String dest = getConfigPath("config/config.json");
            File destFile = new File(dest);

            String tempPath = getConfigPath("config/config.json") + "temp";
            File tempFile = new File(tempPath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            boolean writeSuccess = FileUtils.writeStringToFile(json, tempPath);
            if (writeSuccess) {
                tempFile.renameTo(destFile);
            }
        }
    }

    private void loadConfig() {
        String destPath = getConfigPath("config/config.json");
        TypeToken<Config> tr = new TypeToken<Config>() {};
        Config local = ConfigManager2.getInstance().loadLocalConfig(destPath, tr);
        Config asset = ConfigManager2.getInstance().loadAssetConfig("config/config.json", tr);
        // Without a bundled asset nothing is applied, even if a stored copy exists.
        if (asset == null) return;

        // Prefer the bundled config unless the stored one is newer
        if (local == null) {
            applyConfig(asset);
        } else {
            int version = local.getVersion();
            // Ties go to the asset: asset 4 against local 4 applies the asset, against local 5
            // applies the local copy.
            if (asset.getVersion() >= version) {
                applyConfig(asset);
            } else {
                applyConfig(local);
            }
        }

        String url = ServerConfig.buildUrl("config_cn/config.json");
        ConfigManager2.getInstance().fetchConfigFromUrl(url, body -> updateConfigFromAssetCn(body));
    }

    /**
     * Synchronized so the background init and a getConfig load do not interleave their applyConfig
     * calls.
     */
    private synchronized void loadLocalConfig() {
        String destPath = getConfigPath("config/config.json");
        TypeToken<Config> tr = new TypeToken<Config>() {};
        Config local = ConfigManager2.getInstance().loadLocalConfig(destPath, tr);
        Config asset = ConfigManager2.getInstance().loadAssetConfig("config/config.json", tr);
        if (asset == null) return;

        if (local == null) {
            applyConfig(asset);
        } else {
            int version = local.getVersion();
            if (asset.getVersion() >= version) {
                applyConfig(asset);
            } else {
                applyConfig(local);
            }
        }
    }

    public void initInBackground() {
        ThreadUtils.runOnBackground(() -> initConfig());
    }

    /**
     * If the background init has not applied a config yet, the caller loads it synchronously here.
     */
    public synchronized Config getConfig() {
        if (config == null) {
            loadConfig();
        }
        return config;
    }

    /**
     * The instance is built on the first getInstance call, and class initialization makes that
     * creation happen once.
     */
    private static class ConfigHolder {
        private static final ConfigManager instance = new ConfigManager();
    }

    private ConfigManager() {
    }
}
