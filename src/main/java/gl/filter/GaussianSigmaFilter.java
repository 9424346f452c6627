/*
 * Supplies sigma and the bounds size as u_Sigma and u_Size to the shader from zegma_fsh.glsl,
 * finding the locations in initProgram and uploading the values in onPreDraw.
 */
package gl.filter;

import android.opengl.GLES20;

import effect2.BaseFilter;
import effect2.FilterContext;

public class GaussianSigmaFilter extends BaseFilter
{
	private int sizeLocation;
	private int sigmaLocation;

	private float sigma;

	public GaussianSigmaFilter(FilterContext filterContext, float sigma)
	{
		super("zegma_fsh.glsl");
		this.sigma = sigma;

		setBoundsFlipped(filterContext, true);
	}

	@Override
	protected void onPreDraw()
	{
		GLES20.glUniform1f(sigmaLocation, sigma);
		// Width and height are read from bounds at upload time, not stored at construction.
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
