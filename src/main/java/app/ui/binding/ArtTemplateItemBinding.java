/*
 * Holds typed references to the views of a list item whose root is a RelativeLayout: an image area
 * with selected and VIP markers, a frame for video and a scrolling name. inflate creates the view
 * tree and passes it to bind, which finds each required child by id and either returns a populated
 * binding or throws naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.MarqueeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

/** {@link ViewBinding} for {@code item_art_template} layout. */
public final class ArtTemplateItemBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final FrameLayout flVideo;

  public final RoundedImageView ivImage;

  public final ImageView ivSelected;

  public final ImageView ivVip;

  public final RelativeLayout rlImage;

  public final MarqueeTextView tvName;

  private ArtTemplateItemBinding(RelativeLayout rootView,
      FrameLayout flVideo, RoundedImageView ivImage, ImageView ivSelected,
      ImageView ivVip, RelativeLayout rlImage, MarqueeTextView tvName) {
    this.rootView = rootView;
    this.flVideo = flVideo;
    this.ivImage = ivImage;
    this.ivSelected = ivSelected;
    this.ivVip = ivVip;
    this.rlImage = rlImage;
    this.tvName = tvName;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is given to the inflater only for layout params; attaching is done separately with
   * addView, so attachToParent true with a null parent throws.
   */
  public static ArtTemplateItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_art_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ArtTemplateItemBinding bind(View rootView) {
    int id;
    // id is updated before each search, so after a break it names the view that was not found;
    // lookups run in the order shown and stop at the first miss.
    missingId: {
      id = R.id.flVideo;
      FrameLayout flVideo = ViewBindings.findChildViewById(rootView, id);
      if (flVideo == null) {
        break missingId;
      }

      id = R.id.ivImage;
      RoundedImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivSelected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.rlImage;
      RelativeLayout rlImage = ViewBindings.findChildViewById(rootView, id);
      if (rlImage == null) {
        break missingId;
      }

      id = R.id.tvName;
      MarqueeTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root cast is reached only after all six children were found; a root of another type
      // raises a ClassCastException here.
      return new ArtTemplateItemBinding((RelativeLayout) rootView, flVideo, ivImage, ivSelected,
          ivVip, rlImage, tvName);
    }
    // getResourceName yields the package:type/entry form, so a missing ivVip produces a message
    // ending in id/ivVip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
