package app.metadata;

import app.decoder.MediaInputBuffer;

/**
 * Holds one metadata sample plus the subsample offset from its format.
 */
public final class MetadataInputBuffer extends MediaInputBuffer {
  /**
   * Subsample offset taken from the format of the current sample.
   */
  public long subsampleOffsetUs;

  public MetadataInputBuffer() {
    super(1);
  }
}
