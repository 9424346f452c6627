/*
 * Sends a radius, a spacing and the bounds size to the shader from zediuspacing_fsh.glsl.
 * initProgram stores the three uniform locations once the base program exists, and onPreDraw
 * uploads the values.
 */
package gl.filter;

import android.opengl.GLES20;

import effect2.BaseFilter;
import effect2.FilterContext;

public class SpacingFilter extends BaseFilter
{
	private int sizeLocation;
	private int radiusLocation;
	private int spacingLocation;

	private float radius;
	private float spacing;

	public SpacingFilter(FilterContext filterContext, float radius, float spacing)
	{
		super ("zediuspacing_fsh.glsl");
		this.radius = radius;
		this.spacing = spacing;

		setBoundsFlipped(filterContext, false);
	}

	@Override
	protected void onPreDraw()
	{
		GLES20.glUniform1f(radiusLocation, radius);
		GLES20.glUniform1f(spacingLocation, spacing);
		// Size is taken from bounds at each upload, and a uniform missing from the shader has
		// location -1, which GL ignores.
		GLES20.glUniform2f(sizeLocation, this.bounds.width(), this.bounds.height());
	}

	@Override
	public void initProgram()
	{
		super.initProgram();

		sizeLocation = GLES20.glGetUniformLocation(programId, "u_Size");
		radiusLocation = GLES20.glGetUniformLocation(programId, "u_Radius");
		spacingLocation = GLES20.glGetUniformLocation(programId, "u_Spacing");
	}
}
