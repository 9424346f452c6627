/*
 * Builds an IntensityMixFilter from shader text loaded from asset
 * glsltp/gpuimage/ps/pscolordodgeblend.glsl, passing intensity through unchanged.
 */
package app.filter.blend;

import com.prilaren.utils.EncryptShaderUtil;

import app.blend.IntensityMixFilter;

public class ColorDodgeBlendFilter extends IntensityMixFilter {
    public ColorDodgeBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/pscolordodgeblend.glsl"), intensity);
    }
}
