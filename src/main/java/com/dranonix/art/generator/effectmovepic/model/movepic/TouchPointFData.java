package com.dranonix.art.generator.effectmovepic.model.movepic;

import java.io.Serializable;

/** A touch point as saved with a move-pic project: position, brush radius, edit type and blur. */
public class TouchPointFData implements Serializable {
    public float x;
    public float y;
    public float radius;
    public int editType;
    public float blur;
}
