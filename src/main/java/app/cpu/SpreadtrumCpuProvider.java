/*
 * Supplies the getSpreadtrumList candidates and normalises the hardware name by lowercasing it and
 * removing "unisoc" and spaces. Before base matching, it maps two platform codes to other model
 * tokens chosen by maximum frequency.
 */
package app.cpu;

import android.text.TextUtils;

import com.prilaren.deviceinfo.cpu.CpuBean;

import deviceinfo.CpuUtils;
import device.cpuconfig.CpuConfigLoader;

import java.util.List;

public class SpreadtrumCpuProvider extends CpuProvider {

    @Override
    public List<CpuBean> getCandidates() {
        return CpuConfigLoader.getInstance().getSpreadtrumList();
    }

    /**
     * 展锐厂商
     * 标准化型号名字 + 按最大频率微调
     */
    @Override
    protected String readRawName() {
        String modelName = CpuUtils.readHardwareName();
        if (TextUtils.isEmpty(modelName)) {
            return null;
        }

        modelName = modelName.toLowerCase().replace("unisoc", "").replaceAll(" ", "");

        // 读取频率
        int maxFreq = CpuUtils.getMaxCpuFreq();
        if (maxFreq <= 0) {
            return modelName;
        }
        // "ums9230" gives "t616" at 1950, "t612" at 1850 and "t606" at exactly 1800. "ums512"
        // gives "t618" above 1950 and "t610" otherwise.
        switch (modelName) {
            case "ums512":
                if (maxFreq > 1950) {
                    return "t618";
                }
                return "t610";

            case "ums9230":
                if (maxFreq > 1900) {
                    return "t616";
                } else if (maxFreq > 1800) {
                    return "t612";
                }
                return "t606";
        }
        return modelName;
    }
}
