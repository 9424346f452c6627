/*
 * Wraps the invert fragment shader as a filter with its bounds left unflipped.
 */
package app.shader2;

import effect2.BaseFilter;
import effect2.FilterContext;

public class InvertFilter extends BaseFilter {

    public InvertFilter(FilterContext context) {
        super("ps/ps_invert.glsl");
        setBoundsFlipped(context, false);
    }
}
