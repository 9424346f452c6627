/*
 * Holds three model directory names built from one format pattern, plus a logger tagged
 * ModelFileHelper, and keeps the SdkOptions passed to its constructor.
 */
package ml.model;

import com.google.android.gms.common.internal.GmsLogger;

import sdk.SdkOptions;

public class ModelFileHelper {

  private static final GmsLogger logger = new GmsLogger("ModelFileHelper", "");

  /**
   * The format gives "com.google.mlkit.translate.models"; the custom and base names fill the same
   * slot with their own word.
   */
  public static final String TRANSLATE_MODELS_DIR = String.format("com.google.mlkit.%s.models", "translate");
  public static final String CUSTOM_MODELS_DIR = String.format("com.google.mlkit.%s.models", "custom");

    static final String BASE_MODELS_DIR = String.format("com.google.mlkit.%s.models", "base");
    private final SdkOptions options;

  public ModelFileHelper(SdkOptions options) {
    this.options = options;
  }

}
