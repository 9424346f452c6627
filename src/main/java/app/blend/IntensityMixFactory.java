/*
 * Maps a blend-mode name to a new filter instance at the given percent, through one lazily created
 * shared factory. getInstance builds the factory once using double-checked locking, and create
 * switches on the exact name and builds a fresh filter on every call, so no filter instance is
 * shared between callers. An unknown name is logged as an error and falls back to a normal blend
 * filter, so create never returns null for a non-null name.
 */
package app.blend;

import android.util.Log;

import app.filter.blend.ColorBlendFilter;
import app.filter.blend.ColorBurnBlendFilter;
import app.filter.blend.ColorDodgeBlendFilter;
import app.filter.blend.DifferenceBlendFilter;
import app.filter.blend.DivideBlendFilter;
import app.filter.blend.ExclusionBlendFilter;
import app.filter.blend.HardLightBlendFilter;
import app.filter.blend.HardMixBlendFilter;
import app.filter.blend.HueBlendFilter;
import app.filter.blend.LightenBlendFilter;
import app.filter.blend.LinearDodgeBlendFilter;
import app.filter.blend.LinearLightBlendFilter;
import app.filter.blend.MultiplyBlendFilter;
import app.filter.blend.NormalBlendFilter;
import app.filter.blend.OpacityBlendFilter;
import app.filter.blend.OverlayBlendFilter;
import app.filter.blend.PinLightBlendFilter;
import app.filter.blend.ScreenBlendFilter;
import app.filter.blend.SoftLightBlendFilter;
import app.filter.blend.VividLightBlendFilter;

public class IntensityMixFactory {
    /**
     * Assigned only inside the synchronized block in getInstance and read without the lock on the
     * fast path.
     */
    private static IntensityMixFactory instance;

    private IntensityMixFactory() {
    }

    public static IntensityMixFactory getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each building a factory.
        if (instance == null) {
            synchronized (IntensityMixFactory.class) {
                if (instance == null) instance = new IntensityMixFactory();
            }
        }
        return instance;
    }

    public IntensityMixFilter create(String type, float percent) {
        // Matching uses String.equals, so case must be exact: "Multiply" matches no case and drops
        // to the fallback below. A null type throws NullPointerException from the switch itself.
        switch (type) {
            case "lighten":
                return new LightenBlendFilter(percent);
            case "multiply":
                return new MultiplyBlendFilter(percent);
            case "hardmix":
                return new HardMixBlendFilter(percent);
            case "colordodge":
                return new ColorDodgeBlendFilter(percent);
            case "exclusion":
                return new ExclusionBlendFilter(percent);
            case "difference":
                return new DifferenceBlendFilter(percent);
            case "colorburn":
                return new ColorBurnBlendFilter(percent);
            case "softlight":
                return new SoftLightBlendFilter(percent);
            case "color":
                return new ColorBlendFilter(percent);
            case "normal":
                return new NormalBlendFilter(percent);
            case "overlay":
                return new OverlayBlendFilter(percent);
            case "screen":
                return new ScreenBlendFilter(percent);
            case "hardlight":
                return new HardLightBlendFilter(percent);
            case "hue":
                return new HueBlendFilter(percent);
            case "lineardodge":
                return new LinearDodgeBlendFilter(percent);
            case "linearlight":
                return new LinearLightBlendFilter(percent);
            case "pinlight":
                return new PinLightBlendFilter(percent);
            case "divide":
                return new DivideBlendFilter(percent);
            case "vividlight":
                return new VividLightBlendFilter(percent);
            case "opacity":
                return new OpacityBlendFilter(percent);
        }
        // Reached only when no case returned; e.g. create("blur", 0.5f) logs "can not find blur"
        // and returns a normal blend at 0.5.
        Log.e("IntensityMixFactory", "can not find " + type);
        return new NormalBlendFilter(percent);
    }
}
