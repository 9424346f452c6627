/*
 * Chains two filters. A ColorShadowFilter renders into a private framebuffer, then a FilterGroup
 * draws that result into the caller's target. Both filters receive the same config map. When the
 * caller's framebuffer is not null, it is unbound for the first pass and rebound for the second.
 * prepare and destroy forward to both filters, and destroy also releases the framebuffer.
 */
package app.filter2;

import java.util.Map;

import app.gl4.FrameBuffer;

public class DualPassFilter implements Filter {
    private boolean useResTexture = false;
    private int viewX;
    private int viewY;
    private int width;
    private int height;
    private final FilterGroup overlayFilter;
    private final ColorShadowFilter colorFilter;

    /**
     * -1 until setSecondTexture is called; it is handed to the color pass as its second texture.
     */
    private int textureId = -1;
    private FrameBuffer frameBuffer;

    public DualPassFilter(Map<String, Object> configs) {
        colorFilter = new ColorShadowFilter(configs);
        overlayFilter = new FilterGroup(configs);

        try {
            if (configs.containsKey("useResTexture")) {
                Boolean useResTexture = (Boolean) configs.get("useResTexture");
                if (useResTexture != null) {
                    setUseResTexture(useResTexture);
                }
            }
        } catch (Exception ignore) {

        }

        frameBuffer = new FrameBuffer();
    }

    @Override
    public void setViewport(int x, int y, int w, int h) {
        viewX = x;
        viewY = y;
        width = w;
        height = h;
    }

    @Override
    public void use() {

    }

    @Override
    public void unuse() {

    }

    @Override
    public void setSecondTexture(int textureId) {
        this.textureId = textureId;
    }

    @Override
    public boolean prepare() {
        // Short-circuits: if the color filter fails, the overlay is not prepared.
        return colorFilter.prepare() && overlayFilter.prepare();
    }

    @Override
    public void destroy() {
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
        colorFilter.destroy();
        overlayFilter.destroy();
    }

    @Override
    public void draw(FrameBuffer fbo, float[] texMatrix, float[] vertexMatrix, int texId, long timeUs) {
        if (fbo != null) {
            fbo.unbind();
        }

        //绘制到frameBuffer
        frameBuffer.bind(width, height);
        colorFilter.use();
        colorFilter.setViewport(viewX, viewY, width, height);
        colorFilter.setSecondTexture(textureId);
        // With useResTexture set, the color pass reads textureId instead of texId.
        // ColorShadowFilter got the same flag from configs, so it then samples its second texture,
        // which is also textureId.
        if (useResTexture) {
            colorFilter.draw(frameBuffer, texMatrix, vertexMatrix, textureId, timeUs);
        } else {
            colorFilter.draw(frameBuffer, texMatrix, vertexMatrix, texId, timeUs);
        }
        colorFilter.onDraw();
        colorFilter.unuse();
        frameBuffer.unbind();

        if (fbo != null) {
            fbo.rebind();
        }

        overlayFilter.use();
        overlayFilter.setViewport(viewX, viewY, width, height);
        // The color result is handed to the overlay both as its input and as its second texture.
        overlayFilter.setSecondTexture(frameBuffer.getTexture());
        overlayFilter.draw(fbo, texMatrix, vertexMatrix, frameBuffer.getTexture(), timeUs);
        overlayFilter.onDraw();
        overlayFilter.unuse();
    }

    @Override
    public void onDraw() {

    }

    public void setUseResTexture(boolean useResTexture) {
        this.useResTexture = useResTexture;
    }
}
