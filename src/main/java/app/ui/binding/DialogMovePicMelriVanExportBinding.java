/*
 * Gives typed access to the views of the dialog_move_pic_ai_effect_export layout. The inflate
 * methods create that layout and pass its root to bind. bind looks up a SeekBar, a container, two
 * text views and a background view in that order, throwing on the first one missing. The resulting
 * object holds them next to the RelativeLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogMovePicMelriVanExportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SeekBar exportProgress;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final CustomMediumTextView tvCancel;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final View viewBg;

  private DialogMovePicMelriVanExportBinding(@NonNull RelativeLayout rootView,
      @NonNull SeekBar exportProgress, @NonNull LinearLayout llContainer,
      @NonNull CustomMediumTextView tvCancel, @NonNull TextView tvMessage, @NonNull View viewBg) {
    this.rootView = rootView;
    this.exportProgress = exportProgress;
    this.llContainer = llContainer;
    this.tvCancel = tvCancel;
    this.tvMessage = tvMessage;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMovePicMelriVanExportBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching; the root's layout_ attributes stay unapplied until a caller
    // adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMovePicMelriVanExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated layout's resource name differs from this class's name; the R.layout reference
    // here is what decides which layout is built. attachToRoot is false so this returns the layout
    // root.
    View root = inflater.inflate(R.layout.dialog_move_pic_ai_effect_export, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMovePicMelriVanExportBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // The ids export_progress, ll_container and view_bg use underscores; the R.id names here,
      // not the field names, must match the layout.
      id = R.id.export_progress;
      SeekBar exportProgress = ViewBindings.findChildViewById(rootView, id);
      if (exportProgress == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      CustomMediumTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.view_bg;
      // Typed as plain View, so any widget with id view_bg passes.
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast after all lookups succeed.
      return new DialogMovePicMelriVanExportBinding((RelativeLayout) rootView, exportProgress,
          llContainer, tvCancel, tvMessage, viewBg);
    }
    // Example: if export_progress is absent, id still holds R.id.export_progress, no other view is
    // searched and the message names package:id/export_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
