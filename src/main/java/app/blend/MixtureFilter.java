/*
 * Drives a GL filter's mixturePercent uniform from a stored percent, which setPercent updates at
 * any time.
 */
package app.blend;

import android.opengl.GLES20;

import app.gl.GLFilter;

public class MixtureFilter extends GLFilter {
    private int percentLocation;
    private float percent;

    public MixtureFilter(String body, float percent) {
        super(body);
        this.percent = percent;
    }

    private void applyPercent() {
        setFloat(percentLocation, percent);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Looked up after super.onInit from the program getProgram returns; a percent given before
        // this point waits in the field until onInitialized pushes it.
        percentLocation = GLES20.glGetUniformLocation(getProgram(), "mixturePercent");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        applyPercent();
    }

    public void setPercent(float percent) {
        this.percent = percent;
        applyPercent();
    }
}
