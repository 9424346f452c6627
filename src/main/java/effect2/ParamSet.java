package effect2;

import java.util.ArrayList;
import java.util.List;

/**
 * The named, adjustable parameters of an effect with their default values, in the order they are
 * added.
 */
public class ParamSet {
    private final List<String> names = new ArrayList<>();
    private final List<Float> values = new ArrayList<>();

    public void add(String name, float defaultValue) {
        names.add(name);
        values.add(defaultValue);
    }

    /**
     * The values numbered from 1, as the effects index them: slot 0 holds the number of
     * parameters, slot i the i-th parameter added.
     */
    public float[] toFloatArray() {
        float[] result = new float[values.size() + 1];
        result[0] = values.size();
        for (int i = 0; i < values.size(); i++) {
            result[i + 1] = values.get(i);
        }
        return result;
    }
}
