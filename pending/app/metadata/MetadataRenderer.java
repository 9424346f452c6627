/*
 * Renders timed metadata for ExoPlayer. Each render call reads at most one sample, decodes it with
 * a decoder built for the stream's first format, and queues the result in a five-slot ring buffer
 * with its timestamp. It then delivers at most one queued item whose time has been reached, either
 * directly or through a handler on the given looper. Position resets and disabling empty the
 * queue. Disabling also drops the decoder, which onStreamChanged creates again.
 */
package app.metadata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.Arrays;

public final class MetadataRenderer extends com.google.android.exoplayer2.BaseRenderer implements Handler.Callback {

  private static final int MSG_INVOKE_RENDERER = 0;
  private static final int MAX_PENDING_METADATA_COUNT = 5;

  private final MetadataOutput output;
  private final Handler outputHandler;
  private final MetadataDecoderFactory decoderFactory;
  private final FormatHolder formatHolder;
  private final MetadataInputBuffer inputBuffer;
  /**
   * Ring buffer: pendingMetadataIndex is the oldest slot and pendingMetadataCount is how many
   * slots are filled, with matching timestamps in pendingMetadataTimestamps.
   */
  private final Metadata[] pendingMetadata;
  private final long[] pendingMetadataTimestamps;

  private int pendingMetadataIndex;
  private int pendingMetadataCount;
  private MetadataDecoder decoder;
  private boolean inputStreamEnded;


  public MetadataRenderer(MetadataOutput output, Looper outputLooper, MetadataDecoderFactory decoderFactory) {
    super(4);
    this.output = Assertions.checkNotNull(output);
    // Without a looper the handler stays null and metadata is delivered directly from the thread
    // calling render.
    outputHandler = outputLooper == null ? null : Util.createHandler(outputLooper, this);
    this.decoderFactory = Assertions.checkNotNull(decoderFactory);
    formatHolder = new FormatHolder();
    inputBuffer = new MetadataInputBuffer();
    pendingMetadata = new Metadata[MAX_PENDING_METADATA_COUNT];
    pendingMetadataTimestamps = new long[MAX_PENDING_METADATA_COUNT];
  }

  @Override
  protected void onStreamChanged(Format[] formats, long offsetUs) throws ExoPlaybackException {
    decoder = decoderFactory.createDecoder(formats[0]);
  }

  @Override
  protected void onPositionReset(long positionUs, boolean joining) {
    flushPendingMetadata();
    inputStreamEnded = false;
  }

  @Override
  public int supportsFormat(Format format) {
    if (decoderFactory.supportsFormat(format)) {
      return com.google.android.exoplayer2.BaseRenderer.supportsFormatDrm(null, format.drmInitData) ? 4 : 2;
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
        // invokeRenderer only ever posts MSG_INVOKE_RENDERER, so any other code means a message
        // this renderer did not send.
        throw new IllegalStateException();
    }
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public boolean isEnded() {
    return inputStreamEnded;
  }

  @Override
  public void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
    // Reading stops while five items are queued, so the source is not drained ahead of delivery;
    // it resumes once an item is released.
    if (!inputStreamEnded && pendingMetadataCount < MAX_PENDING_METADATA_COUNT) {
      inputBuffer.clear();
      int result = readSource(formatHolder, inputBuffer, false);
      // -4 is readSource's result for a filled buffer; any other result leaves the queue
      // unchanged.
      if (result == -4) {
        if (inputBuffer.isEndOfStream()) {
          inputStreamEnded = true;
        } else if (!inputBuffer.isDecodeOnly()) {
          inputBuffer.subsampleOffsetUs = formatHolder.format.subsampleOffsetUs;
          inputBuffer.flip();
          // The next free slot after the oldest one; for example, oldest index 3 with 4 items
          // gives (3+4)%5 = 2.
          int index = (pendingMetadataIndex + pendingMetadataCount) % MAX_PENDING_METADATA_COUNT;
          pendingMetadata[index] = decoder.decode(inputBuffer);
          pendingMetadataTimestamps[index] = inputBuffer.timeUs;
          pendingMetadataCount++;
        }
      }
    }

    if (pendingMetadataCount > 0) {
      // Only the oldest item is checked, and at most one is delivered per call, so several items
      // that are due drain over successive render calls.
      long nextTimestamp = pendingMetadataTimestamps[pendingMetadataIndex];
      if (nextTimestamp <= positionUs) {
        invokeRenderer(pendingMetadata[pendingMetadataIndex]);
        // Clearing the slot drops the reference before the index moves on.
        pendingMetadata[pendingMetadataIndex] = null;
        pendingMetadataIndex = (pendingMetadataIndex + 1) % MAX_PENDING_METADATA_COUNT;
        pendingMetadataCount--;
      }
    }
  }

  private void flushPendingMetadata() {
    // Timestamps are left in place; they are only read for slots counted in pendingMetadataCount.
    Arrays.fill(pendingMetadata, null);
    pendingMetadataIndex = 0;
    pendingMetadataCount = 0;
  }

  private void invokeRenderer(Metadata metadata) {
    // With a handler, the output is called later on the looper's thread through handleMessage;
    // otherwise it is called now on the rendering thread.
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
  protected void onDisabled() {
    flushPendingMetadata();
    decoder = null;
  }

}
