/*
 * Binds the redraw dialog layout's root and eight child views, including a before/after preview, a
 * start button and a reward-points view, to final typed fields. inflate expands the layout
 * resource and forwards the new root to bind. bind resolves each child by id in declaration order
 * and builds the instance through the private constructor. Callers either receive a binding in
 * which every field is set, or a NullPointerException naming the first id that could not be found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.BeforeAfterImagePreviewView;
import com.dranonix.art.generator.view.RewardPointsView;
import com.dranonix.art.generator.view.btn.StartDrawingBtnView;

/**
 * A view binding that can be used to access a layout's views in a type safe and null safe way.
 */
public final class FaceEditorRedrawVipBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which narrows the interface's return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout root;

  /**
   * Each public field is assigned once in the constructor and is non-null once bind returns.
   */
  @NonNull
  public final BeforeAfterImagePreviewView bfImagePreview;

  @NonNull
  public final TextView btnAdvancedMode;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final LinearLayout btnInfo;

  @NonNull
  public final StartDrawingBtnView btnStartRedraw;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final View viewBg;

  @NonNull
  public final RewardPointsView viewRewardPoints;

  private FaceEditorRedrawVipBinding(@NonNull RelativeLayout root,
      @NonNull BeforeAfterImagePreviewView bfImagePreview, @NonNull TextView btnAdvancedMode,
      @NonNull ImageView btnClose, @NonNull LinearLayout btnInfo,
      @NonNull StartDrawingBtnView btnStartRedraw, @NonNull RelativeLayout rlContain,
      @NonNull View viewBg, @NonNull RewardPointsView viewRewardPoints) {
    this.root = root;
    this.bfImagePreview = bfImagePreview;
    this.btnAdvancedMode = btnAdvancedMode;
    this.btnClose = btnClose;
    this.btnInfo = btnInfo;
    this.btnStartRedraw = btnStartRedraw;
    this.rlContain = rlContain;
    this.viewBg = viewBg;
    this.viewRewardPoints = viewRewardPoints;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FaceEditorRedrawVipBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id keeps the
    // id being searched.
    missingId: {
      id = R.id.bf_image_preview;
      // Assigning the generic result to a custom view type inserts a cast, so a wrong view class
      // at this id fails here with ClassCastException.
      BeforeAfterImagePreviewView bfImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (bfImagePreview == null) {
        break missingId;
      }

      id = R.id.btn_adavanced_mode;
      TextView btnAdvancedMode = ViewBindings.findChildViewById(rootView, id);
      if (btnAdvancedMode == null) {
        break missingId;
      }

      // This id comes from another package's R class. It must still match a view under rootView.
      id = com.duowan.vnnlib.R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      LinearLayout btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.btnStartRedraw;
      StartDrawingBtnView btnStartRedraw = ViewBindings.findChildViewById(rootView, id);
      if (btnStartRedraw == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.viewRewardPoints;
      RewardPointsView viewRewardPoints = ViewBindings.findChildViewById(rootView, id);
      if (viewRewardPoints == null) {
        break missingId;
      }

      // The root cast requires the inflated layout's top view to be a RelativeLayout.
      return new FaceEditorRedrawVipBinding((RelativeLayout) rootView, bfImagePreview,
          btnAdvancedMode, btnClose, btnInfo, btnStartRedraw, rlContain, viewBg,
          viewRewardPoints);
    }
    // Resolves the stored int id to its resource name for the message. For example, a missing
    // rl_contain stops the search at the sixth lookup and is reported by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FaceEditorRedrawVipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaceEditorRedrawVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the returned view is the layout root itself. Attachment, when requested,
    // happens on the next lines.
    View root = inflater.inflate(R.layout.dialog_face_editor_redraw_enter_vip, parent, false);
    // parent may be null only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
