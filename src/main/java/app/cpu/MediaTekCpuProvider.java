/*
 * Supplies the getMediatekList candidates and refines a matched base token into a specific
 * variant. adjust looks at matchedToken, at the normalised cpuString it matched in, at the core
 * count and at the maximum frequency. For a handful of base tokens it rewrites matchedToken, then
 * calls matchModel so that matchedBean follows the new token.
 */
package app.cpu;

import android.text.TextUtils;

import com.prilaren.deviceinfo.cpu.CpuBean;

import deviceinfo.CpuUtils;
import device.cpuconfig.CpuConfigLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaTekCpuProvider extends CpuProvider {

    @Override
    public List<CpuBean> getCandidates() {
        return CpuConfigLoader.getInstance().getMediatekList();
    }

    /**
     * 微调 MTK 型号
     * 结合核心数和频率，将匹配到的型号细化到具体 SKU。
     */
    @Override
    protected void adjust() {
        // Refinement needs a prior match. A zero or negative core count or frequency is treated as
        // unreadable and skips refinement.
        if (TextUtils.isEmpty(matchedToken) || cpuString == null || cpuString.isEmpty()) {
            return;
        }

        int coreCount = CpuUtils.getCpuCoreCount();
        if (coreCount <= 0) {
            return;
        }

        int maxFreq = CpuUtils.getMaxCpuFreq();
        if (maxFreq <= 0) {
            return;
        }

        boolean changed = false;

        if ("mt6785".equals(matchedToken)) {
            if (maxFreq > 2040) {
                // The pattern tests the last two characters, so endings such as "cw", "cd", "ww"
                // or "wd" qualify, as does a trailing "u". This applies only once the frequency
                // exceeds 2040.
                Matcher matcher = Pattern.compile("[cw][wd]$").matcher(cpuString);
                if (cpuString.endsWith("u") || matcher.find()) {
                    matchedToken = "mt6785v/cd";
                    changed = true;
                }
            }
        } else if ("mt6762".equals(matchedToken)) {
            if (cpuString.endsWith("62m") || coreCount == 4) {
                matchedToken = "mt6761v/wab";
                changed = true;
            }
            // This is not an else, so a low frequency overrides the previous rule. Example:
            // cpuString "mt6762m" at 1800 first becomes "mt6761v/wab", then ends as "mt6762v/wb".
            if (maxFreq < 1900) {
                matchedToken = "mt6762v/wb";
                changed = true;
            }
        } else if ("mt6768".equals(matchedToken)) {
            if (cpuString.endsWith("68g")) {
                matchedToken = "mt6769v/cb";
                changed = true;
            }
        } else if ("mt6769".equals(matchedToken)) {
            if (cpuString.endsWith("u")) {
                matchedToken = "mt6769t";
                changed = true;
            } else if (cpuString.endsWith("y")) {
                matchedToken = "mt6769z";
                changed = true;
            }
        } else if ("mt6833".equals(matchedToken)) {
            if (cpuString.contains("/p") || cpuString.endsWith("3p")) {
                matchedToken = "mt6833p";
                changed = true;
            }
        } else if ("mt6877".equals(matchedToken)) {
            if (cpuString.contains("v/t") || cpuString.endsWith("t") || maxFreq > 2450) {
                matchedToken = "mt6877t";
                changed = true;
            }
        } else if ("mt6895".equals(matchedToken)) {
            // A "5z/c" marker blocks the upgrade even when the frequency is above 2810.
            if (!cpuString.contains("5z/c") && (cpuString.contains("5z/t") || cpuString.endsWith("5t") || maxFreq > 2810)) {
                matchedToken = "mt6895z/tcza";
                changed = true;
            }
        } else if ("mt6983".equals(matchedToken) && maxFreq >= 3125) {
            matchedToken = "mt6983z/tcza";
            changed = true;
        }

        if (changed) {
            // 用修正后的型号重新匹配
            matchModel(matchedToken);
        }
    }
}
