/*
 * Holds typed references to the views of the activity_ai_edit layout so callers can reach them
 * without repeated id lookups. A caller either inflates the layout through one of the two inflate
 * overloads or passes an existing tree to bind; both paths end in bind. bind looks up each
 * required child by id in a fixed order and throws for the first one absent, so the private
 * constructor only ever receives non-null views. The root is exposed twice, through getRoot and
 * through the contentLayout field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.AdvancedOptionTutorView;
import com.dranonix.art.generator.view.HighlightView;
import com.dranonix.art.generator.view.RewardPointsView;
import com.dranonix.art.generator.view.dreamEdit.EditPromptPopupContainer;
import com.dranonix.art.generator.view.inpaint.InpaintPromptInputView;

public final class AiEditActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flInvisibleLoading;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBtnCourse;

  @NonNull
  public final LinearLayout llLoginTip;

  @NonNull
  public final RelativeLayout llTitleArea;

  @NonNull
  public final LinearLayout llTopNav;

  /**
   * Not looked up by id: bind stores the root view itself here, so this field and getRoot return
   * the same object.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RewardPointsView rewardPointsView;

  @NonNull
  public final RecyclerView rvTab;

  @NonNull
  public final AdvancedOptionTutorView vAdvancedOptionTutor;

  @NonNull
  public final EditPromptPopupContainer vEditPromptPopupContainer;

  @NonNull
  public final InpaintPromptInputView vInpaintEditPrompt;

  @NonNull
  public final HighlightView vNewCnModeGuide;

  @NonNull
  public final View viewEmpty;

  @NonNull
  public final ViewPager2 vpFeature;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; it stores the
   * references as given and checks nothing itself.
   */
  private AiEditActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flInvisibleLoading, @NonNull FragmentContainerView fragmentContainerView,
      @NonNull ImageView ivBack, @NonNull ImageView ivBtnCourse,
      @NonNull LinearLayout llLoginTip, @NonNull RelativeLayout llTitleArea,
      @NonNull LinearLayout llTopNav, @NonNull ConstraintLayout contentLayout,
      @NonNull RewardPointsView rewardPointsView, @NonNull RecyclerView rvTab,
      @NonNull AdvancedOptionTutorView vAdvancedOptionTutor,
      @NonNull EditPromptPopupContainer vEditPromptPopupContainer,
      @NonNull InpaintPromptInputView vInpaintEditPrompt, @NonNull HighlightView vNewCnModeGuide,
      @NonNull View viewEmpty, @NonNull ViewPager2 vpFeature) {
    this.rootView = rootView;
    this.flInvisibleLoading = flInvisibleLoading;
    this.fragmentContainerView = fragmentContainerView;
    this.ivBack = ivBack;
    this.ivBtnCourse = ivBtnCourse;
    this.llLoginTip = llLoginTip;
    this.llTitleArea = llTitleArea;
    this.llTopNav = llTopNav;
    this.contentLayout = contentLayout;
    this.rewardPointsView = rewardPointsView;
    this.rvTab = rvTab;
    this.vAdvancedOptionTutor = vAdvancedOptionTutor;
    this.vEditPromptPopupContainer = vEditPromptPopupContainer;
    this.vInpaintEditPrompt = vInpaintEditPrompt;
    this.vNewCnModeGuide = vNewCnModeGuide;
    this.viewEmpty = viewEmpty;
    this.vpFeature = vpFeature;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiEditActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the new root is never attached, and LayoutInflater has no parent from
    // which to build the root's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiEditActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root rather than
    // parent, while a non-null parent still supplies layout params; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_ai_edit, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException;
    // with false a null parent is accepted.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing id throws with the view already added to parent.
    return bind(root);
  }

  @NonNull
  public static AiEditActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that was not
    // found. For example, if fl_invisible_loading exists but fragment_container_view does not, the
    // block exits with id equal to R.id.fragment_container_view and no later ids are searched.
    missingId: {
      id = R.id.fl_invisible_loading;
      // findChildViewById returns null on a miss instead of throwing; the result is cast to the
      // local's type on assignment, so a view with this id but another class throws
      // ClassCastException rather than the missing-view error.
      FrameLayout flInvisibleLoading = ViewBindings.findChildViewById(rootView, id);
      if (flInvisibleLoading == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBtnCourse;
      ImageView ivBtnCourse = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCourse == null) {
        break missingId;
      }

      id = R.id.llLoginTip;
      LinearLayout llLoginTip = ViewBindings.findChildViewById(rootView, id);
      if (llLoginTip == null) {
        break missingId;
      }

      id = R.id.llTitleArea;
      RelativeLayout llTitleArea = ViewBindings.findChildViewById(rootView, id);
      if (llTitleArea == null) {
        break missingId;
      }

      id = R.id.llTopNav;
      LinearLayout llTopNav = ViewBindings.findChildViewById(rootView, id);
      if (llTopNav == null) {
        break missingId;
      }

      // The root is cast here, before the remaining lookups, so a root that is not a
      // ConstraintLayout throws ClassCastException ahead of any missing-view error for
      // rewardPointsView onward.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.rewardPointsView;
      RewardPointsView rewardPointsView = ViewBindings.findChildViewById(rootView, id);
      if (rewardPointsView == null) {
        break missingId;
      }

      id = R.id.rvTab;
      RecyclerView rvTab = ViewBindings.findChildViewById(rootView, id);
      if (rvTab == null) {
        break missingId;
      }

      id = R.id.vAdvancedOptionTutor;
      AdvancedOptionTutorView vAdvancedOptionTutor = ViewBindings.findChildViewById(rootView, id);
      if (vAdvancedOptionTutor == null) {
        break missingId;
      }

      id = R.id.vEditPromptPopupContainer;
      EditPromptPopupContainer vEditPromptPopupContainer =
          ViewBindings.findChildViewById(rootView, id);
      if (vEditPromptPopupContainer == null) {
        break missingId;
      }

      id = R.id.vInpaintEditPrompt;
      InpaintPromptInputView vInpaintEditPrompt = ViewBindings.findChildViewById(rootView, id);
      if (vInpaintEditPrompt == null) {
        break missingId;
      }

      id = R.id.vNewCnModeGuide;
      HighlightView vNewCnModeGuide = ViewBindings.findChildViewById(rootView, id);
      if (vNewCnModeGuide == null) {
        break missingId;
      }

      id = R.id.viewEmpty;
      View viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      id = R.id.vpFeature;
      ViewPager2 vpFeature = ViewBindings.findChildViewById(rootView, id);
      if (vpFeature == null) {
        break missingId;
      }

      return new AiEditActivityBinding((ConstraintLayout) rootView, flInvisibleLoading,
          fragmentContainerView, ivBack, ivBtnCourse, llLoginTip, llTitleArea, llTopNav,
          contentLayout, rewardPointsView, rvTab, vAdvancedOptionTutor, vEditPromptPopupContainer,
          vInpaintEditPrompt, vNewCnModeGuide, viewEmpty, vpFeature);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // and throws Resources.NotFoundException if the id has no name in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing rather than by returning null, so callers never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
