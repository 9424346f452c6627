/*
 * Draws a pass inside a bind/unbind pair on the target; with a null target it draws into whatever
 * is currently bound.
 */
package app.gl;

public final class RenderTargetUtils {

    public static void drawInTarget(RenderPass program, RenderTarget target) {
        if (target != null) {
            target.bind2();
        }
        program.draw();
        if (target != null) {
            target.unbind();
        }
    }

}
