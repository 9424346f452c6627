/*
 * Warps a texture with the face mesh in three render passes: draw the input mirrored in Y into a
 * pooled buffer, redraw it through the mesh, then mirror it back. Each pass releases the texture
 * before it, and every returned texture carries a reference the caller must release.
 */
package face.warp;

import android.util.Size;

import com.weltetec.render.shader.ShowProgram;

import gl.FboAdapter;
import gl.GLTexture;
import gl.GlUtil;

public class FaceWarpFilter {

    private FboAdapter bufferPool;

    /**
     * Must be set before applyWarp reaches its drawing passes.
     */
    public void setBufferPool(FboAdapter bufferPool) {
        this.bufferPool = bufferPool;
    }

    private GlTextureRenderer meshDrawer = new GlTextureRenderer();
    private ShowProgram shaderRenderer = new ShowProgram();

    public GLTexture applyWarp(GLTexture texture, int width, int height, float[] landmarks, float chin, float eyes, float mouth) {
        // Maps slider values 0..1 to -1..1: 0.5 gives 0 (no warp) and 0.75 gives 0.5.
        float chinFactor = (chin - 0.5f) * 2;
        float eyesFactor = (eyes - 0.5f) * 2;
        float mouthFactor = (mouth - 0.5f) * 2;

        FaceWarp.WarpResult warpResult = FaceWarp.computeWarpMesh(landmarks, chinFactor, eyesFactor, mouthFactor, new Size(width, height));

        if (warpResult == null) {
            // Without a mesh the input comes back with an extra reference, matching the warped
            // path's ownership.
            return texture.retain();
        }

        GLTexture originTexture = texture.retain();

        GLTexture t1 = bufferPool.obtain(width, height);
        bufferPool.bind(t1);
        {
            shaderRenderer.draw(originTexture.getTexture(), GlUtil.helper.getMirrorYMatrix(), null);
        }
        bufferPool.unbind();


        originTexture.release();
        originTexture = t1;


        t1 = bufferPool.obtain(width, height);
        bufferPool.bind(t1);
        {
            meshDrawer.setVertexCoords(warpResult.vertices);
            meshDrawer.setTexCoords(warpResult.texCoords);
            meshDrawer.setIndices(warpResult.indices);
            meshDrawer.drawTexture(originTexture.getTexture());
        }
        bufferPool.unbind();
        originTexture.release();
        originTexture = t1;


        t1 = bufferPool.obtain(width, height);
        bufferPool.bind(t1);
        {
            shaderRenderer.draw(originTexture.getTexture(), GlUtil.helper.getMirrorYMatrix(), null);
        }
        bufferPool.unbind();
        originTexture.release();
        originTexture = t1;

        return originTexture;
    }

    public void release() {
        meshDrawer.release();
        shaderRenderer.release();
    }
}
