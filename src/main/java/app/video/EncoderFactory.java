/*
 * Creates an H.264 encoder either by MIME type, letting the platform choose one, or by the fixed
 * codec name OMX.google.h264.encoder. The named path falls back to the MIME-type path when that
 * name fails. The MIME-type path logs and returns null on failure, so either path may return null.
 */
package app.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

public class EncoderFactory {

    private static MediaCodec createAvcEncoder() {
        MediaCodec mediaCodec;
        try {
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (Exception e) {
            Log.w("EncodeCreateFactory", "createDefaultEnCoder: ", e);
            mediaCodec = null;
        }
        return mediaCodec;
    }

    public static MediaCodec createEncoder(boolean isAvc) {
        return isAvc ? createAvcEncoder() : createGoogleH264Encoder();
    }

    private static MediaCodec createGoogleH264Encoder() {
        MediaCodec mediaCodec = null;
        try {
            mediaCodec = MediaCodec.createByCodecName("OMX.google.h264.encoder");
        } catch (Exception e) {
            Log.w("EncodeCreateFactory", "createGoogleH264Encoder: ", e);
            mediaCodec = createAvcEncoder();
        }
        return mediaCodec;

    }
}
