/*
 * Contract for a source that has a slot number and a readiness check.
 */
package app.render2;

public interface RenderSource {

    int getSlot();

    boolean isReady();
}
