/*
 * Gives typed access to the views of the activity_restore_purchase layout: a problem text input
 * with its length hint, an image picker with a selected-media frame and a delete button, a loading
 * overlay, a top bar, account and counter labels, and a submit button. Inflating goes through
 * bind, which resolves each view once by id and keeps it in a final field. The constructor runs
 * only when all twelve lookups succeed. If any lookup fails, the caller gets an exception that
 * names the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class ActivityRestorePurchaseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText problemInput;

  @NonNull
  public final FrameLayout selectedMedia;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final ImageView loadingIcon;

  @NonNull
  public final ImageView selectImage;

  /**
   * The container found by id rlLoading. loadingIcon is bound separately from id ivLoading, and
   * bind does not check whether one contains the other.
   */
  @NonNull
  public final RelativeLayout loadingContainer;

  @NonNull
  public final RelativeLayout topNav;

  /**
   * Bound from tvDescribeYourProblemMax. It is a separate view from problemInput, so the binding
   * does not keep the two in step.
   */
  @NonNull
  public final CustomRegularTextView problemMaxText;

  @NonNull
  public final CustomRegularTextView googleAccount;

  @NonNull
  public final CustomMediumTextView remainingImages;

  @NonNull
  public final CustomBoldTextView submitButton;

  /**
   * Private, so instances come only from bind, which passes the cast root and twelve non-null
   * views in this parameter order.
   */
  private ActivityRestorePurchaseBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText problemInput, @NonNull FrameLayout selectedMedia,
      @NonNull ImageView backButton, @NonNull ImageView deleteButton,
      @NonNull ImageView loadingIcon, @NonNull ImageView selectImage,
      @NonNull RelativeLayout loadingContainer, @NonNull RelativeLayout topNav,
      @NonNull CustomRegularTextView problemMaxText, @NonNull CustomRegularTextView googleAccount,
      @NonNull CustomMediumTextView remainingImages, @NonNull CustomBoldTextView submitButton) {
    this.rootView = rootView;
    this.problemInput = problemInput;
    this.selectedMedia = selectedMedia;
    this.backButton = backButton;
    this.deleteButton = deleteButton;
    this.loadingIcon = loadingIcon;
    this.selectImage = selectImage;
    this.loadingContainer = loadingContainer;
    this.topNav = topNav;
    this.problemMaxText = problemMaxText;
    this.googleAccount = googleAccount;
    this.remainingImages = remainingImages;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRestorePurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so no container layout params are applied
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRestorePurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the returned view is the layout root itself even when
    // parent is given. parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.activity_restore_purchase, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRestorePurchaseBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    // The first lookup that returns null jumps past the constructor call to the error path, and id
    // still holds that view's id. For example, if ivSelectImage is missing, the message names
    // ivSelectImage and rlLoading is not searched.
    missingId: {
      id = R.id.etDescribeYourProblem;
      EditText problemInput = ViewBindings.findChildViewById(rootView, id);
      if (problemInput == null) {
        break missingId;
      }

      id = R.id.flSelectedMedia;
      FrameLayout selectedMedia = ViewBindings.findChildViewById(rootView, id);
      if (selectedMedia == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.ivDeleteBtn;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      id = R.id.ivSelectImage;
      ImageView selectImage = ViewBindings.findChildViewById(rootView, id);
      if (selectImage == null) {
        break missingId;
      }

      id = R.id.rlLoading;
      RelativeLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.rlTopNav;
      RelativeLayout topNav = ViewBindings.findChildViewById(rootView, id);
      if (topNav == null) {
        break missingId;
      }

      id = R.id.tvDescribeYourProblemMax;
      CustomRegularTextView problemMaxText = ViewBindings.findChildViewById(rootView, id);
      if (problemMaxText == null) {
        break missingId;
      }

      id = R.id.tvGoogleAccount;
      CustomRegularTextView googleAccount = ViewBindings.findChildViewById(rootView, id);
      if (googleAccount == null) {
        break missingId;
      }

      id = R.id.tvRemainingImages;
      CustomMediumTextView remainingImages = ViewBindings.findChildViewById(rootView, id);
      if (remainingImages == null) {
        break missingId;
      }

      id = R.id.tvSubmitBtn;
      CustomBoldTextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed.
      return new ActivityRestorePurchaseBinding((RelativeLayout) rootView, problemInput,
          selectedMedia, backButton, deleteButton, loadingIcon, selectImage, loadingContainer,
          topNav, problemMaxText, googleAccount, remainingImages, submitButton);
    }
    // getResourceName turns the failing id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
