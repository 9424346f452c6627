/*
 * Holds the views of one search dream style item under a LinearLayout root: a rounded container, a
 * cover image, a style hint image, two LinearLayouts, a marquee name text and a plain view.
 * inflate requires a parent and passes its root to bind. bind resolves all seven children in a
 * fixed order and returns the holder, or throws naming the first ID that has no matching
 * descendant.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.MarqueeTextView;
import com.dranonix.art.generator.view.RelativeRoundLayout;

public final class SearchDreamStyleItemBinding implements ViewBinding {
  /**
   * LinearLayout root returned by getRoot. bind casts the passed view to this type last, after
   * every child lookup has succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeRoundLayout containerLayout;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView styleHintImage;

  @NonNull
  public final LinearLayout contain1Layout;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final MarqueeTextView nameText;

  @NonNull
  public final View favorView;

  private SearchDreamStyleItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeRoundLayout containerLayout, @NonNull ImageView coverImage,
      @NonNull ImageView styleHintImage, @NonNull LinearLayout contain1Layout,
      @NonNull LinearLayout nameLayout, @NonNull MarqueeTextView nameText,
      @NonNull View favorView) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.coverImage = coverImage;
    this.styleHintImage = styleHintImage;
    this.contain1Layout = contain1Layout;
    this.nameLayout = nameLayout;
    this.nameText = nameText;
    this.favorView = favorView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchDreamStyleItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the item root layout params suited to that
    // parent. attachToParent then decides whether the root is added here or left for the caller.
    View root = inflater.inflate(R.layout.item_search_dream_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchDreamStyleItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // flContainer2 is bound as a RelativeRoundLayout. If the layout declares another class under
      // this ID, the assignment throws ClassCastException instead of the missing-view error.
      id = R.id.flContainer2;
      RelativeRoundLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.ivCover1;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.ivStyleHint;
      ImageView styleHintImage = ViewBindings.findChildViewById(rootView, id);
      if (styleHintImage == null) {
        break missingId;
      }

      id = R.id.llContain1;
      LinearLayout contain1Layout = ViewBindings.findChildViewById(rootView, id);
      if (contain1Layout == null) {
        break missingId;
      }

      id = R.id.llName;
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.tvName;
      // nameText must be a MarqueeTextView or a subclass; a plain TextView carrying tvName would
      // fail the cast on this line.
      MarqueeTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.vIconFavor;
      View favorView = ViewBindings.findChildViewById(rootView, id);
      if (favorView == null) {
        break missingId;
      }

      return new SearchDreamStyleItemBinding((LinearLayout) rootView, containerLayout, coverImage,
          styleHintImage, contain1Layout, nameLayout, nameText, favorView);
    }
    // Every value id can hold here comes from R, so getResourceName is given a real resource ID to
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
