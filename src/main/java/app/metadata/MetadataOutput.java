package app.metadata;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Called on the output looper's thread when one was given, else inline.
 */
public interface MetadataOutput {
  /**
   * Called when there is metadata associated with the current playback time.
   *
   * @param metadata The metadata.
   */
  void onMetadata(Metadata metadata);
}
