package app.metadata;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Implementations turn one filled input buffer into a single Metadata object.
 */
public interface MetadataDecoder {
  /**
   * Decodes metadata from the provided {@code MetadataInputBuffer}.
   *
   * @param inputBuffer The input buffer to decode.
   * @return The decoded metadata object.
   */
  Metadata decode(MetadataInputBuffer inputBuffer);
}
