/*
 * Text view that applies the Rubik Regular font from assets at construction, using a static cache
 * keyed by asset path so a loaded font file is reused. setBold later swaps it for the platform
 * default or default bold typeface.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;

public class AppUITextView extends AppCompatTextView {
  /**
   * Shared by all instances. Only successful loads are stored, so a failing path is retried on
   * every call.
   */
  private static HashMap<String, Typeface> typefaceCache = new HashMap<>();

  public AppUITextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyFont(context);
  }

  /**
   * 加载ttf
   */
  public static Typeface loadTypeface(String type, Context context) {
    Typeface typeface = typefaceCache.get(type);

    if (typeface == null) {
      try {
        typeface = Typeface.createFromAsset(context.getAssets(), type);
      } catch (Exception e) {
        // Returns null on failure, and applyFont then keeps the view's current typeface.
        return null;
      }
      typefaceCache.put(type, typeface);
    }
    return typeface;
  }

  private void applyFont(Context context) {
    Typeface typeface = loadTypeface("font/Rubik-Regular.ttf",context);
    if (typeface != null) {
      setTypeface(typeface);
    }
  }

  /**
   * Passing false sets Typeface.DEFAULT, not the Rubik asset font, so the asset font is not
   * restored.
   */
  public void setBold(boolean isBold) {
    Typeface typeface = null;
    if (isBold) {
      typeface = Typeface.DEFAULT_BOLD;
    } else {
      typeface = Typeface.DEFAULT;
    }
    if (typeface != null) {
      setTypeface(typeface);
    }
  }

}
