/*
 * Binds a FrameLayout-rooted layout that holds a TextView and a plain View, named tvCategory and
 * viewSelected. Only the three-argument inflate is offered; it hands the new root to bind, which
 * looks up both children and throws on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CreativeTemplateCategoryItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvCategory;

  /**
   * Typed as a plain View, so bind accepts any view class found under this ID.
   */
  @NonNull
  public final View viewSelected;

  private CreativeTemplateCategoryItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvCategory, @NonNull View viewSelected) {
    this.rootView = rootView;
    this.tvCategory = tvCategory;
    this.viewSelected = viewSelected;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreativeTemplateCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_creative_template_category, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreativeTemplateCategoryItemBinding bind(@NonNull View rootView) {
    int id;
    // On the first missing view, break out with its ID to report it.
    missingId: {
      id = R.id.tvCategory;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      // Looked up only after tvCategory is found; if both are absent, only tvCategory is named in
      // the exception.
      id = R.id.viewSelected;
      View viewSelected = ViewBindings.findChildViewById(rootView, id);
      if (viewSelected == null) {
        break missingId;
      }

      return new CreativeTemplateCategoryItemBinding((FrameLayout) rootView, tvCategory,
          viewSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
