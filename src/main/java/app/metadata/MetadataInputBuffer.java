package app.metadata;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

/**
 * Holds one metadata sample plus the subsample offset from its format.
 */
public final class MetadataInputBuffer extends DecoderInputBuffer {
  /**
   * Subsample offset taken from the format of the current sample.
   */
  public long subsampleOffsetUs;

  public MetadataInputBuffer() {
    super(1);
  }
}
