/*
 * Binds a popup list item whose CardView root holds a function image, a RelativeLayout and two
 * custom text views for the function's message and name. The single inflate overload inflates the
 * layout and passes the root to bind. bind resolves the four children by ID, in order, and throws
 * on the first missing one. The holder's final fields are set once.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class ItemPopupContinueCreateBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivFuncImage;

  @NonNull
  public final RelativeLayout rlFunc;

  @NonNull
  public final CustomRegularTextView tvFuncMessage;

  @NonNull
  public final CustomBoldTextView tvFuncName;

  /**
   * Private: instances exist only after bind has found all four children.
   */
  private ItemPopupContinueCreateBinding(@NonNull CardView rootView,
      @NonNull ImageView ivFuncImage, @NonNull RelativeLayout rlFunc,
      @NonNull CustomRegularTextView tvFuncMessage, @NonNull CustomBoldTextView tvFuncName) {
    this.rootView = rootView;
    this.ivFuncImage = ivFuncImage;
    this.rlFunc = rlFunc;
    this.tvFuncMessage = tvFuncMessage;
    this.tvFuncName = tvFuncName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPopupContinueCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachment, if requested, happens on the next lines.
    View root = inflater.inflate(R.layout.item_popup_continue_create, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPopupContinueCreateBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // Setting id before each lookup is what lets the error path report the exact missing ID.
      id = R.id.ivFuncImage;
      ImageView ivFuncImage = ViewBindings.findChildViewById(rootView, id);
      if (ivFuncImage == null) {
        break missingId;
      }

      id = R.id.rlFunc;
      RelativeLayout rlFunc = ViewBindings.findChildViewById(rootView, id);
      if (rlFunc == null) {
        break missingId;
      }

      id = R.id.tvFuncMessage;
      CustomRegularTextView tvFuncMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvFuncMessage == null) {
        break missingId;
      }

      id = R.id.tvFuncName;
      CustomBoldTextView tvFuncName = ViewBindings.findChildViewById(rootView, id);
      if (tvFuncName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CardView; another root class throws
      // ClassCastException here.
      return new ItemPopupContinueCreateBinding((CardView) rootView, ivFuncImage, rlFunc,
          tvFuncMessage, tvFuncName);
    }
    // Example: if tvFuncMessage is absent, id equals R.id.tvFuncMessage and the exception names
    // that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
