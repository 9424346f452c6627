/*
 * Callers register sounds with addSound or addParams, then pull mixed PCM one frame at a time with
 * readFrame, moving sounds with updateSound and calling seekTo after a jump in time; release frees
 * every decoder. Each Sound keeps its own extractor, decoder and a sliding window of decoded
 * stereo samples, and readFrame asks it for one sample per output slot, so sources at any rate are
 * read at their own timestamps without interpolation. All public methods lock the mixer, so edits
 * and reads from different threads do not interleave.
 */
package com.prilaren.vavcomposition.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Mixes the audio of media files placed on one timeline into 44.1 kHz stereo 16-bit PCM. Each
 * sound is decoded with MediaExtractor/MediaCodec; readFrame(t) returns the mix of one frame of
 * FRAME_SAMPLES samples starting at timeline time t (silence where no sound plays).
 */
public class AudioMixer {
    public static final int SAMPLE_RATE = 44100;
    /**
     * Samples per channel in one frame: 1024 at 44100 Hz is about 23.2 ms, and a frame is 1024 × 2
     * channels × 2 bytes = 4096 bytes.
     */
    public static final int FRAME_SAMPLES = 1024;
    public static final AudioFormat OUTPUT_FORMAT = new AudioFormat(SAMPLE_RATE, 2, 16);
    public static final AudioFormat DEFAULT_FORMAT = OUTPUT_FORMAT;
    private static final String TAG = "AudioMixer";

    /**
     * Kept in the order added; the index addSound returns is a position in this list and shifts
     * when an earlier entry is removed.
     */
    private final List<Sound> sounds = new ArrayList<>();

    /**
     * Adds (or replaces, by id) a sound; returns its index, or -1 when the file has no readable
     * audio track.
     */
    public synchronized int addSound(int id, String path, long srcStartUs, long glbStartUs, long durationUs,
                                     float volume, float speed, double[] volumeTimes, float[] volumes, boolean loop) {
        return add(new AudioParam(id, path, srcStartUs, glbStartUs, durationUs, volume, speed, volumeTimes, volumes, loop));
    }

    /**
     * Each param goes through add; any whose file cannot be opened is left out without notice.
     */
    public synchronized void addParams(List<AudioParam> params) {
        for (AudioParam param : params) {
            add(param);
        }
    }

    /**
     * Any sound already holding this id is dropped first, so a file that fails to open still
     * leaves that id with no sound.
     */
    private int add(AudioParam param) {
        removeSound(param.id);
        Sound sound = new Sound(param);
        if (!sound.open()) {
            sound.release();
            return -1;
        }
        sounds.add(sound);
        return sounds.size() - 1;
    }

    private void removeSound(int id) {
        // Walks backward so that removing an entry does not skip the one after it.
        for (int i = sounds.size() - 1; i >= 0; i--) {
            if (sounds.get(i).param.id == id) {
                sounds.remove(i).release();
            }
        }
    }

    /**
     * Moves a sound on the timeline; an unknown id is ignored.
     */
    public synchronized void updateSound(int id, long srcStartUs, long glbStartUs, long durationUs, float volume, float speed) {
        for (Sound sound : sounds) {
            if (sound.param.id == id) {
                sound.param.srcStartUs = srcStartUs;
                sound.param.glbStartUs = glbStartUs;
                sound.param.durationUs = durationUs;
                sound.param.volume = volume;
                sound.param.speed = speed;
                // Emptying the window makes the next sampleAt seek to the new source position;
                // volumeTimes, volumes and loop keep their old values.
                sound.reset();
            }
        }
    }

    public synchronized int getSoundCount() {
        return sounds.size();
    }

    /**
     * Drops the decoded audio so the next read decodes from the new position.
     */
    public synchronized void seekTo(long timeUs) {
        // timeUs is not stored: the position comes from the next readFrame call, and each reset
        // sound seeks on its next sampleAt.
        for (Sound sound : sounds) {
            sound.reset();
        }
    }

    /**
     * One frame of mixed PCM from timeUs, or null when the mixer holds no sound.
     */
    public synchronized byte[] readFrame(long timeUs) {
        // With sounds present but none playing at timeUs, a zeroed (silent) frame is returned
        // instead.
        if (sounds.isEmpty()) {
            return null;
        }
        // Interleaved left/right sums are kept as int so several loud sounds can add up before
        // clamping.
        int[] mix = new int[FRAME_SAMPLES * 2];
        short[] sample = new short[2];
        for (Sound sound : sounds) {
            AudioParam p = sound.param;
            for (int i = 0; i < FRAME_SAMPLES; i++) {
                // Each slot's time is computed from i, so rounding does not build up: slot 1 is
                // timeUs + 22 µs, slot 1023 is timeUs + 23197 µs.
                long t = timeUs + i * 1000000L / SAMPLE_RATE;
                long rel = t - p.glbStartUs;
                if (rel < 0 || rel >= p.durationUs) {
                    continue;
                }
                // The timeline offset times speed gives the offset into the source; at speed 2, 1
                // s of timeline reads 2 s of source.
                long srcUs = (long) (rel * (double) p.speed);
                // Looping wraps within the part of the file after srcStartUs: a 10 s file with
                // srcStartUs 2 s at offset 9 s gives 9 mod 8 = 1 s, read at 3 s. An unknown
                // duration (0) turns wrapping off.
                if (p.loop && sound.sourceDurationUs > p.srcStartUs) {
                    srcUs %= sound.sourceDurationUs - p.srcStartUs;
                }
                // False (past the file's end, or not decoded) leaves this slot silent for this
                // sound.
                if (!sound.sampleAt(p.srcStartUs + srcUs, sample)) {
                    continue;
                }
                float gain = p.gainAt(rel);
                mix[i * 2] += (int) (sample[0] * gain);
                mix[i * 2 + 1] += (int) (sample[1] * gain);
            }
        }
        byte[] out = new byte[mix.length * 2];
        for (int i = 0; i < mix.length; i++) {
            // Clamps to the 16-bit range: two sounds at 30000 sum to 60000 and come out as 32767.
            int v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mix[i]));
            // Little-endian, low byte first.
            out[i * 2] = (byte) v;
            out[i * 2 + 1] = (byte) (v >> 8);
        }
        return out;
    }

    public synchronized void release() {
        for (Sound sound : sounds) {
            sound.release();
        }
        sounds.clear();
    }

    /**
     * A sound's decoder and a window of its decoded audio as stereo samples at the file's rate.
     */
    private static class Sound {
        final AudioParam param;
        /**
         * Set from the track format, or 0 when the file gives none; 0 turns off the end check in
         * sampleAt and wrapping in readFrame.
         */
        long sourceDurationUs;
        private MediaExtractor extractor;
        private MediaCodec codec;
        /**
         * Rate and channel count of the decoded audio, taken from the track and replaced when the
         * decoder reports its output format.
         */
        private int rate = SAMPLE_RATE;
        private int channels = 2;
        private boolean inputDone;
        private boolean outputDone;
        /**
         * Interleaved stereo samples; frames counts the pairs in use and may be fewer than the
         * array holds.
         */
        private short[] pcm = new short[0];
        private int frames;
        /**
         * Source time of pcm's first frame, or -1 while the window is empty.
         */
        private long pcmStartUs = -1;

        Sound(AudioParam param) {
            this.param = param;
        }

        boolean open() {
            try {
                extractor = new MediaExtractor();
                extractor.setDataSource(param.path);
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    // Only the first audio track is used; a file without one, or any exception,
                    // gives false, and add then releases what was set up.
                    if (mime != null && mime.startsWith("audio/")) {
                        extractor.selectTrack(i);
                        rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        if (format.containsKey(MediaFormat.KEY_DURATION)) {
                            sourceDurationUs = format.getLong(MediaFormat.KEY_DURATION);
                        }
                        codec = MediaCodec.createDecoderByType(mime);
                        codec.configure(format, null, null, 0);
                        codec.start();
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "open: " + param.path, e);
            }
            return false;
        }

        void reset() {
            frames = 0;
            pcmStartUs = -1;
        }

        /**
         * The stereo sample at the source time, decoding forward or seeking as needed; false once
         * the source has ended there.
         */
        boolean sampleAt(long srcUs, short[] out) {
            if (codec == null || (sourceDurationUs > 0 && srcUs >= sourceDurationUs)) {
                return false;
            }
            // The window is reused while srcUs lies inside it or up to rate frames (one second)
            // past its end. With rate 44100, a window starting at 1 s holding 44100 frames and
            // srcUs 3.1 s, index is 92610 > 88200, so the extractor seeks.
            long index = pcmStartUs < 0 ? -1 : (srcUs - pcmStartUs) * rate / 1000000L;
            if (index < 0 || index > frames + rate) {
                seek(srcUs);
                index = 0;
            }
            // After a seek the first buffer may start before srcUs, so decoding goes on until the
            // frame is inside the window; a buffer starting after srcUs gives a negative index and
            // the slot stays silent.
            while (index >= frames && !outputDone) {
                if (!decode()) {
                    break;
                }
                index = (srcUs - pcmStartUs) * rate / 1000000L;
                if (index < 0) {
                    return false;
                }
            }
            if (index < 0 || index >= frames) {
                return false;
            }
            out[0] = pcm[(int) index * 2];
            out[1] = pcm[(int) index * 2 + 1];
            // Keeps about one second behind the read position.
            if (index > rate * 2L) {
                // With rate 44100 and index 90000, 45900 frames are dropped and pcmStartUs moves
                // forward by 1040816 µs, truncated.
                int drop = (int) index - rate;
                System.arraycopy(pcm, drop * 2, pcm, 0, (frames - drop) * 2);
                frames -= drop;
                pcmStartUs += drop * 1000000L / rate;
            }
            return true;
        }

        private void seek(long srcUs) {
            // Lands on the sync sample at or before srcUs; the flush drops buffers meant for the
            // old position, and the emptied window lets the next buffer set pcmStartUs.
            extractor.seekTo(srcUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            codec.flush();
            inputDone = false;
            outputDone = false;
            frames = 0;
            pcmStartUs = -1;
        }

        /**
         * Feeds input and takes at most one output buffer; false when nothing more comes.
         */
        private boolean decode() {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Each try waits up to 10 ms for input and 10 ms for output, so one call can block for
            // about a second before giving up.
            for (int tries = 0; tries < 50; tries++) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(in);
                        int size = extractor.readSampleData(buffer, 0);
                        // A negative size means the extractor has no more samples; an empty buffer
                        // flagged end-of-stream passes that on to the decoder.
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                // Later buffers are read with the new rate and channel count; other negative codes
                // just retry.
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat format = codec.getOutputFormat();
                    rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                } else if (outIndex >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                    // Limits the view to the valid bytes, which are then read as native-order
                    // 16-bit samples.
                    buffer.position(info.offset).limit(info.offset + info.size);
                    ShortBuffer shorts = buffer.slice().order(ByteOrder.nativeOrder()).asShortBuffer();
                    append(shorts, info.presentationTimeUs);
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                    return true;
                }
            }
            return false;
        }

        private void append(ShortBuffer shorts, long ptsUs) {
            // Frames in the buffer; max guards against a channel count of 0.
            int count = shorts.remaining() / Math.max(1, channels);
            // Only the first buffer after a reset or seek sets the start time; later buffers are
            // placed right after it and their timestamps are not used.
            if (pcmStartUs < 0) {
                pcmStartUs = ptsUs;
            }
            if (pcm.length < (frames + count) * 2) {
                // Grows to twice the needed size so that repeated appends do not reallocate every
                // time.
                short[] grown = new short[(frames + count) * 4];
                System.arraycopy(pcm, 0, grown, 0, frames * 2);
                pcm = grown;
            }
            for (int i = 0; i < count; i++) {
                short left = shorts.get(i * channels);
                // Mono is copied to both sides; channels past the second are dropped.
                short right = channels > 1 ? shorts.get(i * channels + 1) : left;
                pcm[(frames + i) * 2] = left;
                pcm[(frames + i) * 2 + 1] = right;
            }
            frames += count;
        }

        void release() {
            try {
                if (codec != null) {
                    codec.stop();
                    codec.release();
                }
            } catch (Exception e) {
                Log.e(TAG, "release: ", e);
            }
            // A null codec makes sampleAt return false, so a released Sound reads as silence.
            codec = null;
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
        }
    }
}
