/*
 * Holds typed references to the children of the activity_ai_profile_project_detail layout, one of
 * them wrapped in a nested binding. The inflate overloads pass the new root to bind. bind finds
 * each child by id in declaration order, delegates the layoutId subtree to
 * AiPhotoProjectDetailBinding.bind, and hands everything to the private constructor. The first
 * absent child ends binding with a NullPointerException naming its id.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class ProjectDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot; rootContainer holds the same reference.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clDeleteNav;

  @NonNull
  public final ImageView ivBtnDeleteNavCancel;

  @NonNull
  public final ImageView ivBtnSave;

  @NonNull
  public final ImageView ivChangeListState;

  @NonNull
  public final ImageView ivIconBack;

  @NonNull
  public final ImageView ivSelectAll;

  @NonNull
  public final ImageView ivSelectDelete;

  /**
   * Not a view but a binding built from the view with id layoutId; its own fields give access to
   * that subtree.
   */
  @NonNull
  public final AiPhotoProjectDetailBinding layoutId;

  @NonNull
  public final LinearLayout llContain;

  /**
   * Not looked up: bind sets it to the root itself, so it is the same reference as rootView and
   * never causes a missing-id error.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlTopNav;

  /**
   * Filled from an id in the com.rich.oauth R class rather than the app's own R like the others,
   * so that id must still match the NestedScrollView in this layout.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final CustomBoldTextView tvBtnCreateMore;

  @NonNull
  public final CustomRegularTextView tvSelectAll;

  @NonNull
  public final CustomRegularTextView tvSelectDelete;

  @NonNull
  public final CustomBoldTextView tvTitle;

  /**
   * Private and positional, with six ImageView parameters in a row, so the argument order in
   * bind's call must match exactly.
   */
  private ProjectDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDeleteNav, @NonNull ImageView ivBtnDeleteNavCancel,
      @NonNull ImageView ivBtnSave, @NonNull ImageView ivChangeListState,
      @NonNull ImageView ivIconBack, @NonNull ImageView ivSelectAll,
      @NonNull ImageView ivSelectDelete, @NonNull AiPhotoProjectDetailBinding layoutId,
      @NonNull LinearLayout llContain, @NonNull ConstraintLayout rootContainer,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout rlTopNav,
      @NonNull NestedScrollView scrollView, @NonNull CustomBoldTextView tvBtnCreateMore,
      @NonNull CustomRegularTextView tvSelectAll, @NonNull CustomRegularTextView tvSelectDelete,
      @NonNull CustomBoldTextView tvTitle) {
    this.rootView = rootView;
    this.clDeleteNav = clDeleteNav;
    this.ivBtnDeleteNavCancel = ivBtnDeleteNavCancel;
    this.ivBtnSave = ivBtnSave;
    this.ivChangeListState = ivChangeListState;
    this.ivIconBack = ivIconBack;
    this.ivSelectAll = ivSelectAll;
    this.ivSelectDelete = ivSelectDelete;
    this.layoutId = layoutId;
    this.llContain = llContain;
    this.rootContainer = rootContainer;
    this.recyclerView = recyclerView;
    this.rlTopNav = rlTopNav;
    this.scrollView = scrollView;
    this.tvBtnCreateMore = tvBtnCreateMore;
    this.tvSelectAll = tvSelectAll;
    this.tvSelectDelete = tvSelectDelete;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience for callers with no parent: no layout params come from a parent and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates activity_ai_profile_project_detail with attach false, so parent only gives layout
    // params, then adds the root by hand when attachToParent is true, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_ai_profile_project_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectDetailBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which names it in the exception below.
    int id;
    // Lookups run in field order; a null result breaks out with id still naming it, while success
    // returns inside the block, so the lines after it run only on failure.
    missingId: {
      id = R.id.clDeleteNav;
      ConstraintLayout clDeleteNav = ViewBindings.findChildViewById(rootView, id);
      if (clDeleteNav == null) {
        break missingId;
      }

      id = R.id.ivBtnDeleteNavCancel;
      ImageView ivBtnDeleteNavCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnDeleteNavCancel == null) {
        break missingId;
      }

      id = R.id.ivBtnSave;
      ImageView ivBtnSave = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnSave == null) {
        break missingId;
      }

      id = R.id.ivChangeListState;
      ImageView ivChangeListState = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeListState == null) {
        break missingId;
      }

      id = R.id.ivIconBack;
      ImageView ivIconBack = ViewBindings.findChildViewById(rootView, id);
      if (ivIconBack == null) {
        break missingId;
      }

      id = R.id.ivSelectAll;
      ImageView ivSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAll == null) {
        break missingId;
      }

      id = R.id.ivSelectDelete;
      ImageView ivSelectDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectDelete == null) {
        break missingId;
      }

      // Found as a plain View because it is handed to another binding rather than stored directly.
      id = R.id.layoutId;
      View layoutId = ViewBindings.findChildViewById(rootView, id);
      if (layoutId == null) {
        break missingId;
      }
      // Whatever AiPhotoProjectDetailBinding.bind does on its own missing children is not caught
      // here, so it escapes this bind unchanged.
      AiPhotoProjectDetailBinding binding_layoutId = AiPhotoProjectDetailBinding.bind(layoutId);

      id = R.id.llContain;
      LinearLayout llContain = ViewBindings.findChildViewById(rootView, id);
      if (llContain == null) {
        break missingId;
      }

      // Placed between lookups but cannot come back null; a root that is not a ConstraintLayout
      // throws ClassCastException right here, before the remaining lookups run.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rlTopNav;
      RelativeLayout rlTopNav = ViewBindings.findChildViewById(rootView, id);
      if (rlTopNav == null) {
        break missingId;
      }

      id = com.rich.oauth.R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvBtnCreateMore;
      CustomBoldTextView tvBtnCreateMore = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCreateMore == null) {
        break missingId;
      }

      id = R.id.tvSelectAll;
      CustomRegularTextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      id = R.id.tvSelectDelete;
      CustomRegularTextView tvSelectDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectDelete == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // binding_layoutId, not the raw layoutId view, goes into the constructor.
      return new ProjectDetailBinding((ConstraintLayout) rootView, clDeleteNav,
          ivBtnDeleteNavCancel, ivBtnSave, ivChangeListState, ivIconBack, ivSelectAll,
          ivSelectDelete, binding_layoutId, llContain, rootContainer, recyclerView, rlTopNav,
          scrollView, tvBtnCreateMore, tvSelectAll, tvSelectDelete, tvTitle);
    }
    // getResourceName resolves the int id to its full name; for example, an absent tvTitle with
    // all earlier views present yields a message ending in its tvTitle entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
