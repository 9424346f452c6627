/*
 * Turns numeric effect ids, and three effect names, into concrete Effect objects; idForName yields
 * ids that createEffect accepts.
 */
package app.effect;

import mellatia.MellaTia;

import effect2.FilterContext;

import app.effect.fairyland.FairylandFilter;
import app.effect.filter.BlurRadiusFilter;
import app.effect.filter.BubbleShapeBlurFilter;
import app.effect.filter.GaussianBlurFilter;
import app.effect.gl.DirectionalBlurFilter;
import app.effect.gl.ExposureFilter;
import app.effect.gl.GradientWipeFilter;
import app.effect.gl.WhiteSplineGlowFilter;
import app.filter.BeautyFilter;
import app.shape.ShapeFilter;
import lut.LutFilter;

public class EffectFactory {
    /**
     * Builds a new instance on every call, so each caller owns what it gets; ids 1002, 1004 and
     * 1006, like any id outside the listed cases, fall through to null.
     */
    public static Effect createEffect(int effectId) {
        switch (effectId) {
            case 1000: return new LutFilter();
            case 1003: return new MellaTia();
            case 1007:
                return new BeautyFilter(new FilterContext());
            case 1008:
                return new ShapeFilter("prism8_shape_fs");
            case 1009:
                return new GradientWipeFilter();
            case 1010: return new DirectionalBlurFilter();
            case 1011: return new WhiteSplineGlowFilter();
            case 1012: return new ExposureFilter();
            case 1001:return new GaussianBlurFilter();
            case 1005:return new FairylandFilter();
            case 1013: return new BlurRadiusFilter();
            case 1014: return new BubbleShapeBlurFilter();
        }
        return null;
    }

    public static int idForName(String effectName) {
        return switch (effectName) {
            case "GaussianBlur" -> 1001;
            case "RadiusBlur" -> 1013;
            case "BubbleBlur" -> 1014;
            // Any other name maps to 1000, the LutFilter id; a null name throws
            // NullPointerException, since a switch on a String dereferences it.
            default -> 1000;
        };
    }
}
