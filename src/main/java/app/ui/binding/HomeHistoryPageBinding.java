/*
 * Wraps one inflated page layout and exposes its ten required child views as typed final fields,
 * so callers reach them without repeated lookups. Callers get an instance from inflate, which
 * builds the layout and hands it to bind, or from bind directly on a view tree that already
 * exists. bind resolves every child before constructing anything, so an instance exists only when
 * all ten were found; otherwise it throws, naming the first missing ID. The root must be a
 * RelativeLayout, because bind casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.HomeHistoryDeleteStateNavView;

public final class HomeHistoryPageBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot; it is the same object passed to bind, cast to its
   * layout type.
   */
  private final RelativeLayout rootView;

  public final ImageView ivBtnDeleteFunc;

  public final ImageView ivBtnSetting;

  public final ImageView ivTipIcon;

  public final ImageView ivXmasBg;

  public final LinearLayout llTopBar;

  public final HomeHistoryDeleteStateNavView navTopDeleteView;

  public final RelativeLayout rlTopNav;

  public final HorizontalScrollView scrollViewTopBar;

  public final CustomRegularTextView tvProjectTitle;

  public final ViewPager2 vpProject;

  /**
   * Private, so the only way in is through bind, which checks every argument for null before
   * calling it.
   */
  private HomeHistoryPageBinding(RelativeLayout rootView,
      ImageView ivBtnDeleteFunc, ImageView ivBtnSetting,
      ImageView ivTipIcon, ImageView ivXmasBg, LinearLayout llTopBar,
      HomeHistoryDeleteStateNavView navTopDeleteView, RelativeLayout rlTopNav,
      HorizontalScrollView scrollViewTopBar,
      CustomRegularTextView tvProjectTitle, ViewPager2 vpProject) {
    this.rootView = rootView;
    this.ivBtnDeleteFunc = ivBtnDeleteFunc;
    this.ivBtnSetting = ivBtnSetting;
    this.ivTipIcon = ivTipIcon;
    this.ivXmasBg = ivXmasBg;
    this.llTopBar = llTopBar;
    this.navTopDeleteView = navTopDeleteView;
    this.rlTopNav = rlTopNav;
    this.scrollViewTopBar = scrollViewTopBar;
    this.tvProjectTitle = tvProjectTitle;
    this.vpProject = vpProject;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static HomeHistoryPageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params that suit
    // parent without adding the view. The add is done by hand below, so bind always gets the
    // inflated root rather than parent. parent may be null only when attachToParent is false, or
    // addView would throw.
    View root = inflater.inflate(R.layout.view_home_history_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeHistoryPageBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and falling
    // through to the error below. For example, if ivTipIcon is absent, the two views already found
    // are dropped and id still holds R.id.ivTipIcon when the message is built.
    missingId: {
      id = R.id.ivBtnDeleteFunc;
      ImageView ivBtnDeleteFunc = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnDeleteFunc == null) {
        break missingId;
      }

      id = R.id.ivBtnSetting;
      ImageView ivBtnSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnSetting == null) {
        break missingId;
      }

      id = R.id.ivTipIcon;
      ImageView ivTipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTipIcon == null) {
        break missingId;
      }

      id = R.id.ivXmasBg;
      ImageView ivXmasBg = ViewBindings.findChildViewById(rootView, id);
      if (ivXmasBg == null) {
        break missingId;
      }

      id = R.id.llTopBar;
      LinearLayout llTopBar = ViewBindings.findChildViewById(rootView, id);
      if (llTopBar == null) {
        break missingId;
      }

      id = R.id.navTopDeleteView;
      HomeHistoryDeleteStateNavView navTopDeleteView = ViewBindings.findChildViewById(rootView, id);
      if (navTopDeleteView == null) {
        break missingId;
      }

      id = R.id.rlTopNav;
      RelativeLayout rlTopNav = ViewBindings.findChildViewById(rootView, id);
      if (rlTopNav == null) {
        break missingId;
      }

      id = R.id.scrollViewTopBar;
      HorizontalScrollView scrollViewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewTopBar == null) {
        break missingId;
      }

      id = R.id.tvProjectTitle;
      CustomRegularTextView tvProjectTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectTitle == null) {
        break missingId;
      }

      id = R.id.vpProject;
      ViewPager2 vpProject = ViewBindings.findChildViewById(rootView, id);
      if (vpProject == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, and only after
      // every lookup has succeeded.
      return new HomeHistoryPageBinding((RelativeLayout) rootView, ivBtnDeleteFunc, ivBtnSetting,
          ivTipIcon, ivXmasBg, llTopBar, navTopDeleteView, rlTopNav, scrollViewTopBar,
          tvProjectTitle, vpProject);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
