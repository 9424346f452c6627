package com.prilaren.libtemplate.bean.scene;

import java.util.List;

/**
 * The template's scene: its cameras, in time order.
 */
public class SceneBean {
    private List<CameraBean> cameras;

    public List<CameraBean> getCameras() {
        return cameras;
    }

    public void setCameras(List<CameraBean> cameras) {
        this.cameras = cameras;
    }
}
