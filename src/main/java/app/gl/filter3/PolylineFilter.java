package app.gl.filter3;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

import glutil.FloatBuffers;
import com.dranonix.art.generator.cn.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Filter that draws polylines. Each polyline is represented by a list of
 * points. All lines have the same thickness. Every point is drawn as a quad
 * and every segment as a rectangle between its two end points.
 */
public class PolylineFilter extends ShaderProgram {
	/**
	 * Attribute and uniform locations are read once in linkProgram and stay unset until it has
	 * run.
	 */
	private int texCoordLocation;
	private int positionLocation;
	private int texMatrixLocation;
	private int vertexMatrixLocation;

	/**
	 * Create Polyline filter
	 * @param context
	 *            -- Android context
	 */
	public PolylineFilter(Context context) {
		super(context, R.raw.default_vertex_shader,
				R.raw.polyline_fragment_shader);
	}

	/**
	 * Looks up the shader's attribute and uniform locations after the base class links the
	 * program; drawing before this call uses unset locations.
	 */
	@Override
	public void linkProgram() {
		super.linkProgram();
		positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
		texCoordLocation = GLES20.glGetAttribLocation(programHandle, "texCoord");
		texMatrixLocation = GLES20.glGetUniformLocation(programHandle, "texMatrix");
		vertexMatrixLocation = GLES20.glGetUniformLocation(programHandle, "vertexMatrix");
		
	}

	/**
	 * Draw polylines
	 * @param pts
	 *            -- list of polylines. Each polyline is represented as list of
	 *            points; x is divided by textureWidth and y by textureHeight
	 *            to map them to the (-1, 1) range
	 * @param textureWidth
	 *            -- width used to normalize the x coordinates
	 * @param textureHeight
	 *            -- height used to normalize the y coordinates
	 * @param viewWidth
	 *            -- together with viewHeight, corrects the aspect ratio of
	 *            the line thickness
	 * @param viewHeight
	 *            -- together with viewWidth, corrects the aspect ratio of
	 *            the line thickness
	 * @param lineThickness
	 *            -- the thickness of lines in hundredths of clip-space units
	 * @param vertexMatrix
	 *            -- optional vertex matrix
	 * @param texMatrix
	 *            -- optional texture matrix
	 */
	public void drawPolylines(List<List<PointF>> pts, int textureWidth, int textureHeight,
			int viewWidth, int viewHeight, float lineThickness,
			float[] vertexMatrix, float[] texMatrix) {

		// A null matrix falls back to the shared identity matrix, so callers may pass null for
		// either one.
		final float[] texMtx = (texMatrix == null) ? FloatBuffers.IDENTITY_MATRIX : texMatrix;
		final float[] vertexMtx = (vertexMatrix == null) ? FloatBuffers.IDENTITY_MATRIX : vertexMatrix;

		// The target is cleared to fully transparent black on every call, so polylines from an
		// earlier call are not kept.
		GLES20.glClearColor(0, 0, 0, 0);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// Alpha blending lets the point quads and segment rectangles overlap without hard edges
		// where the shader's alpha is low.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		GLES20.glUseProgram(programHandle);
		applyUniforms();
		GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMtx, 0);
		GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMtx, 0);

		
		GLES20.glEnableVertexAttribArray(positionLocation);
		GLES20.glEnableVertexAttribArray(texCoordLocation);
		for(List<PointF> ptset : pts){
			
			List<Float> polylinePts = new ArrayList<Float>();
			for (int i = 0; i < ptset.size(); i++) {
				PointF pt = ptset.get(i);
				
				// Maps pixel coordinates to clip space: with textureWidth 200, x = 50 gives (50 /
				// 200) * 2 - 1 = -0.5.
				float normalizedX = (pt.x / textureWidth) * 2f - 1f;
				float normalizedY = (pt.y / textureHeight) * 2f - 1f;
				polylinePts.add(normalizedX);
				polylinePts.add(normalizedY);
			}

			
			float[] floatPolylineArr = new float[polylinePts.size()];
			for (int i = 0; i < polylinePts.size(); i++) {
				floatPolylineArr[i] = polylinePts.get(i);
			}
			
			// At least two points (four floats) are needed; a polyline with zero or one point
			// draws nothing.
			if(floatPolylineArr.length >= 4){
				// Six vertices of two floats each per point: for 3 points (6 floats) the array
				// holds 6 * 2 * 3 = 36 floats, 18 vertices.
				float[] vertices = new float[floatPolylineArr.length * 2 * 3];
				float[] texCoordinates = new float[floatPolylineArr.length * 2 * 3];
				int j = 0;
				for (int i = 0; i < floatPolylineArr.length; i+=2) {
					float x = floatPolylineArr[i];
					float y = floatPolylineArr[i+1];
					// The half thickness in y is 0.01 * lineThickness; x is scaled by viewHeight /
					// viewWidth so the quad stays square on screen, e.g. 0.05 * 1080 / 1920 ≈
					// 0.028.
					float dy1 = 0.01f * lineThickness;
					float dx1 = viewHeight * dy1 / viewWidth;
					List<PointF> lineCohort = Arrays.asList(
							new PointF(x - dx1, y - dy1), new PointF(x + dx1, y - dy1),
							new PointF(x - dx1, y + dy1), new PointF(x + dx1, y - dy1),
							new PointF(x - dx1, y + dy1), new PointF(x + dx1, y + dy1));
					
					// Texture coordinates span the unit square in the same triangle order as the
					// vertices.
					List<PointF> textCohort = Arrays.asList(
							new PointF(0f, 0f), new PointF(1f, 0f),
							new PointF(0f, 1f), new PointF(1f, 0f),
							new PointF(0f, 1f), new PointF(1f, 1f));
					for(int k = 0; k < lineCohort.size(); k++){
						texCoordinates[j] = textCohort.get(k).x;
						vertices[j++] = lineCohort.get(k).x;
						texCoordinates[j] = textCohort.get(k).y;
						vertices[j++] = lineCohort.get(k).y;
					}
					
				}
			
				// The "type" uniform is 1 for the point quads and 0 for the segment rectangles,
				// letting one fragment shader tell them apart.
				GLES20.glUniform1f(GLES20.glGetUniformLocation(programHandle, "type"), 1f);
				GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 2 * 4,
						FloatBuffers.toFloatBuffer(texCoordinates));
				GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 2 * 4,
						FloatBuffers.toFloatBuffer(vertices));
				
				// Each vertex takes two floats, so the vertex count is half the array length.
				GLES20.glDrawArrays(GLES20.GL_TRIANGLES , 0, vertices.length / 2);
			}
			
			if(floatPolylineArr.length >= 4){
				// For n points there are n - 1 segments of six vertices, four floats each here;
				// the array has twice the room the loop writes.
				float[] vertices2 = new float[(floatPolylineArr.length / 2 - 1) * 2 * 6 * 2];
				float[] texCoordinates2 = new float[(floatPolylineArr.length / 2 - 1) * 2 * 6 * 2];
				// current write position in the output arrays; only the first
				// half of them is filled, so the draw count is taken from it
				int j = 0;
				// Stops so that point1 (i + 2, i + 3) is always the last pair at most.
				for(int i = 0; i < floatPolylineArr.length - 3; i+=2){
					float[] point0 = new float[2];
					point0[0] = floatPolylineArr[i];
					point0[1] = floatPolylineArr[i+1];
					float[] point1 = new float[2];
					point1[0] = floatPolylineArr[i+2];
					point1[1] = floatPolylineArr[i+3];
					float dx0 = point1[0] - point0[0];
					float dy0 = point1[1] - point0[1];
					// Zero deltas are nudged to a tiny value so the slope dy0 / dx0 below never
					// divides by zero for vertical or horizontal segments.
					if (dx0 == 0) dx0 = 0.00001f;
					if (dy0 == 0) dy0 = 0.00001f;
					// v0 is the cosine of the segment angle; v1 and v2 form the perpendicular
					// offset of half thickness, with x again scaled by viewHeight / viewWidth.
					float v0 = (float) Math.sqrt(1f/(1f+(dy0*dy0)/(dx0*dx0)));
					float v1 = (float) (v0 * (0.01 * lineThickness));
					float v2 = (float) (-(dy0/dx0) * v0 * (0.01 * lineThickness * viewHeight / viewWidth)); 
					
					List<PointF> lineCohort = Arrays.asList(
							new PointF(point0[0] + v2, point0[1] + v1), new PointF(point1[0] + v2, point1[1] + v1),
							new PointF(point0[0] - v2, point0[1] - v1), new PointF(point1[0] + v2, point1[1] + v1),
							new PointF(point0[0] - v2, point0[1] - v1), new PointF(point1[0] - v2, point1[1] - v1));
					
					List<PointF> textCohort = Arrays.asList(
							new PointF(0f, 0f), new PointF(1f, 0f),
							new PointF(0f, 1f), new PointF(1f, 0f),
							new PointF(0f, 1f), new PointF(1f, 1f));
					
					for(int k = 0; k < lineCohort.size(); k++){
						texCoordinates2[j] = textCohort.get(k).x;
						vertices2[j++] = lineCohort.get(k).x;
						texCoordinates2[j] = textCohort.get(k).y;
						vertices2[j++] = lineCohort.get(k).y;
					}

				}
				GLES20.glUniform1f(GLES20.glGetUniformLocation(programHandle, "type"), 0f);
				GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 2 * 4,
						FloatBuffers.toFloatBuffer(texCoordinates2));
				GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 2 * 4,
						FloatBuffers.toFloatBuffer(vertices2));
				// j counts only the written floats, two per vertex, so the unused second half of
				// the arrays is not drawn.
				GLES20.glDrawArrays(GLES20.GL_TRIANGLES , 0, j / 2);
				
			}

		}
		// Resets attribute, texture, blend and program state so following draws start from
		// defaults.
		GLES20.glDisableVertexAttribArray(positionLocation);
		GLES20.glDisableVertexAttribArray(texCoordLocation);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glUseProgram(0);
	}
	
	/**
	 * Draw a single polyline given as consecutive x, y pairs
	 */
	public void drawPolyline(float[] polyline,  int texWidth, int texHeight, int viewWidth, int viewHeight,
			float lineThickness, float[] vertexMatrix, float[] texMatrix){
		// Expects an even array length; an odd length throws at polyline[i + 1].
		List<PointF> polylinePts = new ArrayList<PointF>();
		for(int i = 0; i < polyline.length; i+=2){
			PointF pointf = new PointF(polyline[i], polyline[i+1]);
			polylinePts.add(pointf);
		}
		drawPolylines(Arrays.asList(polylinePts), texWidth, texHeight, viewWidth, viewHeight, lineThickness, vertexMatrix, texMatrix);
	}
}
