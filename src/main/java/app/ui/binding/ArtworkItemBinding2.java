/*
 * Wraps an inflated artwork list item whose root is a RelativeLayout, holding typed references to
 * twelve looked-up views plus the root itself as contentLayout, so callers avoid repeated id
 * lookups. inflate builds the view tree from the rv_item_artwork layout and hands its root to
 * bind. bind finds each required view in a fixed order and either builds the binding or throws,
 * naming the first id it could not find. The constructor is private, so every instance comes from
 * bind and every public field of it is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.RelativeRoundLayout;

public final class ArtworkItemBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout moreButton;

  @NonNull
  public final FrameLayout videoFrame;

  @NonNull
  public final ImageView hotIcon;

  @NonNull
  public final ImageView starIcon;

  @NonNull
  public final ImageView vipIcon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RelativeRoundLayout containerLayout;

  /**
   * Not looked up by id: bind assigns the root view itself here, so changes made through this
   * field affect the view getRoot returns.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final CustomRegularTextView useButtonText;

  @NonNull
  public final CustomRegularTextView hotText;

  @NonNull
  public final CustomRegularTextView moreText;

  @NonNull
  public final CustomBoldTextView titleText;

  @NonNull
  public final CustomRegularTextView typeText;

  private ArtworkItemBinding2(@NonNull final RelativeLayout rootView,
      @NonNull final ConstraintLayout moreButton, @NonNull final FrameLayout videoFrame,
      @NonNull final ImageView hotIcon, @NonNull final ImageView starIcon,
      @NonNull final ImageView vipIcon, @NonNull final ImageView image,
      @NonNull final RelativeRoundLayout containerLayout,
      @NonNull final RelativeLayout contentLayout,
      @NonNull final CustomRegularTextView useButtonText,
      @NonNull final CustomRegularTextView hotText, @NonNull final CustomRegularTextView moreText,
      @NonNull final CustomBoldTextView titleText, @NonNull final CustomRegularTextView typeText) {
    this.rootView = rootView;
    this.moreButton = moreButton;
    this.videoFrame = videoFrame;
    this.hotIcon = hotIcon;
    this.starIcon = starIcon;
    this.vipIcon = vipIcon;
    this.image = image;
    this.containerLayout = containerLayout;
    this.contentLayout = contentLayout;
    this.useButtonText = useButtonText;
    this.hotText = hotText;
    this.moreText = moreText;
    this.titleText = titleText;
    this.typeText = typeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArtworkItemBinding2 inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, so bind
    // receives the item view while parent still supplies the root's LayoutParams. When
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    final View root = inflater.inflate(R.layout.rv_item_artwork, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArtworkItemBinding2 bind(@NonNull final View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.clBtnMore;
      // findChildViewById searches the root's children and returns null when the id is absent; the
      // result is cast to the declared type, so a view with this id but of another class fails
      // with ClassCastException instead.
      final ConstraintLayout moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.flVideo;
      final FrameLayout videoFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoFrame == null) {
        break missingId;
      }

      id = R.id.ivIconHot;
      final ImageView hotIcon = ViewBindings.findChildViewById(rootView, id);
      if (hotIcon == null) {
        break missingId;
      }

      id = R.id.ivIconStar;
      final ImageView starIcon = ViewBindings.findChildViewById(rootView, id);
      if (starIcon == null) {
        break missingId;
      }

      id = R.id.ivIconVip;
      final ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      id = R.id.ivImage;
      final ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.rlContain;
      final RelativeRoundLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a RelativeLayout throws
      // ClassCastException here, after the seven earlier lookups have succeeded.
      final RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.tvBtnUse;
      final CustomRegularTextView useButtonText = ViewBindings.findChildViewById(rootView, id);
      if (useButtonText == null) {
        break missingId;
      }

      id = R.id.tvHot;
      final CustomRegularTextView hotText = ViewBindings.findChildViewById(rootView, id);
      if (hotText == null) {
        break missingId;
      }

      id = R.id.tvMore;
      final CustomRegularTextView moreText = ViewBindings.findChildViewById(rootView, id);
      if (moreText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      final CustomBoldTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tvType;
      final CustomRegularTextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view, so every argument passed is non-null.
      return new ArtworkItemBinding2((RelativeLayout) rootView, moreButton, videoFrame, hotIcon,
          starIcon, vipIcon, image, containerLayout, contentLayout, useButtonText, hotText,
          moreText, titleText, typeText);
    }
    // getResourceName turns the failing id into its full resource name in package:id/name form,
    // which the exception message then carries.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
