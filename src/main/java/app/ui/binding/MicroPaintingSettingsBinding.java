/*
 * Holds typed references to the children of the dialog_micro_painting_settings layout, whose root
 * is a RelativeLayout: two buttons, two image views, a title row, a strength slider with its
 * container and label, a content text and a background view. inflate builds the tree and passes
 * the root to bind. bind resolves each child in a fixed order and throws, naming the first one not
 * found; otherwise it builds an instance whose fields are final.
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

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.btn.StartDrawingBtnView;
import com.dranonix.art.generator.view.rangeSeekBar.RangeSeekBar;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MicroPaintingSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final StartDrawingBtnView btnStart;

  @NonNull
  public final RoundedImageView ivImage;

  @NonNull
  public final ImageView ivStar;

  @NonNull
  public final LinearLayout llTitle;

  /**
   * The field rlContain is found under the resource ID rl_contain, so an error for it reports
   * rl_contain, not the field name.
   */
  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final RelativeLayout rlStrength;

  @NonNull
  public final RangeSeekBar rsbStrength;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvStrength;

  /**
   * Found under view_bg and typed only as View, so bind checks it only for presence and accepts
   * any view class there.
   */
  @NonNull
  public final View viewBg;

  /**
   * Private, so bind is the only caller; several parameters share a type, such as tvContent and
   * tvStrength, so a swapped argument would still compile and bind the wrong views.
   */
  private MicroPaintingSettingsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnClose,
      @NonNull StartDrawingBtnView btnStart, @NonNull RoundedImageView ivImage,
      @NonNull ImageView ivStar, @NonNull LinearLayout llTitle, @NonNull RelativeLayout rlContain,
      @NonNull RelativeLayout rlStrength, @NonNull RangeSeekBar rsbStrength,
      @NonNull TextView tvContent, @NonNull TextView tvStrength, @NonNull View viewBg) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnStart = btnStart;
    this.ivImage = ivImage;
    this.ivStar = ivStar;
    this.llTitle = llTitle;
    this.rlContain = rlContain;
    this.rlStrength = rlStrength;
    this.rsbStrength = rsbStrength;
    this.tvContent = tvContent;
    this.tvStrength = tvStrength;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach, so the root is returned detached, with no layout
   * parameters from a parent, for the caller to place.
   */
  @NonNull
  public static MicroPaintingSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach forced to false so the inflater returns the layout root rather than
   * parent, then adds it by hand; attachToParent true with a null parent throws
   * NullPointerException at addView, and a failing bind leaves the root attached.
   */
  @NonNull
  public static MicroPaintingSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_micro_painting_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MicroPaintingSettingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported below.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnStart;
      StartDrawingBtnView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.ivImage;
      RoundedImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivStar;
      ImageView ivStar = ViewBindings.findChildViewById(rootView, id);
      if (ivStar == null) {
        break missingId;
      }

      id = R.id.llTitle;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.rlStrength;
      RelativeLayout rlStrength = ViewBindings.findChildViewById(rootView, id);
      if (rlStrength == null) {
        break missingId;
      }

      id = R.id.rsbStrength;
      RangeSeekBar rsbStrength = ViewBindings.findChildViewById(rootView, id);
      if (rsbStrength == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvStrength;
      TextView tvStrength = ViewBindings.findChildViewById(rootView, id);
      if (tvStrength == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The root is cast only here, after all eleven children were found, so a root that is not a
      // RelativeLayout fails with ClassCastException rather than the missing-view error.
      return new MicroPaintingSettingsBinding((RelativeLayout) rootView, btnClose, btnStart,
          ivImage, ivStar, llTitle, rlContain, rlStrength, rsbStrength, tvContent, tvStrength,
          viewBg);
    }
    // id holds the ID that failed: with rsbStrength missing, id equals R.id.rsbStrength and the
    // message ends in id/rsbStrength, while tvContent and later children are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
