/*
 * Holds typed references to the fifteen views of the activity_pose_home layout, whose root is a
 * ConstraintLayout. The inflate overloads inflate that layout and hand the root to bind. bind
 * resolves each child by id in declaration order and returns a fully populated instance. If any
 * child is absent, it throws an exception that names the first missing id. Fields are final,
 * public apart from the root, and set once by the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ActivityPoseHomeBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts its argument to ConstraintLayout, so a root of another type
   * fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBackHomePose;

  @NonNull
  public final TextView btnBuyVipNow;

  @NonNull
  public final RoundedImageView btnNewPose;

  @NonNull
  public final RoundedImageView btnPoseCollection;

  @NonNull
  public final CardView cvForBannerCorner;

  @NonNull
  public final FrameLayout flPoseEditorGuideVideo;

  @NonNull
  public final ConstraintLayout groupPoseBtn;

  @NonNull
  public final ProgressBar loadingVideo;

  @NonNull
  public final ImageView panelPoseEditorBottom;

  @NonNull
  public final ScrollView svIntroduce;

  @NonNull
  public final ImageView tabPoseEditorTitle;

  @NonNull
  public final TextView titlePoseEditor;

  @NonNull
  public final TextView tvPoseEditorPrompt;

  @NonNull
  public final VideoView videoViewPoseBanner;

  @NonNull
  public final ImageView vipIcon;

  /**
   * Private; the only caller is bind, which passes views already checked to be non-null.
   */
  private ActivityPoseHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBackHomePose, @NonNull TextView btnBuyVipNow,
      @NonNull RoundedImageView btnNewPose, @NonNull RoundedImageView btnPoseCollection,
      @NonNull CardView cvForBannerCorner, @NonNull FrameLayout flPoseEditorGuideVideo,
      @NonNull ConstraintLayout groupPoseBtn, @NonNull ProgressBar loadingVideo,
      @NonNull ImageView panelPoseEditorBottom, @NonNull ScrollView svIntroduce,
      @NonNull ImageView tabPoseEditorTitle, @NonNull TextView titlePoseEditor,
      @NonNull TextView tvPoseEditorPrompt, @NonNull VideoView videoViewPoseBanner,
      @NonNull ImageView vipIcon) {
    this.rootView = rootView;
    this.btnBackHomePose = btnBackHomePose;
    this.btnBuyVipNow = btnBuyVipNow;
    this.btnNewPose = btnNewPose;
    this.btnPoseCollection = btnPoseCollection;
    this.cvForBannerCorner = cvForBannerCorner;
    this.flPoseEditorGuideVideo = flPoseEditorGuideVideo;
    this.groupPoseBtn = groupPoseBtn;
    this.loadingVideo = loadingVideo;
    this.panelPoseEditorBottom = panelPoseEditorBottom;
    this.svIntroduce = svIntroduce;
    this.tabPoseEditorTitle = tabPoseEditorTitle;
    this.titlePoseEditor = titlePoseEditor;
    this.tvPoseEditorPrompt = tvPoseEditorPrompt;
    this.videoViewPoseBanner = videoViewPoseBanner;
    this.vipIcon = vipIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPoseHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, so the root receives no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPoseHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is deliberately not passed to the inflater: with true it would return the
    // parent, whereas bind must receive the layout root. The parent is still passed so that layout
    // params suit it.
    View root = inflater.inflate(R.layout.activity_pose_home, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; the root is added only after
      // inflation has finished.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPoseHomeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each break skips the return and falls through to the throw below, with id still holding the
    // lookup that failed. Because lookups run in this order, when several views are absent only
    // the earliest one is reported.
    missingId: {
      // Resource ids here are snake_case while the fields are camelCase; each lookup pairs one id
      // with one field.
      id = R.id.btn_back_home_pose;
      ImageView btnBackHomePose = ViewBindings.findChildViewById(rootView, id);
      if (btnBackHomePose == null) {
        break missingId;
      }

      id = R.id.btn_buy_vip_now;
      TextView btnBuyVipNow = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyVipNow == null) {
        break missingId;
      }

      id = R.id.btn_new_pose;
      // The lookup result is assigned to the declared type, so a view under this id that is not a
      // RoundedImageView raises ClassCastException here rather than returning null.
      RoundedImageView btnNewPose = ViewBindings.findChildViewById(rootView, id);
      if (btnNewPose == null) {
        break missingId;
      }

      id = R.id.btn_pose_collection;
      RoundedImageView btnPoseCollection = ViewBindings.findChildViewById(rootView, id);
      if (btnPoseCollection == null) {
        break missingId;
      }

      id = R.id.cv_for_banner_corner;
      CardView cvForBannerCorner = ViewBindings.findChildViewById(rootView, id);
      if (cvForBannerCorner == null) {
        break missingId;
      }

      id = R.id.fl_pose_editor_guide_video;
      FrameLayout flPoseEditorGuideVideo = ViewBindings.findChildViewById(rootView, id);
      if (flPoseEditorGuideVideo == null) {
        break missingId;
      }

      id = R.id.group_pose_btn;
      // Looked up as a child like the others; its type matching the root's type has no effect on
      // the search.
      ConstraintLayout groupPoseBtn = ViewBindings.findChildViewById(rootView, id);
      if (groupPoseBtn == null) {
        break missingId;
      }

      id = R.id.loading_video;
      ProgressBar loadingVideo = ViewBindings.findChildViewById(rootView, id);
      if (loadingVideo == null) {
        break missingId;
      }

      id = R.id.panel_pose_editor_bottom;
      ImageView panelPoseEditorBottom = ViewBindings.findChildViewById(rootView, id);
      if (panelPoseEditorBottom == null) {
        break missingId;
      }

      id = R.id.sv_introduce;
      ScrollView svIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (svIntroduce == null) {
        break missingId;
      }

      id = R.id.tab_pose_editor_title;
      ImageView tabPoseEditorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabPoseEditorTitle == null) {
        break missingId;
      }

      id = R.id.title_pose_editor;
      TextView titlePoseEditor = ViewBindings.findChildViewById(rootView, id);
      if (titlePoseEditor == null) {
        break missingId;
      }

      id = R.id.tv_pose_editor_prompt;
      TextView tvPoseEditorPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPoseEditorPrompt == null) {
        break missingId;
      }

      id = R.id.video_view_pose_banner;
      // A view under this id must be a VideoView or the assignment throws ClassCastException.
      VideoView videoViewPoseBanner = ViewBindings.findChildViewById(rootView, id);
      if (videoViewPoseBanner == null) {
        break missingId;
      }

      id = R.id.vip_icon;
      ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups found a view; the argument order must match the
      // constructor's parameter order, since several parameters share the same type.
      return new ActivityPoseHomeBinding((ConstraintLayout) rootView, btnBackHomePose,
          btnBuyVipNow, btnNewPose, btnPoseCollection, cvForBannerCorner, flPoseEditorGuideVideo,
          groupPoseBtn, loadingVideo, panelPoseEditorBottom, svIntroduce, tabPoseEditorTitle,
          titlePoseEditor, tvPoseEditorPrompt, videoViewPoseBanner, vipIcon);
    }
    // getResourceName maps the id recorded before the break to its full resource name, which is
    // used in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
