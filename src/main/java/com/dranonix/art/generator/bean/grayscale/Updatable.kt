/*
 * Serializable contract for versioned data; Jackson writes and reads each concrete type's logical
 * name in a className property.
 */
package com.dranonix.art.generator.bean.grayscale

import com.fasterxml.jackson.annotation.JsonTypeInfo
import java.io.Serializable

@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    property = "className",
)
interface Updatable : Serializable {
    val versionCode: Int

}
