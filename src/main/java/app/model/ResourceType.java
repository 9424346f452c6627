/*
 * Lists the eight resource kinds that MediaType2 maps to media types.
 */
package app.model;

public enum ResourceType {
    MNTPAudioResource, MNTPDrawableResource, MNTPImageResource, MNTPVideoResource, MNTPShapeResource, MNTPTextResource, MNTP3DAssetResource,
    MNTP3DSerialFrameResource
}
