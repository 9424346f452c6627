/*
 * Supplies the getSamsungList candidates and refines a bean whose cpuName ends in "7885" by
 * maximum frequency. When a rule applies, it rewrites matchedToken and rematches through
 * matchModel.
 */
package app.cpu;

import android.text.TextUtils;

import com.prilaren.deviceinfo.cpu.CpuBean;

import deviceinfo.CpuUtils;
import device.cpuconfig.CpuConfigLoader;

import java.util.List;

public class SamsungCpuProvider extends CpuProvider {

    @Override
    public List<CpuBean> getCandidates() {
        return CpuConfigLoader.getInstance().getSamsungList();
    }

    /**
     * 微调 Exynos 型号
     * 如果匹配到以 7885 结尾的型号，根据最大频率细化为 7884 或 7904。
     */
    @Override
    protected void adjust() {
        if (matchedBean == null || TextUtils.isEmpty(matchedBean.cpuName)) {
            return;
        }

        String cpuName = matchedBean.cpuName;
        int maxFreq = CpuUtils.getMaxCpuFreq();
        // A non-positive frequency is treated as unreadable and leaves the match as it is.
        if (maxFreq <= 0) {
            return;
        }

        boolean changed = false;

        // Below 1600 gives "exynos7884", 1600 to 1799 gives "exynos7904", and 1800 or more keeps
        // the "7885" bean. For example, 1700 selects "exynos7904".
        if (cpuName.endsWith("7885")) {
            if (maxFreq < 1600) {
                // 低于 1600MHz -> 7884
                matchedToken = "exynos7884";
                changed = true;
            } else if (maxFreq < 1800) {
                // 1600MHz 至 1800MHz 之间 -> 7904
                matchedToken = "exynos7904";
                changed = true;
            }
        }

        if (changed) {
            // 用修正后的型号重新匹配
            matchModel(matchedToken);
        }
    }
}
