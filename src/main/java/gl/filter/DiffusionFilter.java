/*
 * Passes a blend coefficient and a radius, fixed at construction, to the shader from
 * coeffdius_fsh.glsl. initProgram stores their locations after the base program is built, and
 * onPreDraw uploads both values.
 */
package gl.filter;

import android.opengl.GLES20;

import effect2.BaseFilter;
import effect2.FilterContext;

public class DiffusionFilter extends BaseFilter
{
	private int blendCoeffLocation;
	private int radiusLocation;

	private float blendCoeff;
	private float radius;

	public DiffusionFilter(FilterContext filterContext, float blendCoeff, float radius)
	{
		super("coeffdius_fsh.glsl");
		this.blendCoeff = blendCoeff;
		this.radius = radius;

		setBoundsFlipped(filterContext, false);
	}

	@Override
	protected void onPreDraw()
	{
		GLES20.glUniform1f(radiusLocation, radius);
		GLES20.glUniform1f(blendCoeffLocation, blendCoeff);
	}

	@Override
	public void initProgram()
	{
		super.initProgram();

		// A name the shader lacks gives location -1, and GL ignores uploads to -1.
		radiusLocation = GLES20.glGetUniformLocation(programId, "u_Radius");
		blendCoeffLocation = GLES20.glGetUniformLocation(programId, "u_BlendCoeff");
	}
}
