/*
 * Gives typed, non-null access to four child views of a layout whose root is a ConstraintLayout.
 * inflate builds the tree from layout_ai_profile_project_detail_style and passes its root to bind.
 * bind finds each required child by id, stops at the first one that is absent, and throws with
 * that id's resource name. Instances come only from inflate or bind, because the constructor is
 * private.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;

public final class AiProfileProjectDetailStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnChangeState;

  @NonNull
  public final ImageView star;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CustomBoldTextView styleTitle;

  private AiProfileProjectDetailStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnChangeState, @NonNull ImageView star, @NonNull RecyclerView recyclerView,
      @NonNull CustomBoldTextView styleTitle) {
    this.rootView = rootView;
    this.btnChangeState = btnChangeState;
    this.star = star;
    this.recyclerView = recyclerView;
    this.styleTitle = styleTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiProfileProjectDetailStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. parent is passed only so the root gets layout
    // parameters that suit it, which means the returned View is the layout root and not parent.
    View root = inflater.inflate(R.layout.layout_ai_profile_project_detail_style, parent, false);
    // Attaching is done here by hand. When attachToParent is true, parent must be non-null or
    // addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiProfileProjectDetailStyleBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named.
    int id;
    // Each lookup sets id before it searches, so breaking out of this labelled block leaves id
    // naming the first view not found. For example, if ivStar and tvStyleTitle are both absent,
    // ivStar is reported because it is checked first.
    missingId: {
      id = R.id.ivBtnChangeState;
      ImageView btnChangeState = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeState == null) {
        break missingId;
      }

      id = R.id.ivStar;
      ImageView star = ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvStyleTitle;
      CustomBoldTextView styleTitle = ViewBindings.findChildViewById(rootView, id);
      if (styleTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, even when all four children were found.
      return new AiProfileProjectDetailStyleBinding((ConstraintLayout) rootView, btnChangeState,
          star, recyclerView, styleTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
