/*
 * Draws one GL point per detected star, reading clip-space positions and a per-point brightness
 * from direct float buffers onto a target cleared to black with screen-style blending. It
 * overrides draw entirely instead of using the inherited quad path, so it binds its own sampler
 * names and sets the u_Size, scale and angle uniforms itself. setPositions and setBrightnesses may
 * be called between draws to replace the whole point set.
 */
package mellatia;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class DiscoPointEffect extends ShaderEffect {

    private float scale = 0.3f;
    private float angle = 0;
    /**
     * One brightness per point; the four defaults match the four default corner positions.
     */
    private float[] brightnesses = new float[]{
            1, 1, 1, 1
    };
    /**
     * Flat x, y pairs in clip space from -1 to 1; the point count drawn is length / 2.
     */
    private float[] positions = new float[]{
            -1f, 1f,
            1f, 1f,
            -1f, -1f,
            1f, -1f,
    };

    protected FloatBuffer positionBuffer;
    protected FloatBuffer brightnessBuffer;
    private int brightnessLocation;
    private int sizeLocation;
    private int scaleLocation;
    private int angleLocation;

    public DiscoPointEffect() {
        super("tjh_pq_disco_point_vsh.glsl", "tjh_pq_disco_point_fsh.glsl");
        setPositions(positions);
        setBrightnesses(brightnesses);
    }


    @Override
    protected void onProgramReady() {
        super.onProgramReady();
        // Looked up after super so aPositionLocation is already set when draw needs it.
        brightnessLocation = GLES20.glGetAttribLocation(programId, "brightness");
        sizeLocation = GLES20.glGetUniformLocation(programId, "u_Size");
        scaleLocation = GLES20.glGetUniformLocation(programId, "scale");
        angleLocation = GLES20.glGetUniformLocation(programId, "angle");
    }

    /**
     * @param texIds  纹理id， texIds[0] 是主要纹理
     * @param texW    纹理宽度
     * @param texH    纹理高度
     * @param params  滤镜特效所需要的参数
     */
    @Override
    public void draw(int[] texIds, int texW, int texH, float[] params) {
        // The opaque black clear means pixels that no point covers stay black, so only star
        // sprites contribute when this layer is later blended.
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUseProgram(programId);

        GLES20.glEnable(GLES20.GL_BLEND);
        // Each point writes src + dst * (1 - src), so overlapping sprites brighten in a
        // screen-like way instead of replacing each other.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_COLOR);

        // Runs after glUseProgram so the uniform uploads land in this program.
        setParams(texIds, texW, texH, params);

        for (int i = 0; i < texIds.length; i++) {
            int t = GLES20.GL_TEXTURE0 + i;
            GLES20.glActiveTexture(t);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texIds[i]);
            // Unit 0 is sampled as sTexture and unit i as u_Texture followed by i, so callers must
            // order texIds to match.
            String uName = "sTexture";
            if (i != 0) {
                uName = "u_Texture" + i;
            }
            int s = GLES20.glGetUniformLocation(programId, uName);
            GLES20.glUniform1i(s, i);
        }

        GLES20.glEnableVertexAttribArray(aPositionLocation);
        GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glEnableVertexAttribArray(brightnessLocation);
        GLES20.glVertexAttribPointer(brightnessLocation, 1, GLES20.GL_FLOAT, false, 0, brightnessBuffer);

        // With positions set to the single value {0}, length / 2 is 0 and no points are drawn,
        // leaving only the black clear.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, positions.length / 2);

        // 还原Gl设置
        GLES20.glDisableVertexAttribArray(aPositionLocation);
        GLES20.glDisableVertexAttribArray(aTexCoordLocation);
        GLES20.glDisableVertexAttribArray(brightnessLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Restores replacement blending and turns blending off so later quad draws overwrite
        // instead of accumulating.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glUseProgram(0);
    }

    @Override
    protected void setParams(int[] texIds, int texW, int texH, float[] params) {
        super.setParams(texIds, texW, texH, params);

        // params must hold at least two values; a shorter array throws here.
        scale = params[0];
        angle = params[1];

        GLES20.glUniform2f(sizeLocation, texW, texH);
        GLES20.glUniform1f(scaleLocation, scale);
        GLES20.glUniform1f(angleLocation, angle);
    }

    public void setBrightnesses(float[] brightnesses) {
        this.brightnesses = brightnesses;
        ByteBuffer bb2 = ByteBuffer.allocateDirect(brightnesses.length * 4);
        bb2.order(ByteOrder.nativeOrder());
        // put advances the buffer position, so it is reset to 0 for glVertexAttribPointer to read
        // from the start; the array should hold at least one value per point in positions.
        brightnessBuffer = bb2.asFloatBuffer().put(this.brightnesses);
        brightnessBuffer.position(0);
    }


    public void setPositions(float[] positions) {
        this.positions = positions;
        ByteBuffer bb = ByteBuffer.allocateDirect(positions.length * 4);
        bb.order(ByteOrder.nativeOrder());
        positionBuffer = bb.asFloatBuffer().put(this.positions);
        positionBuffer.position(0);
    }
}
