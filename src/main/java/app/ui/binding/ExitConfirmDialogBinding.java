/*
 * Wraps the exit confirmation dialog layout, dialog_move_pic_ask_before_exit, in one object that
 * holds typed references to its RelativeLayout root and five child views. Both inflate overloads
 * build the view tree and hand it to bind. bind finds every child by id and calls the private
 * constructor only after all of them are present, so no public field of a returned binding is ever
 * null. A missing child stops bind with a NullPointerException that carries that child's resource
 * name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class ExitConfirmDialogBinding implements ViewBinding {
  /**
   * Kept private. getRoot returns it typed as RelativeLayout, which narrows the plain View return
   * of ViewBinding.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final CustomMediumTextView tvQuit;

  @NonNull
  public final CustomMediumTextView tvSave;

  @NonNull
  public final View viewBg;

  /**
   * Private, so bind is the only way to get an instance, and only after all five lookups have
   * succeeded.
   */
  private ExitConfirmDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llContainer, @NonNull TextView tvMessage,
      @NonNull CustomMediumTextView tvQuit, @NonNull CustomMediumTextView tvSave,
      @NonNull View viewBg) {
    this.rootView = rootView;
    this.llContainer = llContainer;
    this.tvMessage = tvMessage;
    this.tvQuit = tvQuit;
    this.tvSave = tvSave;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExitConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the root is inflated without a parent and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExitConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent, and
    // bind needs that root for its RelativeLayout cast. The addView below then attaches it by
    // hand. Passing attachToParent true with a null parent throws a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.dialog_move_pic_ask_before_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExitConfirmDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvQuit;
      CustomMediumTextView tvQuit = ViewBindings.findChildViewById(rootView, id);
      if (tvQuit == null) {
        break missingId;
      }

      id = R.id.tvSave;
      CustomMediumTextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      return new ExitConfirmDialogBinding((RelativeLayout) rootView, llContainer, tvMessage, tvQuit,
          tvSave, viewBg);
    }
    // For example, if tvMessage is absent, id still holds R.id.tvMessage when the block breaks.
    // getResourceName turns it into its full package:type/name form, and tvQuit and the views
    // after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
