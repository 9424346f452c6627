/*
 * Holds a size, a center given as ratios, and a rotation, with two ways to copy them.
 */
package com.dranonix.art.generator.renderModel;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class Port {

    /**
     * Width and height stay -1 until they are set or copied.
     */
    public int width = -1;
    public int height = -1;

    public float ratioCenterX;
    public float ratioCenterY;
    public float rotation;

    public Port() {
    }

    @JsonIgnore
    public void set(Port port) {
        this.width = port.width;
        this.height = port.height;
        this.ratioCenterX = port.ratioCenterX;
        this.ratioCenterY = port.ratioCenterY;
        this.rotation = port.rotation;
    }

    public Port(Port port) {
        this.width = port.width;
        this.height = port.height;
        this.ratioCenterX = port.ratioCenterX;
        this.ratioCenterY = port.ratioCenterY;
        this.rotation = port.rotation;
    }
}
