/*
 * Wraps the inflated face-enhance tip dialog layout and gives callers typed references to its
 * eleven child views and its RelativeLayout root. Both inflate overloads end in bind, which looks
 * up each child by resource ID under the root in a fixed order. It builds the holder only when
 * every lookup succeeds, and otherwise throws an error naming the first absent ID. The only state
 * is the final fields, each set once by the private constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.cn.R;

public final class DialogFaceIntellEnhanceTipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnSwitchFaceIE;

  @NonNull
  public final TextView faceIEFreeTag;

  @NonNull
  public final FrameLayout flEx1;

  @NonNull
  public final FrameLayout flEx2;

  @NonNull
  public final FrameLayout flEx3;

  @NonNull
  public final LinearLayout llGroup;

  @NonNull
  public final RelativeLayout rl_contain;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final View view_bg;

  @NonNull
  public final ViewPager2 vpEx;

  /**
   * Only bind calls this, after its null checks, so every field of a constructed instance refers
   * to a real view.
   */
  private DialogFaceIntellEnhanceTipBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnClose, @NonNull TextView btnSwitchFaceIE,
      @NonNull TextView faceIEFreeTag, @NonNull FrameLayout flEx1, @NonNull FrameLayout flEx2,
      @NonNull FrameLayout flEx3, @NonNull LinearLayout llGroup,
      @NonNull RelativeLayout rlContain, @NonNull TextView tvTip, @NonNull View viewBg,
      @NonNull ViewPager2 vpEx) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSwitchFaceIE = btnSwitchFaceIE;
    this.faceIEFreeTag = faceIEFreeTag;
    this.flEx1 = flEx1;
    this.flEx2 = flEx2;
    this.flEx3 = flEx3;
    this.llGroup = llGroup;
    this.rl_contain = rlContain;
    this.tvTip = tvTip;
    this.view_bg = viewBg;
    this.vpEx = vpEx;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The return type is narrowed from View to RelativeLayout, so callers get the concrete root
    // without casting.
    return rootView;
  }

  @NonNull
  public static DialogFaceIntellEnhanceTipBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root receives no parent layout params and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFaceIntellEnhanceTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view by hand lets a parent supply layout
    // params while the returned view stays the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_face_intell_enhance_tip, parent, false);
    // Passing true with a null parent fails at addView with a NullPointerException, so a parent is
    // required whenever attachment is requested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFaceIntellEnhanceTipBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // The labelled block lets any failed lookup jump past the constructor call straight to the
    // error path without nesting.
    missingId: {
      // id is set before each lookup, so after a break it still holds the ID whose lookup returned
      // null.
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSwitchFaceIE;
      TextView btnSwitchFaceIE = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchFaceIE == null) {
        break missingId;
      }

      id = R.id.faceIEFreeTag;
      TextView faceIEFreeTag = ViewBindings.findChildViewById(rootView, id);
      if (faceIEFreeTag == null) {
        break missingId;
      }

      id = R.id.flEx1;
      FrameLayout flEx1 = ViewBindings.findChildViewById(rootView, id);
      if (flEx1 == null) {
        break missingId;
      }

      id = R.id.flEx2;
      FrameLayout flEx2 = ViewBindings.findChildViewById(rootView, id);
      if (flEx2 == null) {
        break missingId;
      }

      id = R.id.flEx3;
      FrameLayout flEx3 = ViewBindings.findChildViewById(rootView, id);
      if (flEx3 == null) {
        break missingId;
      }

      id = R.id.llGroup;
      LinearLayout llGroup = ViewBindings.findChildViewById(rootView, id);
      if (llGroup == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.vpEx;
      ViewPager2 vpEx = ViewBindings.findChildViewById(rootView, id);
      if (vpEx == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a RelativeLayout; any other root class throws
      // ClassCastException here even though all children were found.
      return new DialogFaceIntellEnhanceTipBinding((RelativeLayout) rootView, btnClose,
          btnSwitchFaceIE, faceIEFreeTag, flEx1, flEx2, flEx3, llGroup, rlContain, tvTip, viewBg,
          vpEx);
    }
    // Example: btnClose resolves but btnSwitchFaceIE does not, so id is R.id.btnSwitchFaceIE and
    // getResourceName turns it into the readable package:id/btnSwitchFaceIE form used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
