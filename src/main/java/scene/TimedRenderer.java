/*
 * Contract for scene objects that are advanced to a time and then drawn.
 */
package scene;

import app.gl5.DrawContext;

public interface TimedRenderer {

    void setTime(long time);

    void draw(DrawContext canvas);

}
