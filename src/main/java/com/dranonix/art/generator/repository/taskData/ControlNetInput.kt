/*
 * Root of a sealed input family. JSON tags each subtype by its minimal class name and uses
 * NormalControlNetInput when the tag is absent.
 */
package com.dranonix.art.generator.repository.taskData

import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * Json需要加入多态注解
 */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.MINIMAL_CLASS,
    include = JsonTypeInfo.As.PROPERTY,
    defaultImpl = NormalControlNetInput::class,
    visible = true
)
sealed class ControlNetInput(
) {
}
