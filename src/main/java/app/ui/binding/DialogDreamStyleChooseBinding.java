/*
 * Holds typed references to the eight required children of the dialog_dream_style_choose layout.
 * Inflating passes the new root to bind, which looks each child up by id in a fixed order and
 * hands all of them, with the root, to the private constructor. A missing child stops binding with
 * a NullPointerException that names its resource, so no partly filled binding is ever returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.NestedScrollableHost;

public final class DialogDreamStyleChooseBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root to RelativeLayout, so binding a root of another type
   * throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names differ from the ids they come from: btnClose, flContainer, nsHost, rl_contain,
   * rvStyleGroup, vSnackAnchor, view_bg and vpStyle, in declaration order; match by id when
   * editing the layout.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final FrameLayout containerFrame;

  @NonNull
  public final NestedScrollableHost scrollableHost;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final RecyclerView styleGroupList;

  @NonNull
  public final View snackAnchor;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final ViewPager2 stylePager;

  /**
   * Private, so instances come only from bind, after every lookup has produced a non-null view.
   */
  private DialogDreamStyleChooseBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeButton, @NonNull FrameLayout containerFrame,
      @NonNull NestedScrollableHost scrollableHost, @NonNull RelativeLayout containerLayout,
      @NonNull RecyclerView styleGroupList, @NonNull View snackAnchor,
      @NonNull View backgroundView, @NonNull ViewPager2 stylePager) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.containerFrame = containerFrame;
    this.scrollableHost = scrollableHost;
    this.containerLayout = containerLayout;
    this.styleGroupList = styleGroupList;
    this.snackAnchor = snackAnchor;
    this.backgroundView = backgroundView;
    this.stylePager = stylePager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDreamStyleChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDreamStyleChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the parent only shapes layout params; addView then attaches
    // the root, and it needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_dream_style_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDreamStyleChooseBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which names it in the exception below.
    int id;
    // The first absent child ends the search; for example, if vSnackAnchor is missing while the
    // five before it exist, id is left equal to R.id.vSnackAnchor. Success returns from inside the
    // block.
    missingId: {
      id = R.id.btnClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.flContainer;
      FrameLayout containerFrame = ViewBindings.findChildViewById(rootView, id);
      if (containerFrame == null) {
        break missingId;
      }

      id = R.id.nsHost;
      NestedScrollableHost scrollableHost = ViewBindings.findChildViewById(rootView, id);
      if (scrollableHost == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.rvStyleGroup;
      RecyclerView styleGroupList = ViewBindings.findChildViewById(rootView, id);
      if (styleGroupList == null) {
        break missingId;
      }

      id = R.id.vSnackAnchor;
      View snackAnchor = ViewBindings.findChildViewById(rootView, id);
      if (snackAnchor == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.vpStyle;
      ViewPager2 stylePager = ViewBindings.findChildViewById(rootView, id);
      if (stylePager == null) {
        break missingId;
      }

      return new DialogDreamStyleChooseBinding((RelativeLayout) rootView, closeButton,
          containerFrame, scrollableHost, containerLayout, styleGroupList, snackAnchor,
          backgroundView, stylePager);
    }
    // getResourceName gives the full package:type/entry name of the last tried id for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
