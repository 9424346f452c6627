/*
 * Binds the item_incatation_page_group layout to typed fields: a nested scroll view, a category
 * list and a view pager under a ConstraintLayout root. inflate builds the layout and passes its
 * root to bind. bind finds the three children by id, checks them one at a time and fails with the
 * resource name of the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.dranonix.art.generator.cn.R;

public final class IncatationPageGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the NestedScrollView found under R.id.coordinatorLayout; the field's type follows the
   * lookup in bind.
   */
  @NonNull
  public final NestedScrollView coordinatorLayout;

  @NonNull
  public final RecyclerView recyclerViewCategory;

  @NonNull
  public final ViewPager viewPager;

  private IncatationPageGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull NestedScrollView coordinatorLayout, @NonNull RecyclerView recyclerViewCategory,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.recyclerViewCategory = recyclerViewCategory;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncatationPageGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing false keeps parent's layout params while making inflate return the new root rather
      // than the parent; attaching is then done by hand.
      View root = inflater.inflate(R.layout.item_incatation_page_group, parent, false);
      if (attachToParent) {
          parent.addView(root);
      }
      return bind(root);
  }

  @NonNull
  public static IncatationPageGroupBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // Lookups run in field order, and the first null ends the block. For example, with viewPager
    // absent, the first two succeed and id is left as R.id.viewPager for the error message.
    missingId: {
      id = R.id.coordinatorLayout;
      NestedScrollView coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.recyclerViewCategory;
      RecyclerView recyclerViewCategory = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCategory == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException after all three
      // lookups have passed.
      return new IncatationPageGroupBinding((ConstraintLayout) rootView, coordinatorLayout,
          recyclerViewCategory, viewPager);
    }
    // The full resource name, such as one ending in id/viewPager, tells which required view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
