package scene;

import render.DrawContext;

/**
 * Something drawn at a given time: setTime first, then draw.
 */
public interface TimedRenderer {

    void setTime(long time);

    void draw(DrawContext canvas);

}
