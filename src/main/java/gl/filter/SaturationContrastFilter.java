/*
 * Applies saturation, contrast and brightness values, fixed at construction, through the shader
 * from scb_fsh.glsl. initProgram looks up u_Saturation, u_Contrast and u_Brightness after the base
 * program is built, and onPreDraw uploads the three floats.
 */
package gl.filter;

import android.opengl.GLES20;

import effect2.BaseFilter;
import effect2.FilterContext;

public class SaturationContrastFilter extends BaseFilter
{
	private int saturationLocation;
	private int contrastLocation;
	private int brightnessLocation;

	private float saturation;
	private float contrast;
	private float brightness;

	public SaturationContrastFilter(FilterContext filterContext, float saturation, float contrast, float brightness)
	{
		super("scb_fsh.glsl");
		this.saturation = saturation;
		this.contrast = contrast;
		this.brightness = brightness;

		setBoundsFlipped(filterContext, false);
	}

	@Override
	protected void onPreDraw()
	{
		// glUniform calls act on whichever program is current, so this filter's program must be in
		// use when onPreDraw runs.
		GLES20.glUniform1f(saturationLocation, saturation);
		GLES20.glUniform1f(contrastLocation, contrast);
		GLES20.glUniform1f(brightnessLocation, brightness);
	}

	@Override
	public void initProgram()
	{
		super.initProgram();

		saturationLocation = GLES20.glGetUniformLocation(programId, "u_Saturation");
		contrastLocation = GLES20.glGetUniformLocation(programId, "u_Contrast");
		brightnessLocation = GLES20.glGetUniformLocation(programId, "u_Brightness");
	}
}
