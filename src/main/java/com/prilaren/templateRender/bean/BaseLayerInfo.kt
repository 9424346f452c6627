/*
 * Sealed root of layer content types; EffectLayerInfo is one subclass.
 */
package com.prilaren.templateRender.bean

sealed class BaseLayerInfo {
}
