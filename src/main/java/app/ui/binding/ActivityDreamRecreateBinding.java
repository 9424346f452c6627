/*
 * Holds typed references to the views of the activity_dream_recreate layout, whose root is a
 * RelativeLayout. Both inflate overloads build the view tree and pass its root to bind. bind looks
 * up eight required children by id in a fixed order and either builds an instance holding all of
 * them or throws, so a returned binding has no null view fields.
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

public final class ActivityDreamRecreateBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to RelativeLayout, so a root of any other
   * type fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBtnBack;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final CustomRegularTextView tvBtnTease;

  @NonNull
  public final CustomRegularTextView tvErrorMessage;

  @NonNull
  public final CustomRegularTextView tvPrompt;

  @NonNull
  public final CustomMediumTextView tvRecreate;

  /**
   * Private, so every instance comes from bind, and only after all eight lookups have succeeded.
   */
  private ActivityDreamRecreateBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivBtnBack, @NonNull ImageView ivHome, @NonNull ImageView ivLoading,
      @NonNull RelativeLayout rlLoading, @NonNull CustomRegularTextView tvBtnTease,
      @NonNull CustomRegularTextView tvErrorMessage, @NonNull CustomRegularTextView tvPrompt,
      @NonNull CustomMediumTextView tvRecreate) {
    this.rootView = rootView;
    this.ivBtnBack = ivBtnBack;
    this.ivHome = ivHome;
    this.ivLoading = ivLoading;
    this.rlLoading = rlLoading;
    this.tvBtnTease = tvBtnTease;
    this.tvErrorMessage = tvErrorMessage;
    this.tvPrompt = tvPrompt;
    this.tvRecreate = tvRecreate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDreamRecreateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDreamRecreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, because LayoutInflater would otherwise return the parent
    // rather than the layout root, and bind needs the root. Passing parent still lets the root's
    // layout params be built for that parent.
    View root = inflater.inflate(R.layout.activity_dream_recreate, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDreamRecreateBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each failed lookup breaks out of this block past the return, leaving id set to the view that
    // was not found. For example, if ivBtnBack and ivHome resolve but ivLoading does not, the
    // message names the ivLoading resource.
    missingId: {
      id = R.id.ivBtnBack;
      ImageView ivBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnBack == null) {
        break missingId;
      }

      id = R.id.ivHome;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.rlLoading;
      RelativeLayout rlLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.tvBtnTease;
      CustomRegularTextView tvBtnTease = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnTease == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      CustomRegularTextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tvPrompt;
      CustomRegularTextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.tvRecreate;
      CustomMediumTextView tvRecreate = ViewBindings.findChildViewById(rootView, id);
      if (tvRecreate == null) {
        break missingId;
      }

      return new ActivityDreamRecreateBinding((RelativeLayout) rootView, ivBtnBack, ivHome,
          ivLoading, rlLoading, tvBtnTease, tvErrorMessage, tvPrompt, tvRecreate);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
