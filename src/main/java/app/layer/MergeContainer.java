/*
 * Container that is also a parent layer; its fallback size type is 0.
 */
package app.layer;

import app.render.ParentLayer;

public interface MergeContainer extends LayerContainer, ParentLayer {
}
