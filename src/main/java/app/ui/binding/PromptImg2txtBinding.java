/*
 * Gives typed access to the views of the view_prompt_img2txt layout, whose root is a
 * ConstraintLayout: an image with change and VIP icons, a progress bar with its label, a start
 * button inside a container, several text labels, a typewriter text view and a background image.
 * inflate creates the layout and calls bind. bind resolves fifteen children by id, takes rlContent
 * from the root by a cast, and builds the binding only when all are present. A missing view stops
 * bind with an exception that names its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.TypeWriteTextView;
import com.dranonix.art.generator.view.btn.StartDrawingBtnView;

public final class PromptImg2txtBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from id ivChangeImageIcon, not an id matching the field name.
   */
  @NonNull
  public final ImageView changeImageIcon;

  @NonNull
  public final ImageFilterView ivImage;

  @NonNull
  public final ImageView ivVipIcon;

  /**
   * Bound from an id in a library's R class, typed as a plain View.
   */
  @NonNull
  public final View line;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlBtnStart;

  /**
   * Not looked up by id. It is the root itself, so it equals getRoot.
   */
  @NonNull
  public final ConstraintLayout rlContent;

  @NonNull
  public final RelativeLayout rlText;

  @NonNull
  public final CustomRegularTextView tvFreeTrials;

  @NonNull
  public final CustomRegularTextView tvImageTip;

  @NonNull
  public final CustomRegularTextView tvMessage;

  @NonNull
  public final CustomBoldTextView tvProgressBar;

  /**
   * Declared as StartDrawingBtnView although its id and name read like a text view, so the layout
   * must use that type at tvStart.
   */
  @NonNull
  public final StartDrawingBtnView tvStart;

  @NonNull
  public final CustomBoldTextView tvTitle;

  @NonNull
  public final TypeWriteTextView typeWriteTextView;

  @NonNull
  public final ImageFilterView view1Bg;

  /**
   * Private. bind passes the cast root first and then the sixteen views, with rlContent in its
   * slot between rlBtnStart and rlText.
   */
  private PromptImg2txtBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView changeImageIcon, @NonNull ImageFilterView ivImage,
      @NonNull ImageView ivVipIcon, @NonNull View line, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rlBtnStart, @NonNull ConstraintLayout rlContent,
      @NonNull RelativeLayout rlText, @NonNull CustomRegularTextView tvFreeTrials,
      @NonNull CustomRegularTextView tvImageTip, @NonNull CustomRegularTextView tvMessage,
      @NonNull CustomBoldTextView tvProgressBar, @NonNull StartDrawingBtnView tvStart,
      @NonNull CustomBoldTextView tvTitle, @NonNull TypeWriteTextView typeWriteTextView,
      @NonNull ImageFilterView view1Bg) {
    this.rootView = rootView;
    this.changeImageIcon = changeImageIcon;
    this.ivImage = ivImage;
    this.ivVipIcon = ivVipIcon;
    this.line = line;
    this.progressBar = progressBar;
    this.rlBtnStart = rlBtnStart;
    this.rlContent = rlContent;
    this.rlText = rlText;
    this.tvFreeTrials = tvFreeTrials;
    this.tvImageTip = tvImageTip;
    this.tvMessage = tvMessage;
    this.tvProgressBar = tvProgressBar;
    this.tvStart = tvStart;
    this.tvTitle = tvTitle;
    this.typeWriteTextView = typeWriteTextView;
    this.view1Bg = view1Bg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptImg2txtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done outside inflate, so the returned view is the layout root, and parent only
    // supplies layout params. A null parent with attachToParent set to true fails.
    View root = inflater.inflate(R.layout.view_prompt_img2txt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptImg2txtBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    // Lookups follow a fixed order, and the first null breaks here with id still holding that
    // view's id. For example, if tvMessage is missing, the exception names tvMessage, and
    // tvProgressBar and every view after it go unchecked.
    missingId: {
      id = R.id.ivChangeImageIcon;
      ImageView changeImageIcon = ViewBindings.findChildViewById(rootView, id);
      if (changeImageIcon == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageFilterView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivVipIcon;
      ImageView ivVipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVipIcon == null) {
        break missingId;
      }

      // This id comes from a library's R class, so the layout's divider must use that same id
      // value for the lookup to succeed.
      id = com.huawei.hms.scankit.R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlBtnStart;
      RelativeLayout rlBtnStart = ViewBindings.findChildViewById(rootView, id);
      if (rlBtnStart == null) {
        break missingId;
      }

      // The content container is the root itself, taken by a cast with no id lookup. A root that
      // is not a ConstraintLayout throws a ClassCastException here.
      ConstraintLayout rlContent = (ConstraintLayout) rootView;

      id = R.id.rlText;
      RelativeLayout rlText = ViewBindings.findChildViewById(rootView, id);
      if (rlText == null) {
        break missingId;
      }

      id = R.id.tvFreeTrials;
      CustomRegularTextView tvFreeTrials = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTrials == null) {
        break missingId;
      }

      id = R.id.tvImageTip;
      CustomRegularTextView tvImageTip = ViewBindings.findChildViewById(rootView, id);
      if (tvImageTip == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvProgressBar;
      CustomBoldTextView tvProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressBar == null) {
        break missingId;
      }

      id = R.id.tvStart;
      StartDrawingBtnView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.typeWriteTextView;
      TypeWriteTextView typeWriteTextView = ViewBindings.findChildViewById(rootView, id);
      if (typeWriteTextView == null) {
        break missingId;
      }

      id = R.id.view1Bg;
      ImageFilterView view1Bg = ViewBindings.findChildViewById(rootView, id);
      if (view1Bg == null) {
        break missingId;
      }

      // Reached only when every lookup succeeds. rootView is cast again, so root and rlContent
      // refer to the same view.
      return new PromptImg2txtBinding((ConstraintLayout) rootView, changeImageIcon, ivImage,
          ivVipIcon, line, progressBar, rlBtnStart, rlContent, rlText, tvFreeTrials, tvImageTip,
          tvMessage, tvProgressBar, tvStart, tvTitle, typeWriteTextView, view1Bg);
    }
    // Turns the id that failed into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
