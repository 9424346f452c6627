/*
 * Root of a sealed params family. JSON stores the minimal class name as a property and falls back
 * to Params2 when that name is missing.
 */
package com.dranonix.art.generator.repository.taskData

import com.fasterxml.jackson.annotation.JsonTypeInfo
import java.io.Serializable

/**
 * Json需要加入多态注解
 */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.MINIMAL_CLASS,
    include = JsonTypeInfo.As.PROPERTY,
    defaultImpl = Params2::class,
    visible = true
)
sealed class BaseParams(
) : Serializable {

}
