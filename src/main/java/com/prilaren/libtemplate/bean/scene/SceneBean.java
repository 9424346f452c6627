package com.prilaren.libtemplate.bean.scene;

import java.util.List;

/**
 * The template's scene: its cameras, in time order, and its lights.
 */
public class SceneBean {
    private List<CameraBean> cameras;
    private List<LightBean> lights;

    public List<CameraBean> getCameras() {
        return cameras;
    }

    public void setCameras(List<CameraBean> cameras) {
        this.cameras = cameras;
    }

    public List<LightBean> getLights() {
        return lights;
    }

    public void setLights(List<LightBean> lights) {
        this.lights = lights;
    }
}
