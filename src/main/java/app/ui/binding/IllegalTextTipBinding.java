/*
 * Binds the illegal-text tip dialog layout to typed fields for its message and button rows, cancel
 * button, warning text, content container and background view. Both inflate overloads produce the
 * root and pass it to bind. bind resolves the seven children in a fixed order and fails on the
 * first absent one, so a returned binding always has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IllegalTextTipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llMessage;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final CustomMediumTextView tvBtnCancel;

  @NonNull
  public final TextView tvIllegalText;

  @NonNull
  public final CustomMediumTextView tvMessage;

  @NonNull
  public final View viewBg;

  private IllegalTextTipBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llMessage, @NonNull LinearLayout llButtons,
      @NonNull RelativeLayout rlContain, @NonNull CustomMediumTextView tvBtnCancel,
      @NonNull TextView tvIllegalText, @NonNull CustomMediumTextView tvMessage,
      @NonNull View viewBg) {
    this.rootView = rootView;
    this.llMessage = llMessage;
    this.llButtons = llButtons;
    this.rlContain = rlContain;
    this.tvBtnCancel = tvBtnCancel;
    this.tvIllegalText = tvIllegalText;
    this.tvMessage = tvMessage;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IllegalTextTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root is created without parent layout parameters and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IllegalTextTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own top view for bind. Attaching
    // when requested is done below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_illegal_text_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IllegalTextTipBinding bind(@NonNull View rootView) {
    // Resolve each required child; the first missing one is reported by its resource name.
    int id;
    // The labelled block lets each failed lookup jump straight to the error path with id still
    // holding the id being looked up. When several views are absent, the order of lookups decides
    // which one is reported.
    missingId: {
      id = R.id.ll_message;
      LinearLayout llMessage = ViewBindings.findChildViewById(rootView, id);
      if (llMessage == null) {
        break missingId;
      }

      // Field names do not always match the layout ids: llButtons comes from llbtn here, and
      // tvIllegalText comes from tvIllegalText4 below.
      id = R.id.llbtn;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tv_btn_cancel;
      CustomMediumTextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tvIllegalText4;
      TextView tvIllegalText = ViewBindings.findChildViewById(rootView, id);
      if (tvIllegalText == null) {
        break missingId;
      }

      id = R.id.tv_message;
      CustomMediumTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a RelativeLayout; any other root type raises
      // ClassCastException here, after all children were found.
      return new IllegalTextTipBinding((RelativeLayout) rootView, llMessage, llButtons,
          rlContain, tvBtnCancel, tvIllegalText, tvMessage, viewBg);
    }
    // getResourceName yields the full package:type/name form, so the message names exactly which
    // id was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
