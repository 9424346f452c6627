/*
 * Supplies the getHisiliconList candidates and changes both how the raw name is read and how a
 * match is refined. readRawName removes "vendor" and spaces before the base matching runs. adjust
 * then compares the matched bean's cpuName and the maximum CPU frequency, and for one name also
 * Build.MODEL. When a rule applies, it rewrites matchedToken and rematches through matchModel.
 */
package app.cpu;

import android.os.Build;
import android.text.TextUtils;

import com.prilaren.deviceinfo.cpu.CpuBean;

import deviceinfo.CpuUtils;
import device.cpuconfig.CpuConfigLoader;

import java.util.List;

public class HiSiliconCpuProvider extends CpuProvider {

    @Override
    public List<CpuBean> getCandidates() {
        return CpuConfigLoader.getInstance().getHisiliconList();
    }

    /**
     * 微调 HiSilicon 型号
     * 利用最大 CPU 频率进行二次判定。
     * 例如 Kirin650 频率 > 2.2GHz 时修正为 Kirin658/659。
     */
    @Override
    protected void adjust() {
        // adjust runs even when nothing matched, so a null bean must exit here.
        if (matchedBean == null || TextUtils.isEmpty(matchedBean.cpuName)) {
            return;
        }

        String cpuName = matchedBean.cpuName;
        // The thresholds below are read as MHz by the inline comments. A non-positive reading
        // counts as unknown and leaves the match untouched.
        int freq = CpuUtils.getMaxCpuFreq();
        if (freq <= 0) {
            return;
        }

        boolean changed = false;

        if ("HiSilicon KIRIN950".equals(cpuName)) {
            if (freq > 2400) {
                // Kirin950 > 2.4GHz -> Kirin955
                matchedToken = "kirin955";
                changed = true;
            }
        } else if ("HiSilicon KIRIN650".equals(cpuName)) {
            // A frequency of 2201 or more gives "kirin658" when the model starts with "WAS-" and
            // "kirin659" otherwise. Exactly 2200 falls to the next branch and gives "kirin655".
            // Below 2100 the original bean is kept.
            if (freq > 2200) {
                // Kirin650 > 2.2GHz -> Kirin658/659
                String model = Build.MODEL;
                if (!TextUtils.isEmpty(model) && model.startsWith("WAS-")) {
                    matchedToken = "kirin658";
                } else {
                    matchedToken = "kirin659";
                }
                changed = true;
            } else if (freq >= 2100) {
                // Kirin650 >= 2.1GHz -> Kirin655
                matchedToken = "kirin655";
                changed = true;
            }
        } else if ("HiSilicon KIRIN910".equals(cpuName)) {
            if (freq > 1700) {
                // Kirin910 > 1.7GHz -> Kirin910T
                matchedToken = "kirin910t";
                changed = true;
            }
        } else if ("HiSilicon KIRIN920".equals(cpuName)) {
            if (freq > 1900) {
                // Kirin920 > 1.9GHz -> Kirin928
                matchedToken = "kirin928";
                changed = true;
            } else if (freq > 1750) {
                // Kirin920 > 1.75GHz -> Kirin925
                matchedToken = "kirin925";
                changed = true;
            }
        } else if ("HiSilicon KIRIN930".equals(cpuName)) {
            if (freq > 2100) {
                // Kirin930 > 2.1GHz -> Kirin935
                matchedToken = "kirin935";
                changed = true;
            }
        } else if ("HiSilicon KIRIN9000E".equals(cpuName)) {
            // 暂不细分
        }

        if (changed) {
            // 用修正后的型号重新匹配
            matchModel(matchedToken);
        }
    }

    /**
     * 重写 readRawName 以处理 HiSilicon 的格式
     * 去除 "vendor", 空格, 转小写
     * 例如: "Huawei Kirin 659" -> "huaweikirin659"
     */
    @Override
    protected String readRawName() {
        String raw = CpuUtils.readHardwareName();
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        // Lowercasing first means "Vendor" in any case is removed. An empty name returns null, so
        // matchAgainst skips this source and detection moves on to Build.HARDWARE.
        return raw.toLowerCase().replace("vendor", "").replaceAll(" ", "");
    }
}
