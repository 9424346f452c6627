package app.metadata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.m_2;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.a_2;
import com.google.android.exoplayer2.util.f0_2;

import java.util.Arrays;

/**
 * Decodes up to five samples ahead into a ring buffer and hands each to the output once the
 * playback position reaches its timestamp.
 */
public final class MetadataRenderer extends com.google.android.exoplayer2.b_2 implements Handler.Callback {

  private static final int MSG_INVOKE_RENDERER = 0;
  private static final int MAX_PENDING_METADATA_COUNT = 5;

  private final MetadataOutput output;
  private final Handler outputHandler;
  private final MetadataDecoderFactory decoderFactory;
  private final m_2 formatHolder;
  private final MetadataInputBuffer inputBuffer;
  private final Metadata[] pendingMetadata;
  private final long[] pendingMetadataTimestamps;

  private int pendingMetadataIndex;
  private int pendingMetadataCount;
  private MetadataDecoder decoder;
  private boolean inputStreamEnded;


  public MetadataRenderer(MetadataOutput output, Looper outputLooper, MetadataDecoderFactory decoderFactory) {
    super(4);
    this.output = a_2.e(output);
    // Without a looper the handler stays null and metadata is delivered directly from the thread
    // calling o.
    outputHandler = outputLooper == null ? null : f0_2.s(outputLooper, this);
    this.decoderFactory = a_2.e(decoderFactory);
    formatHolder = new m_2();
    inputBuffer = new MetadataInputBuffer();
    pendingMetadata = new Metadata[MAX_PENDING_METADATA_COUNT];
    pendingMetadataTimestamps = new long[MAX_PENDING_METADATA_COUNT];
  }

  @Override
  protected void E(Format[] formats, long offsetUs) throws f_2 {
    // Only the first format is used to create the decoder.
    decoder = decoderFactory.createDecoder(formats[0]);
  }

  @Override
  protected void B(long positionUs, boolean joining) {
    // Clears the queue and the end flag, so reading restarts from an empty queue.
    flushPendingMetadata();
    inputStreamEnded = false;
  }

  @Override
  public int e(Format format) {
    if (decoderFactory.supportsFormat(format)) {
      return com.google.android.exoplayer2.b_2.H(null, format.j) ? 4 : 2;
    } else {
      return 0;
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case MSG_INVOKE_RENDERER:
        invokeRendererInternal((Metadata) msg.obj);
        return true;
      default:
        // Only MSG_INVOKE_RENDERER is ever posted to this handler.
        throw new IllegalStateException();
    }
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public boolean b() {
    return inputStreamEnded;
  }

  @Override
  public void o(long positionUs, long elapsedRealtimeUs) throws f_2 {
    // Reads at most one sample per call, and none while five are queued, so decoding never runs
    // more than five samples ahead.
    if (!inputStreamEnded && pendingMetadataCount < MAX_PENDING_METADATA_COUNT) {
      inputBuffer.clear();
      int result = F(formatHolder, inputBuffer, false);
      // Only a result of -4 leads to the buffer being examined; any other result leaves the queue
      // unchanged.
      if (result == -4) {
        if (inputBuffer.isEndOfStream()) {
          inputStreamEnded = true;
        } else if (!inputBuffer.isDecodeOnly()) {
          inputBuffer.subsampleOffsetUs = formatHolder.a.k;
          inputBuffer.flip();
          // Slot just past the last queued entry, wrapping: index 3 with count 4 gives (3 + 4) % 5
          // = 2.
          int index = (pendingMetadataIndex + pendingMetadataCount) % MAX_PENDING_METADATA_COUNT;
          pendingMetadata[index] = decoder.decode(inputBuffer);
          pendingMetadataTimestamps[index] = inputBuffer.timeUs;
          pendingMetadataCount++;
        }
      }
    }

    if (pendingMetadataCount > 0) {
      long nextTimestamp = pendingMetadataTimestamps[pendingMetadataIndex];
      // At most one entry is delivered per call, and only once the position reaches its timestamp.
      if (nextTimestamp <= positionUs) {
        invokeRenderer(pendingMetadata[pendingMetadataIndex]);
        // Clearing the slot drops the reference to metadata already delivered.
        pendingMetadata[pendingMetadataIndex] = null;
        pendingMetadataIndex = (pendingMetadataIndex + 1) % MAX_PENDING_METADATA_COUNT;
        pendingMetadataCount--;
      }
    }
  }

  private void flushPendingMetadata() {
    Arrays.fill(pendingMetadata, null);
    pendingMetadataIndex = 0;
    pendingMetadataCount = 0;
  }

  private void invokeRenderer(Metadata metadata) {
    if (outputHandler != null) {
      outputHandler.obtainMessage(MSG_INVOKE_RENDERER, metadata).sendToTarget();
    } else {
      invokeRendererInternal(metadata);
    }
  }

  private void invokeRendererInternal(Metadata metadata) {
    output.onMetadata(metadata);
  }

  @Override
  protected void z() {
    // Empties the queue and drops the decoder reference.
    flushPendingMetadata();
    decoder = null;
  }

}
