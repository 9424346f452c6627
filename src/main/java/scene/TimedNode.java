/*
 * Base for scene nodes that are active over a time window, converting key-frame coordinates into a
 * centred GL frame using the given canvas size.
 */
package scene;

public abstract class TimedNode implements TimedRenderer {

    protected long startTime, endTime;
    private final int[] canvasSize;


    public TimedNode(int[] size) {
        canvasSize = size;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isActiveAt(long time) {
        // The window is half-open: the node is active at startTime but not at endTime.
        return time >= startTime && time < endTime;
    }

    public void setEndTime(long time) {
        endTime = time;
    }

    protected void toCanvasCoords(float[] vec3) {
        // key-frame 中的坐标原点为左上角，这里统一转换为 GL 坐标系
        vec3[0] = vec3[0] - canvasSize[0] / 2f;
        vec3[1] = canvasSize[1] / 2f - vec3[1];
        vec3[2] = -vec3[2];
    }

}
