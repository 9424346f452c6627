/*
 * Loads a 3D model by the clip's resource name from the shared resource directory, using the
 * clip's vertex scale, then loads and applies it.
 */
package app.render2;

import com.prilaren.libtemplate.bean.res.ModelClipResBean;

import app.util2.FilePaths;

import model3d.Model3DLoader;

public class Model3DHolder extends BaseModel3DHolder {

    public Model3DHolder(ModelClipResBean resClipBean) {
        super(resClipBean);
    }

    @Override
    public void loadModel(ModelClipResBean resClipBean) {
        model = new Model3DLoader(resClipBean.getResName(), FilePaths.resPath + FilePaths.subDir, resClipBean.getVertexScale());
        model.load();
        model.apply();
    }

}
