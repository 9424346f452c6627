/*
 * Binds the dialog_qrcode_invalid_tip layout: a RelativeLayout root holding an OK text button, an
 * inner RelativeLayout, content and title text views, and a background view. The short inflate
 * passes a null parent to the full one, which inflates, optionally attaches, and then calls bind.
 * bind finds each child by ID in order and throws on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class QrcodeInvalidTipDialogBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnOk;

  /**
   * Bound to rl_contain and cast to RelativeLayout, so that view must be a RelativeLayout in this
   * layout.
   */
  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewBg;

  private QrcodeInvalidTipDialogBinding(
      @NonNull RelativeLayout rootView,
      @NonNull TextView btnOk,
      @NonNull RelativeLayout rlContain,
      @NonNull TextView tvContent,
      @NonNull TextView tvTitle,
      @NonNull View viewBg
  ) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.rlContain = rlContain;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.viewBg = viewBg;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrcodeInvalidTipDialogBinding inflate(
      @NonNull LayoutInflater inflater
  ) {
    // No parent and no attachment, so the view is only inflated and bound.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrcodeInvalidTipDialogBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent
  ) {
    // attachToRoot is false here. parent, when given, only shapes the root's LayoutParams.
    View view = inflater.inflate(R.layout.dialog_qrcode_invalid_tip, parent, false);

    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true and parent is null.
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static QrcodeInvalidTipDialogBinding bind(@NonNull View rootView) {

    int id;
    // Any null lookup breaks out to the throw, with id naming the view that was not found.
    missingId:
    {
      id = com.dranonix.art.generator.cn.R.id.btnOk;
      TextView btnOk = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.rl_contain;
      RelativeLayout rlContain = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tvContent;
      TextView tvContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The short R here is the same class as the fully qualified name used above, so the ID value
      // is identical.
      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException.
      return new QrcodeInvalidTipDialogBinding((RelativeLayout) rootView, btnOk, rlContain,
          tvContent, tvTitle, viewBg);
    }
    // The message carries the full resource name of the missing ID, for example one ending in
    // id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
