/*
 * Marks a layer that can act as another layer's parent.
 */
package app.render;

public interface ParentLayer extends Layer2 {

}
