/*
 * Gives typed access to the views of the xmas template item: a title row, a video frame, an image,
 * a use button, a marquee title and two marker views under a FrameLayout root. inflate creates the
 * item and always passes it to bind, which resolves the seven children and refuses to build a
 * binding if any is absent. The fields are final, so one binding stays tied to the view tree it
 * was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.MarqueeTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class XmasTemplateItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final FrameLayout flVideo;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final CustomBoldTextView tvBtnUse;

  @NonNull
  public final MarqueeTextView tvTitle;

  @NonNull
  public final View vIconVip;

  @NonNull
  public final View vStar;

  private XmasTemplateItemBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clTitle, @NonNull FrameLayout flVideo, @NonNull ImageView iv,
      @NonNull CustomBoldTextView tvBtnUse, @NonNull MarqueeTextView tvTitle,
      @NonNull View vIconVip, @NonNull View vStar) {
    this.rootView = rootView;
    this.clTitle = clTitle;
    this.flVideo = flVideo;
    this.iv = iv;
    this.tvBtnUse = tvBtnUse;
    this.tvTitle = tvTitle;
    this.vIconVip = vIconVip;
    this.vStar = vStar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XmasTemplateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the item view itself, which bind needs, while
    // parent can still set its layout parameters.
    View root = inflater.inflate(R.layout.item_xmas_template, parent, false);
    // Requires a non-null parent when true; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XmasTemplateItemBinding bind(@NonNull View rootView) {
    // Resolve each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // clTitle is looked up under the id flTitle, so the id name and field name differ. The view
      // found must be a ConstraintLayout, or the assignment fails with ClassCastException.
      id = R.id.flTitle;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.flVideo;
      FrameLayout flVideo = ViewBindings.findChildViewById(rootView, id);
      if (flVideo == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.tvBtnUse;
      CustomBoldTextView tvBtnUse = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnUse == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MarqueeTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vIconVip;
      View vIconVip = ViewBindings.findChildViewById(rootView, id);
      if (vIconVip == null) {
        break missingId;
      }

      id = R.id.vStar;
      View vStar = ViewBindings.findChildViewById(rootView, id);
      if (vStar == null) {
        break missingId;
      }

      // Returns only when all seven lookups succeed; the root cast needs a FrameLayout top view.
      return new XmasTemplateItemBinding((FrameLayout) rootView, clTitle, flVideo, iv, tvBtnUse,
          tvTitle, vIconVip, vStar);
    }
    // For example, if vIconVip is missing, the first five lookups succeed, id is left as vIconVip,
    // and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
