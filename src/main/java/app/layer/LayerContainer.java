/*
 * Contract for a layer that holds an ordered, bypassable list of effect layers, plus a filter and
 * a target.
 */
package app.layer;

import app.render.Layer2;
import effect.BaseEffect;
import effects.AbstractRenderer;
import app.gl.Texture;

import java.util.List;

public interface LayerContainer extends Layer2 {

    Texture getTarget();

    List<BaseEffect> getLayers();

    void addLayerAt(int index, BaseEffect layer);

    boolean isBypassed();

    AbstractRenderer getFilter();
}
