/*
 * Binds one item of a photo project detail list: inflate builds it from its layout and passes it
 * to bind, which resolves the extra frame, four image views, a SeekBar and a waiting-area
 * container by id. The root is a custom RelativeRoundLayout, so getRoot returns that type and bind
 * requires the passed view to be one. A binding exists only with all seven children found, so its
 * fields are never null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.RelativeRoundLayout;

public final class PhotoProjectDetailItemBinding implements ViewBinding {
  @NonNull
  private final RelativeRoundLayout rootView;

  @NonNull
  public final FrameLayout otherFrame;

  @NonNull
  public final ImageView deleteSelector;

  @NonNull
  public final ImageView display;

  @NonNull
  public final ImageView illegalTag;

  @NonNull
  public final ImageView waitIcon;

  @NonNull
  public final SeekBar progressSeekBar;

  @NonNull
  public final RelativeLayout waitingArea;

  private PhotoProjectDetailItemBinding(@NonNull RelativeRoundLayout rootView,
      @NonNull FrameLayout otherFrame, @NonNull ImageView deleteSelector,
      @NonNull ImageView display, @NonNull ImageView illegalTag, @NonNull ImageView waitIcon,
      @NonNull SeekBar progressSeekBar, @NonNull RelativeLayout waitingArea) {
    this.rootView = rootView;
    this.otherFrame = otherFrame;
    this.deleteSelector = deleteSelector;
    this.display = display;
    this.illegalTag = illegalTag;
    this.waitIcon = waitIcon;
    this.progressSeekBar = progressSeekBar;
    this.waitingArea = waitingArea;
  }

  @Override
  @NonNull
  public RelativeRoundLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoProjectDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attachment happens below through addView when requested,
    // which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_ai_photo_project_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoProjectDetailItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Ids are checked as flOther, ivDeleteSelector, ivDisplay, ivIllegalTag, ivWaitIcon,
    // progressSeekbar, rlWaitingArea; e.g. with only rlWaitingArea absent, six lookups succeed and
    // id is R.id.rlWaitingArea at the break.
    missingId: {
      id = R.id.flOther;
      FrameLayout otherFrame = ViewBindings.findChildViewById(rootView, id);
      if (otherFrame == null) {
        break missingId;
      }

      id = R.id.ivDeleteSelector;
      ImageView deleteSelector = ViewBindings.findChildViewById(rootView, id);
      if (deleteSelector == null) {
        break missingId;
      }

      id = R.id.ivDisplay;
      ImageView display = ViewBindings.findChildViewById(rootView, id);
      if (display == null) {
        break missingId;
      }

      id = R.id.ivIllegalTag;
      ImageView illegalTag = ViewBindings.findChildViewById(rootView, id);
      if (illegalTag == null) {
        break missingId;
      }

      id = R.id.ivWaitIcon;
      ImageView waitIcon = ViewBindings.findChildViewById(rootView, id);
      if (waitIcon == null) {
        break missingId;
      }

      // The id is progressSeekbar with a lower-case b while the field is progressSeekBar; layout
      // edits must keep the id's exact spelling for this lookup to match.
      id = R.id.progressSeekbar;
      SeekBar progressSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (progressSeekBar == null) {
        break missingId;
      }

      id = R.id.rlWaitingArea;
      RelativeLayout waitingArea = ViewBindings.findChildViewById(rootView, id);
      if (waitingArea == null) {
        break missingId;
      }

      // Casting to RelativeRoundLayout throws ClassCastException if bind gets a root of another
      // view class.
      return new PhotoProjectDetailItemBinding((RelativeRoundLayout) rootView, otherFrame,
          deleteSelector, display, illegalTag, waitIcon, progressSeekBar, waitingArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
