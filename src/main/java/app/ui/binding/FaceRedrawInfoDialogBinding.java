/*
 * Binds a dialog layout rooted in a RelativeLayout and exposes six children, among them a
 * ViewPager2 and a LinearLayout named llDot, as final fields. Both inflate overloads end in bind,
 * which looks the children up in a fixed order and either returns a fully filled binding or throws
 * on the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.duowan.vnnlib.R;
import com.dranonix.art.generator.view.CustomBoldTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FaceRedrawInfoDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomBoldTextView btnOk;

  @NonNull
  public final LinearLayout llDot;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final View viewBg;

  @NonNull
  public final ViewPager2 viewPager;

  private FaceRedrawInfoDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomBoldTextView btnOk, @NonNull LinearLayout llDot,
      @NonNull RelativeLayout rlContain, @NonNull RelativeLayout rlContent, @NonNull View viewBg,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.llDot = llDot;
    this.rlContain = rlContain;
    this.rlContent = rlContent;
    this.viewBg = viewBg;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaceRedrawInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, the pairing that never reaches
    // addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaceRedrawInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout root itself, which bind casts to RelativeLayout; with
    // true it would return parent instead.
    View root = inflater.inflate(com.dranonix.art.generator.cn.R.layout.dialog_face_redraw_info,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaceRedrawInfoDialogBinding bind(@NonNull View rootView) {
    int id;
    // On the first missing view, break out with its ID to report it.
    missingId: {
      // This ID comes from the imported R class, while the layout and the other five IDs use the
      // fully qualified one, so the import line decides only this lookup.
      id = R.id.btn_ok;
      CustomBoldTextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.ll_dot;
      LinearLayout llDot = ViewBindings.findChildViewById(rootView, id);
      if (llDot == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.rl_content;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // vp2 is the layout ID behind the field named viewPager; the ID and field names differ here,
      // so search by ID when editing the layout.
      id = com.dranonix.art.generator.cn.R.id.vp2;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new FaceRedrawInfoDialogBinding((RelativeLayout) rootView, btnOk, llDot, rlContain,
          rlContent, viewBg, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
