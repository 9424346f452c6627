/*
 * Test screen that runs exports through two renderer paths and plays the result. Start builds an
 * ExportConfig and runs it on a DualRendererBase. With a picked video, the config uses the auto
 * level; with none, it is a 10-second level-8 square with gray frames and a tone. The second row
 * of buttons runs a DualVideoRenderer on the picked video at level 12. Both paths throttle
 * progress to the UI thread and play the output file on the SurfaceView through a MediaPlayer when
 * the end code is 1000. The exporter, reverseExporter and player fields hold the live objects,
 * which the stop handlers and onDestroy release.
 */
package com.prilaren.vavcomposition.export;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;

import com.dranonix.art.generator.cn.R;
import app.gl.RenderTarget;
import app.video.AudioPcmInput;
import app.video.DualRendererBase;
import app.video.DualVideoRenderer;
import app.video.EndCause;
import app.video.ExportListener;
import app.video.FrameSink;
import app.video.PcmSource;
import app.video.VideoRenderer;
import app.fileutils.FileUtils;
import color.ColorUtil;
import color.FilePicker;
import decode.MediaInfo;
import app.model.MediaType2;
import egl.EglCore;
import app.gl3.GlUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class TestExportActivity extends AppCompatActivity {


    SurfaceView surfaceView;

    Button pickButton;
    TextView sourceInfoText;
    /**
     * Stays null until a video is picked. While null, startExport uses synthetic inputs and
     * startReverseExport does nothing.
     */
    MediaInfo source;

    Button startButton;
    Button pauseButton;
    Button stopButton;
    TextView progressText;

    Button reverseStartButton;
    Button reversePauseButton;
    Button reverseStopButton;
    
    MediaPlayer player;
    /**
     * Kept between runs and created only when null, so its inputs are fixed when it is made. A
     * video picked later takes effect only after Stop releases it.
     */
    DualRendererBase exporter;
    DualVideoRenderer reverseExporter;

    EditText widthEdit;
    EditText heightEdit;

    /**
     * Request code 123 is the one onActivityResult handles.
     */
    private void pickVideo(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        startActivityForResult(intent, 123);
    }


    /**
     * Only cancels, keeping the exporter, so the next Start reuses the same object and inputs.
     */
    private void pauseExport(View view) {
        if (exporter == null) {
            return;
        }
        exporter.cancel();
    }

    /**
     * Releasing and clearing the field makes the next Start build a new exporter from the current
     * source.
     */
    private void stopExport(View view) {
        if (exporter == null) {
            return;
        }
        exporter.release();
        exporter = null;

        startButton.setEnabled(true);
        pauseButton.setEnabled(false);
        stopButton.setEnabled(false);
    }

    /**
     * While running, only Pause is enabled; Stop becomes available once the export ends.
     */
    private void startExport(View view) {
        startButton.setEnabled(false);
        pauseButton.setEnabled(true);
        stopButton.setEnabled(false);
        String destDir = Environment.getExternalStorageDirectory() + "/test_export/";
        String destName = UUID.randomUUID().toString() + ".mp4";
        String destPath = destDir + destName;

        try {
            // The file must exist before the config is built, since reuseFile is false and the
            // ExportConfig constructor throws for a missing path. On failure the buttons go back
            // to idle and nothing runs.
            FileUtils.createFile(destPath);
        } catch (IOException e) {
            Log.e("TestExportActivity", "onCreate: ", e);
            startButton.setEnabled(true);
            pauseButton.setEnabled(false);
            return;
        }

        // With no source: level 8, ratio 1, 10 seconds, 1 fps and audio on. If alignment leaves a
        // 720 square, the bit rate is about 0.38 × 720 × 720 × 1 = 196,992. With a source, the
        // level comes from its shorter side.
        ExportConfig config = source == null ?
                ExportConfig.ExportConfigFactory.create(
                        8, 1.f, destPath, false,
                        "", "", TimeUnit.SECONDS.toMicros(10), 1.f, true) :
                ExportConfig.ExportConfigFactory.createAutoLevel(
                        destPath, false, "", "", source);

        if (exporter == null) {
            if (source == null) {
                exporter = new DualRendererBase();
                FrameSink frameRenderer = new FrameSink() {

                    @Override
                    public void onEncodeFrame(EglCore eglCore, ExportConfig config, int videoFrameIndex, int totalFrame) {

                    }

                    @Override
                    public void onFrame(ExportConfig config, RenderTarget rt, long presentationTimeUs) {
                        // Each frame is only cleared to one gray value; nothing else is drawn.
                        GlUtils.clear(ColorUtil.Gray.of(1.f));
                    }

                    @Override
                    public void release() {

                    }
                };
                
                PcmSource audioTrack = new PcmSource() {
                    @Override
                    public AudioFormat init() {
                        return AudioMixer.DEFAULT_FORMAT;
                    }

                    @Override
                    public void writeSamples(ExportConfig exportConfig, ByteBuffer inputBuffer, int[] filledBuffer, long presentationTimeUs) {
                        // Each call writes the buffer's full capacity, so put needs the position
                        // at 0 with capacity bytes free, or it throws BufferOverflowException.
                        int capacity = inputBuffer.capacity();
                        byte[] writeData = new byte[capacity];
                        // a sine tone for the first second, silence afterwards
                        if (presentationTimeUs < TimeUnit.SECONDS.toMicros(1)) {
                            for (int i = 0; i < capacity; i++) {
                                // The value depends on the byte index, not on presentationTimeUs,
                                // so every buffer in the first second repeats the same pattern.
                                // The byte cast keeps only the low 8 bits.
                                writeData[i] = (byte) (256 * Math.sin(i));
                            }
                            Log.e("TestExportActivity", "audioInput: inputBuffer->" + inputBuffer);
                            inputBuffer.put(writeData, 0, capacity);
                        } else {
                            Arrays.fill(writeData, (byte) 00);
                            inputBuffer.put(writeData, 0, capacity);
                        }
                    }

                    @Override
                    public void release() {

                    }
                };
                // setInputs runs only here, for a newly created exporter.
                exporter.setInputs(frameRenderer, audioTrack);
            } else {
                exporter = new DualRendererBase();
                // The video and audio inputs both read from the same picked MediaInfo.
                exporter.setInputs(new VideoRenderer(source), new AudioPcmInput(source));
            }
        }
        // A fresh config is passed on each run, so a reused exporter still writes to a new file.
        exporter.export(config, new ExportListener() {
            // Starts at 0, so the first progress callback always reaches the screen.
            long lastUpdateMs;

            @Override
            public void onProgress(long curUs, long totalUs) {
                long curTimeMs = System.currentTimeMillis();
                // Only callbacks more than 40 ms after the last shown one are posted. A skipped
                // final update does not matter, because finish replaces the text.
                if (curTimeMs - lastUpdateMs > 40) {
                    runOnUiThread(() -> showProgress(curUs, totalUs));
                    lastUpdateMs = curTimeMs;
                }
            }

            @Override
            public void onFinished(ExportConfig config, EndCause err, Uri media) {
                Log.e("TestExportActivity", "onEnd: " + err);
                // Posted to the UI thread, because finish changes views and may start playback.
                runOnUiThread(() -> finish(err, config));
            }

            private void finish(EndCause err, ExportConfig config) {
                progressText.setText(err.toString());
                // 1000: export succeeded, 1006: export failed
                if (err.errCode == 1000) {
                    startPlaying(config.destPath);
                } else if (err.errCode == 1006) {
                    Toast.makeText(TestExportActivity.this, "export failed.", Toast.LENGTH_SHORT).show();
                }

                // Stop is enabled after any end code, so the finished exporter can be released.
                startButton.setEnabled(true);
                pauseButton.setEnabled(false);
                stopButton.setEnabled(true);
            }

            private void showProgress(long curUs, long totalUs) {
                // If totalUs is 0, the float division shows Infinity or NaN rather than throwing.
                progressText.setText("curUs->" + curUs +" totalUs->" + totalUs +
                        "\nprogress->" + (curUs * 1f / totalUs * 100) + "%");
            }
        });
    }

    /**
     * Level 12 means a 1080 short side, a 1920 long side and coefficient 0.5. Output goes to its
     * own directory.
     */
    private void startReverseExport(View view) {
        if (source == null) {
            return;
        }

        reverseStartButton.setEnabled(false);
        reversePauseButton.setEnabled(true);
        reverseStopButton.setEnabled(false);
        String destDir = Environment.getExternalStorageDirectory() + "/test_reverse_export/";
        String destName = UUID.randomUUID().toString() + ".mp4";
        String destPath = destDir + destName;

        try {
            FileUtils.createFile(destPath);
        } catch (IOException e) {
            Log.e("TestExportActivity", "onCreate: ", e);
            reverseStartButton.setEnabled(true);
            reversePauseButton.setEnabled(false);
            return;
        }

        ExportConfig config = 
                ExportConfig.ExportConfigFactory.createFromMedia(
                        12, destPath, false,
                        "", "", source);
        // Unlike the main path, each run releases the old renderer and builds a new
        // DualVideoRenderer from the current source.
        if (reverseExporter != null) {
            reverseExporter.release();
        }
        reverseExporter = new DualVideoRenderer(source);
        // Same throttle and end handling as the main listener, but it toggles the reverse buttons;
        // both listeners write to progressText.
        reverseExporter.export(config, new ExportListener() {
            long lastUpdateMs;

            @Override
            public void onProgress(long curUs, long totalUs) {
                long curTimeMs = System.currentTimeMillis();
                if (curTimeMs - lastUpdateMs > 40) {
                    runOnUiThread(() -> showProgress(curUs, totalUs));
                    lastUpdateMs = curTimeMs;
                }
            }

            @Override
            public void onFinished(ExportConfig config, EndCause err, Uri media) {
                Log.e("TestExportActivity", "onEnd: " + err);
                runOnUiThread(() -> finish(err, config));
            }

            private void finish(EndCause err, ExportConfig config) {
                progressText.setText(err.toString());
                // 1000: export succeeded, 1006: export failed
                if (err.errCode == 1000) {
                    startPlaying(config.destPath);
                } else if (err.errCode == 1006) {
                    Toast.makeText(TestExportActivity.this, "export failed.", Toast.LENGTH_SHORT).show();
                }

                reverseStartButton.setEnabled(true);
                reversePauseButton.setEnabled(false);
                reverseStopButton.setEnabled(true);
            }

            private void showProgress(long curUs, long totalUs) {
                progressText.setText("curUs->" + curUs +" totalUs->" + totalUs +
                        "\nprogress->" + (curUs * 1f / totalUs * 100) + "%");
            }
        });
    }

    /**
     * Cancelling keeps the object; the next start releases it before replacing it.
     */
    private void pauseReverseExport(View view) {
        if (reverseExporter != null) {
            reverseExporter.cancel();
        }
    }

    /**
     * The buttons are reset only when a renderer existed.
     */
    private void stopReverseExport(View view) {
        if (reverseExporter != null) {
            reverseExporter.release();
            reverseExporter = null;

            reverseStartButton.setEnabled(true);
            reversePauseButton.setEnabled(false);
            reverseStopButton.setEnabled(false);
        }
    }
    
    /**
     * Any earlier player is stopped first. prepare is synchronous, so start follows directly, and
     * only IOException is caught.
     */
    private void startPlaying(String path) {
        stopPlaying();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.setSurface(surfaceView.getHolder().getSurface());
            player.start();
        } catch (IOException e) {
            Log.e("TestExportActivity", "startPlaying: ", e);
        }
    }

    /**
     * Clearing the field lets startPlaying and onDestroy call this again without acting on a
     * released player.
     */
    private void stopPlaying() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 123: {
                String videoPath = FilePicker.getPath(this, resultCode, data);
                if (!TextUtils.isEmpty(videoPath)) {
                    // The new source is used by the next reverse export, and by the main exporter
                    // only once a new one is created.
                    source = new MediaInfo(MediaType2.VIDEO, videoPath, videoPath, 0);
                    if (sourceInfoText != null) {
                        sourceInfoText.setText(source.toString());
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_export);

        surfaceView = findViewById(R.id.surface_view);

        pickButton = findViewById(R.id.btn_pick);
        pickButton.setOnClickListener(this::pickVideo);

        sourceInfoText = findViewById(R.id.tv_source_info);
        // source is null at first creation, so this shows "null".
        sourceInfoText.setText(source + "");

        startButton = findViewById(R.id.btn_start);
        startButton.setOnClickListener(this::startExport);
        pauseButton = findViewById(R.id.btn_pause);
        pauseButton.setOnClickListener(this::pauseExport);
        stopButton = findViewById(R.id.btn_stop);
        stopButton.setOnClickListener(this::stopExport);

        // At first only Start is enabled; the reverse buttons keep their layout state.
        startButton.setEnabled(true);
        pauseButton.setEnabled(false);
        stopButton.setEnabled(false);

        progressText = findViewById(R.id.tv_progress);
        progressText.setMovementMethod(new ScrollingMovementMethod());


        reverseStartButton = findViewById(R.id.btn_reverse_start);
        reverseStartButton.setOnClickListener(this::startReverseExport);
        reversePauseButton = findViewById(R.id.btn_reverse_pause);
        reversePauseButton.setOnClickListener(this::pauseReverseExport);
        reverseStopButton = findViewById(R.id.btn_reverse_stop);
        reverseStopButton.setOnClickListener(this::stopReverseExport);

        widthEdit = findViewById(R.id.et_width);
        heightEdit = findViewById(R.id.et_height);

    }

    /**
     * Stops playback and releases both exporters, clearing each field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaying();
        if (exporter != null) {
            exporter.release();
            exporter = null;
        }
        if (reverseExporter != null) {
            reverseExporter.release();
            reverseExporter = null;
        }
    }
}
