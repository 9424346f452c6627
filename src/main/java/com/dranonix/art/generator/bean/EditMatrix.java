/*
 * Ties an id and a roundId to its own android.graphics.Matrix. The copy constructor copies the
 * source's values into a new Matrix, so later edits to either one leave the other unchanged.
 */
package com.dranonix.art.generator.bean;

import android.graphics.Matrix;

public class EditMatrix {

    public final int id;

    public final int roundId;

    public final Matrix matrix = new Matrix();

    public EditMatrix(int id, int roundId) {
        this.id = id;
        this.roundId = roundId;
    }

    public EditMatrix(EditMatrix src) {
        this.id = src.id;
        this.roundId = src.roundId;
        this.matrix.set(src.matrix);
    }

    /**
     * Reads the raw MSCALE entries, which equal the scale only while the matrix has no rotation or
     * skew.
     */
    public float[] getMatrixScale() {
        final float values[] = new float[9];
        matrix.getValues(values);
        return new float[]{values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y]};
    }

    public float getMatrixScaleY() {
        final float values[] = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_Y];
    }
}
