/*
 * Loads CPU lists from named JSON files, choosing between copies bundled as assets and copies in
 * the config directory by comparing config.json versions. Each public getter loads its list on
 * first call through loadCpuList and caches it in its own field. loadCpuList also records the
 * chosen Config in the shared config field and, when AppFlags.onlineConfigEnabled is set, requests
 * a remote config.json, which saveNewConfig stores only if its version is higher than the recorded
 * one. The parse helpers return null instead of throwing, and callers treat null as missing or
 * broken data.
 */
package device.cpuconfig;

import android.text.TextUtils;

import app.callback.ValueCallback;
import cdn.CdnManager;
import app.files.FileUtils;
import logging.LogManager;
import app.network.ApiClient;

import com.prilaren.deviceinfo.config.Config;
import com.prilaren.deviceinfo.cpu.CpuBean;
import com.prilaren.utils.EncryptShaderUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import settings.AppFlags;
import app.util4.FileDirs;
import app.util4.JsonSerializer;

import typetoken.TypeToken;

public class CpuConfigLoader {

    /**
     * Config chosen by the latest loadCpuList call; saveNewConfig compares remote versions against
     * it.
     */
    private Config config;

    /**
     * Joins by plain concatenation; no separator is inserted between the directory and the name.
     */
    private String resolvePath(String name) {
        return FileDirs.getInstance().getConfigDir() + name;
    }

    /**
     * Resolves the name to a CDN URL, then replaces the text null and the CDN's self and other
     * names with a_deviceinfo. The result serves both as the remote fetch URL and as the logged
     * path.
     */
    private String maskDeviceInfo(String url) {
        url = CdnManager.getInstance().resolveUrl(true, url);
        if (!TextUtils.isEmpty(url)) {
            url = url.replace("null", "a_deviceinfo");

            String self = CdnManager.getInstance().getSelfName();
            if (!TextUtils.isEmpty(self)) {
                url = url.replace(self, "a_deviceinfo");
            }
            String other = CdnManager.getInstance().getOtherName();
            if (!TextUtils.isEmpty(other)) {
                url = url.replace(other, "a_deviceinfo");
            }
        }
        return url;
    }

    private CpuConfigLoader() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        private final static CpuConfigLoader instance = new CpuConfigLoader();
    }

    public static CpuConfigLoader getInstance() {
        return InstanceHolder.instance;
    }

    private static void deliverParsed(ValueCallback callback,
                                      TypeToken typeToken, String json) {
        // A null or empty response and a parse failure both reach the callback as null, so callers
        // see a single failure value.
        if (TextUtils.isEmpty(json)) {
            callback.accept(null);
        } else {
            try {
                Object parsed = JsonSerializer.fromJson(json, typeToken);
                callback.accept(parsed);
            } catch (IOException e) {
                callback.accept(null);
            }
        }
    }

    private void saveNewConfig(String assetPath, String filePath, Config config) {
        // Ignores a null remote config and any version not newer than the one in use: for example,
        // remote 5 against a recorded 5 is dropped, while 6 is saved.
        if (config == null || config.getVersion() <= this.config.getVersion())
            return;
        String configFilePath = resolvePath("config.json");
        File file = new File(configFilePath);
        // Written to a temp file first and only then moved over the stored config
        String partFilePath = resolvePath("config.json") + "temp";
        File partFile = new File(partFilePath);
        // A leftover temp file from an earlier attempt is removed first; the stored config is
        // replaced only if both the write and the rename succeed, and only then is the fetch
        // logged.
        if (partFile.exists()) partFile.delete();
        boolean isSuccess = FileUtils.writeString(JsonSerializer.toJson(config), partFilePath);
        if (isSuccess && partFile.renameTo(file)) {
            assetPath = maskDeviceInfo(assetPath);
            LogManager.getInstance().log("ConfigManager", assetPath, filePath, null);
        }
    }

    /**
     * Returns an empty list when the bundled config.json cannot be parsed; otherwise it returns
     * the list from the newer source, falling back to the bundled list when that one is null or
     * empty.
     */
    private List<CpuBean> loadCpuList(String assetPath) {
        List<CpuBean> retList = new ArrayList<>();
        String configPath = resolvePath("config.json");
        Config config = parseAsset("config.json", new TypeToken<Config>() {
        });
        Config localConfig = parseFile(configPath, new TypeToken<Config>() {
        });
        if (config == null) {
            return retList;
        }
        String filePath = resolvePath(assetPath);
        List<CpuBean> retValue = null;
        // Example: a stored version of 4 against a bundled 3 picks the file in the config
        // directory, while equal versions or no stored config pick the bundled asset.
        if ((localConfig != null) && (localConfig.getVersion() > config.getVersion())) {
            this.config = localConfig;
            retValue = parseFile(filePath, new TypeToken<List<CpuBean>>() {
            });
        } else {
            this.config = config;
            retValue = parseAsset(assetPath, new TypeToken<List<CpuBean>>() {
            });
        }
        // When the asset was already the source, an empty result just triggers a second asset
        // read, so the return value can still be null if the asset fails to parse.
        if (retValue == null || retValue.size() == 0) {
            retValue = parseAsset(assetPath, new TypeToken<List<CpuBean>>() {
            });
        }
        // The remote fetch starts after the local choice is made and does not change this call's
        // result; a newer config can only affect later loadCpuList calls.
        if (AppFlags.onlineConfigEnabled) {
            fetchRemoteConfig(maskDeviceInfo("config.json"), new TypeToken<Config>() {
            }, remoteConfig -> saveNewConfig(assetPath, filePath, remoteConfig));
        }
        return retValue;
    }

    private List<CpuBean> allwinnerBeans;

    /**
     * Loaded once: a null result from loadCpuList leaves the field null and is retried on the next
     * call, while an empty list stays cached.
     */
    public List<CpuBean> getAllwinnerList() {
        if (allwinnerBeans == null) {
            allwinnerBeans = loadCpuList("allwinner.json");
        }
        return allwinnerBeans;
    }

    private List<CpuBean> amlogicBeans;

    /**
     * Same lazy caching as getAllwinnerList, with its own field and file.
     */
    public List<CpuBean> getAmlogicList() {
        if (amlogicBeans == null) {
            amlogicBeans = loadCpuList("amlogic.json");
        }
        return amlogicBeans;
    }

    private List<CpuBean> broadcomBeans;

    public List<CpuBean> getBroadcomList() {
        if (broadcomBeans == null) {
            broadcomBeans = loadCpuList("broadcom.json");
        }
        return broadcomBeans;
    }

    private List<CpuBean> hisiliconBeans;

    public List<CpuBean> getHisiliconList() {
        if (hisiliconBeans == null) {
            hisiliconBeans = loadCpuList("hisilicon.json");
        }
        return hisiliconBeans;
    }

    private List<CpuBean> marvellBeans;

    public List<CpuBean> getMarvellList() {
        if (marvellBeans == null) {
            marvellBeans = loadCpuList("marvell.json");
        }
        return marvellBeans;
    }

    private List<CpuBean> mediatekBeans;

    public List<CpuBean> getMediatekList() {
        if (mediatekBeans == null) {
            mediatekBeans = loadCpuList("mediatek.json");
        }
        return mediatekBeans;
    }

    private List<CpuBean> qualcommBeans;

    public List<CpuBean> getQualcommList() {
        if (qualcommBeans == null) {
            qualcommBeans = loadCpuList("qualcomm.json");
        }
        return qualcommBeans;
    }

    private List<CpuBean> rockchipBeans;

    public List<CpuBean> getRockchipList() {
        if (rockchipBeans == null) {
            rockchipBeans = loadCpuList("rockchip.json");
        }
        return rockchipBeans;
    }

    private List<CpuBean> samsungBeans;

    public List<CpuBean> getSamsungList() {
        if (samsungBeans == null) {
            samsungBeans = loadCpuList("samsung.json");
        }
        return samsungBeans;
    }

    private List<CpuBean> spreadtrumBeans;

    public List<CpuBean> getSpreadtrumList() {
        if (spreadtrumBeans == null) {
            spreadtrumBeans = loadCpuList("spreadtrum.json");
        }
        return spreadtrumBeans;
    }

    private List<CpuBean> tiBeans;

    public List<CpuBean> getTiList() {
        if (tiBeans == null) {
            tiBeans = loadCpuList("ti.json");
        }
        return tiBeans;
    }

    /**
     * Reads the named asset through EncryptShaderUtil and parses it; any exception, including a
     * parse error, yields null.
     */
    public <T> T parseAsset(String fileName, TypeToken<T> typeToken) {
        Object parsed = null;
        try {
            EncryptShaderUtil mInstance = EncryptShaderUtil.instance;
            String json = mInstance.getShaderStringFromAsset(fileName);
            parsed = JsonSerializer.fromJson(json, typeToken);
        }catch (Exception unused){
        }
        return (T)parsed;
    }

    /**
     * Reads the file at the full path as bytes and decodes them with the platform default charset;
     * an empty string or any exception yields null.
     */
    public <T> T parseFile(String filePath, TypeToken<T> typeToken) {
        Object parsed = null;
        try {
            EncryptShaderUtil instance = EncryptShaderUtil.instance;
            byte[] bytes = instance.getBinFromFullPath(filePath);
            String strFromByte = new String(bytes);
            if (!TextUtils.isEmpty(strFromByte)) {
                parsed = JsonSerializer.fromJson(strFromByte, typeToken);
            }
        }catch (Exception unused){
        }
        return (T)parsed;
    }

    public <T> void fetchRemoteConfig(String url, TypeToken<T> typeToken, ValueCallback<T> callback) {
        // With no callback there is nothing to deliver, so no request is made.
        if (callback == null) {
            return;
        }
        ValueCallback<String> stringCallback = json -> deliverParsed(callback, typeToken, json);
        // The string response is handed to deliverParsed, which passes the callback either the
        // parsed value or null.
        ApiClient.getString(url, stringCallback::accept);
    }
}
