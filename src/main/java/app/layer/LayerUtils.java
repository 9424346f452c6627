/*
 * Appends an effect to a container by inserting it at the current layer count.
 */
package app.layer;

import effect.BaseEffect;

public final class  LayerUtils {
    public static void appendLayer(LayerContainer renderLayer, BaseEffect layer) {
        int position = renderLayer.getLayers().size();
        renderLayer.addLayerAt(position, layer);
    }


}
