/*
 * Carries the entry parameters for the dream-edit screen as a Parcelable. Nullable boxed fields go
 * through writeValue and readValue, so a null survives the parcel; the write and read orders must
 * stay identical. getArtwork and isLineartEnabled both return an empty answer once GenerateManager
 * reports it has stopped. equals, hashCode and toString are written out by hand over the same
 * twelve fields.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.dranonix.art.generator.bean.aidream.AiDreamImageType
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.artwork.ArtworkTopic
import com.dranonix.art.generator.manager.GenerateManager
import com.dranonix.art.generator.vm.AppConfigManager

/**
 * All fields are mutable, so changing one changes hashCode; don't mutate an instance while it sits
 * in a hash-based set or map.
 */
data  class DreamEditEnterParam(
    var artworkTopicFunc: String? = null,
    var enterType: Int = 0,
    var defaultPrompt: String? = null,
    var defaultStyleId: String? = null,
    var imagePath: String? = null,
    var isAdetaillerUse: Boolean? = null,
    var detailEnhanceLevelCode: Int? = null,
    var controlWeight: Float? = null,
    var denoising: Float? = null,
    var controlMode: Int? = null,
    var aiDreamImageType: AiDreamImageType? = null,
    var cropType: Int = 4
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. The as? casts turn a value of
     * an unexpected type into null instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(AiDreamImageType::class.java.classLoader) as? AiDreamImageType,
        parcel.readInt()
    ) {
    }

    /**
     * Returns null once generation has stopped. Only enterType 1 returns AppConfigManager's
     * current artwork, which may itself be null; every other type returns null.
     */
    fun getArtwork(): Artwork? {
        if (GenerateManager.getInstance().isStopped()) {
            return null
        }
        if (enterType == 1) {
            return AppConfigManager.getInstance().currentArtwork.value
        }
        return null
    }

    /**
     * True only when generation is running and artworkTopicFunc equals
     * BANNER_FUNC_GENERATE_LINEART; a null or empty value gives false.
     */
    fun isLineartEnabled(): Boolean {
        if (GenerateManager.getInstance().isStopped()) {
            return false
        }
        return !TextUtils.isEmpty(artworkTopicFunc) && ArtworkTopic.BANNER_FUNC_GENERATE_LINEART == artworkTopicFunc

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares all twelve fields, including cropType, so two params differing only in crop type
     * are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DreamEditEnterParam) return false

        if (artworkTopicFunc != other.artworkTopicFunc) return false
        if (enterType != other.enterType) return false
        if (defaultPrompt != other.defaultPrompt) return false
        if (defaultStyleId != other.defaultStyleId) return false
        if (imagePath != other.imagePath) return false
        if (isAdetaillerUse != other.isAdetaillerUse) return false
        if (detailEnhanceLevelCode != other.detailEnhanceLevelCode) return false
        if (controlWeight != other.controlWeight) return false
        if (denoising != other.denoising) return false
        if (controlMode != other.controlMode) return false
        if (aiDreamImageType != other.aiDreamImageType) return false
        if (cropType != other.cropType) return false

        return true
    }

    /**
     * Combines the fields with the usual multiply-by-31 scheme, and nulls add 0. Example: an
     * instance with all defaults hashes to 4, since only cropType = 4 contributes.
     */
    override fun hashCode(): Int {
        var result = artworkTopicFunc?.hashCode() ?: 0
        result = 31 * result + enterType
        result = 31 * result + (defaultPrompt?.hashCode() ?: 0)
        result = 31 * result + (defaultStyleId?.hashCode() ?: 0)
        result = 31 * result + (imagePath?.hashCode() ?: 0)
        result = 31 * result + (isAdetaillerUse?.hashCode() ?: 0)
        result = 31 * result + (detailEnhanceLevelCode?.hashCode() ?: 0)
        result = 31 * result + (controlWeight?.hashCode() ?: 0)
        result = 31 * result + (denoising?.hashCode() ?: 0)
        result = 31 * result + (controlMode?.hashCode() ?: 0)
        result = 31 * result + (aiDreamImageType?.hashCode() ?: 0)
        result = 31 * result + cropType
        return result
    }

    override fun toString(): String {
        return "DreamEditEnterParam(" +
                "artworkTopicFunc=$artworkTopicFunc, " +
                "enterType=$enterType, " +
                "defaultPrompt=$defaultPrompt, " +
                "defaultStyleId=$defaultStyleId, " +
                "imagePath=$imagePath, " +
                "isAdetaillerUse=$isAdetaillerUse, " +
                "detailEnhanceLevelCode=$detailEnhanceLevelCode, " +
                "controlWeight=$controlWeight, " +
                "denoising=$denoising, " +
                "controlMode=$controlMode, " +
                "aiDreamImageType=$aiDreamImageType, " +
                "cropType=$cropType)"
    }

    /**
     * Keep this order in step with the Parcel constructor; a mismatch shifts every later field.
     * Nullable fields use writeValue so that a null is recorded.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(artworkTopicFunc)
        parcel.writeInt(enterType)
        parcel.writeString(defaultPrompt)
        parcel.writeString(defaultStyleId)
        parcel.writeString(imagePath)
        parcel.writeValue(isAdetaillerUse)
        parcel.writeValue(detailEnhanceLevelCode)
        parcel.writeValue(controlWeight)
        parcel.writeValue(denoising)
        parcel.writeValue(controlMode)
        parcel.writeValue(aiDreamImageType)
        parcel.writeInt(cropType)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that the Parcelable
     * mechanism looks up.
     */
    companion object CREATOR : Parcelable.Creator<DreamEditEnterParam> {
        override fun createFromParcel(parcel: Parcel): DreamEditEnterParam {
            return DreamEditEnterParam(parcel)
        }

        /**
         * Returns an array of the given size with every slot null.
         */
        override fun newArray(size: Int): Array<DreamEditEnterParam?> {
            return arrayOfNulls(size)
        }
    }
}
