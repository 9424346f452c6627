/*
 * Gives typed, final references to the root and the twenty-one children of the
 * activity_ai_dream_loading4 layout. Both inflate methods build the view tree and pass it to bind.
 * bind finds every required child by id and throws if any is absent; otherwise it hands them, with
 * the root, to the private constructor. A layout edit that drops or renames one of these ids
 * therefore fails at bind time, not later as a null field.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.AiDreamProcess4View;

import org.libpag.PAGView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityAiDreamLoading4Binding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the incoming view to
   * ConstraintLayout, so a root of any other class throws ClassCastException before this field
   * exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvLoadingAnim;

  @NonNull
  public final FrameLayout flDebugContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivChannelIcon;

  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final ImageView ivLoadingBg;

  @NonNull
  public final ImageView ivVipIconWaitBtn;

  @NonNull
  public final LinearLayout llBtnWaitBackground;

  @NonNull
  public final LinearLayout llChannelTag;

  @NonNull
  public final LinearLayout llWaitAndTease;

  @NonNull
  public final LinearLayout llWaitingMes;

  @NonNull
  public final ImageView loading;

  @NonNull
  public final PAGView pagLoading;

  @NonNull
  public final AiDreamProcess4View processView;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final TextView tvBtnCancelTask;

  @NonNull
  public final TextView tvBtnTease;

  @NonNull
  public final TextView tvChannelName;

  @NonNull
  public final TextView tvWaitBackground;

  @NonNull
  public final TextView tvWaitInfo1;

  @NonNull
  public final TextView tvWaitInfo2;

  /**
   * Only bind calls this, after every lookup has returned non-null. Arguments follow field order,
   * so adding a view means adding a parameter here and a matching lookup step in bind.
   */
  private ActivityAiDreamLoading4Binding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvLoadingAnim, @NonNull FrameLayout flDebugContainer,
      @NonNull ImageView ivBack, @NonNull ImageView ivChannelIcon, @NonNull ImageView ivHelp,
      @NonNull ImageView ivLoadingBg, @NonNull ImageView ivVipIconWaitBtn,
      @NonNull LinearLayout llBtnWaitBackground, @NonNull LinearLayout llChannelTag,
      @NonNull LinearLayout llWaitAndTease, @NonNull LinearLayout llWaitingMes,
      @NonNull ImageView loading, @NonNull PAGView pagLoading,
      @NonNull AiDreamProcess4View processView, @NonNull RelativeLayout rlLoading,
      @NonNull TextView tvBtnCancelTask, @NonNull TextView tvBtnTease,
      @NonNull TextView tvChannelName, @NonNull TextView tvWaitBackground,
      @NonNull TextView tvWaitInfo1, @NonNull TextView tvWaitInfo2) {
    this.rootView = rootView;
    this.cvLoadingAnim = cvLoadingAnim;
    this.flDebugContainer = flDebugContainer;
    this.ivBack = ivBack;
    this.ivChannelIcon = ivChannelIcon;
    this.ivHelp = ivHelp;
    this.ivLoadingBg = ivLoadingBg;
    this.ivVipIconWaitBtn = ivVipIconWaitBtn;
    this.llBtnWaitBackground = llBtnWaitBackground;
    this.llChannelTag = llChannelTag;
    this.llWaitAndTease = llWaitAndTease;
    this.llWaitingMes = llWaitingMes;
    this.loading = loading;
    this.pagLoading = pagLoading;
    this.processView = processView;
    this.rlLoading = rlLoading;
    this.tvBtnCancelTask = tvBtnCancelTask;
    this.tvBtnTease = tvBtnTease;
    this.tvChannelName = tvChannelName;
    this.tvWaitBackground = tvWaitBackground;
    this.tvWaitInfo1 = tvWaitInfo1;
    this.tvWaitInfo2 = tvWaitInfo2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact root passed to bind, narrowed to ConstraintLayout by the covariant
    // override of ViewBinding.getRoot.
    return rootView;
  }

  /**
   * Shortcut for callers with no parent: passes null and false, so the root gets no parent-derived
   * layout parameters and stays detached.
   */
  @NonNull
  public static ActivityAiDreamLoading4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach. A non-null parent is still used to build the root's
   * layout parameters. Attaching is done by hand with addView, so attachToParent set to true needs
   * a non-null parent, or the call on parent throws NullPointerException.
   */
  @NonNull
  public static ActivityAiDreamLoading4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ai_dream_loading4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks children in a fixed order and stores each id in id before its lookup. A null result
   * breaks out of the labeled block with id still holding that view's id, so only the first
   * missing view is reported. For example, if cvLoadingAnim is found but flDebugContainer is not,
   * the throw below reports R.id.flDebugContainer.
   */
  @NonNull
  public static ActivityAiDreamLoading4Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cvLoadingAnim;
      // The generic lookup takes its type from the local variable. A view with this id but an
      // incompatible class throws ClassCastException on assignment instead of yielding null.
      CardView cvLoadingAnim = ViewBindings.findChildViewById(rootView, id);
      if (cvLoadingAnim == null) {
        break missingId;
      }

      id = R.id.flDebugContainer;
      FrameLayout flDebugContainer = ViewBindings.findChildViewById(rootView, id);
      if (flDebugContainer == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivChannelIcon;
      ImageView ivChannelIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivChannelIcon == null) {
        break missingId;
      }

      id = R.id.ivHelp;
      ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.ivLoadingBg;
      ImageView ivLoadingBg = ViewBindings.findChildViewById(rootView, id);
      if (ivLoadingBg == null) {
        break missingId;
      }

      id = R.id.ivVipIconWaitBtn;
      ImageView ivVipIconWaitBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivVipIconWaitBtn == null) {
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

      id = R.id.llWaitAndTease;
      LinearLayout llWaitAndTease = ViewBindings.findChildViewById(rootView, id);
      if (llWaitAndTease == null) {
        break missingId;
      }

      id = R.id.llWaitingMes;
      LinearLayout llWaitingMes = ViewBindings.findChildViewById(rootView, id);
      if (llWaitingMes == null) {
        break missingId;
      }

      id = R.id.loading;
      ImageView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.pagLoading;
      PAGView pagLoading = ViewBindings.findChildViewById(rootView, id);
      if (pagLoading == null) {
        break missingId;
      }

      id = R.id.processView;
      AiDreamProcess4View processView = ViewBindings.findChildViewById(rootView, id);
      if (processView == null) {
        break missingId;
      }

      id = R.id.rlLoading;
      RelativeLayout rlLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.tvBtnCancelTask;
      TextView tvBtnCancelTask = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancelTask == null) {
        break missingId;
      }

      id = R.id.tvBtnTease;
      TextView tvBtnTease = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnTease == null) {
        break missingId;
      }

      id = R.id.tvChannelName;
      TextView tvChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelName == null) {
        break missingId;
      }

      id = R.id.tvWaitBackground;
      TextView tvWaitBackground = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitBackground == null) {
        break missingId;
      }

      id = R.id.tvWaitInfo1;
      TextView tvWaitInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitInfo1 == null) {
        break missingId;
      }

      id = R.id.tvWaitInfo2;
      TextView tvWaitInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitInfo2 == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded. The root cast happens here, after the
      // children are checked.
      return new ActivityAiDreamLoading4Binding((ConstraintLayout) rootView, cvLoadingAnim,
          flDebugContainer, ivBack, ivChannelIcon, ivHelp, ivLoadingBg, ivVipIconWaitBtn,
          llBtnWaitBackground, llChannelTag, llWaitAndTease, llWaitingMes, loading, pagLoading,
          processView, rlLoading, tvBtnCancelTask, tvBtnTease, tvChannelName, tvWaitBackground,
          tvWaitInfo1, tvWaitInfo2);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view. The error is raised as NullPointerException, so handlers for that type also catch
    // a layout mismatch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
