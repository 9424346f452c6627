package app.gl.filter3;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

import glutil.FloatBuffers;
import com.dranonix.art.generator.cn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sprite renderer
 *
 */
public class PointTextureFilter extends ShaderProgram {

	/**
	 * Locations stay unset until linkProgram has run; this program has no texture coordinate
	 * attribute.
	 */
	private int positionLocation;

	private int vertexMatrixLocation;
    /**
     * Sampler uniform for the point textures
     */
    private int textureLocation;

    /**
     * Create program
     *
     * @param context -- Android context
     */
    public PointTextureFilter(Context context) {
        super(context, R.raw.point_vertex_shader, R.raw.point_texture_fragment_shader);
    }

    /**
     * Reads the position, matrix and sampler locations after the base class links the program.
     */
    @Override
	public void linkProgram() {
        super.linkProgram();
        positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
        vertexMatrixLocation = GLES20.glGetUniformLocation(programHandle, "vertexMatrix");
        textureLocation = GLES20.glGetUniformLocation(programHandle, "texture");
    }

    /**
     * Draw points on frameBuffer, flipping their y-coordinate
     *
     * @param pts -- points to draw
     * @param ptTextures -- texture ids for every point
     * @param textureWidth -- width used to normalize the x coordinates
     * @param textureHeight -- height used to normalize the y coordinates
     * @param background -- background texture
     * @param vertexMatrix
     *            -- optional vertex matrix
     */
    public void drawPoints(List<PointF> pts, int []ptTextures, int textureWidth, int textureHeight,
            int background, float[] vertexMatrix)
    {

        // Two floats per point; y is stored as textureHeight - y.
        float [] ptsArr = new float[2 * pts.size()];
        
        for(int i = 0; i < pts.size(); ++i) {
            int pos = 2 * i;
            ptsArr[pos] = pts.get(i).x;
            ptsArr[pos + 1] = textureHeight - pts.get(i).y;
        }
        drawTexturedPoints(ptsArr, ptTextures, textureWidth, textureHeight, background, vertexMatrix);
    }
    
  /**
  * Draw points on frameBuffer
  *
  * @param pts
  * 		-- point coords as (point0x, point0y, point1x, point1y, ...).
  * 		Points with a zero coordinate are skipped.
  * @param ptTextures -- texture ids for every drawn point
  * @param textureWidth -- width used to normalize the x coordinates
  * @param textureHeight -- height used to normalize the y coordinates
  * @param background -- background texture
  * @param vertexMatrix
  *            -- optional vertex matrix
  */
    public void drawTexturedPoints(float[] pts, int []ptTextures, int textureWidth, int textureHeight,
                                    int background, float[] vertexMatrix) {

        // A null vertex matrix falls back to the shared identity matrix.
        if (vertexMatrix == null) {
            vertexMatrix = FloatBuffers.IDENTITY_MATRIX;
        }

        // map point coordinates to the (-1, 1) range
        List<Float> polylinePts = new ArrayList<Float>();
        for (int i = 0; i < pts.length; i+=2) {
        	// A point is skipped when either coordinate is exactly zero, so later points shift
        	// onto lower ptTextures indices.
        	if(pts[i] != 0 && pts[i + 1] != 0){
	            float normalizedX = (pts[i] / textureWidth) * 2 - 1;
	            float normalizedY = (pts[i + 1] / textureHeight) * 2 - 1;
	            polylinePts.add(normalizedX);
	            polylinePts.add(normalizedY);
        	}
        }

        float[] floatPolylineArr = new float[polylinePts.size()];
        for (int i = 0; i < polylinePts.size(); i++) {
            floatPolylineArr[i] = polylinePts.get(i);
        }

        // configure blending mode
        GLES20.glEnable(GLES20.GL_BLEND);
        // Adds the sprite color onto the destination; the target is not cleared, so points build
        // on what is already drawn.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_COLOR);

        GLES20.glUseProgram(programHandle);

        applyUniforms();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The background is bound first to unit 0; each point then rebinds unit 0 to its own
        // texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, background);

        GLES20.glUniform1i(textureLocation, 0);

        GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMatrix, 0);

        GLES20.glEnableVertexAttribArray(positionLocation);

        for (int i = 0; i < floatPolylineArr.length; i+=2) {
            // ptTextures needs one entry for each point kept by the zero check, indexed by kept
            // position.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ptTextures[i / 2]);
            GLES20.glUniform1i(textureLocation, 0);

            float[] vertices = {floatPolylineArr[i], floatPolylineArr[i+1]};

            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false,
                    2 * 4, FloatBuffers.toFloatBuffer(vertices));

            // One draw per point, because each point has its own texture.
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1);
        }

        GLES20.glDisableVertexAttribArray(positionLocation);
        // Leaves unit 0 unbound and blending off after the draw.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(0);
    }    

}
