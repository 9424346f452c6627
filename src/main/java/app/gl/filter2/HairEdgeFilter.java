/*
 * A BaseFilter whose shader gets three more floats, the texel step in x and y and the reach.
 * BaseFilter.init() links the program and then calls initUniformLocations, and drawFrame calls
 * onDrawArraysPre after glUseProgram, so the values go to this program.
 */
package app.gl.filter2;

import android.opengl.GLES20;

import com.dranonix.art.generator.cn.R;

import gl.GlUtil;

/**
 * Widens the hair mask's edge: the shader samples around each pixel, one texel apart, out to
 * size texels.
 */
public class HairEdgeFilter extends BaseFilter {
    private static final float DEFAULT_SIZE = 1f;

    private final float texelWidth;
    private final float texelHeight;
    private final float size;
    private int texelWidthLocation;
    private int texelHeightLocation;
    private int sizeLocation;

    public HairEdgeFilter(int width, int height) {
        this(width, height, DEFAULT_SIZE);
    }

    public HairEdgeFilter(int width, int height, float size) {
        super(GlUtil.helper.loadShaderFromRaw(R.raw.toning_vs), GlUtil.helper.loadShaderFromRaw(R.raw.hair_edge_fs));
        // One texel in 0..1 texture space; a 720-pixel-wide image gives 1/720, about 0.00139.
        this.texelWidth = 1f / width;
        this.texelHeight = 1f / height;
        this.size = size;
    }

    @Override
    public void initUniformLocations() {
        super.initUniformLocations();
        texelWidthLocation = GLES20.glGetUniformLocation(program, "texelWidthOffset");
        texelHeightLocation = GLES20.glGetUniformLocation(program, "texelHeightOffset");
        sizeLocation = GLES20.glGetUniformLocation(program, "size");
    }

    @Override
    protected void onDrawArraysPre() {
        // Runs on each drawFrame after glUseProgram and before the quad is drawn; a name the
        // shader lacks has location -1, which glUniform1f ignores.
        GLES20.glUniform1f(texelWidthLocation, texelWidth);
        GLES20.glUniform1f(texelHeightLocation, texelHeight);
        GLES20.glUniform1f(sizeLocation, size);
    }
}
