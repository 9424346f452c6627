/*
 * Wraps the inflated item_ai_mode layout, keeping its root RelativeLayout and nine child views in
 * final fields so callers can reach them without repeated findViewById calls. inflate builds the
 * view tree and passes it to bind. bind looks up each child by ID in a fixed order, then either
 * returns a fully filled instance or throws an error naming the first ID it could not find. Every
 * field is non-null and none changes after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.MarqueeTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so an instance can only be obtained through bind, directly or by way
 * of inflate.
 */
public final class AiModeItemBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final ImageView frownIcon;

  @NonNull
  public final ConstraintLayout unsupportedHintLayout;

  /**
   * Bound to rlAIModeItem. It is a child RelativeLayout found by ID under the root and is held
   * separately from rootView.
   */
  @NonNull
  public final RelativeLayout aiModeItem;

  /**
   * Typed as MarqueeTextView, so the view with ID tvDsc in the layout must be that class or a
   * subclass, or the cast in bind throws ClassCastException.
   */
  @NonNull
  public final MarqueeTextView descText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView unsupportedHintText;

  @NonNull
  public final TextView useText;

  /**
   * Bound to vBg and typed as a plain View, so any view class may carry that ID.
   */
  @NonNull
  public final View background;

  private AiModeItemBinding(
      @NonNull RelativeLayout rootView,
      @NonNull ImageView bannerImage,
      @NonNull ImageView frownIcon,
      @NonNull ConstraintLayout unsupportedHintLayout,
      @NonNull RelativeLayout aiModeItem,
      @NonNull MarqueeTextView descText,
      @NonNull TextView titleText,
      @NonNull TextView unsupportedHintText,
      @NonNull TextView useText,
      @NonNull View background
  ) {
    this.rootView = rootView;
    this.bannerImage = bannerImage;
    this.frownIcon = frownIcon;
    this.unsupportedHintLayout = unsupportedHintLayout;
    this.aiModeItem = aiModeItem;
    this.descText = descText;
    this.titleText = titleText;
    this.unsupportedHintText = unsupportedHintText;
    this.useText = useText;
    this.background = background;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiModeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout
    // parameters and the view is added by hand below. A null parent with attachToParent true fails
    // at addView with a NullPointerException.
    View view = inflater.inflate(R.layout.item_ai_mode, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return AiModeItemBinding.bind(view);
  }

  @NonNull
  public static AiModeItemBinding bind(@NonNull View rootView) {

    int id;
    // The labeled block lets any failed lookup jump past the return to the throw below. Because id
    // is set just before each lookup, after a break it holds the ID of the view that was not
    // found.
    missingId:
    {
      id = R.id.ivBanner;
      // The lookup gives null when no view under rootView has this ID. A view with this ID but a
      // different class makes the cast throw ClassCastException instead.
      ImageView bannerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.ivIconFrown;
      ImageView frownIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (frownIcon == null) {
        break missingId;
      }

      id = R.id.llUnsupportedReferenceModeHint;
      ConstraintLayout unsupportedHintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (unsupportedHintLayout == null) {
        break missingId;
      }

      id = R.id.rlAIModeItem;
      RelativeLayout aiModeItem = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (aiModeItem == null) {
        break missingId;
      }

      id = R.id.tvDsc;
      MarqueeTextView descText = (MarqueeTextView) ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tvUnsupportedReferenceModeHint;
      TextView unsupportedHintText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (unsupportedHintText == null) {
        break missingId;
      }

      id = R.id.tvUse;
      TextView useText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (useText == null) {
        break missingId;
      }

      id = R.id.vBg;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout. A root of any other class throws ClassCastException
      // here, after all nine children were already found.
      return new AiModeItemBinding((RelativeLayout) rootView, bannerImage, frownIcon,
          unsupportedHintLayout, aiModeItem, descText, titleText, unsupportedHintText, useText,
          background);
    }
    // Turns the numeric ID into its full resource name. For example, a missing tvUse produces a
    // message ending in a name of the form package:id/tvUse.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
