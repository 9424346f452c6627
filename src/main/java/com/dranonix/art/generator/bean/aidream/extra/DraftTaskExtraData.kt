/*
 * Sealed base for a draft task's extra data, read and written by Jackson as named subclasses.
 */
package com.dranonix.art.generator.bean.aidream.extra

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import java.io.Serializable

/**
 * Writes the registered name into a "type" property, and reads it back to pick the subclass.
 */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    property = "type"
)
/**
 * Renaming an entry breaks reading JSON stored under the old name.
 */
@JsonSubTypes(
    JsonSubTypes.Type(value = ArtPhotographyExtraData::class, name = "ArtPhotographyExtraData"),

    JsonSubTypes.Type(value = IpAdapterExtraData::class, name = "IpAdapterExtraData"),

    JsonSubTypes.Type(value = SfName2HeadIconExtraData::class, name = "SfName2HeadIconExtraData"),

    JsonSubTypes.Type(value = FillNearestRatioExtraData::class, name = "FillNearestRatioExtraData"),

    JsonSubTypes.Type(value = XmasHatExtraData::class, name = "XmasHatExtraData"),

    )
sealed class DraftTaskExtraData : Serializable {
    /**
     * Kept out of JSON, and returns -1 unless overridden.
     */
    @JsonIgnore
    open fun getIpAdapterStyleCode(): Int = -1
}
