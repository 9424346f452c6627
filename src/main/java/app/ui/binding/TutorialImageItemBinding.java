/*
 * Binds one tutorial image item from item_xl_tutor_img. Its ConstraintLayout root holds a
 * RoundedImageView, a prompt TextView and two CustomMediumTextView tags. inflate creates the item
 * detached, adds it to the parent only on request, and calls bind. bind requires all four children
 * before it constructs the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class TutorialImageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomMediumTextView normalTag;

  /**
   * Filled from R.id.riv. Because the field name does not match the id, searching the layout for
   * roundedImage will not find this view.
   */
  @NonNull
  public final RoundedImageView roundedImage;

  @NonNull
  public final TextView tvPrompt;

  @NonNull
  public final CustomMediumTextView xlTag;

  private TutorialImageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomMediumTextView normalTag, @NonNull RoundedImageView roundedImage,
      @NonNull TextView tvPrompt, @NonNull CustomMediumTextView xlTag) {
    this.rootView = rootView;
    this.normalTag = normalTag;
    this.roundedImage = roundedImage;
    this.tvPrompt = tvPrompt;
    this.xlTag = xlTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the item as the returned root. attachToParent true needs a non-null
    // parent, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_xl_tutor_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialImageItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.normalTag;
      CustomMediumTextView normalTag = ViewBindings.findChildViewById(rootView, id);
      if (normalTag == null) {
        break missingId;
      }

      // The id is riv, not the field name, so a layout change must keep this id or bind stops here
      // with riv in the message.
      id = R.id.riv;
      RoundedImageView roundedImage = ViewBindings.findChildViewById(rootView, id);
      if (roundedImage == null) {
        break missingId;
      }

      id = R.id.tvPrompt;
      TextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.xlTag;
      CustomMediumTextView xlTag = ViewBindings.findChildViewById(rootView, id);
      if (xlTag == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after the four lookups, so a missing child is reported
      // first even when the root type is also wrong.
      return new TutorialImageItemBinding((ConstraintLayout) rootView, normalTag, roundedImage,
          tvPrompt, xlTag);
    }
    // For example, if xlTag is absent, the first three lookups succeed and id ends as R.id.xlTag,
    // which the exception message names.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
