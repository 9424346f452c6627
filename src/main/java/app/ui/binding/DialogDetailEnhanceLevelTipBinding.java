/*
 * Gives typed access to the detail-enhance tip's nine named views, among them a ViewPager2 and a
 * CircleIndicator3, and its LinearLayout root. inflate creates the layout and delegates to bind.
 * bind resolves the ids in order and throws on the first one that is absent. A returned binding
 * therefore holds every view, and its references never change afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import me.relex.circleindicator.CircleIndicator3;

import com.dranonix.art.generator.cn.R;

/** Binds the detail-enhance level tip (layout dialog_detail_enhance_level_tip): example pages, the three levels and switch. */
public final class DialogDetailEnhanceLevelTipBinding implements ViewBinding {
  /**
   * Typed root returned by getRoot; bind requires the layout's root to be a LinearLayout.
   */
  private final LinearLayout rootView;

  public final ImageView ivBtnClose;
  public final ViewPager2 viewPager;
  public final CircleIndicator3 indicator;
  public final TextView tvLowLevel;
  public final TextView tvMediumLevel;
  public final TextView tvHighLevel;
  public final ImageView proTag;
  public final TextView tvDesc1;
  public final TextView btnSwitch;

  /**
   * Private; bind calls it only after all nine lookups succeed, passing the views in field order.
   */
  private DialogDetailEnhanceLevelTipBinding(LinearLayout rootView, ImageView ivBtnClose, ViewPager2 viewPager, CircleIndicator3 indicator, TextView tvLowLevel, TextView tvMediumLevel, TextView tvHighLevel, ImageView proTag, TextView tvDesc1, TextView btnSwitch) {
    this.rootView = rootView;
    this.ivBtnClose = ivBtnClose;
    this.viewPager = viewPager;
    this.indicator = indicator;
    this.tvLowLevel = tvLowLevel;
    this.tvMediumLevel = tvMediumLevel;
    this.tvHighLevel = tvHighLevel;
    this.proTag = proTag;
    this.tvDesc1 = tvDesc1;
    this.btnSwitch = btnSwitch;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogDetailEnhanceLevelTipBinding inflate(LayoutInflater inflater) {
    // Builds a detached tree: there is no parent, nothing is attached, and the root gets no
    // parent-based layout parameters.
    return inflate(inflater, null, false);
  }

  public static DialogDetailEnhanceLevelTipBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the layout root; attaching, if asked for,
    // is done below on a parent that must then be non-null.
    View root = inflater.inflate(R.layout.dialog_detail_enhance_level_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogDetailEnhanceLevelTipBinding bind(View rootView) {
    int id;
    // The label lets any failed lookup skip construction; id then points at that lookup, e.g.
    // R.id.tvMediumLevel if the first four views are found and that one is not.
    missingId: {
      id = R.id.ivBtnClose;
      ImageView ivBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnClose == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.indicator;
      // A view of another class under this id fails the implicit cast with a ClassCastException
      // rather than the missing-view message.
      CircleIndicator3 indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.tvLowLevel;
      TextView tvLowLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLowLevel == null) {
        break missingId;
      }

      id = R.id.tvMediumLevel;
      TextView tvMediumLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvMediumLevel == null) {
        break missingId;
      }

      id = R.id.tvHighLevel;
      TextView tvHighLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvHighLevel == null) {
        break missingId;
      }

      id = R.id.proTag;
      ImageView proTag = ViewBindings.findChildViewById(rootView, id);
      if (proTag == null) {
        break missingId;
      }

      id = R.id.tvDesc1;
      TextView tvDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc1 == null) {
        break missingId;
      }

      id = R.id.btnSwitch;
      TextView btnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitch == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a LinearLayout, even when every
      // view is present.
      return new DialogDetailEnhanceLevelTipBinding((LinearLayout) rootView, ivBtnClose, viewPager, indicator, tvLowLevel, tvMediumLevel, tvHighLevel, proTag, tvDesc1, btnSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
