/*
 * Inflates or wraps the fragment_incantation layout and exposes its root ConstraintLayout plus
 * nineteen named child views as final fields. Either inflate overload loads the layout and passes
 * the new root to bind. bind looks up every child by resource id in a fixed order and fails fast
 * with a NullPointerException naming the first id it cannot find. The constructor is private, so
 * instances come only through bind, and every field is set once and holds a non-null view for the
 * life of the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.IncantationSelectedView;
import com.dranonix.art.generator.view.cropper.MyImageView;

public final class FragmentIncantationBinding implements ViewBinding {
  /**
   * The same view object that was passed to bind, kept private and exposed through getRoot so its
   * type stays ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout clEmptyTip;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FrameLayout flAnimation;

  @NonNull
  public final IncantationSelectedView incantationSelectedView;

  @NonNull
  public final MyImageView ivAnimationImage;

  @NonNull
  public final ImageView ivBtnBack;

  @NonNull
  public final ImageView ivBtnDelete;

  @NonNull
  public final ImageView ivBtnHelp;

  @NonNull
  public final ImageView ivBtnSearch;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final RecyclerView recyclerViewGroup;

  @NonNull
  public final RecyclerView recyclerViewSearchCategory;

  @NonNull
  public final RelativeLayout rlSearch;

  @NonNull
  public final CustomRegularTextView tvBtnSearchCancel;

  @NonNull
  public final View viewEditMask;

  @NonNull
  public final View viewLine;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final ViewPager2 viewPagerSearch;

  /**
   * Private, so bind is the only way to build a binding; the views arrive here already checked, so
   * the non-null guarantee on each field comes from bind, not from this constructor.
   */
  private FragmentIncantationBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout clEmptyTip, @NonNull ConstraintLayout clSearch,
      @NonNull EditText etSearch, @NonNull FrameLayout flAnimation,
      @NonNull IncantationSelectedView incantationSelectedView,
      @NonNull MyImageView ivAnimationImage, @NonNull ImageView ivBtnBack,
      @NonNull ImageView ivBtnDelete, @NonNull ImageView ivBtnHelp, @NonNull ImageView ivBtnSearch,
      @NonNull ImageView ivEmpty, @NonNull RecyclerView recyclerViewGroup,
      @NonNull RecyclerView recyclerViewSearchCategory, @NonNull RelativeLayout rlSearch,
      @NonNull CustomRegularTextView tvBtnSearchCancel, @NonNull View viewEditMask,
      @NonNull View viewLine, @NonNull ViewPager viewPager, @NonNull ViewPager2 viewPagerSearch) {
    this.root = root;
    this.clEmptyTip = clEmptyTip;
    this.clSearch = clSearch;
    this.etSearch = etSearch;
    this.flAnimation = flAnimation;
    this.incantationSelectedView = incantationSelectedView;
    this.ivAnimationImage = ivAnimationImage;
    this.ivBtnBack = ivBtnBack;
    this.ivBtnDelete = ivBtnDelete;
    this.ivBtnHelp = ivBtnHelp;
    this.ivBtnSearch = ivBtnSearch;
    this.ivEmpty = ivEmpty;
    this.recyclerViewGroup = recyclerViewGroup;
    this.recyclerViewSearchCategory = recyclerViewSearchCategory;
    this.rlSearch = rlSearch;
    this.tvBtnSearchCancel = tvBtnSearchCancel;
    this.viewEditMask = viewEditMask;
    this.viewLine = viewLine;
    this.viewPager = viewPager;
    this.viewPagerSearch = viewPagerSearch;
  }

  /**
   * Returns the layout's own top view, which is the rootView given to bind and not any parent
   * group it may have been added to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout parameters are not resolved
   * against any container, and the caller must add getRoot to a view hierarchy itself.
   */
  @NonNull
  public static FragmentIncantationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because it is then
   * dereferenced to add the view; a null parent with attachToParent false is allowed.
   */
  @NonNull
  public static FragmentIncantationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attaching, so inflate returns the layout's
    // own root rather than parent, while a non-null parent still supplies the layout parameters.
    // Passing true here would hand bind the parent group instead, and its cast and lookups would
    // then target the wrong view.
    View root = inflater.inflate(R.layout.fragment_incantation, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflation gives the same end result as inflating with attach set,
      // while root keeps pointing at the layout's top view.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException if any of the nineteen required ids has no match under rootView.
   * It throws ClassCastException if rootView is not a ConstraintLayout or if a found view is not
   * of its field's class, because the generic lookup result is cast on assignment.
   */
  @NonNull
  public static FragmentIncantationBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // Each lookup stores its id first and breaks out of this labelled block on a null result, so
    // the code after the block runs only on failure and reports the first missing id in this
    // order. For example, if clEmptyTip and clSearch are found but etSearch is not, id holds
    // R.id.etSearch when the break happens.
    missingId: {
      id = R.id.clEmptyTip;
      ConstraintLayout clEmptyTip = ViewBindings.findChildViewById(rootView, id);
      if (clEmptyTip == null) {
        break missingId;
      }

      id = R.id.clSearch;
      ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.flAnimation;
      FrameLayout flAnimation = ViewBindings.findChildViewById(rootView, id);
      if (flAnimation == null) {
        break missingId;
      }

      id = R.id.incantationSelectedView;
      IncantationSelectedView incantationSelectedView = ViewBindings.findChildViewById(rootView, id);
      if (incantationSelectedView == null) {
        break missingId;
      }

      id = R.id.ivAnimationImage;
      MyImageView ivAnimationImage = ViewBindings.findChildViewById(rootView, id);
      if (ivAnimationImage == null) {
        break missingId;
      }

      id = R.id.ivBtnBack;
      ImageView ivBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnBack == null) {
        break missingId;
      }

      id = R.id.ivBtnDelete;
      ImageView ivBtnDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnDelete == null) {
        break missingId;
      }

      id = R.id.ivBtnHelp;
      ImageView ivBtnHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnHelp == null) {
        break missingId;
      }

      id = R.id.ivBtnSearch;
      ImageView ivBtnSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnSearch == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.recyclerViewGroup;
      RecyclerView recyclerViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGroup == null) {
        break missingId;
      }

      id = R.id.recyclerViewSearchCategory;
      RecyclerView recyclerViewSearchCategory = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSearchCategory == null) {
        break missingId;
      }

      id = R.id.rlSearch;
      RelativeLayout rlSearch = ViewBindings.findChildViewById(rootView, id);
      if (rlSearch == null) {
        break missingId;
      }

      id = R.id.tvBtnSearchCancel;
      CustomRegularTextView tvBtnSearchCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnSearchCancel == null) {
        break missingId;
      }

      id = R.id.viewEditMask;
      View viewEditMask = ViewBindings.findChildViewById(rootView, id);
      if (viewEditMask == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewPagerSearch;
      ViewPager2 viewPagerSearch = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerSearch == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the root itself is cast rather than
      // looked up, so the layout's top element must be a ConstraintLayout.
      return new FragmentIncantationBinding((ConstraintLayout) rootView, clEmptyTip, clSearch,
          etSearch, flAnimation, incantationSelectedView, ivAnimationImage, ivBtnBack, ivBtnDelete,
          ivBtnHelp, ivBtnSearch, ivEmpty, recyclerViewGroup, recyclerViewSearchCategory, rlSearch,
          tvBtnSearchCancel, viewEditMask, viewLine, viewPager, viewPagerSearch);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the missing view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
