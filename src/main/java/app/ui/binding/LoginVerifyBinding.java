/*
 * Binds an already inflated login view: a close button, number and verification-code edit fields,
 * the iv_agree icon, the cannot-get-code row and its text, and the get-code, number-tip,
 * privacy-protocol and verify text views, all under a FrameLayout root. Only bind is provided, so
 * the caller inflates the layout itself. Ids come from two resource classes, the imported R for
 * the close button and a fully qualified R for the other nine, so the bound layout must carry ids
 * from both.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.duowan.vnnlib.R;

public final class LoginVerifyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final EditText numberEdit;

  @NonNull
  public final EditText verifyCodeEdit;

  @NonNull
  public final ImageView agreeIcon;

  @NonNull
  public final RelativeLayout cannotGetCodeContainer;

  @NonNull
  public final TextView cannotGetCodeText;

  @NonNull
  public final TextView getCodeText;

  @NonNull
  public final TextView numberTip;

  @NonNull
  public final TextView privacyProtocolText;

  @NonNull
  public final TextView verifyText;

  private LoginVerifyBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton,
      @NonNull EditText numberEdit, @NonNull EditText verifyCodeEdit, @NonNull ImageView agreeIcon,
      @NonNull RelativeLayout cannotGetCodeContainer, @NonNull TextView cannotGetCodeText,
      @NonNull TextView getCodeText, @NonNull TextView numberTip,
      @NonNull TextView privacyProtocolText, @NonNull TextView verifyText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.numberEdit = numberEdit;
    this.verifyCodeEdit = verifyCodeEdit;
    this.agreeIcon = agreeIcon;
    this.cannotGetCodeContainer = cannotGetCodeContainer;
    this.cannotGetCodeText = cannotGetCodeText;
    this.getCodeText = getCodeText;
    this.numberTip = numberTip;
    this.privacyProtocolText = privacyProtocolText;
    this.verifyText = verifyText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginVerifyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Ten lookups run in field order; if edit_verify_code is missing, the close button and number
    // field have been found, id holds that view's value at the break, and the later seven are
    // skipped.
    missingId: {
      // This id comes from the imported R class while every later lookup names the other R class
      // in full; both are plain ints, so the same id variable and the same error path serve them
      // all.
      id = R.id.btn_close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.edit_number;
      EditText numberEdit = ViewBindings.findChildViewById(rootView, id);
      if (numberEdit == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.edit_verify_code;
      EditText verifyCodeEdit = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeEdit == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.iv_agree;
      ImageView agreeIcon = ViewBindings.findChildViewById(rootView, id);
      if (agreeIcon == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.rl_cannot_get_verify_code;
      RelativeLayout cannotGetCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (cannotGetCodeContainer == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tv_cannot_get_verify_code;
      TextView cannotGetCodeText = ViewBindings.findChildViewById(rootView, id);
      if (cannotGetCodeText == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tv_get_verify_code;
      TextView getCodeText = ViewBindings.findChildViewById(rootView, id);
      if (getCodeText == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tv_input_number_tip;
      TextView numberTip = ViewBindings.findChildViewById(rootView, id);
      if (numberTip == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tv_privacy_protocol;
      TextView privacyProtocolText = ViewBindings.findChildViewById(rootView, id);
      if (privacyProtocolText == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tv_verify;
      TextView verifyText = ViewBindings.findChildViewById(rootView, id);
      if (verifyText == null) {
        break missingId;
      }

      // The FrameLayout cast needs the bound root to be a FrameLayout; another type throws
      // ClassCastException even after all ten lookups succeed.
      return new LoginVerifyBinding((FrameLayout) rootView, closeButton, numberEdit, verifyCodeEdit,
          agreeIcon, cannotGetCodeContainer, cannotGetCodeText, getCodeText, numberTip,
          privacyProtocolText, verifyText);
    }
    // getResourceName turns the int id back into its resource name so the message shows which view
    // was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
