/*
 * Demo media item whose images resolve under the "aidemo" directory.
 */
package com.dranonix.art.generator.bean.config;

public class AIDemoItem extends DemoMediaItem {

    @Override
    public String getDirName() {
        return "aidemo";
    }
}
