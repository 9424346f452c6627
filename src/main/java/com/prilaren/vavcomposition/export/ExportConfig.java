/*
 * Builds checked H.264 export settings from a quality level from 1 to 18 and an aspect ratio
 * (width over height). The nested factory maps the level to a short side, a long side and a
 * bit-rate coefficient, and fits the ratio within those sides. It then trims the size to the width
 * and height alignment of the first AVC encoder the device lists, and derives the bit rate from
 * that final size. The private constructor rejects any non-positive number and any odd width or
 * height. createAutoLevel and createFromMedia send a source video's ratio, duration, frame rate
 * and audio flag down the same path.
 */
package com.prilaren.vavcomposition.export;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import java.io.File;

import color.ColorUtil;
import color.Fraction;
import decode.MediaInfo;

/**
 * All fields are public, and all but vWidth and vHeight are final, so only the output size can
 * change after construction.
 */
public final class ExportConfig {
    public final String destPath;
    public final boolean reuseFile;
    /**
     * metadata and tempPath are stored without any check; the test activity passes empty strings
     * for both.
     */
    public final String metadata, tempPath;
    public final long durationUs;
    public int  vWidth , vHeight;
    public final float  vFrameRate;
    public final int  vBitRate;
    public final int vIFrameInterval;
    public final boolean hasAudio;
    public final int aBitRate;

    @Override
    public String toString() {
        // reuseFile, metadata and tempPath are left out of the text.
        return "ExportConfig{" +
                "destPath='" + destPath + '\'' +
                ", durationUs=" + durationUs +
                ", vWidth=" + vWidth +
                ", vHeight=" + vHeight +
                ", vFrameRate=" + vFrameRate +
                ", vBitRate=" + vBitRate +
                ", vIFrameInterval=" + vIFrameInterval +
                ", hasAudio=" + hasAudio +
                ", aBitRate=" + aBitRate +
                '}';
    }

    private ExportConfig(String destPath, boolean reuseFile, String metadata, String tempPath, long durationUs, int vWidth, int vHeight, float frameRate, int bitRate, int iFrameInterval, boolean hasAudio, int aBitRate) {
        // The three parenthesised assignments store vBitRate, vIFrameInterval and aBitRate while
        // the check runs. Any path that skips one of them throws, so every built config has all
        // three set. Width and height must both be even as well as positive.
        if (durationUs <= 0
                || vWidth <= 0 || vHeight <= 0 || frameRate <= 0
                || (vBitRate = bitRate) <= 0 || (vIFrameInterval = iFrameInterval) <= 0
                || vWidth % 2 != 0 || vHeight % 2 != 0
                || (this.aBitRate = aBitRate) <= 0) {
            // Every argument is logged before the throw, because the exception itself carries no
            // message.
            Log.d("ExportConfig", "ExportConfig() called with: destPath = [" + destPath + "], durationUs = [" + durationUs + "], width = [" + vWidth + "], height = [" + vHeight + "], frameRate = [" + frameRate + "], bitRate = [" + bitRate + "], iFrameInterval = [" + iFrameInterval + "], hasAudio = [" + hasAudio + "], aBitRate = [" + aBitRate + "]");
            throw new IllegalArgumentException();
        }
        // With reuseFile false, destPath must already exist on disk, so callers create the file
        // first. With reuseFile true, the path is not checked at all.
        if (!reuseFile && !new File(destPath).exists()) {
            throw new IllegalArgumentException("destPath->" + destPath + " not exists.");
        }
        this.destPath = destPath;
        this.reuseFile = reuseFile;
        this.metadata = metadata;
        this.tempPath = tempPath;
        this.durationUs = durationUs;
        this.vWidth = vWidth;
        this.vHeight = vHeight;
        this.vFrameRate = frameRate;
        this.hasAudio = hasAudio;
    }

    public static final class ExportConfigFactory {
        /**
         * Used as the boundary between the landscape and the other branch in calcExportSize.
         */
        private static final Fraction unitRatio = new Fraction(1, 1);

        /**
         * Same as create, but it uses calcUnclampedSize, which always gives the longer dimension
         * the level's long side. The I-frame interval is fixed at 10 and the audio bit rate at
         * 192000. A level outside 1 to 18 throws RuntimeException from bitRateForLevel.
         */
        public static ExportConfig createUnclamped(int level, float ratioValue, String destPath, boolean reuseFile,
                                           String metadata, String tempPath, long durationUs, float frameRate, boolean hasAudio) {
            int[] size = calcUnclampedSize(level, ratioValue);

            int bitRate = bitRateForLevel(level, frameRate, size[0], size[1]);
            return new ExportConfig(destPath, reuseFile, metadata, tempPath, durationUs,
                    size[0], size[1], frameRate, bitRate, 10, hasAudio, 192000);
        }

        /**
         * The longer dimension takes the level's long side, and the other is derived from
         * ratioValue. For level 8 and ratio 1.5 this gives 1280 by 853.33, rounded to 1280x853
         * before alignment. A level outside 1 to 18 yields 0 for the long side and so a 0x0 size.
         */
        public static int[] calcUnclampedSize(int level, float ratioValue) {
            int[] res = new int[2];
            int shortSideLen = shortSideForLevel(level);
            int longSideLen = longSideForLevel(level);

            float outWidth, outHeight;
            // This is a plain comparison, not the tolerance check calcExportSize uses, so ratio 1
            // makes height the long side.
            if (ratioValue > 1) {
                outWidth = longSideLen;
                outHeight = outWidth / ratioValue;
            } else {
                outHeight = longSideLen;
                outWidth = outHeight * ratioValue;
            }
            res[0] = Math.round(outWidth);
            res[1] = Math.round(outHeight);

            boolean found = false;
            // consider encoder capability constraint
            int codecCount = MediaCodecList.getCodecCount();
            // The outer loop ends once one AVC encoder's alignment has been applied; the inner
            // break only leaves the type loop.
            for (int i = 0; i < codecCount && !found; i++) {
                MediaCodecInfo encoderInfo = MediaCodecList.getCodecInfoAt(i);
                if (!encoderInfo.isEncoder()) {
                    continue;
                }

                String[] types = encoderInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(types[j])) {
                        MediaCodecInfo.CodecCapabilities codecCapabilities = encoderInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                        if (codecCapabilities != null) {
                            MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
                            int widthAlign = videoCapabilities.getWidthAlignment();
                            int heightAlign = videoCapabilities.getHeightAlignment();

                            // Truncating division rounds each side down to a multiple of the
                            // encoder's alignment. With alignment 16, 853 becomes 848.
                            res[0] = (int)(res[0] * 1.f / widthAlign) * widthAlign;
                            res[1] = (int)(res[1] * 1.f / heightAlign) * heightAlign;
                            found = true;
                            break;
                        }
                    }
                }
            }

            Log.e("ExportConfig", "calcExportSize: " + res[0] + " x " + res[1]);
            if (!found) {
                Log.e("ExportConfig", "calcExportSize: no capability info found???");
                // With no encoder info, each side is rounded to the nearest multiple of 8, up or
                // down, so 853 becomes 856.
                res[0] = Math.round(res[0] * 1f / 8) * 8;
                res[1] = Math.round(res[1] * 1f / 8) * 8;
            }

            return res;
        }

        /**
         * Levels come in groups of three (1 to 3, 4 to 6, up to 16 to 18), with long sides from
         * 640 to 3840. Any other level returns 0.
         */
        public static int longSideForLevel(int level) {
            int longSideLen = 0;
            switch (level) {
                case 1:
                case 2:
                case 3:
                    longSideLen = 640;
                    break;
                case 4:
                case 5:
                case 6:
                    longSideLen = 720;
                    break;
                case 7:
                case 8:
                case 9:
                    longSideLen = 1280;
                    break;
                case 10:
                case 11:
                case 12:
                    longSideLen = 1920;
                    break;
                case 13:
                case 14:
                case 15:
                    longSideLen = 2560;
                    break;
                case 16:
                case 17:
                case 18:
                    longSideLen = 3840;
                    break;
            }
            return longSideLen;
        }

        /**
         * Uses the same grouping as longSideForLevel, with short sides from 360 to 2160. Any other
         * level returns 0.
         */
        public static int shortSideForLevel(int level) {
            int shortSideLen = 0;
            switch (level) {
                case 1:
                case 2:
                case 3:
                    shortSideLen = 360;
                    break;
                case 4:
                case 5:
                case 6:
                    shortSideLen = 480;
                    break;
                case 7:
                case 8:
                case 9:
                    shortSideLen = 720;
                    break;
                case 10:
                case 11:
                case 12:
                    shortSideLen = 1080;
                    break;
                case 13:
                case 14:
                case 15:
                    shortSideLen = 1440;
                    break;
                case 16:
                case 17:
                case 18:
                    shortSideLen = 2160;
                    break;
            }
            return shortSideLen;
        }

        /**
         * The ratio is first fitted to the level's short side, then shrunk to the long side if the
         * other dimension overflows. Level 8 (720 short, 1280 long) with ratio 2 gives 1440x720,
         * clamped to 1280x640. Ratio 0.5 gives 720x1440, clamped to 640x1280.
         */
        public static int[] calcExportSize(int level, float ratioValue) {
            int[] res = new int[2];

            int shortSideLen = shortSideForLevel(level);

            // Ratios the tolerance check does not count as above 1 take the else branch, which
            // fixes the width at the short side instead of the height.
            if (ColorUtil.Tolerance.greaterThan(ratioValue, unitRatio.floatValue())) {
                res[1] = shortSideLen;
                res[0] = Math.round(shortSideLen * ratioValue);
            } else {
                res[0] = shortSideLen;
                res[1] = Math.round(shortSideLen / ratioValue);
            }

            int longSideLen = longSideForLevel(level);
            // 根据宽高比，可能会超过长的边限制
            if (res[0] > longSideLen || res[1] > longSideLen) {
                if (ColorUtil.Tolerance.greaterThan(ratioValue, unitRatio.floatValue())) {
                    res[0] = longSideLen;
                    res[1] = Math.round(res[0] / ratioValue);
                } else {
                    res[1] = longSideLen;
                    res[0] = Math.round(longSideLen * ratioValue);
                }
            }

            // Alignment works as in calcUnclampedSize: round down to the first AVC encoder's
            // alignment, otherwise round to the nearest multiple of 8.
            boolean found = false;
            // consider encoder capability constraint
            int codecCount = MediaCodecList.getCodecCount();
            for (int i = 0; i < codecCount && !found; i++) {
                MediaCodecInfo encoderInfo = MediaCodecList.getCodecInfoAt(i);
                if (!encoderInfo.isEncoder()) {
                    continue;
                }

                String[] types = encoderInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(types[j])) {
                        MediaCodecInfo.CodecCapabilities codecCapabilities = encoderInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                        if (codecCapabilities != null) {
                            MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
                            int widthAlign = videoCapabilities.getWidthAlignment();
                            int heightAlign = videoCapabilities.getHeightAlignment();

                            res[0] = (int)(res[0] * 1.f / widthAlign) * widthAlign;
                            res[1] = (int)(res[1] * 1.f / heightAlign) * heightAlign;
                            found = true;
                            break;
                        }
                    }
                }
            }

            Log.e("ExportConfig", "calcExportSize: " + res[0] + " x " + res[1]);
            if (!found) {
                Log.e("ExportConfig", "calcExportSize: no capability info found???");
                res[0] = Math.round(res[0] * 1f / 8) * 8;
                res[1] = Math.round(res[1] * 1f / 8) * 8;
            }

            return res;
        }

        /**
         * This is the clamped path. The bit rate comes from the size after alignment, and I-frame
         * interval 10 and audio bit rate 192000 are fixed. It throws IllegalArgumentException when
         * the constructor's checks fail.
         */
        public static ExportConfig create(int level, float ratioValue, String destPath, boolean reuseFile,
                                          String metadata, String tempPath, long durationUs, float frameRate, boolean hasAudio) {
            int[] size = calcExportSize(level, ratioValue);

            int bitRate = bitRateForLevel(level, frameRate, size[0], size[1]);
            return new ExportConfig(destPath, reuseFile, metadata, tempPath, durationUs,
                    size[0], size[1], frameRate, bitRate, 10, hasAudio, 192000);
        }

        /**
         * A level's place in its group of three picks the coefficient: first 0.25, second 0.38,
         * third 0.5. Level 8 at 1280x720 and 30 fps gives about 0.38 × 921600 × 30 = 10,506,240.
         * Levels outside 1 to 18 throw.
         */
        public static int bitRateForLevel(int level, float frameRate, int width, int height) {
            float coefficient;
            switch (level) {
                case 1:
                case 4:
                case 7:
                case 10:
                case 13:
                case 16:
                    coefficient = 0.25f;
                    break;
                case 2:
                case 5:
                case 8:
                case 11:
                case 14:
                case 17:
                    coefficient = 0.38f;
                    break;
                case 3:
                case 6:
                case 9:
                case 12:
                case 15:
                case 18:
                    coefficient = 0.5f ;
                    break;
                default:
                    throw new RuntimeException("Unknown???");
            }

            return ExportConfig.calcBitRate(coefficient, frameRate, width, height);
        }

        /**
         * The ratio, duration, frame rate and audio flag all come from the source. aBitRate is
         * still 192000 when hasAudio is false.
         */
        public static ExportConfig createFromMedia(int level, String destPath, boolean reuseFile, String metadata, String tempPath, MediaInfo media) {
            return create(level, media.aspectRatio(), destPath, reuseFile, metadata, tempPath, media.durationUs, media.frameRate, media.hasAudio);
        }

        public static ExportConfig createAutoLevel(String destPath, boolean reuseFile, String metadata, String tempPath, MediaInfo media) {
            // The level follows the source's shorter side. A 1920x1080 source has short side 1080,
            // giving level 10: short side 1080, long side 1920, coefficient 0.25. A 640x360 source
            // gives level 2 at 0.38, and anything above 1440 gives level 16.
            int shortSide = Math.min(media.width, media.height);
            int level = 16;
            if (shortSide <= 360) {
                level = 2;
            } else if (shortSide <= 480) {
                level = 5;
            } else if (shortSide <= 720) {
                level = 8;
            } else if (shortSide <= 1080) {
                level = 10;
            } else if (shortSide <= 1440) {
                level = 13;
            } else {
                level = 16;
            }

            return createFromMedia(level, destPath, reuseFile, metadata, tempPath, media);
        }
    }

    /**
     * The coefficient times the pixel count times the frame rate, truncated to int. For example,
     * 0.25 × 1920 × 1080 × 30 = 15,552,000.
     */
    public static int calcBitRate(float bytesPerPixel, float frameRate, int width, int height) {
        return (int) (bytesPerPixel * width * height * frameRate);
    }
}
