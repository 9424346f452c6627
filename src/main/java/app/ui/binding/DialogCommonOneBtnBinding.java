/*
 * Holds typed references to the children of the one-button dialog layout, resolved once so callers
 * skip repeated lookups. Both inflate overloads create the layout and pass its root to bind. bind
 * finds each required child by id and builds the holder through the private constructor. If any
 * child is absent, bind throws a NullPointerException naming its id instead of returning.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class DialogCommonOneBtnBinding implements ViewBinding {
  /**
   * Same view bind received; bind casts it to RelativeLayout, so a root of any other type fails
   * there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final CustomRegularTextView messageText;

  @NonNull
  public final CustomMediumTextView okButton;

  @NonNull
  public final View backgroundView;

  private DialogCommonOneBtnBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerLayout, @NonNull CustomRegularTextView messageText,
      @NonNull CustomMediumTextView okButton, @NonNull View backgroundView) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.messageText = messageText;
    this.okButton = okButton;
    this.backgroundView = backgroundView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonOneBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonOneBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when asked to, so parent only supplies layout params, then
    // attaches by hand with addView; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_common_one_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonOneBtnBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which names it in the exception below.
    int id;
    // Lookups run in a fixed order, and the first absent child breaks out with id still holding
    // its value; success returns inside the block, so the lines after it run only on failure.
    missingId: {
      id = R.id.rl_contain;
      RelativeLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tvOk;
      CustomMediumTextView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      return new DialogCommonOneBtnBinding((RelativeLayout) rootView, containerLayout, messageText,
          okButton, backgroundView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
