/*
 * Gives callers typed references to the root RelativeLayout and twenty-one child views of the
 * activity_ai_dream_loading3 layout, so they need no repeated lookups. Both inflate overloads
 * inflate the layout and hand its root to bind. bind finds each child by id in a fixed order and
 * builds the object through the private constructor only when every child is present. If any child
 * is absent, bind throws instead of returning a partial binding, so every public field of a
 * returned instance refers to a found view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.AiDreamLoadingDisplayView;
import com.dranonix.art.generator.view.AiDreamProcess2View;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class AiDreamLoadingBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; bind casts the root to RelativeLayout, so this field
   * always holds the exact view that bind received.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clLoading;

  /**
   * Filled from the view with id diDreamProcess, not an id matching the field name, so renaming
   * the field alone does not change which view is found.
   */
  @NonNull
  public final AiDreamProcess2View dreamProcessView;

  @NonNull
  public final AiDreamLoadingDisplayView displayView;

  @NonNull
  public final FrameLayout flDebugContainer;

  @NonNull
  public final ImageView ivBtnBack;

  @NonNull
  public final ImageView ivBtnWhyNeedWait;

  @NonNull
  public final ImageView ivChannelIcon;

  @NonNull
  public final ImageView ivVipIconWaitBtn;

  @NonNull
  public final LinearLayout llBtnTask;

  @NonNull
  public final LinearLayout llBtnWaitBackground;

  @NonNull
  public final LinearLayout llChannelTag;

  @NonNull
  public final LinearLayout llWaitMes;

  @NonNull
  public final ImageView loading;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final ConstraintLayout rlWaitInfo;

  @NonNull
  public final CustomRegularTextView tvBtnCancel;

  @NonNull
  public final TextView tvBtnCheckBackLater;

  @NonNull
  public final CustomRegularTextView tvBtnTease;

  @NonNull
  public final TextView tvChannelName;

  @NonNull
  public final CustomRegularTextView tvWaitMessage;

  @NonNull
  public final CustomRegularTextView tvWaitMessage2;

  /**
   * Only bind calls this, and only after every lookup returned non-null, so the NonNull marks on
   * the fields hold for every instance. Many parameters share a type (six ImageViews, four
   * LinearLayouts, four CustomRegularTextViews), so swapping two in bind's call would still
   * compile but expose the wrong view under a field.
   */
  private AiDreamLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clLoading, @NonNull AiDreamProcess2View dreamProcessView,
      @NonNull AiDreamLoadingDisplayView displayView, @NonNull FrameLayout flDebugContainer,
      @NonNull ImageView ivBtnBack, @NonNull ImageView ivBtnWhyNeedWait,
      @NonNull ImageView ivChannelIcon, @NonNull ImageView ivVipIconWaitBtn,
      @NonNull LinearLayout llBtnTask, @NonNull LinearLayout llBtnWaitBackground,
      @NonNull LinearLayout llChannelTag, @NonNull LinearLayout llWaitMes,
      @NonNull ImageView loading, @NonNull RelativeLayout rlLoading,
      @NonNull ConstraintLayout rlWaitInfo, @NonNull CustomRegularTextView tvBtnCancel,
      @NonNull TextView tvBtnCheckBackLater, @NonNull CustomRegularTextView tvBtnTease,
      @NonNull TextView tvChannelName, @NonNull CustomRegularTextView tvWaitMessage,
      @NonNull CustomRegularTextView tvWaitMessage2) {
    this.rootView = rootView;
    this.clLoading = clLoading;
    this.dreamProcessView = dreamProcessView;
    this.displayView = displayView;
    this.flDebugContainer = flDebugContainer;
    this.ivBtnBack = ivBtnBack;
    this.ivBtnWhyNeedWait = ivBtnWhyNeedWait;
    this.ivChannelIcon = ivChannelIcon;
    this.ivVipIconWaitBtn = ivVipIconWaitBtn;
    this.llBtnTask = llBtnTask;
    this.llBtnWaitBackground = llBtnWaitBackground;
    this.llChannelTag = llChannelTag;
    this.llWaitMes = llWaitMes;
    this.loading = loading;
    this.rlLoading = rlLoading;
    this.rlWaitInfo = rlWaitInfo;
    this.tvBtnCancel = tvBtnCancel;
    this.tvBtnCheckBackLater = tvBtnCheckBackLater;
    this.tvBtnTease = tvBtnTease;
    this.tvChannelName = tvChannelName;
    this.tvWaitMessage = tvWaitMessage;
    this.tvWaitMessage2 = tvWaitMessage2;
  }

  /**
   * Returns the same view bind received, typed as RelativeLayout to match the cast made in bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attaching: the root then gets no layout params from a parent,
   * and the caller must place it in a hierarchy itself.
   */
  @NonNull
  public static AiDreamLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiDreamLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the root by hand below. With attaching,
    // inflate would return parent instead of the layout root, and bind needs the root. Passing
    // parent still lets the inflater build layout params that suit it.
    View root = inflater.inflate(R.layout.activity_ai_dream_loading3, parent, false);
    // parent must be non-null when attachToParent is true, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must itself be a RelativeLayout and must contain all twenty-one ids looked up below.
   * The first id in this order that is absent decides the exception message.
   */
  @NonNull
  public static AiDreamLoadingBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id left in id.
    int id;
    // The return inside this labeled block is reached only when every lookup succeeds. Any break
    // skips the rest of the lookups and goes straight to building the error from the id last
    // stored.
    missingId: {
      id = R.id.clLoading;
      ConstraintLayout clLoading = ViewBindings.findChildViewById(rootView, id);
      if (clLoading == null) {
        break missingId;
      }

      id = R.id.diDreamProcess;
      AiDreamProcess2View dreamProcessView = ViewBindings.findChildViewById(rootView, id);
      if (dreamProcessView == null) {
        break missingId;
      }

      id = R.id.displayView;
      AiDreamLoadingDisplayView displayView = ViewBindings.findChildViewById(rootView, id);
      if (displayView == null) {
        break missingId;
      }

      id = R.id.flDebugContainer;
      FrameLayout flDebugContainer = ViewBindings.findChildViewById(rootView, id);
      if (flDebugContainer == null) {
        break missingId;
      }

      id = R.id.ivBtnBack;
      ImageView ivBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnBack == null) {
        break missingId;
      }

      id = R.id.ivBtnWhyNeedWait;
      ImageView ivBtnWhyNeedWait = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnWhyNeedWait == null) {
        break missingId;
      }

      id = R.id.ivChannelIcon;
      ImageView ivChannelIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivChannelIcon == null) {
        break missingId;
      }

      id = R.id.ivVipIconWaitBtn;
      ImageView ivVipIconWaitBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivVipIconWaitBtn == null) {
        break missingId;
      }

      id = R.id.llBtnTask;
      LinearLayout llBtnTask = ViewBindings.findChildViewById(rootView, id);
      if (llBtnTask == null) {
        break missingId;
      }

      id = R.id.llBtnWaitBackground;
      LinearLayout llBtnWaitBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBtnWaitBackground == null) {
        break missingId;
      }

      id = R.id.llChannelTag;
      LinearLayout llChannelTag = ViewBindings.findChildViewById(rootView, id);
      if (llChannelTag == null) {
        break missingId;
      }

      id = R.id.llWaitMes;
      LinearLayout llWaitMes = ViewBindings.findChildViewById(rootView, id);
      if (llWaitMes == null) {
        break missingId;
      }

      id = R.id.loading;
      ImageView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.rlLoading;
      RelativeLayout rlLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.rlWaitInfo;
      ConstraintLayout rlWaitInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlWaitInfo == null) {
        break missingId;
      }

      id = R.id.tvBtnCancel;
      CustomRegularTextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tvBtnCheckBackLater;
      TextView tvBtnCheckBackLater = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCheckBackLater == null) {
        break missingId;
      }

      id = R.id.tvBtnTease;
      CustomRegularTextView tvBtnTease = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnTease == null) {
        break missingId;
      }

      id = R.id.tvChannelName;
      TextView tvChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelName == null) {
        break missingId;
      }

      id = R.id.tvWaitMessage;
      CustomRegularTextView tvWaitMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitMessage == null) {
        break missingId;
      }

      id = R.id.tvWaitMessage2;
      CustomRegularTextView tvWaitMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitMessage2 == null) {
        break missingId;
      }

      // The cast runs only after all lookups pass. A root of another type raises
      // ClassCastException here rather than the missing-view error.
      return new AiDreamLoadingBinding((RelativeLayout) rootView, clLoading, dreamProcessView,
          displayView, flDebugContainer, ivBtnBack, ivBtnWhyNeedWait, ivChannelIcon,
          ivVipIconWaitBtn, llBtnTask, llBtnWaitBackground, llChannelTag, llWaitMes, loading,
          rlLoading, rlWaitInfo, tvBtnCancel, tvBtnCheckBackLater, tvBtnTease, tvChannelName,
          tvWaitMessage, tvWaitMessage2);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so an absent
    // tvWaitMessage2 gives a name ending in id/tvWaitMessage2. An id unknown to these resources
    // would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned in this case, so no caller ever holds an instance with a null field.
    // For example, if both ivBtnBack and loading were absent, the message names only ivBtnBack,
    // because it is checked first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
