/*
 * Builds an IntensityMixFilter from shader text loaded from asset
 * glsltp/gpuimage/ps/pslineardodgeblend.glsl, passing intensity through unchanged.
 */
package app.filter.blend;

import com.prilaren.utils.EncryptShaderUtil;

import app.blend.IntensityMixFilter;

public class LinearDodgeBlendFilter extends IntensityMixFilter {
    public LinearDodgeBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/pslineardodgeblend.glsl"), intensity);
    }
}
