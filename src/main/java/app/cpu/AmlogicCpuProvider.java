/*
 * Supplies the getAmlogicList candidates from CpuConfigLoader; matching and source order come
 * entirely from CpuProvider.
 */
package app.cpu;

import com.prilaren.deviceinfo.cpu.CpuBean;

import device.cpuconfig.CpuConfigLoader;

import java.util.List;

public class AmlogicCpuProvider extends CpuProvider {

    @Override
    public List<CpuBean> getCandidates() {
        return CpuConfigLoader.getInstance().getAmlogicList();
    }
}
