/*
 * A serializable touch sample holding a position, radius, edit type and blur, built directly or
 * from a TouchPointFData record.
 */
package com.dranonix.art.generator.effectmovepic.model.movepic.motion;

import android.graphics.PointF;

import com.dranonix.art.generator.effectmovepic.model.movepic.TouchPointFData;

import java.io.Serializable;

import app.files.LogUtils;

public class TouchPointF implements Serializable {
    /**
     * Uses the runtime class name, so subclasses log under their own name.
     */
    protected final String TAG = this.getClass().getSimpleName();

    public PointF p = new PointF();
    public float radius = 0;
    public int editType;
    public float blur;

    public TouchPointF(PointF p, float radius, int editType) {
        this.p = p;
        this.radius = radius;
        this.editType = editType;
    }
    public TouchPointF(PointF p, float radius, int editType,float blur) {
        this.p = p;
        this.radius = radius;
        this.editType = editType;
        this.blur = blur;
    }

    public TouchPointF() {
    }

    /**
     * Copies each field in turn; on failure the error is logged and the rest keep their defaults.
     * For example, null data leaves radius, editType and blur at 0 and p at a fresh (0,0) point.
     */
    public TouchPointF(TouchPointFData touchPointFData){
        try {
            radius = touchPointFData.radius;
            editType = touchPointFData.editType;
            p = new PointF(touchPointFData.x,touchPointFData.y);
            blur = touchPointFData.blur;
        }catch (Exception e){
            LogUtils.logError(TAG, "TouchPointF: ", e);
        }

    }

    @Override
    public String toString() {
        return "TouchPointF{" +
                "p=" + p +
                ", radius=" + radius +
                ", editType=" + editType +
                ", blur=" + blur +
                '}';
    }
}
