/*
 * Picks a CPU provider from the detected SoC id, resolves the CPU against lists supplied by the
 * caller, and sends a one-time device report. initProvider caches the provider in a static field
 * that getCpuInfo fills lazily. uploadDeviceInfo only reads that field, so its jsonModel stays
 * empty unless getCpuInfo or resolveCpu ran first. A SharedPreferences flag stops the upload from
 * repeating once a response has arrived.
 */
package deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.prilaren.deviceinfo.cpu.CpuBean;
import com.prilaren.deviceinfo.http.request.DeviceInfoRequest;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import app.network.TraceReporter;
import app.init.AppBootstrap;
import app.cpu.AllwinnerCpuProvider;
import app.cpu.AmlogicCpuProvider;
import app.cpu.BroadcomCpuProvider;
import app.cpu.CpuProvider;
import app.cpu.HiSiliconCpuProvider;
import app.cpu.MarvellCpuProvider;
import app.cpu.MediaTekCpuProvider;
import app.cpu.QualcommCpuProvider;
import app.cpu.RockchipCpuProvider;
import app.cpu.SamsungCpuProvider;
import app.cpu.SpreadtrumCpuProvider;
import app.cpu.TiCpuProvider;
import device.PlatformInfo;
import app.files.KvStore;

public class DeviceInfoUploader {

    /**
     * Null until initProvider meets an id that has a provider. It stays null for other ids, so
     * detection reruns on each getCpuInfo call.
     */
    private static CpuProvider provider;

    public static CpuBean getCpuInfo() {
        initProvider();
        if (provider != null) {
            return provider.getMatchedBean();
        }
        return null;
    }

    /**
     * Returns the first non-null bean whose cpuName equals the target exactly, case-sensitive.
     * Returns null for an empty name, a null or empty list, or no match.
     */
    public static CpuBean findCpuByName(String targetCpuName, List<CpuBean> cpuBeans) {
        if (TextUtils.isEmpty(targetCpuName) || cpuBeans == null || cpuBeans.isEmpty()) {
            return null;
        }

        for (CpuBean cpuBean : cpuBeans) {
            if (cpuBean == null) {
                continue;
            }

            if (targetCpuName.equals(cpuBean.cpuName)) {
                return cpuBean;
            }
        }

        return null;
    }

    /**
     * Looks up the detected CPU name in the primary, secondary and tertiary lists in that order
     * and returns the first hit, so an earlier list wins on duplicates. With no hit it returns the
     * detected bean itself, and it returns null when detection yields no bean or no name.
     */
    public static CpuBean resolveCpu(List<CpuBean> primaryCpuBeans,
                                     List<CpuBean> secondaryCpuBeans,
                                     List<CpuBean> tertiaryCpuBeans) {
        CpuBean cpuInfo = getCpuInfo();
        if (cpuInfo == null || TextUtils.isEmpty(cpuInfo.cpuName)) {
            return null;
        }

        String cpuName = cpuInfo.cpuName;
        CpuBean primaryCpu = findCpuByName(cpuName, primaryCpuBeans);
        if (primaryCpu != null) {
            return primaryCpu;
        }

        CpuBean secondaryCpu = findCpuByName(cpuName, secondaryCpuBeans);
        if (secondaryCpu != null) {
            return secondaryCpu;
        }

        CpuBean tertiaryCpu = findCpuByName(cpuName, tertiaryCpuBeans);
        if (tertiaryCpu != null) {
            return tertiaryCpu;
        }

        return cpuInfo;
    }

    private static void initProvider() {
        if (provider != null) {
            return;
        }

        // 编号与 CpuUtils.matchSocId 的返回值一致
        switch (CpuUtils.detectSocId()) {
            case 1:
                provider = new MediaTekCpuProvider();
                break;
            case 2:
                provider = new RockchipCpuProvider();
                break;
            case 3:
                provider = new QualcommCpuProvider();
                break;
            case 4:
                provider = new SpreadtrumCpuProvider();
                break;
            case 5:
                provider = new SamsungCpuProvider();
                break;
            case 6:
                provider = new HiSiliconCpuProvider();
                break;
            case 7:
                provider = new MarvellCpuProvider();
                break;
            case 8:
                provider = new BroadcomCpuProvider();
                break;
            case 9:
                provider = new AmlogicCpuProvider();
                break;
            case 10:
                provider = new AllwinnerCpuProvider();
                break;
            case 11:
                provider = new TiCpuProvider();
                break;
            // Ids without a provider leave provider null; this includes 0, -1, and the 12, 15 and
            // 16 that matchSocId can return.
            default:
                break;
        }
    }

    public static void uploadDeviceInfo() {
        final SharedPreferences sp = KvStore.getInstance().getSharedPreferences(AppBootstrap.context, "DeviceInfo", Context.MODE_PRIVATE);
        final boolean uploaded = sp.getBoolean("SP_DEVICE_INFO", false);
        if (uploaded) {
            return;
        }

        DeviceInfoRequest request = new DeviceInfoRequest();
        request.model = Build.MODEL;
        request.marketName = PlatformInfo.getMarketName();
        request.brand = Build.BRAND;
        request.manufacturer = Build.MANUFACTURER;
        request.product = Build.PRODUCT;
        request.device = Build.DEVICE;
        request.board = Build.BOARD;
        // Both calls rerun detection on their own, independent of the cached provider.
        request.cpuBrand = CpuUtils.getSocBrand();
        request.cpuName = CpuUtils.readHardwareName();
        request.hardware = Build.HARDWARE;
        request.platform = PlatformInfo.getPlatform();
        if (provider != null) {
            request.jsonModel = provider.getResult();
        } else {
            request.jsonModel = "";
        }

        // Null or empty values are replaced by empty strings, so none of these fields is sent as
        // null.
        if (TextUtils.isEmpty(request.model)) {
            request.model = "";
        }

        if (TextUtils.isEmpty(request.marketName)) {
            request.marketName = "";
        }

        if (TextUtils.isEmpty(request.brand)) {
            request.brand = "";
        }

        if (TextUtils.isEmpty(request.manufacturer)) {
            request.manufacturer = "";
        }

        if (TextUtils.isEmpty(request.product)) {
            request.product = "";
        }

        if (TextUtils.isEmpty(request.device)) {
            request.device = "";
        }

        if (TextUtils.isEmpty(request.board)) {
            request.board = "";
        }

        if (TextUtils.isEmpty(request.cpuBrand)) {
            request.cpuBrand = "";
        }

        if (TextUtils.isEmpty(request.cpuName)) {
            request.cpuName = "";
        }

        if (TextUtils.isEmpty(request.hardware)) {
            request.hardware = "";
        }

        if (TextUtils.isEmpty(request.platform)) {
            request.platform = "";
        }

        if (TextUtils.isEmpty(request.jsonModel)) {
            request.jsonModel = "";
        }

        TraceReporter.getInstance().report("deviceInfo/insertDeviceInfo", request, new Callback() {
            // Failures are ignored; the flag stays unset, so a later call uploads again.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any response, whatever its status code, marks the upload as done. apply writes
                // the flag asynchronously, and closing the response releases its body.
                sp.edit().putBoolean("SP_DEVICE_INFO", true).apply();
                response.close();
            }
        });
    }
}
