/*
 * Binds the children of the dialog_lineart_sketch layout to typed final fields so callers can use
 * them without repeated lookups. Both inflate overloads end in bind. bind looks up each required
 * child by id in a fixed order and builds the binding only when every one is found; otherwise it
 * throws with the name of the first id it could not find. getRoot returns the RelativeLayout the
 * binding was created from.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.btn.StartDrawingBtnView;

public final class LineartSketchDialogBinding implements ViewBinding {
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

  private LineartSketchDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnAdvance,
      @NonNull ImageView btnClose, @NonNull StartDrawingBtnView btnStart,
      @NonNull EditText etPrompt, @NonNull FrameLayout flPrompt, @NonNull RelativeLayout rlContain,
      @NonNull View viewBg) {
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
  public static LineartSketchDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the tree is created detached and the root's layout attributes have no
    // parent to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LineartSketchDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment so that LayoutInflater returns the inflated root rather
    // than the parent. The parent is still supplied so the root's layout attributes are resolved
    // against it.
    View root = inflater.inflate(R.layout.dialog_lineart_sketch, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true. parent must then be non-null, or this line
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LineartSketchDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before searching, so after a break id still names the view that was
    // absent. The lookups stop at the first failure, and later views are never searched.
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

      // The cast requires the bound view itself to be a RelativeLayout. Any other root type throws
      // ClassCastException here, even when all seven children were found.
      return new LineartSketchDialogBinding((RelativeLayout) rootView, btnAdvance, btnClose,
          btnStart, etPrompt, flPrompt, rlContain, viewBg);
    }
    // Turns the numeric id into its full resource name so the message is readable; for example, an
    // absent etPrompt reports the name of that id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
