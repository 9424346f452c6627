/*
 * Builds a fixed filter graph for skin smoothing and applies it at half opacity. Sobel edges are
 * inverted and multiplied with the colour-corrected image, then spaced and thresholded into the
 * outline stage. The outline output forks in two. One path goes through diffusion into input 0 of
 * the final compose stage. The other goes through a size placeholder, a Gaussian sigma pass and
 * another size placeholder into input 1. Every numeric setting comes from the static defaults,
 * which are filled when the class loads, before any constructor runs.
 */
package app.filter;

import app.shader2.BlendMultiplyFilter;
import app.shader2.GaussianBlurHorizontalFilter;
import app.shader2.GaussianBlurVerticalFilter;
import app.shader2.InvertFilter;
import app.shader2.SobelEdgeFilter;

import effect2.FilterContext;
import effect2.ParamSet;
import effect2.ShaderEffect;

import gl.filter.BlurThresholdFilter;
import gl.filter.DiffusionFilter;
import gl.filter.GaussianSigmaFilter;
import gl.filter.SaturationContrastFilter;
import gl.filter.SigmaComposeFilter;
import gl.filter.SizeFilter;
import gl.filter.SizeOnlyFilter;
import gl.filter.SpacingFilter;

public class BeautyFilter extends ShaderEffect {
    /**
     * Only the outline, skin-smoothing and compose stages are kept as fields; the other stages
     * exist only as locals in the constructor.
     */
    private BlurThresholdFilter outlineFilter;
    private GaussianSigmaFilter skinSmoothFilter;
    private SigmaComposeFilter smoothFilter;

    public BeautyFilter(FilterContext context) {
        super(context);

        // 提取轮廓
        SobelEdgeFilter sobelEdgeFilter = new SobelEdgeFilter(context, 2.0f);
        // Takes two inputs: slot 1 receives the inverted edges and slot 0 the colour-corrected
        // image, as linked below.
        BlendMultiplyFilter multiplyFilter4Outline = new BlendMultiplyFilter(context);
        InvertFilter negative = new InvertFilter(context);
        SpacingFilter spacingFilter = new SpacingFilter(context, 1.0f, 2.0f);
        // defaultValues is indexed from 1 through 7: ParamSet.toFloatArray puts the count in slot 0
        // and the seven parameters added below in slots 1 to 7.
        outlineFilter = new BlurThresholdFilter(context, defaultValues[1] * 1f, 0.05f * (2 - defaultValues[2]),
                2 + (int) (4 * defaultValues[6]));

        // 皮肤磨皮
        SizeOnlyFilter placeHolder4ComposeSkinFilter = new SizeOnlyFilter(context);
        // The two sigma filters share the same value, 10 times the parameter at index 3; with the
        // default 0.15 this gives a sigma of 1.5.
        skinSmoothFilter = new GaussianSigmaFilter(context, 10 * defaultValues[3]);
        SizeFilter placeHolder4skinFilter = new SizeFilter(context);

        // 深层磨皮
        DiffusionFilter edgeSmoothing = new DiffusionFilter(context, -4.0f, 1.0f);
        smoothFilter = new SigmaComposeFilter(context, 10 * defaultValues[3]);

        // 色彩校正
        SaturationContrastFilter saturationContrastFilter = new SaturationContrastFilter(context, defaultValues[7],
                defaultValues[4] * 1.0f, 0.2f * defaultValues[5]);

        // 模糊
        GaussianBlurHorizontalFilter blurHorizontalFilter = new GaussianBlurHorizontalFilter(context);
        // The blur radius is 3 times the parameter at index 5; with the default 0.91 this gives
        // 2.73. Neither blur filter is linked into filterChain.
        blurHorizontalFilter.setRadius(3.0f * defaultValues[5]);
        GaussianBlurVerticalFilter blurVerticalFilter = new GaussianBlurVerticalFilter(context);
        blurVerticalFilter.setRadius(3.0f * defaultValues[5]);

        // startWith begins a branch; the Sobel output is inverted and then linked to slot 1 of the
        // multiply stage.
        filterChain.startWith(sobelEdgeFilter).then(negative).connect(multiplyFilter4Outline, 1);
        // A second branch runs colour correction into slot 0, so the multiply stage combines both
        // results.
        filterChain.startWith(saturationContrastFilter).connect(multiplyFilter4Outline, 0);

        // With the defaults, the outline stage gets 0.34, then 0.05 × (2 − 1.24) = 0.038, then 2 +
        // (int)(4 × 0.17) = 2 + 0 = 2.
        filterChain.start(multiplyFilter4Outline).then(spacingFilter).then(outlineFilter);
        // start(outlineFilter) is called twice to fork its output into two paths that meet again
        // at smoothFilter.
        filterChain.start(outlineFilter).then(edgeSmoothing).connect(smoothFilter, 0);
        filterChain.start(outlineFilter).then(placeHolder4ComposeSkinFilter).then(skinSmoothFilter).then(placeHolder4skinFilter)
                .connect(smoothFilter, 1);

        filterChain.end(smoothFilter);
        setOpacity(0.5f);
    }

    /**
     * The order of the add calls fixes each parameter's index in defaultValues, so reordering them
     * shifts every value used in the constructor.
     */
    public static final ParamSet filterParams = new ParamSet();

    private static final float defaultValues[];

    static {
        filterParams.add("轮廓", 0.34f);
        filterParams.add("细节", 1.24f);
        filterParams.add("抽象度", 0.15f);
        filterParams.add("对比度", 1.09f);
        filterParams.add("亮度", 0.91f);
        filterParams.add("轮廓粗细", 0.17f);
        filterParams.add("饱和度", 1.09f);
        // This must run after every add, or later parameters would be missing from the array.
        defaultValues = filterParams.toFloatArray();
    }

}
