/*
 * Binds a dialog layout rooted in a RelativeLayout with seven required children, among them an
 * EditText, a StartDrawingBtnView and two container layouts. Both inflate overloads finish in
 * bind, which looks the children up in declaration order and either returns a binding with all
 * seven fields set or throws NullPointerException naming the first one not found. The ID names mix
 * two styles, camel case for the first five and underscores for rl_contain and view_bg, while
 * every field uses camel case.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.btn.StartDrawingBtnView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LineartOpDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnAdvance;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final StartDrawingBtnView btnStart;

  @NonNull
  public final EditText etPrompt;

  @NonNull
  public final FrameLayout flPrompt;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final View viewBg;

  private LineartOpDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnAdvance,
      @NonNull ImageView btnClose, @NonNull StartDrawingBtnView btnStart,
      @NonNull EditText etPrompt, @NonNull FrameLayout flPrompt,
      @NonNull RelativeLayout rlContain, @NonNull View viewBg) {
    this.rootView = rootView;
    this.btnAdvance = btnAdvance;
    this.btnClose = btnClose;
    this.btnStart = btnStart;
    this.etPrompt = etPrompt;
    this.flPrompt = flPrompt;
    this.rlContain = rlContain;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LineartOpDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with no parent and no attach, so addView is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LineartOpDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root so bind can cast it; parent, when given, still
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.dialog_lineart_op, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LineartOpDialogBinding bind(@NonNull View rootView) {
    int id;
    // On the first missing view, break out with its ID to report it.
    missingId: {
      id = R.id.btnAdvance;
      TextView btnAdvance = ViewBindings.findChildViewById(rootView, id);
      if (btnAdvance == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnStart;
      StartDrawingBtnView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      // etPrompt is fixed as an EditText; findChildViewById casts to the declared type, so another
      // class at this ID fails with ClassCastException in bind rather than at a null check.
      id = R.id.etPrompt;
      EditText etPrompt = ViewBindings.findChildViewById(rootView, id);
      if (etPrompt == null) {
        break missingId;
      }

      id = R.id.flPrompt;
      FrameLayout flPrompt = ViewBindings.findChildViewById(rootView, id);
      if (flPrompt == null) {
        break missingId;
      }

      // Example: if the first five views exist but rl_contain does not, the exception names
      // rl_contain and view_bg is never looked up.
      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout.
      return new LineartOpDialogBinding((RelativeLayout) rootView, btnAdvance, btnClose, btnStart,
          etPrompt, flPrompt, rlContain, viewBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
