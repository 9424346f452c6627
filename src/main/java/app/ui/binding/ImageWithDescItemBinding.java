/*
 * Wraps the rv_item_image_with_desc layout, whose root is a ConstraintLayout: images, selector
 * overlays, a video container, an intro section and a description. inflate builds the tree and
 * passes it to bind. bind requires all nine children and throws a NullPointerException naming the
 * first one it cannot find. The selector and special-icon background views are EdgeStrokeViewV2,
 * and the two images are the app's own RoundedImageView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.EdgeStrokeViewV2;
import com.dranonix.art.generator.view.RoundedImageView;

public final class ImageWithDescItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EdgeStrokeViewV2 esvSelector;

  @NonNull
  public final FrameLayout flVideo;

  @NonNull
  public final LinearLayout llIntro;

  @NonNull
  public final RoundedImageView rivImage;

  @NonNull
  public final RoundedImageView rivSelectorShadow;

  @NonNull
  public final TextView tvDesc;

  /**
   * Declared as plain View, as is vSpecialIcon. Any view class with the matching id is accepted,
   * and callers get only View methods without a cast.
   */
  @NonNull
  public final View vIntroBtn;

  @NonNull
  public final View vSpecialIcon;

  @NonNull
  public final EdgeStrokeViewV2 vSpecialIconBg;

  private ImageWithDescItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull EdgeStrokeViewV2 esvSelector, @NonNull FrameLayout flVideo,
      @NonNull LinearLayout llIntro, @NonNull RoundedImageView rivImage,
      @NonNull RoundedImageView rivSelectorShadow, @NonNull TextView tvDesc, @NonNull View vIntroBtn,
      @NonNull View vSpecialIcon, @NonNull EdgeStrokeViewV2 vSpecialIconBg) {
    this.rootView = rootView;
    this.esvSelector = esvSelector;
    this.flVideo = flVideo;
    this.llIntro = llIntro;
    this.rivImage = rivImage;
    this.rivSelectorShadow = rivSelectorShadow;
    this.tvDesc = tvDesc;
    this.vIntroBtn = vIntroBtn;
    this.vSpecialIcon = vSpecialIcon;
    this.vSpecialIconBg = vSpecialIconBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageWithDescItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. parent only shapes the root's layout parameters, and the
    // returned view is the item root itself.
    View root = inflater.inflate(R.layout.rv_item_image_with_desc, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageWithDescItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named.
    int id;
    // Each lookup first stores its id, so a break leaves id naming the missing view. The checks
    // run in the order below, so if both flVideo and tvDesc are absent, flVideo is reported.
    missingId: {
      id = R.id.esvSelector;
      EdgeStrokeViewV2 esvSelector = ViewBindings.findChildViewById(rootView, id);
      if (esvSelector == null) {
        break missingId;
      }

      id = R.id.flVideo;
      FrameLayout flVideo = ViewBindings.findChildViewById(rootView, id);
      if (flVideo == null) {
        break missingId;
      }

      id = R.id.llIntro;
      LinearLayout llIntro = ViewBindings.findChildViewById(rootView, id);
      if (llIntro == null) {
        break missingId;
      }

      id = R.id.rivImage;
      RoundedImageView rivImage = ViewBindings.findChildViewById(rootView, id);
      if (rivImage == null) {
        break missingId;
      }

      id = R.id.rivSelectorShadow;
      RoundedImageView rivSelectorShadow = ViewBindings.findChildViewById(rootView, id);
      if (rivSelectorShadow == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.vIntroBtn;
      // Because this lookup is typed as View, it never fails with ClassCastException. It can only
      // fail by returning null.
      View vIntroBtn = ViewBindings.findChildViewById(rootView, id);
      if (vIntroBtn == null) {
        break missingId;
      }

      id = R.id.vSpecialIcon;
      View vSpecialIcon = ViewBindings.findChildViewById(rootView, id);
      if (vSpecialIcon == null) {
        break missingId;
      }

      id = R.id.vSpecialIconBg;
      EdgeStrokeViewV2 vSpecialIconBg = ViewBindings.findChildViewById(rootView, id);
      if (vSpecialIconBg == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The cast requires a ConstraintLayout root, or
      // ClassCastException is thrown.
      return new ImageWithDescItemBinding((ConstraintLayout) rootView, esvSelector, flVideo,
          llIntro, rivImage, rivSelectorShadow, tvDesc, vIntroBtn, vSpecialIcon, vSpecialIconBg);
    }
    // Runs only after a break. It turns the last assigned id into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
