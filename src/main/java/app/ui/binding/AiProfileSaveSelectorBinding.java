/*
 * Binds the views of layout_ai_profile_save_selector to typed final fields. The layout's
 * RelativeLayout root holds a container, a cancel image, a category row inside a custom horizontal
 * scroller, save and title texts and a ViewPager2. inflate builds the hierarchy, adds it to the
 * parent only on request, and passes the new root to bind. bind looks up each child id in a fixed
 * order and either builds the holder or throws, naming the first id it could not find. The holder
 * keeps only references, so it stays in step with whatever state those inflated views are in.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.template.threedimen.ui.view.CustomHScrollView;
import com.dranonix.art.generator.view.CustomBoldTextView;

public final class AiProfileSaveSelectorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clContain;

  @NonNull
  public final ImageView ivBtnCancel;

  @NonNull
  public final LinearLayout llCategory;

  @NonNull
  public final RelativeLayout contentRoot;

  @NonNull
  public final CustomHScrollView scrollViewCategory;

  @NonNull
  public final CustomBoldTextView tvBtnSave;

  @NonNull
  public final CustomBoldTextView tvTitle;

  @NonNull
  public final ViewPager2 viewPage;

  private AiProfileSaveSelectorBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clContain, @NonNull ImageView ivBtnCancel,
      @NonNull LinearLayout llCategory, @NonNull RelativeLayout contentRoot,
      @NonNull CustomHScrollView scrollViewCategory, @NonNull CustomBoldTextView tvBtnSave,
      @NonNull CustomBoldTextView tvTitle, @NonNull ViewPager2 viewPage) {
    this.rootView = rootView;
    this.clContain = clContain;
    this.ivBtnCancel = ivBtnCancel;
    this.llCategory = llCategory;
    this.contentRoot = contentRoot;
    this.scrollViewCategory = scrollViewCategory;
    this.tvBtnSave = tvBtnSave;
    this.tvTitle = tvTitle;
    this.viewPage = viewPage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiProfileSaveSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from the
    // parent without adding the view. bind therefore always receives the new root rather than the
    // parent. When attachToParent is true, parent must be non-null, because addView is called on
    // it.
    View root = inflater.inflate(R.layout.layout_ai_profile_save_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiProfileSaveSelectorBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup being attempted. After a break it still names the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.clContain;
      ConstraintLayout clContain = ViewBindings.findChildViewById(rootView, id);
      if (clContain == null) {
        break missingId;
      }

      id = R.id.ivBtnCancel;
      ImageView ivBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCancel == null) {
        break missingId;
      }

      id = R.id.llCategory;
      LinearLayout llCategory = ViewBindings.findChildViewById(rootView, id);
      if (llCategory == null) {
        break missingId;
      }

      // The root itself becomes contentRoot and is not searched for. The cast throws
      // ClassCastException if the layout's root is not a RelativeLayout.
      RelativeLayout contentRoot = (RelativeLayout) rootView;

      id = R.id.scrollViewCategory;
      CustomHScrollView scrollViewCategory = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewCategory == null) {
        break missingId;
      }

      id = R.id.tvBtnSave;
      CustomBoldTextView tvBtnSave = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnSave == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewPage;
      ViewPager2 viewPage = ViewBindings.findChildViewById(rootView, id);
      if (viewPage == null) {
        break missingId;
      }

      return new AiProfileSaveSelectorBinding((RelativeLayout) rootView, clContain, ivBtnCancel,
          llCategory, contentRoot, scrollViewCategory, tvBtnSave, tvTitle, viewPage);
    }
    // Reached only through a break. For example, if clContain and ivBtnCancel are found but
    // llCategory is not, id still equals R.id.llCategory, and that resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
