/*
 * Lists the three layer kinds, whose ordinals follow declaration order.
 */
package app.model;

public enum  LayerType {
    MNTPDrawableLayer, MNTP3DAssetDisplayLayer, MNTPEffectLayer
}
