/*
 * A mixture filter whose applied percent is a fixed base times an adjustable intensity, e.g. base
 * 0.8 at intensity 0.5 applies 0.4.
 */
package app.blend;

public class IntensityMixFilter extends MixtureFilter {
    private float basePercent;
    private float intensity = 1f;

    public IntensityMixFilter(String body, float basePercent) {
        super(body, basePercent * 1f);
        this.basePercent = basePercent;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        super.setPercent(basePercent * intensity);
    }
}
