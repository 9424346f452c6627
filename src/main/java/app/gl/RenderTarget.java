/*
 * Declares a sized target that can be bound for rendering and then unbound.
 */
package app.gl;

public interface RenderTarget {

    /**
     * 解绑
     */
    void unbind();

    int getHeight();

    int getWidth();

    /**
     * 绑定渲染
     */
    void bind2();
}
