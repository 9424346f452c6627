/*
 * Builds an IntensityMixFilter from shader text loaded from asset
 * glsltp/gpuimage/ps/pshardlightblend.glsl, passing intensity through unchanged.
 */
package app.filter.blend;

import com.prilaren.utils.EncryptShaderUtil;

import app.blend.IntensityMixFilter;

public class HardLightBlendFilter extends IntensityMixFilter {
    public HardLightBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/pshardlightblend.glsl"), intensity);
    }
}
