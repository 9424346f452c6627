/*
 * Wraps FaceReshapePipeline between two mirror passes: the frame is flipped horizontally, reshaped
 * with the stored landmarks and shape mode, then flipped back. Without landmarks the input is
 * returned unchanged through retain(). The pipeline and shader program are created lazily and
 * nulled by release, so a later process call rebuilds them.
 */
package app.beauty;

import gl.FboAdapter;
import gl.GLTexture;
import gl.GlUtil;

import com.weltetec.render.bean.face.FaceEnumUtil;
import com.weltetec.render.shader.ShowProgram;

public class FaceReshapeFilter {

    private FaceReshapePipeline pipeline;
    private boolean enabled;
    private ShowProgram shaderFilter;
    private float[] landmarks;
    private int shapeMode;

    public FaceReshapeFilter(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * When disabled the input is returned through retain() rather than drawn, so process can
     * release the result exactly as it releases a freshly drawn texture.
     */
    private GLTexture renderShaderPass(GLTexture input, FboAdapter renderer) {
        if (!enabled) {
            return input.retain();
        }
        if (null == shaderFilter) {
            shaderFilter = new ShowProgram();
        }
        GLTexture texture = renderer.newTexture(input.getWidth(), input.getHeight());
        renderer.attach(texture);
        shaderFilter.draw(input.getTexture(), GlUtil.helper.getMirrorXMatrix(), null);
        renderer.detach();
        return texture;
    }

    public void release() {
        if (null != pipeline) {
            pipeline.release();
            pipeline = null;
        }
        if (null != shaderFilter) {
            shaderFilter.release();
            shaderFilter = null;
        }
    }

    public GLTexture process(GLTexture input, float[] reshapeValues, float[] reshapeStates, FboAdapter renderer) {
        if (null == landmarks) {
            return input.retain();
        }
        if (null == pipeline) {
            pipeline = new FaceReshapePipeline();
        }
        pipeline.setRenderer(renderer);
        // 水平翻转
        GLTexture shaderOutput = renderShaderPass(input, renderer);
        // detectFace fills the meshes and normalized landmarks that applyEffects reads, so it runs
        // first, and both work at the mirrored texture's size.
        pipeline.detectFace(landmarks, shaderOutput.getWidth(), shaderOutput.getHeight(), shapeMode, reshapeValues, reshapeStates);
        GLTexture output = pipeline.applyEffects(shaderOutput, shaderOutput.getWidth(), shaderOutput.getHeight(), reshapeValues, reshapeStates);
        // The mirrored input and the pipeline output are each released once consumed; only the
        // re-mirrored texture leaves this method.
        shaderOutput.release();
        GLTexture texture = renderShaderPass(output, renderer);
        output.release();
        return texture;
    }

    public void setLandmarks(float[] landmarks) {
        if (null == landmarks) {
            this.landmarks = null;
        } else {
            this.landmarks = landmarks;
        }
    }

    public void setShapeMode(int shapeMode) {
        this.shapeMode = FaceEnumUtil.INSTANCE.switchShapeMode(shapeMode);
    }
}
