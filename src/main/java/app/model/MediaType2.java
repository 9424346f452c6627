/*
 * Classifies media as audio, image or video, maps resource types onto these, and converts to and
 * from integer codes.
 */
package app.model;

public enum MediaType2 {
    AUDIO, IMAGE, VIDEO;

    /**
     * Other resource types give null, and a null argument throws NullPointerException from the
     * enum switch.
     */
    public static MediaType2 getMediaTypeByResType(ResourceType resourceType) {
        switch (resourceType) {
            case MNTPAudioResource:
                return AUDIO;
            case MNTP3DSerialFrameResource:
            case MNTPImageResource:
                return IMAGE;
            case MNTPVideoResource:
                return VIDEO;
            default:
                return null;
        }
    }


    /**
     * AUDIO maps to 2, VIDEO to 1, and IMAGE or null to 0.
     */
    public static int mediaTypeToInteger(MediaType2 type) {
        if (type == null) return 0;
        switch (type) {
            case AUDIO:
                return 2;
            case VIDEO:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Inverse of mediaTypeToInteger: any value other than 1 or 2, such as 0 or 7, gives IMAGE, so
     * all three constants round-trip.
     */
    public static MediaType2 integerToMediaType(int type) {
        switch (type) {
            case 2:
                return AUDIO;
            case 1:
                return VIDEO;
            default:
                return MediaType2.IMAGE;
        }
    }
}
