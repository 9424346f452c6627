/*
 * Jackson picks the concrete subclass of this sealed base from the JSON "className" property,
 * which names UNDPostProcessorLut or UNDPostProcessorWanted. Being Serializable, instances can
 * also pass through Java serialization.
 */
package com.dranonix.art.generator.bean.config.dream

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import java.io.Serializable

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "className",
        use = JsonTypeInfo.Id.NAME)
@JsonSubTypes(
        JsonSubTypes.Type(value = UNDPostProcessorLut::class, name = "UNDPostProcessorLut"),
        JsonSubTypes.Type(value = UNDPostProcessorWanted::class, name = "UNDPostProcessorWanted")
)
sealed class DreamPostActionExtension : Serializable {}
