/*
 * Inflates dialog_ai_dream_save_loading, casts its RelativeLayout root and binds nine descendants:
 * a regular custom text view, two ImageViews, three RelativeLayouts, two medium custom text views
 * and a View. Callers get either a fully populated binding or a NullPointerException from bind
 * naming the first id it could not find. inflate only creates the tree and optionally attaches it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class SaveLoadingDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomRegularTextView cancel;

  @NonNull
  public final ImageView ivSaveSuccess;

  @NonNull
  public final ImageView loading;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final RelativeLayout rlSaveLoading;

  @NonNull
  public final RelativeLayout rlSaveSuccess;

  @NonNull
  public final CustomMediumTextView tvTitle;

  @NonNull
  public final CustomMediumTextView tvTitle2;

  @NonNull
  public final View viewBg;

  /**
   * The nine view parameters repeat types (two ImageViews, three RelativeLayouts, two
   * CustomMediumTextViews), so their order must match the call in bind exactly.
   */
  private SaveLoadingDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomRegularTextView cancel, @NonNull ImageView ivSaveSuccess,
      @NonNull ImageView loading, @NonNull RelativeLayout rlContain,
      @NonNull RelativeLayout rlSaveLoading, @NonNull RelativeLayout rlSaveSuccess,
      @NonNull CustomMediumTextView tvTitle, @NonNull CustomMediumTextView tvTitle2,
      @NonNull View viewBg) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.ivSaveSuccess = ivSaveSuccess;
    this.loading = loading;
    this.rlContain = rlContain;
    this.rlSaveLoading = rlSaveLoading;
    this.rlSaveSuccess = rlSaveSuccess;
    this.tvTitle = tvTitle;
    this.tvTitle2 = tvTitle2;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SaveLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the returned root has not been added to any view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SaveLoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the return value is the layout root, and parent, if
    // given, only supplies layout params. attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_ai_dream_save_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaveLoadingDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Nine ids are checked in field order. rl_contain and view_bg are snake_case ids and the rest
    // are camelCase, and each must match the layout exactly.
    missingId: {
      id = R.id.cancel;
      CustomRegularTextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.ivSaveSuccess;
      ImageView ivSaveSuccess = ViewBindings.findChildViewById(rootView, id);
      if (ivSaveSuccess == null) {
        break missingId;
      }

      // Typed as ImageView, so a view with the id loading but of another class throws
      // ClassCastException at this assignment instead of reaching the missing-view message.
      id = R.id.loading;
      ImageView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.rlSaveLoading;
      RelativeLayout rlSaveLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlSaveLoading == null) {
        break missingId;
      }

      id = R.id.rlSaveSuccess;
      RelativeLayout rlSaveSuccess = ViewBindings.findChildViewById(rootView, id);
      if (rlSaveSuccess == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomMediumTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle2;
      CustomMediumTextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null. A root that is not a RelativeLayout
      // still fails at this cast.
      return new SaveLoadingDialogBinding((RelativeLayout) rootView, cancel, ivSaveSuccess, loading,
          rlContain, rlSaveLoading, rlSaveSuccess, tvTitle, tvTitle2, viewBg);
    }
    // Example: if tvTitle2 is missing, the eight earlier checks pass, id holds R.id.tvTitle2, and
    // the message is the fixed prefix joined by concat to that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
