/*
 * Lists light kinds; only DIRECT_LIGHT is defined.
 */
package app.model;

public enum  LightType {

    DIRECT_LIGHT;

}
