/*
 * Gives the shader from rgze_fsh.glsl only its bounds width and height as u_Size, looked up in
 * initProgram and uploaded in onPreDraw; the bounds are set with the flipped flag false.
 */
package gl.filter;

import android.opengl.GLES20;

import effect2.BaseFilter;
import effect2.FilterContext;

public class SizeOnlyFilter extends BaseFilter
{
	private int sizeLocation;

	public SizeOnlyFilter(FilterContext filterContext)
	{
		super("rgze_fsh.glsl");
		setBoundsFlipped(filterContext, false);
	}

	@Override
	protected void onPreDraw()
	{
		GLES20.glUniform2f(sizeLocation, this.bounds.width(), this.bounds.height());
	}

	@Override
	public void initProgram()
	{
		super.initProgram();

		sizeLocation = GLES20.glGetUniformLocation(programId, "u_Size");
	}
}
