/*
 * Applies up to four image filters, looked up by the keys "PROSPECTS", "BACKGROUND", "MASK" and
 * "SCEEN", then blends the results with the previous output in one five-texture pass.
 * setFilterConfigs must be called before the first render, because every apply method reads from
 * the map. Each stage lazily creates its own frame buffer and the shared LutRenderer, and loads
 * its configured image into a texture once. A stage with no configuration returns its input
 * unchanged. onDestroy frees the programs, buffers and textures, and resets the ids so that a
 * later render rebuilds them.
 */
package effect3;

import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;
import static android.opengl.GLES20.glViewport;

import android.content.Context;
import android.graphics.Bitmap;

import com.weltetec.ce.model.EffectParam;
import com.weltetec.ce.model.FilterConfig;
import com.prilaren.utils.EncryptShaderUtil;

import app.gl.filter3.FiveTextureFilter;
import app.gl.filter3.LutRenderer;
import galtatec.BitmapUtil;
import glutil.FloatBuffers;
import app.gl4.FrameBuffer;
import app.gl3.GlUtils;
import app.files.LutFileUtils;

import java.util.HashMap;

public class LutFilterEffect extends BaseEffect {
    /**
     * A value of -1 means no texture has been set. DualColorEffect checks for it before drawing.
     */
    protected int sourceTexture = -1;
    protected int overlayTexture = -1;
    /**
     * Accessed through the apply methods; a null map fails on the first lookup.
     */
    protected HashMap<String, FilterConfig> filterConfigs;
    private FiveTextureFilter baseRenderer;
    /**
     * A single LUT program serves all four stages, so each stage sets its own lutLevel right
     * before it draws.
     */
    private LutRenderer lutRenderer;
    private FrameBuffer prospectsFbo;
    private FrameBuffer backgroundFbo;
    private FrameBuffer sceneFbo;
    private FrameBuffer maskFbo;
    /**
     * These hold the texture ids of the loaded filter images. Each is -1 until that stage's first
     * draw and is reset to -1 by onDestroy.
     */
    private int prospectsTexture = -1;
    private int backgroundTexture = -1;
    private int sceneTexture = -1;
    private int maskTexture = -1;

    /**
     * Each flag stores LutFileUtils.isLutFile for its stage's path and is passed on to drawLut.
     * Note that hasBackgroundAlpha belongs to the prospects stage, not the background stage.
     */
    private boolean hasBackgroundAlpha = true;
    private boolean hasBackgroundFlag = true;
    private boolean hasSceneFlag = true;
    private boolean hasMaskFlag = true;

    protected int viewWidth;
    protected int viewHeight;

    public LutFilterEffect(Context context, EffectParam effectParam) {
        super(context, effectParam);
    }

    @Override
    public void render(int originTexId, long cameraTimestamp, int frameWidth, int frameHeight, int lastTextureId) {
        // These are stored for the apply methods, which bind their frame buffers at this size.
        viewWidth = frameWidth;
        viewHeight = frameHeight;
        if (baseRenderer == null) {
            baseRenderer = new FiveTextureFilter(context);
        }

        glViewport(0, 0, frameWidth, frameHeight);
        // If sourceTexture was never set and there is no PROSPECTS entry, -1 passes straight into
        // the blend.
        int firstTextureId = applyProspects(sourceTexture);

        // The background stage reads the overlay texture.
        int secondTextureId = applyBackground(overlayTexture);

        // Both the mask and scene stages start from the camera frame, while the fourth input is
        // the previous output, passed on as it is.
        int thirdTextureId = applyMask(originTexId);

        int fourthTextureId = lastTextureId;

        int fifthTextureId = applyScene(originTexId);

        baseRenderer.drawFiveTexturesUnclear(firstTextureId, secondTextureId, thirdTextureId, fourthTextureId, fifthTextureId, null, null);
    }

    /**
     * Returns backgroundFbo's texture holding the BACKGROUND filter applied to the given input. If
     * the map has no BACKGROUND entry, it returns the input id unchanged.
     */
    protected int applyBackground(int prospectsTextureId) {
        FilterConfig filterConfig = filterConfigs.get("BACKGROUND");
        if (filterConfig != null) {
            if (backgroundFbo == null) {
                backgroundFbo = new FrameBuffer();
            }
            if (lutRenderer == null) {
                lutRenderer = new LutRenderer(context);
            }
            // The image is read only once. A changed path in the configuration takes effect only
            // after onDestroy resets the id to -1.
            if (backgroundTexture == -1) {
                String assetPath = filterConfig.getFilterPath();
                hasBackgroundFlag = LutFileUtils.isLutFile(assetPath);
                Bitmap img = EncryptShaderUtil.instance.getImageFromFullPath(assetPath);
                backgroundTexture = GlUtils.loadTexture(img);
                // The bitmap is recycled right after upload, and from here on only the texture id
                // is kept.
                BitmapUtil.recycle(img);
            }
            // Clearing to transparent first removes whatever the buffer held from the previous
            // frame.
            backgroundFbo.bind(viewWidth, viewHeight);
            {
                glViewport(0, 0, viewWidth, viewHeight);
                glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                glClear(GL_COLOR_BUFFER_BIT);
                // This has to be set on every draw because the other stages share this program and
                // set their own levels.
                lutRenderer.setFloatUniform("lutLevel", filterConfig.getFilterLevel());
                lutRenderer.drawLut(prospectsTextureId, backgroundTexture, null, null, hasBackgroundFlag);
            }
            backgroundFbo.unbind();
            // The returned texture belongs to this stage's buffer and is overwritten on the next
            // frame.
            return backgroundFbo.getTextureId();
        }

        return prospectsTextureId;
    }

    /**
     * Follows the same steps as applyBackground, but uses the PROSPECTS entry, its own buffer and
     * texture, and the hasBackgroundAlpha flag.
     */
    protected int applyProspects(int originTexId) {
        FilterConfig filterConfig = filterConfigs.get("PROSPECTS");
        if (filterConfig != null) {
            if (prospectsFbo == null) {
                prospectsFbo = new FrameBuffer();
            }
            if (lutRenderer == null) {
                lutRenderer = new LutRenderer(context);
            }
            if (prospectsTexture == -1) {
                String assetPath = filterConfig.getFilterPath();
                hasBackgroundAlpha = LutFileUtils.isLutFile(assetPath);
                Bitmap img = EncryptShaderUtil.instance.getImageFromFullPath(assetPath);
                prospectsTexture = GlUtils.loadTexture(img);
                BitmapUtil.recycle(img);
            }
            prospectsFbo.bind(viewWidth, viewHeight);
            {
                glViewport(0, 0, viewWidth, viewHeight);
                glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                glClear(GL_COLOR_BUFFER_BIT);
                lutRenderer.setFloatUniform("lutLevel", filterConfig.getFilterLevel());
                lutRenderer.drawLut(originTexId, prospectsTexture, null, null, hasBackgroundAlpha);
            }
            prospectsFbo.unbind();
            return prospectsFbo.getTextureId();
        }
        return originTexId;
    }

    protected int applyScene(int originTexId) {
        // The key is looked up exactly as "SCEEN", so the configuration map must use that
        // spelling.
        FilterConfig filterConfig = filterConfigs.get("SCEEN");
        if (filterConfig != null) {
            if (sceneFbo == null) {
                sceneFbo = new FrameBuffer();
            }
            if (lutRenderer == null) {
                lutRenderer = new LutRenderer(context);
            }
            if (sceneTexture == -1) {
                String assetPath = filterConfig.getFilterPath();
                hasSceneFlag = LutFileUtils.isLutFile(assetPath);
                Bitmap img = EncryptShaderUtil.instance.getImageFromFullPath(assetPath);
                sceneTexture = GlUtils.loadTexture(img);
                BitmapUtil.recycle(img);
            }
            sceneFbo.bind(viewWidth, viewHeight);
            {
                glViewport(0, 0, viewWidth, viewHeight);
                glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                glClear(GL_COLOR_BUFFER_BIT);
                lutRenderer.setFloatUniform("lutLevel", filterConfig.getFilterLevel());
                lutRenderer.drawLut(originTexId, sceneTexture, null, null, hasSceneFlag);
            }
            sceneFbo.unbind();
            return sceneFbo.getTextureId();
        }
        return originTexId;
    }


    /**
     * Follows the same steps as the other stages, but uses the MASK entry with its own buffer,
     * texture and flag.
     */
    protected int applyMask(int originTexId) {
        FilterConfig filterConfig = filterConfigs.get("MASK");
        if (filterConfig != null) {
            if (maskFbo == null) {
                maskFbo = new FrameBuffer();
            }
            if (lutRenderer == null) {
                lutRenderer = new LutRenderer(context);
            }
            if (maskTexture == -1) {
                String assetPath = filterConfig.getFilterPath();
                hasMaskFlag = LutFileUtils.isLutFile(assetPath);
                Bitmap img = EncryptShaderUtil.instance.getImageFromFullPath(assetPath);
                maskTexture = GlUtils.loadTexture(img);
                BitmapUtil.recycle(img);
            }
            maskFbo.bind(viewWidth, viewHeight);
            {
                glViewport(0, 0, viewWidth, viewHeight);
                glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                glClear(GL_COLOR_BUFFER_BIT);
                lutRenderer.setFloatUniform("lutLevel", filterConfig.getFilterLevel());
                lutRenderer.drawLut(originTexId, maskTexture, null, null, hasMaskFlag);
            }
            maskFbo.unbind();
            return maskFbo.getTextureId();
        }
        return originTexId;
    }

    /**
     * The id is read on every render, and -1 means none.
     */
    public void setOverlayTexture(int overlayTexture) {
        this.overlayTexture = overlayTexture;
    }

    /**
     * Only the reference is stored, so changes the caller makes to this map show up on the next
     * render.
     */
    public void setFilterConfigs(HashMap<String, FilterConfig> filterConfigs) {
        this.filterConfigs = filterConfigs;
    }

    public void setSourceTexture(int sourceTexture) {
        this.sourceTexture = sourceTexture;
    }

    /**
     * Resetting the ids to -1 and the fields to null lets a later render recreate everything
     * through the same lazy checks.
     */
    @Override
    public void onDestroy() {
        if (baseRenderer != null) {
            baseRenderer.releaseProgram();
            baseRenderer = null;
        }
        if (lutRenderer != null) {
            lutRenderer.releaseProgram();
            lutRenderer = null;
        }
        if (prospectsFbo != null) {
            prospectsFbo.release();
            prospectsFbo = null;
        }
        if (backgroundFbo != null) {
            backgroundFbo.release();
            backgroundFbo = null;
        }
        if (sceneFbo != null) {
            sceneFbo.release();
            sceneFbo = null;
        }
        if (maskFbo != null) {
            maskFbo.release();
            maskFbo = null;
        }
        if (prospectsTexture != -1) {
            FloatBuffers.deleteTexture(prospectsTexture);
            prospectsTexture = -1;
        }
        if (backgroundTexture != -1) {
            FloatBuffers.deleteTexture(backgroundTexture);
            backgroundTexture = -1;
        }
        if (sceneTexture != -1) {
            FloatBuffers.deleteTexture(sceneTexture);
            sceneTexture = -1;
        }
        if (maskTexture != -1) {
            FloatBuffers.deleteTexture(maskTexture);
            maskTexture = -1;
        }
    }
}
