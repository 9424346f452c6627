/*
 * Marks a GL resource as an external texture; it adds no methods.
 */
package app.gl;

public interface ExternalTexture extends GlResource {
}
