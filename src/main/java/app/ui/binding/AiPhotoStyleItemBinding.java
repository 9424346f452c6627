/*
 * Binds the views of one photo style list item layout to typed public fields, so callers do not
 * need repeated lookups. inflate creates the layout from its resource and passes the root to bind.
 * bind looks up each required child by ID in a fixed order. It either returns a fully populated
 * instance or throws, naming the first ID it could not find. Every field is assigned once in the
 * constructor and keeps the same view for the life of the binding.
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
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.RelativeRoundLayout;
import com.dranonix.art.generator.view.RoundLineBoardView;

public final class AiPhotoStyleItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivIconHint;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final RelativeRoundLayout rlContain;

  @NonNull
  public final RelativeLayout rlCreated;

  /**
   * Same object as rootView. bind fills it by casting the root instead of searching for it,
   * because the child lookup only scans below the root.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RoundLineBoardView selectView;

  @NonNull
  public final CustomRegularTextView tvTitle;

  private AiPhotoStyleItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivIconHint,
      @NonNull ImageView ivImage, @NonNull RelativeRoundLayout rlContain,
      @NonNull RelativeLayout rlCreated, @NonNull RelativeLayout rootLayout,
      @NonNull RoundLineBoardView selectView,
      @NonNull CustomRegularTextView tvTitle) {
    this.rootView = rootView;
    this.ivIconHint = ivIconHint;
    this.ivImage = ivImage;
    this.rlContain = rlContain;
    this.rlCreated = rlCreated;
    this.rootLayout = rootLayout;
    this.selectView = selectView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiPhotoStyleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the new item root rather than the
    // parent. The parent is still passed so that its layout params apply. When attachToParent is
    // true, parent must be non-null, because the next line adds the view by hand.
    View root = inflater.inflate(R.layout.rv_item_ai_photo_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiPhotoStyleItemBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID tried, so after a break it names the absent view. The checks
    // stop at the first null, so only one missing ID is ever reported.
    missingId: {
      id = R.id.ivIconHint;
      ImageView ivIconHint = ViewBindings.findChildViewById(rootView, id);
      if (ivIconHint == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.rlContain;
      RelativeRoundLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.rlCreated;
      RelativeLayout rlCreated = ViewBindings.findChildViewById(rootView, id);
      if (rlCreated == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants and would never return the root
      // itself, so the root is cast here.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.selectView;
      RoundLineBoardView selectView = ViewBindings.findChildViewById(rootView, id);
      if (selectView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomRegularTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A layout whose root is not a RelativeLayout fails at this cast with a ClassCastException
      // instead of producing a binding.
      return new AiPhotoStyleItemBinding((RelativeLayout) rootView, ivIconHint, ivImage, rlContain,
          rlCreated, rootLayout, selectView, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
