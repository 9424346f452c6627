/*
 * Returns the fixed asset path of the model data file.
 */
package app.startup;

public class ModelPaths {

    public static String getModelPath() {
        return "model/mnn/c06f6eb209e1599d.dat";
    }
    
}
