/*
 * Feeds an intensity, a threshold and an integer blur size, all fixed at construction, into the
 * shader from blzeitenthres1_fsh.glsl. initProgram looks up the three uniform locations once the
 * base program exists, and onPreDraw uploads the stored values to them.
 */
package gl.filter;

import android.opengl.GLES20;

import effect2.BaseFilter;
import effect2.FilterContext;

public class BlurThresholdFilter extends BaseFilter
{
	private int thresholdLocation;
	private int intensityLocation;
	private int blurSizeLocation;
	
	private float threshold;
	private float intensity;
	private int blurSize;

	public BlurThresholdFilter(FilterContext filterContext, float intensity, float threshold, int blurSize)
	{
		super("blzeitenthres1_fsh.glsl");
		
		this.intensity = intensity;
		this.threshold = threshold;
		this.blurSize = blurSize;
		
		setBoundsFlipped(filterContext, false);
	}

	@Override
	protected void onPreDraw()
	{
		GLES20.glUniform1f(intensityLocation, intensity);
		GLES20.glUniform1f(thresholdLocation, threshold);
		// Uploaded with glUniform1i, so u_BlurSize must be an integer uniform in the shader.
		GLES20.glUniform1i(blurSizeLocation, blurSize);
	}
	
	@Override
	public void initProgram()
	{
		super.initProgram();
		
		intensityLocation = GLES20.glGetUniformLocation(programId, "u_Intensity");
		thresholdLocation = GLES20.glGetUniformLocation(programId, "u_Threshold");
		blurSizeLocation = GLES20.glGetUniformLocation(programId, "u_BlurSize");
	}
}
