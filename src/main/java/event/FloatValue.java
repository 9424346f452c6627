/*
 * Holds one float, set once in the constructor and read through getRatio.
 */
package event;

public class FloatValue {
    private float ratio;

    public FloatValue(float ratio) {
        this.ratio = ratio;
    }

    public float getRatio(){
        return ratio;
    }
}
