/*
 * Binds the dialog_draft_upgrade_process layout: a RelativeLayout root with a cancel text view, a
 * loading image, a LinearLayout container, a progress text view and a background view. The
 * one-argument inflate delegates to the three-argument one with no parent; that one inflates and
 * then calls bind. bind looks up the children in field order and throws on the first one that is
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DraftUpgradeProcessDialogBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView ivLoading;

  /**
   * rl_contain must be a LinearLayout in this layout, because bind casts it to that type. The
   * other bindings in this package cast the same ID to RelativeLayout.
   */
  @NonNull
  public final LinearLayout rlContainer;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final View viewBg;

  private DraftUpgradeProcessDialogBinding(
      @NonNull RelativeLayout rootView,
      @NonNull TextView btnCancel,
      @NonNull ImageView ivLoading,
      @NonNull LinearLayout rlContainer,
      @NonNull TextView tvProgress,
      @NonNull View viewBg
  ) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.ivLoading = ivLoading;
    this.rlContainer = rlContainer;
    this.tvProgress = tvProgress;
    this.viewBg = viewBg;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DraftUpgradeProcessDialogBinding inflate(
      @NonNull LayoutInflater inflater
  ) {
    // With a null parent the inflater has no parent to build LayoutParams from, so the root's
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DraftUpgradeProcessDialogBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent
  ) {
    // The view is never attached during inflation. Attachment, if requested, happens through
    // addView, so the same bind path runs in both cases.
    View view = inflater.inflate(R.layout.dialog_draft_upgrade_process, parent, false);

    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static DraftUpgradeProcessDialogBinding bind(@NonNull View rootView) {

    int id;
    // On any failed lookup, control breaks out to the throw below with id still holding the ID
    // just tried.
    missingId:
    {
      id = com.dranonix.art.generator.cn.R.id.btnCancel;
      TextView btnCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.ivLoading;
      ImageView ivLoading = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.rl_contain;
      LinearLayout rlContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tvProgress;
      TextView tvProgress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new DraftUpgradeProcessDialogBinding((RelativeLayout) rootView, btnCancel, ivLoading,
          rlContainer, tvProgress, viewBg);
    }
    // For example, if ivLoading is absent, the message ends with that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
