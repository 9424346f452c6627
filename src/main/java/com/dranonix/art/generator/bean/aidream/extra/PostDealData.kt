/*
 * Sealed base for post-deal data, tagged in JSON by name so Jackson can rebuild the subclass.
 */
package com.dranonix.art.generator.bean.aidream.extra

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import java.io.Serializable

@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    property = "type"
)
/**
 * PostRenderDealData is the only registered name.
 */
@JsonSubTypes(
    JsonSubTypes.Type(value = PostRenderDealData::class, name = "PostRenderDealData"),
)
sealed class PostDealData : Serializable {
}
