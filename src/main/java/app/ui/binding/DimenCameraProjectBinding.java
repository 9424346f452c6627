/*
 * Gives typed access to the 29 child views of the activity_dimen_camera_project layout, whose root
 * is a ConstraintLayout. inflate creates the tree and passes its root to bind. bind resolves every
 * child by id in a fixed sequence and either builds a binding with all fields set or throws naming
 * the first id not found. Callers keep one binding and reach each view through its public final
 * field; no field is ever null once construction succeeds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class DimenCameraProjectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView autoSaveResultInfo;

  /**
   * A plain View bound from vBtnAutoSaveResult. It is separate from the TextView autoSaveResult
   * and the ImageView autoSaveResultInfo, and only View members are available on it without a
   * cast.
   */
  @NonNull
  public final View autoSaveResultButton;

  @NonNull
  public final TextView autoSaveResult;

  @NonNull
  public final ImageView autoSaveSrcInfo;

  /**
   * Bound from vBtnAutoSaveSrc, the plain View counterpart to the autoSaveSrc TextView and the
   * autoSaveSrcInfo ImageView.
   */
  @NonNull
  public final View autoSaveSrcButton;

  @NonNull
  public final TextView autoSaveSrc;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView closeDeletePanel;

  @NonNull
  public final ImageView closeSetting;

  @NonNull
  public final ImageView delete;

  /**
   * Bound from flDeleteProjectBottomPanelBg. It is a different view from deleteBottomPanel, which
   * is the LinearLayout llDeleteProjectBottomPanel.
   */
  @NonNull
  public final FrameLayout deleteBottomPanelBg;

  @NonNull
  public final LinearLayout deleteBottomPanel;

  @NonNull
  public final TextView deleteProjectTitle;

  @NonNull
  public final FrameLayout deleteTopPanel;

  /**
   * Bound from flDeleteProjectTopPanelBg. Both this and deleteTopPanel are FrameLayouts, so the
   * compiler cannot tell them apart if they are mixed up.
   */
  @NonNull
  public final FrameLayout deleteTopPanelBg;

  @NonNull
  public final ImageView deleteSelected;

  @NonNull
  public final LinearLayout noProject;

  /**
   * A plain View bound from vPositionReference.
   */
  @NonNull
  public final View positionReference;

  @NonNull
  public final RecyclerView projects;

  @NonNull
  public final ImageView selectAllOrNone;

  @NonNull
  public final TextView selectAllOrNoneText;

  @NonNull
  public final ImageView setting;

  @NonNull
  public final ConstraintLayout settingPanel;

  @NonNull
  public final View separator1;

  /**
   * The FrameLayout flSettingBg. It is not the same view as settingBgView, which is the plain View
   * vSettingBg.
   */
  @NonNull
  public final FrameLayout settingBg;

  @NonNull
  public final View settingBgView;

  /**
   * toastCard, toastArrow and toast come from cvToast, vToastArrow and tvToast respectively.
   */
  @NonNull
  public final CardView toastCard;

  @NonNull
  public final View toastArrow;

  @NonNull
  public final CustomMediumTextView toast;

  /**
   * Takes the root plus 29 children, many sharing a type: nine ImageViews, six plain Views, four
   * TextViews and four FrameLayouts. A swapped pair of same-typed arguments therefore compiles and
   * silently binds the wrong views.
   */
  private DimenCameraProjectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView autoSaveResultInfo, @NonNull View autoSaveResultButton,
      @NonNull TextView autoSaveResult, @NonNull ImageView autoSaveSrcInfo,
      @NonNull View autoSaveSrcButton, @NonNull TextView autoSaveSrc, @NonNull ImageView back,
      @NonNull ImageView closeDeletePanel, @NonNull ImageView closeSetting, @NonNull ImageView delete,
      @NonNull FrameLayout deleteBottomPanelBg, @NonNull LinearLayout deleteBottomPanel,
      @NonNull TextView deleteProjectTitle, @NonNull FrameLayout deleteTopPanel,
      @NonNull FrameLayout deleteTopPanelBg, @NonNull ImageView deleteSelected,
      @NonNull LinearLayout noProject, @NonNull View positionReference,
      @NonNull RecyclerView projects, @NonNull ImageView selectAllOrNone,
      @NonNull TextView selectAllOrNoneText, @NonNull ImageView setting,
      @NonNull ConstraintLayout settingPanel, @NonNull View separator1,
      @NonNull FrameLayout settingBg, @NonNull View settingBgView, @NonNull CardView toastCard,
      @NonNull View toastArrow, @NonNull CustomMediumTextView toast) {
    this.rootView = rootView;
    this.autoSaveResultInfo = autoSaveResultInfo;
    this.autoSaveResultButton = autoSaveResultButton;
    this.autoSaveResult = autoSaveResult;
    this.autoSaveSrcInfo = autoSaveSrcInfo;
    this.autoSaveSrcButton = autoSaveSrcButton;
    this.autoSaveSrc = autoSaveSrc;
    this.back = back;
    this.closeDeletePanel = closeDeletePanel;
    this.closeSetting = closeSetting;
    this.delete = delete;
    this.deleteBottomPanelBg = deleteBottomPanelBg;
    this.deleteBottomPanel = deleteBottomPanel;
    this.deleteProjectTitle = deleteProjectTitle;
    this.deleteTopPanel = deleteTopPanel;
    this.deleteTopPanelBg = deleteTopPanelBg;
    this.deleteSelected = deleteSelected;
    this.noProject = noProject;
    this.positionReference = positionReference;
    this.projects = projects;
    this.selectAllOrNone = selectAllOrNone;
    this.selectAllOrNoneText = selectAllOrNoneText;
    this.setting = setting;
    this.settingPanel = settingPanel;
    this.separator1 = separator1;
    this.settingBg = settingBg;
    this.settingBgView = settingBgView;
    this.toastCard = toastCard;
    this.toastArrow = toastArrow;
    this.toast = toast;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DimenCameraProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DimenCameraProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params. Passing false returns the
    // layout root itself, not the parent, so bind receives the ConstraintLayout.
    View root = inflater.inflate(R.layout.activity_dimen_camera_project, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DimenCameraProjectBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, not in field or constructor order. So when
      // several views are missing, the one reported is the earliest here: if both ivBack and
      // vToastArrow are absent, the error names ivBack.
      id = R.id.clSettingPanel;
      ConstraintLayout settingPanel = ViewBindings.findChildViewById(rootView, id);
      if (settingPanel == null) {
        break missingId;
      }

      id = R.id.cvToast;
      CardView toastCard = ViewBindings.findChildViewById(rootView, id);
      if (toastCard == null) {
        break missingId;
      }

      id = R.id.flDeleteProjectBottomPanelBg;
      FrameLayout deleteBottomPanelBg = ViewBindings.findChildViewById(rootView, id);
      if (deleteBottomPanelBg == null) {
        break missingId;
      }

      id = R.id.flDeleteProjectTopPanel;
      FrameLayout deleteTopPanel = ViewBindings.findChildViewById(rootView, id);
      if (deleteTopPanel == null) {
        break missingId;
      }

      id = R.id.flDeleteProjectTopPanelBg;
      FrameLayout deleteTopPanelBg = ViewBindings.findChildViewById(rootView, id);
      if (deleteTopPanelBg == null) {
        break missingId;
      }

      id = R.id.flSettingBg;
      FrameLayout settingBg = ViewBindings.findChildViewById(rootView, id);
      if (settingBg == null) {
        break missingId;
      }

      id = R.id.ivAutoSaveResultInfo;
      ImageView autoSaveResultInfo = ViewBindings.findChildViewById(rootView, id);
      if (autoSaveResultInfo == null) {
        break missingId;
      }

      id = R.id.ivAutoSaveSrcInfo;
      ImageView autoSaveSrcInfo = ViewBindings.findChildViewById(rootView, id);
      if (autoSaveSrcInfo == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.ivBtnCloseDeleteProjectPanel;
      ImageView closeDeletePanel = ViewBindings.findChildViewById(rootView, id);
      if (closeDeletePanel == null) {
        break missingId;
      }

      id = R.id.ivBtnDeleteSelectedProject;
      ImageView deleteSelected = ViewBindings.findChildViewById(rootView, id);
      if (deleteSelected == null) {
        break missingId;
      }

      id = R.id.ivCloseSetting;
      ImageView closeSetting = ViewBindings.findChildViewById(rootView, id);
      if (closeSetting == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.ivSelectAllOrNone;
      ImageView selectAllOrNone = ViewBindings.findChildViewById(rootView, id);
      if (selectAllOrNone == null) {
        break missingId;
      }

      id = R.id.ivSetting;
      ImageView setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.llDeleteProjectBottomPanel;
      LinearLayout deleteBottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (deleteBottomPanel == null) {
        break missingId;
      }

      id = R.id.llNoProject;
      LinearLayout noProject = ViewBindings.findChildViewById(rootView, id);
      if (noProject == null) {
        break missingId;
      }

      id = R.id.rvProjects;
      RecyclerView projects = ViewBindings.findChildViewById(rootView, id);
      if (projects == null) {
        break missingId;
      }

      id = R.id.tvAutoSaveResult;
      TextView autoSaveResult = ViewBindings.findChildViewById(rootView, id);
      if (autoSaveResult == null) {
        break missingId;
      }

      id = R.id.tvAutoSaveSrc;
      TextView autoSaveSrc = ViewBindings.findChildViewById(rootView, id);
      if (autoSaveSrc == null) {
        break missingId;
      }

      id = R.id.tvDeleteProjectTitle;
      TextView deleteProjectTitle = ViewBindings.findChildViewById(rootView, id);
      if (deleteProjectTitle == null) {
        break missingId;
      }

      id = R.id.tvSelectAllOrNone;
      TextView selectAllOrNoneText = ViewBindings.findChildViewById(rootView, id);
      if (selectAllOrNoneText == null) {
        break missingId;
      }

      id = R.id.tvToast;
      // The result is assigned to a CustomMediumTextView. If tvToast exists but is some other
      // class, this line throws ClassCastException instead of the missing-view error.
      CustomMediumTextView toast = ViewBindings.findChildViewById(rootView, id);
      if (toast == null) {
        break missingId;
      }

      id = R.id.vBtnAutoSaveResult;
      View autoSaveResultButton = ViewBindings.findChildViewById(rootView, id);
      if (autoSaveResultButton == null) {
        break missingId;
      }

      id = R.id.vBtnAutoSaveSrc;
      View autoSaveSrcButton = ViewBindings.findChildViewById(rootView, id);
      if (autoSaveSrcButton == null) {
        break missingId;
      }

      id = R.id.vPositionReference;
      View positionReference = ViewBindings.findChildViewById(rootView, id);
      if (positionReference == null) {
        break missingId;
      }

      id = R.id.vSeparator1;
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.vSettingBg;
      View settingBgView = ViewBindings.findChildViewById(rootView, id);
      if (settingBgView == null) {
        break missingId;
      }

      id = R.id.vToastArrow;
      View toastArrow = ViewBindings.findChildViewById(rootView, id);
      if (toastArrow == null) {
        break missingId;
      }

      // Arguments are matched by position only, so this list must follow the constructor's
      // parameter order exactly. The cast requires the layout root to be a ConstraintLayout.
      return new DimenCameraProjectBinding((ConstraintLayout) rootView, autoSaveResultInfo,
          autoSaveResultButton, autoSaveResult, autoSaveSrcInfo, autoSaveSrcButton, autoSaveSrc,
          back, closeDeletePanel, closeSetting, delete, deleteBottomPanelBg, deleteBottomPanel,
          deleteProjectTitle, deleteTopPanel, deleteTopPanelBg, deleteSelected, noProject,
          positionReference, projects, selectAllOrNone, selectAllOrNoneText, setting, settingPanel,
          separator1, settingBg, settingBgView, toastCard, toastArrow, toast);
    }
    // id holds the id of the lookup that failed, because it is assigned just before each search
    // and never changed after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
