/*
 * Declares a drawable pass: initialization, activation, binding textures by handle name, setting
 * the viewport, drawing, reset and teardown.
 */
package app.gl;

public interface RenderPass {

    boolean isInitialized();

    boolean init();

    void use();

    void bindTexture(String handleName, GlResource texRes);

    void reset();

    void draw();

    void destroy();
    void setViewport(int x, int y, int w, int h);
}
