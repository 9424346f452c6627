/*
 * Identifies a CPU by matching device name strings against a candidate list that each subclass
 * supplies. getMatchedBean starts detection lazily. The raw hardware name is tried first, then
 * Build.HARDWARE, then the platform name, stopping at the first source that matches. After that,
 * adjust lets a subclass rewrite matchedToken and rematch through matchModel. Match state lives in
 * fields shared with subclasses, so adjust reads the cpuString and matchedToken left by
 * matchAgainst. A failed detection calls DeviceInfoUploader.uploadDeviceInfo.
 */
package app.cpu;

import android.os.Build;
import android.text.TextUtils;

import com.prilaren.deviceinfo.cpu.CpuBean;

import deviceinfo.CpuUtils;
import deviceinfo.DeviceInfoUploader;
import device.PlatformInfo;

import java.util.List;

public abstract class CpuProvider {

    /**
     * Only matchAgainst sets this, and it is never reset. While it stays false, every
     * getMatchedBean call runs detection again, including the upload.
     */
    private boolean matched;
    private String result;

    protected CpuBean matchedBean;
    protected String matchedToken;
    protected String cpuString;

    public abstract List<CpuBean> getCandidates();

    /**
     * 总调度：依次尝试多种来源字符串
     * 1. Raw Name
     * 2. Build.HARDWARE
     * 3. 平台名
     */
    private void detectCpu() {
        List<CpuBean> candidates = getCandidates();

        // 1. 尝试 Raw Name
        String source = readRawName();
        matchAgainst(source, candidates);

        // 2. 尝试 Build.HARDWARE
        if (!matched) {
            source = readHardware();
            matchAgainst(source, candidates);
        }

        // 3. 尝试平台名 (Fallback)
        if (!matched) {
            source = readPlatform();
            matchAgainst(source, candidates);
        }

        // 4. 执行子类微调 (如调整了 matchedToken，将会再次匹配)
        adjust();

        // This holds the last source tried. It is the raw name or Build.HARDWARE when one of those
        // matched; otherwise it is the platform name, even if that did not match either.
        result = source;

        if (!matched) {
            // 未识别时上报
            DeviceInfoUploader.uploadDeviceInfo();
        }

    }

    private void matchAgainst(String source, List<CpuBean> candidates) {
        if (TextUtils.isEmpty(source)) {
            return;
        }

        // The source is lowercased and its spaces are removed, and this normalised form is what
        // cpuString receives. Subclass suffix checks therefore see "mt6762v/wb" rather than
        // "MT6762V/WB".
        source = source.toLowerCase().replaceAll(" ", "");

        /*
         * 模糊匹配逻辑
         * 遍历候选名单，如果字符串包含候选型号名，则视为匹配
         */
        if (candidates != null && !candidates.isEmpty()) {
            for (CpuBean candidate : candidates) {
                if (candidate == null || TextUtils.isEmpty(candidate.model)) {
                    continue;
                }
                // 候选型号名列表
                String[] modelList = candidate.model.split("\\|");
                if (!(modelList == null || modelList.length == 0)) {
                    //如果包含配置模型名则认为 match
                    for (String model : modelList) {
                        if (TextUtils.isEmpty(model)) {
                            continue;
                        }

                        model = model.toLowerCase();

                        // A contained token does not stop the scan: later candidates overwrite
                        // earlier ones, so the last containing token wins unless a token equals
                        // the source exactly. Example: source "mt6762v/wb" contains token
                        // "mt6762", so it matches, but scanning continues.
                        if (source.contains(model)) {
                            matched = true;
                            matchedBean = candidate;
                            matchedToken = model;
                            cpuString = source;

                            // 字符串完全相等时直接结束匹配
                            if (source.equals(model)) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    public CpuBean getMatchedBean() {
        if (!matched) {
            detectCpu();
        }
        return matchedBean;
    }

    public String getResult() {
        return result;
    }

    protected void adjust() {
        // 子类在用到时重写
    }

    /**
     * 读取第一优先级的名字 (Raw)。
     */
    protected String readRawName() {
        return CpuUtils.readHardwareName();
    }

    /**
     * 读取 Build.HARDWARE (第二优先级)。
     */
    protected String readHardware() {
        return Build.HARDWARE;
    }

    /**
     * 读取平台名 (第三优先级/Fallback)。
     */
    protected String readPlatform() {
        return PlatformInfo.getPlatform();
    }

    /**
     * 辅助方法：通过型号名重新匹配。
     */
    protected void matchModel(String model) {
        if (TextUtils.isEmpty(model)) {
            return;
        }
        // Only matchedBean changes here; matched, matchedToken and cpuString keep their values. If
        // no candidate's isModelContain accepts the model, the earlier bean stays.
        List<CpuBean> candidates = getCandidates();
        for (CpuBean candidate : candidates) {
            if (candidate.isModelContain(model)) {
                matchedBean = candidate;
                break;
            }
        }
    }
}
