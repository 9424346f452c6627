/*
 * Wraps the multiply-blend fragment shader as a filter with unflipped bounds and no extra
 * uniforms.
 */
package app.shader2;

import effect2.BaseFilter;
import effect2.FilterContext;

public class BlendMultiplyFilter extends BaseFilter {

    public BlendMultiplyFilter(FilterContext context) {
        super(2, "ps/ps_blend_multiply.glsl");
        setBoundsFlipped(context, false);
    }
}
