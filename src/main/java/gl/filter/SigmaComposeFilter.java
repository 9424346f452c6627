/*
 * Uploads sigma and the bounds size to the shader from compose_zegma_fsh.glsl, passing 2 as the
 * first base constructor argument. The locations are found in initProgram and filled in onPreDraw,
 * which rereads the bounds each time.
 */
package gl.filter;

import android.opengl.GLES20;

import effect2.BaseFilter;
import effect2.FilterContext;

public class SigmaComposeFilter extends BaseFilter
{
	private int sizeLocation;
	private int sigmaLocation;

	private float sigma;

	public SigmaComposeFilter(FilterContext filterContext, float sigma)
	{
		super(2, "compose_zegma_fsh.glsl");
		this.sigma = sigma;

		setBoundsFlipped(filterContext, false);
	}

	@Override
	protected void onPreDraw()
	{
		GLES20.glUniform1f(sigmaLocation, sigma);
		GLES20.glUniform2f(sizeLocation, this.bounds.width(), this.bounds.height());
	}

	@Override
	public void initProgram()
	{
		super.initProgram();

		sizeLocation = GLES20.glGetUniformLocation(programId, "u_Size");
		sigmaLocation = GLES20.glGetUniformLocation(programId, "u_Sigma");
	}
}
