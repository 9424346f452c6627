/*
 * Builds an IntensityMixFilter from shader text loaded from asset
 * glsltp/gpuimage/ps/psdifferenceblend.glsl, passing intensity through unchanged.
 */
package app.filter.blend;

import com.prilaren.utils.EncryptShaderUtil;

import app.blend.IntensityMixFilter;

public class DifferenceBlendFilter extends IntensityMixFilter {
    public DifferenceBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/psdifferenceblend.glsl"), intensity);
    }
}
