/*
 * Builds an IntensityMixFilter from shader text loaded from asset
 * glsltp/gpuimage/ps/psnormalblend.glsl, passing intensity through unchanged.
 */
package app.filter.blend;

import com.prilaren.utils.EncryptShaderUtil;

import app.blend.IntensityMixFilter;

public class NormalBlendFilter extends IntensityMixFilter {
    public NormalBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/psnormalblend.glsl"), intensity);
    }
}
