/*
 * Sealed root of template layers; Jackson picks each subtype from a relative class-name property.
 */
package com.prilaren.templateRender.bean

import com.fasterxml.jackson.annotation.JsonTypeInfo

@JsonTypeInfo(
    include = JsonTypeInfo.As.PROPERTY,
    use = JsonTypeInfo.Id.MINIMAL_CLASS,
    visible = true
)
sealed class BaseLayerRes(
)
