/*
 * Resource holder that hands out its loaded 3D model.
 */
package app.render2;

import model3d.Model3D;

public interface Model3DProvider extends ResHolder {

    Model3D getModel();

}
