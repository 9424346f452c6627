/*
 * Binds a RelativeLayout save-screen root to eight children. These are two LinearLayouts and three
 * ImageViews with button- and navigation-style IDs, a MvDreamSavePage, an ExportAsVideoOrGifPanel
 * and a bottom RelativeLayout. Both inflate overloads inflate the same layout and pass the root to
 * bind. bind resolves every child by ID in a fixed order and either builds the binding or throws a
 * NullPointerException naming the first absent ID. The binding holds each view in a final field,
 * with the root private behind getRoot.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.activity.save.mv.MvDreamSavePage;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.springfestival.ExportAsVideoOrGifPanel;

public final class MvSaveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * btnEdit and btnShare are typed as LinearLayout, so they expose container methods and no
   * button-specific API.
   */
  @NonNull
  public final LinearLayout btnEdit;

  @NonNull
  public final ImageView btnSave;

  @NonNull
  public final LinearLayout btnShare;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivHome;

  /**
   * Looked up under the mvSavePage ID, whose name differs from the field. The layout must declare
   * MvDreamSavePage or a subclass there, or the typed assignment in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final MvDreamSavePage savePage;

  @NonNull
  public final ExportAsVideoOrGifPanel panelExportVideoOrGif;

  /**
   * Found under the snake_case ID rl_bottom_fun_image, unlike the camelCase IDs used for the other
   * children.
   */
  @NonNull
  public final RelativeLayout rlBottomFunImage;

  private MvSaveBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout btnEdit,
      @NonNull ImageView btnSave, @NonNull LinearLayout btnShare, @NonNull ImageView ivBack,
      @NonNull ImageView ivHome, @NonNull MvDreamSavePage savePage,
      @NonNull ExportAsVideoOrGifPanel panelExportVideoOrGif,
      @NonNull RelativeLayout rlBottomFunImage) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnSave = btnSave;
    this.btnShare = btnShare;
    this.ivBack = ivBack;
    this.ivHome = ivHome;
    this.savePage = savePage;
    this.panelExportVideoOrGif = panelExportVideoOrGif;
    this.rlBottomFunImage = rlBottomFunImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MvSaveBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so the break leaves it naming the failing view. If ivHome and
    // mvSavePage are both absent, ivHome is reported, because it is checked fifth.
    missingId: {
      id = R.id.btnEdit;
      LinearLayout btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnSave;
      ImageView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnShare;
      LinearLayout btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivHome;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.mvSavePage;
      MvDreamSavePage savePage = ViewBindings.findChildViewById(rootView, id);
      if (savePage == null) {
        break missingId;
      }

      id = R.id.panelExportVideoOrGif;
      // As with the other typed locals, a view of an unrelated class under this ID throws
      // ClassCastException rather than taking the missing-view path.
      ExportAsVideoOrGifPanel panelExportVideoOrGif = ViewBindings.findChildViewById(rootView, id);
      if (panelExportVideoOrGif == null) {
        break missingId;
      }

      id = R.id.rl_bottom_fun_image;
      RelativeLayout rlBottomFunImage = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomFunImage == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast, and the argument order must match the
      // constructor's parameters.
      return new MvSaveBinding((RelativeLayout) rootView, btnEdit, btnSave, btnShare, ivBack, ivHome,
          savePage, panelExportVideoOrGif, rlBottomFunImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MvSaveBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root carries no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MvSaveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout params, and adding happens below when attachToParent is
    // true. That case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_mv_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
