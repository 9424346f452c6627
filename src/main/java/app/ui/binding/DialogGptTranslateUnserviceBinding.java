/*
 * Gives typed access to the views of the dialog_gpt_translate_unservice layout. Either inflate
 * method builds that layout and forwards its root to bind. bind finds five children by id in a
 * fixed order and stops with an exception at the first absent one. The returned object keeps the
 * RelativeLayout root alongside those five views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogGptTranslateUnserviceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final ImageView ivBtnClose;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewBg;

  private DialogGptTranslateUnserviceBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnOk, @NonNull ImageView ivBtnClose, @NonNull RelativeLayout rlContain,
      @NonNull TextView tvTitle, @NonNull View viewBg) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.ivBtnClose = ivBtnClose;
    this.rlContain = rlContain;
    this.tvTitle = tvTitle;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGptTranslateUnserviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller then places getRoot() wherever it
    // is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGptTranslateUnserviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the inflater returns the layout root rather than the parent;
    // attaching, if requested, happens in the next step.
    View root = inflater.inflate(R.layout.dialog_gpt_translate_unservice, parent, false);
    // A true attachToParent with a null parent fails on this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGptTranslateUnserviceBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.btnOk;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.ivBtnClose;
      ImageView ivBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnClose == null) {
        break missingId;
      }

      // The ids rl_contain and view_bg keep underscores while the fields use camel case, so
      // renaming a field does not change which id is looked up here.
      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_bg;
      // Declared as plain View, so a view of any type carrying this id satisfies the lookup.
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new DialogGptTranslateUnserviceBinding((RelativeLayout) rootView, btnOk, ivBtnClose,
          rlContain, tvTitle, viewBg);
    }
    // Example: if btnOk and ivBtnClose exist but rl_contain does not, id holds R.id.rl_contain and
    // the message ends with package:id/rl_contain.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
