/*
 * Turns the main screen's layout into one object that holds typed references to its twenty-three
 * named views and its RelativeLayout root. Callers either use inflate, which creates the view tree
 * and passes its root to bind, or call bind on a tree they already have. bind looks each id up in
 * a fixed order and throws on the first one that is absent, so every field of a returned binding
 * is non-null. The fields are final and are set only by the private constructor, so the references
 * never change after bind returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.HomeHistoryDeleteStateFunView;
import com.dranonix.art.generator.view.NoScrollViewPager;

/** Binds the main screen (layout activity_main): the page pager, the bottom tabs, the top bar in delete mode, the masks and tips. */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a RelativeLayout rather than the
   * plain View the interface declares.
   */
  private final RelativeLayout rootView;

  public final View statusBarSpace;
  public final View notchSpace;
  public final NoScrollViewPager viewPager;
  public final HomeHistoryDeleteStateFunView topBar;
  public final RelativeLayout rlTwinsViewContain;
  public final ConstraintLayout clBottomNav;
  public final View tabDecorTop;
  public final View tabDecorBottom;
  public final ImageView ivIconHome;
  public final TextView tvHome;
  public final ImageView ivIconArtwork;
  public final TextView tvArtwork;
  public final ImageView ivIconProject;
  public final TextView tvProject;
  public final ImageView ivBtnDraw;
  public final ImageView ivBtnToTop;
  public final ImageView ivBtnCollection;
  public final FrameLayout stopServiceTipContainer;
  public final TextView tvStopServiceTip;
  public final FrameLayout signInAnimContainer;
  public final FrameLayout loadingMask;
  public final ImageView ivLoading;
  public final View debugView;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null; the parameters follow the same order as the lookups in bind.
   */
  private ActivityMainBinding(RelativeLayout rootView, View statusBarSpace, View notchSpace, NoScrollViewPager viewPager, HomeHistoryDeleteStateFunView topBar, RelativeLayout rlTwinsViewContain, ConstraintLayout clBottomNav, View tabDecorTop, View tabDecorBottom, ImageView ivIconHome, TextView tvHome, ImageView ivIconArtwork, TextView tvArtwork, ImageView ivIconProject, TextView tvProject, ImageView ivBtnDraw, ImageView ivBtnToTop, ImageView ivBtnCollection, FrameLayout stopServiceTipContainer, TextView tvStopServiceTip, FrameLayout signInAnimContainer, FrameLayout loadingMask, ImageView ivLoading, View debugView) {
    this.rootView = rootView;
    this.statusBarSpace = statusBarSpace;
    this.notchSpace = notchSpace;
    this.viewPager = viewPager;
    this.topBar = topBar;
    this.rlTwinsViewContain = rlTwinsViewContain;
    this.clBottomNav = clBottomNav;
    this.tabDecorTop = tabDecorTop;
    this.tabDecorBottom = tabDecorBottom;
    this.ivIconHome = ivIconHome;
    this.tvHome = tvHome;
    this.ivIconArtwork = ivIconArtwork;
    this.tvArtwork = tvArtwork;
    this.ivIconProject = ivIconProject;
    this.tvProject = tvProject;
    this.ivBtnDraw = ivBtnDraw;
    this.ivBtnToTop = ivBtnToTop;
    this.ivBtnCollection = ivBtnCollection;
    this.stopServiceTipContainer = stopServiceTipContainer;
    this.tvStopServiceTip = tvStopServiceTip;
    this.signInAnimContainer = signInAnimContainer;
    this.loadingMask = loadingMask;
    this.ivLoading = ivLoading;
    this.debugView = debugView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent given, the inflater builds no layout parameters for the root, so whoever adds
   * the view later decides them.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout parameters; attaching
    // is always false here and done by hand below, so bind receives the layout's own root rather
    // than the parent the inflater would otherwise return.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent; with a null parent this call throws a
      // NullPointerException before any binding is made.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    // Each step assigns this before its lookup, so when the block is left early it still names the
    // view that was not found.
    int id;
    // Labeled block used as an early exit: any break skips the construction at the end and falls
    // through to the error path below, while a full run returns from inside the block.
    missingId: {
      id = R.id.statusBarSpace;
      // findChildViewById returns null when no view with this id is found under rootView; for
      // example, if statusBarSpace and notchSpace exist but viewPager does not, id is left at
      // R.id.viewPager and the exception names that view.
      View statusBarSpace = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpace == null) {
        break missingId;
      }

      id = R.id.notchSpace;
      View notchSpace = ViewBindings.findChildViewById(rootView, id);
      if (notchSpace == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // The result is assigned to NoScrollViewPager without a check, so a view of another class
      // under this id fails with a ClassCastException rather than the missing-view message.
      NoScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.topBar;
      HomeHistoryDeleteStateFunView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.rlTwinsViewContain;
      RelativeLayout rlTwinsViewContain = ViewBindings.findChildViewById(rootView, id);
      if (rlTwinsViewContain == null) {
        break missingId;
      }

      id = R.id.clBottomNav;
      ConstraintLayout clBottomNav = ViewBindings.findChildViewById(rootView, id);
      if (clBottomNav == null) {
        break missingId;
      }

      id = R.id.tabDecorTop;
      View tabDecorTop = ViewBindings.findChildViewById(rootView, id);
      if (tabDecorTop == null) {
        break missingId;
      }

      id = R.id.tabDecorBottom;
      View tabDecorBottom = ViewBindings.findChildViewById(rootView, id);
      if (tabDecorBottom == null) {
        break missingId;
      }

      id = R.id.ivIconHome;
      ImageView ivIconHome = ViewBindings.findChildViewById(rootView, id);
      if (ivIconHome == null) {
        break missingId;
      }

      id = R.id.tvHome;
      TextView tvHome = ViewBindings.findChildViewById(rootView, id);
      if (tvHome == null) {
        break missingId;
      }

      id = R.id.ivIconArtwork;
      ImageView ivIconArtwork = ViewBindings.findChildViewById(rootView, id);
      if (ivIconArtwork == null) {
        break missingId;
      }

      id = R.id.tvArtwork;
      TextView tvArtwork = ViewBindings.findChildViewById(rootView, id);
      if (tvArtwork == null) {
        break missingId;
      }

      id = R.id.ivIconProject;
      ImageView ivIconProject = ViewBindings.findChildViewById(rootView, id);
      if (ivIconProject == null) {
        break missingId;
      }

      id = R.id.tvProject;
      TextView tvProject = ViewBindings.findChildViewById(rootView, id);
      if (tvProject == null) {
        break missingId;
      }

      id = R.id.ivBtnDraw;
      ImageView ivBtnDraw = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnDraw == null) {
        break missingId;
      }

      id = R.id.ivBtnToTop;
      ImageView ivBtnToTop = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnToTop == null) {
        break missingId;
      }

      id = R.id.ivBtnCollection;
      ImageView ivBtnCollection = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCollection == null) {
        break missingId;
      }

      id = R.id.stopServiceTipContainer;
      FrameLayout stopServiceTipContainer = ViewBindings.findChildViewById(rootView, id);
      if (stopServiceTipContainer == null) {
        break missingId;
      }

      id = R.id.tvStopServiceTip;
      TextView tvStopServiceTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStopServiceTip == null) {
        break missingId;
      }

      id = R.id.signInAnimContainer;
      FrameLayout signInAnimContainer = ViewBindings.findChildViewById(rootView, id);
      if (signInAnimContainer == null) {
        break missingId;
      }

      id = R.id.loadingMask;
      FrameLayout loadingMask = ViewBindings.findChildViewById(rootView, id);
      if (loadingMask == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.debugView;
      View debugView = ViewBindings.findChildViewById(rootView, id);
      if (debugView == null) {
        break missingId;
      }

      // The cast runs only after all twenty-three views were found, so a root that holds them all
      // but is not a RelativeLayout fails here with a ClassCastException.
      return new ActivityMainBinding((RelativeLayout) rootView, statusBarSpace, notchSpace, viewPager, topBar, rlTwinsViewContain, clBottomNav, tabDecorTop, tabDecorBottom, ivIconHome, tvHome, ivIconArtwork, tvArtwork, ivIconProject, tvProject, ivBtnDraw, ivBtnToTop, ivBtnCollection, stopServiceTipContainer, tvStopServiceTip, signInAnimContainer, loadingMask, ivLoading, debugView);
    }
    // Reached only by a break; getResourceName turns the numeric id into its full resource name in
    // package:type/entry form, so the message shows a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, so code that handles a missing view must
    // catch that type; no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
