/*
 * Binds the tutorial dialog, whose root is a FrameLayout, to typed references for a bold text
 * button, a title, a circle indicator, a background ConstraintLayout and two ViewPager2 pagers.
 * Callers inflate through either overload, which passes the root to bind. bind looks up the six
 * children in order and either returns a fully populated binding or throws an exception naming the
 * first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.duowan.vnnlib.R;
import com.dranonix.art.generator.view.CustomBoldTextView;

import me.relex.circleindicator.CircleIndicator3;

public final class DialogFluxTutorialBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomBoldTextView btnOk;

  @NonNull
  public final CircleIndicator3 ci;

  @NonNull
  public final ConstraintLayout clBg;

  @NonNull
  public final CustomBoldTextView tvTitle;

  @NonNull
  public final ViewPager2 vp2Image;

  @NonNull
  public final ViewPager2 vp2Text;

  private DialogFluxTutorialBinding(@NonNull FrameLayout rootView,
      @NonNull CustomBoldTextView btnOk, @NonNull CircleIndicator3 ci,
      @NonNull ConstraintLayout clBg, @NonNull CustomBoldTextView tvTitle,
      @NonNull ViewPager2 vp2Image, @NonNull ViewPager2 vp2Text) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.ci = ci;
    this.clBg = clBg;
    this.tvTitle = tvTitle;
    this.vp2Image = vp2Image;
    this.vp2Text = vp2Text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached and the root carries no container layout
   * params.
   */
  @NonNull
  public static DialogFluxTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is named through the application's fully qualified R class. parent only supplies
   * layout params to the inflater, and attaching is done by addView, so parent must be non-null
   * when attachToParent is true.
   */
  @NonNull
  public static DialogFluxTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.dranonix.art.generator.cn.R.layout.dialog_flux_tutorial,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFluxTutorialBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // This id comes from the imported R class, while the layout and every other id use the
      // application's R class. The lookup succeeds only if this id matches the one the layout
      // declares for the button.
      id = R.id.btn_ok;
      CustomBoldTextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.ci;
      CircleIndicator3 ci = ViewBindings.findChildViewById(rootView, id);
      if (ci == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.cl_bg;
      ConstraintLayout clBg = ViewBindings.findChildViewById(rootView, id);
      if (clBg == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.vp2_image;
      ViewPager2 vp2Image = ViewBindings.findChildViewById(rootView, id);
      if (vp2Image == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.vp2_text;
      ViewPager2 vp2Text = ViewBindings.findChildViewById(rootView, id);
      if (vp2Text == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a FrameLayout fails with
      // ClassCastException only once all six children are found.
      return new DialogFluxTutorialBinding((FrameLayout) rootView, btnOk, ci, clBg, tvTitle,
          vp2Image, vp2Text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
