/*
 * Gives typed access to fourteen views of the activity_image_crop_v2 layout, whose root is a
 * RelativeLayout. The views include back, done and loading icons, a RecyclerView, loading and
 * navigation layouts, and several text views. Either inflate overload builds the view tree and
 * passes its root to bind. bind resolves each child in a fixed order; the first one missing stops
 * the search and is reported by name in a NullPointerException. The one-argument inflate suits a
 * screen that owns the whole tree and attaches it itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class ImageCropBinding implements ViewBinding {
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout debugArea;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView doneIcon;

  @NonNull
  public final ImageView loadingIcon;

  @NonNull
  public final LinearLayout tipButton;

  @NonNull
  public final RelativeLayout titleArea;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final RelativeLayout topNavLayout;

  @NonNull
  public final CustomRegularTextView message1Text;

  @NonNull
  public final CustomRegularTextView message2Text;

  @NonNull
  public final CustomRegularTextView remainingImagesText;

  @NonNull
  public final TextView seeFaceRatioText;

  /**
   * Every parameter is stored unchanged; the order matches the order of the lookups in bind.
   */
  private ImageCropBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout container,
      @NonNull FrameLayout debugArea, @NonNull ImageView backIcon, @NonNull ImageView doneIcon,
      @NonNull ImageView loadingIcon, @NonNull LinearLayout tipButton,
      @NonNull RelativeLayout titleArea, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout loadingLayout, @NonNull RelativeLayout topNavLayout,
      @NonNull CustomRegularTextView message1Text, @NonNull CustomRegularTextView message2Text,
      @NonNull CustomRegularTextView remainingImagesText, @NonNull TextView seeFaceRatioText) {
    this.rootView = rootView;
    this.container = container;
    this.debugArea = debugArea;
    this.backIcon = backIcon;
    this.doneIcon = doneIcon;
    this.loadingIcon = loadingIcon;
    this.tipButton = tipButton;
    this.titleArea = titleArea;
    this.recyclerView = recyclerView;
    this.loadingLayout = loadingLayout;
    this.topNavLayout = topNavLayout;
    this.message1Text = message1Text;
    this.message2Text = message2Text;
    this.remainingImagesText = remainingImagesText;
    this.seeFaceRatioText = seeFaceRatioText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent the root gets no layout params from a
   * parent and stays unattached until the caller adds it.
   */
  @NonNull
  public static ImageCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so that inflate returns the layout root, not the parent;
    // attaching is done below by hand.
    View root = inflater.inflate(R.layout.activity_image_crop_v2, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageCropBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so that the error path can name the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.flContainer;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.flDebugArea;
      FrameLayout debugArea = ViewBindings.findChildViewById(rootView, id);
      if (debugArea == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.ivDone;
      ImageView doneIcon = ViewBindings.findChildViewById(rootView, id);
      if (doneIcon == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      id = R.id.llTipBtn;
      LinearLayout tipButton = ViewBindings.findChildViewById(rootView, id);
      if (tipButton == null) {
        break missingId;
      }

      // Bound as a RelativeLayout regardless of the ll prefix in its id; the declared type must
      // match the real view class or the assignment throws ClassCastException.
      id = R.id.llTitleArea;
      RelativeLayout titleArea = ViewBindings.findChildViewById(rootView, id);
      if (titleArea == null) {
        break missingId;
      }

      // The RecyclerView is only located here; adapter and layout manager are left for the caller
      // to set.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rlLoading;
      RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.rlTopNav;
      RelativeLayout topNavLayout = ViewBindings.findChildViewById(rootView, id);
      if (topNavLayout == null) {
        break missingId;
      }

      // The three message and counter fields use the project's CustomRegularTextView type, while
      // seeFaceRatioText below is a plain TextView. A layout change that swaps one type for the
      // other must be matched here.
      id = R.id.tvMessage1;
      CustomRegularTextView message1Text = ViewBindings.findChildViewById(rootView, id);
      if (message1Text == null) {
        break missingId;
      }

      id = R.id.tvMessage2;
      CustomRegularTextView message2Text = ViewBindings.findChildViewById(rootView, id);
      if (message2Text == null) {
        break missingId;
      }

      id = R.id.tvRemainingImages;
      CustomRegularTextView remainingImagesText = ViewBindings.findChildViewById(rootView, id);
      if (remainingImagesText == null) {
        break missingId;
      }

      id = R.id.tvSeeFaceRatio;
      TextView seeFaceRatioText = ViewBindings.findChildViewById(rootView, id);
      if (seeFaceRatioText == null) {
        break missingId;
      }

      // Runs only after all fourteen lookups succeeded; the root cast throws ClassCastException if
      // the layout's root is not a RelativeLayout.
      return new ImageCropBinding((RelativeLayout) rootView, container, debugArea, backIcon,
          doneIcon, loadingIcon, tipButton, titleArea, recyclerView, loadingLayout, topNavLayout,
          message1Text, message2Text, remainingImagesText, seeFaceRatioText);
    }
    // Example: if tvMessage2 is absent, the first eleven lookups succeed, id stays at
    // R.id.tvMessage2, and the exception message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
