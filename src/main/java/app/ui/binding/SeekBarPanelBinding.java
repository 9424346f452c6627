/*
 * Holds a FrameLayout root, two ImageViews, a SeekBar and a TextView as non-final fields, and
 * satisfies ViewBinding by returning the stored root from getRoot.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class SeekBarPanelBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @NonNull
  public ImageView ivLeftIcon;

  @NonNull
  public ImageView ivRightIcon;

  @NonNull
  public SeekBar seekBar;

  @NonNull
  public TextView tvLabel;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
