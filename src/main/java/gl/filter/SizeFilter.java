/*
 * Gives the shader from gbze_fsh.glsl only its bounds width and height as u_Size, looked up in
 * initProgram and uploaded in onPreDraw; the bounds are set with the flipped flag true.
 */
package gl.filter;

import android.opengl.GLES20;

import effect2.BaseFilter;
import effect2.FilterContext;

public class SizeFilter extends BaseFilter
{
	private int sizeLocation;

	public SizeFilter(FilterContext filterContext)
	{
		super("gbze_fsh.glsl");
		setBoundsFlipped(filterContext, true);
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
