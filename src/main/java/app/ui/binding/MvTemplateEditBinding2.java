/*
 * Gives typed access to view_mv_template_edit, a RelativeLayout that holds buttons, ImageViews, a
 * RecyclerView, a SeekBar, three nested RelativeLayouts and two plain views. inflate builds the
 * tree, and bind looks up the seventeen children in a fixed order, building the binding through
 * the private constructor only when all are found. A missing child makes bind throw, so every
 * public field of a returned instance refers to a found view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class MvTemplateEditBinding2 implements ViewBinding {
  /**
   * Private and exposed only through getRoot. bind casts the root to RelativeLayout, so a root of
   * another type fails there rather than producing an instance.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout btnCrop;

  @NonNull
  public final LinearLayout btnEditClip;

  @NonNull
  public final LinearLayout btnEditMusic;

  @NonNull
  public final TextView btnFinish;

  @NonNull
  public final FrameLayout btnSaveAlbum;

  @NonNull
  public final ImageView btnSwitchMusic;

  @NonNull
  public final ImageView ivIncMusic;

  @NonNull
  public final ImageView ivSubMusic;

  /**
   * rlEdit, rlEditMusic and rlNormal are children found by id and are separate from rootView,
   * although all four are RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout rlEdit;

  @NonNull
  public final RelativeLayout rlEditMusic;

  @NonNull
  public final RelativeLayout rlNormal;

  @NonNull
  public final RecyclerView rvClip;

  @NonNull
  public final SeekBar sbVolume;

  @NonNull
  public final TextView tvEditCrop;

  @NonNull
  public final TextView tvEditMusic;

  /**
   * Declared as plain View, so the layout may give vEditClip any view type without a
   * ClassCastException in bind. Callers get only View methods unless they cast.
   */
  @NonNull
  public final View vEditClip;

  @NonNull
  public final View vEditMusic;

  /**
   * Only bind calls this. Several parameters share a type (three RelativeLayouts, three TextViews,
   * three ImageViews, two LinearLayouts, two FrameLayouts, two Views), so a reordered argument
   * would compile but expose the wrong view.
   */
  private MvTemplateEditBinding2(@NonNull RelativeLayout rootView, @NonNull FrameLayout btnCrop,
      @NonNull LinearLayout btnEditClip, @NonNull LinearLayout btnEditMusic,
      @NonNull TextView btnFinish, @NonNull FrameLayout btnSaveAlbum,
      @NonNull ImageView btnSwitchMusic, @NonNull ImageView ivIncMusic,
      @NonNull ImageView ivSubMusic, @NonNull RelativeLayout rlEdit,
      @NonNull RelativeLayout rlEditMusic, @NonNull RelativeLayout rlNormal,
      @NonNull RecyclerView rvClip, @NonNull SeekBar sbVolume, @NonNull TextView tvEditCrop,
      @NonNull TextView tvEditMusic, @NonNull View vEditClip, @NonNull View vEditMusic) {
    this.rootView = rootView;
    this.btnCrop = btnCrop;
    this.btnEditClip = btnEditClip;
    this.btnEditMusic = btnEditMusic;
    this.btnFinish = btnFinish;
    this.btnSaveAlbum = btnSaveAlbum;
    this.btnSwitchMusic = btnSwitchMusic;
    this.ivIncMusic = ivIncMusic;
    this.ivSubMusic = ivSubMusic;
    this.rlEdit = rlEdit;
    this.rlEditMusic = rlEditMusic;
    this.rlNormal = rlNormal;
    this.rvClip = rvClip;
    this.sbVolume = sbVolume;
    this.tvEditCrop = tvEditCrop;
    this.tvEditMusic = tvEditMusic;
    this.vEditClip = vEditClip;
    this.vEditMusic = vEditMusic;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MvTemplateEditBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added by hand, so bind receives the layout's own
    // RelativeLayout and never parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_mv_template_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MvTemplateEditBinding2 bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id left in id.
    int id;
    // The return inside this block is reached only if none of the seventeen lookups breaks out.
    // Any break jumps to the error path with id naming the failing view.
    missingId: {
      id = R.id.btnCrop;
      FrameLayout btnCrop = ViewBindings.findChildViewById(rootView, id);
      if (btnCrop == null) {
        break missingId;
      }

      id = R.id.btnEditClip;
      LinearLayout btnEditClip = ViewBindings.findChildViewById(rootView, id);
      if (btnEditClip == null) {
        break missingId;
      }

      id = R.id.btnEditMusic;
      LinearLayout btnEditMusic = ViewBindings.findChildViewById(rootView, id);
      if (btnEditMusic == null) {
        break missingId;
      }

      id = R.id.btnFinish;
      TextView btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.btnSaveAlbum;
      FrameLayout btnSaveAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveAlbum == null) {
        break missingId;
      }

      id = R.id.btnSwitchMusic;
      ImageView btnSwitchMusic = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchMusic == null) {
        break missingId;
      }

      id = R.id.ivIncMusic;
      ImageView ivIncMusic = ViewBindings.findChildViewById(rootView, id);
      if (ivIncMusic == null) {
        break missingId;
      }

      id = R.id.ivSubMusic;
      ImageView ivSubMusic = ViewBindings.findChildViewById(rootView, id);
      if (ivSubMusic == null) {
        break missingId;
      }

      id = R.id.rlEdit;
      RelativeLayout rlEdit = ViewBindings.findChildViewById(rootView, id);
      if (rlEdit == null) {
        break missingId;
      }

      id = R.id.rlEditMusic;
      RelativeLayout rlEditMusic = ViewBindings.findChildViewById(rootView, id);
      if (rlEditMusic == null) {
        break missingId;
      }

      id = R.id.rlNormal;
      RelativeLayout rlNormal = ViewBindings.findChildViewById(rootView, id);
      if (rlNormal == null) {
        break missingId;
      }

      id = R.id.rvClip;
      RecyclerView rvClip = ViewBindings.findChildViewById(rootView, id);
      if (rvClip == null) {
        break missingId;
      }

      id = R.id.sbVolume;
      SeekBar sbVolume = ViewBindings.findChildViewById(rootView, id);
      if (sbVolume == null) {
        break missingId;
      }

      id = R.id.tvEditCrop;
      TextView tvEditCrop = ViewBindings.findChildViewById(rootView, id);
      if (tvEditCrop == null) {
        break missingId;
      }

      id = R.id.tvEditMusic;
      TextView tvEditMusic = ViewBindings.findChildViewById(rootView, id);
      if (tvEditMusic == null) {
        break missingId;
      }

      // A lookup typed as View still fails when the id is absent, so vEditClip and vEditMusic are
      // as required as the typed children.
      id = R.id.vEditClip;
      View vEditClip = ViewBindings.findChildViewById(rootView, id);
      if (vEditClip == null) {
        break missingId;
      }

      id = R.id.vEditMusic;
      View vEditMusic = ViewBindings.findChildViewById(rootView, id);
      if (vEditMusic == null) {
        break missingId;
      }

      return new MvTemplateEditBinding2((RelativeLayout) rootView, btnCrop, btnEditClip,
          btnEditMusic, btnFinish, btnSaveAlbum, btnSwitchMusic, ivIncMusic, ivSubMusic, rlEdit,
          rlEditMusic, rlNormal, rvClip, sbVolume, tvEditCrop, tvEditMusic, vEditClip, vEditMusic);
    }
    // For example, if rvClip and sbVolume are both absent, the lookups stop at rvClip and the
    // message names it. getResourceName gives the full package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
