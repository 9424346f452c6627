/*
 * Gives typed access to the views of the layout_creative_text_edit layout. inflate builds that
 * layout and hands the root to bind. bind finds eight children by id in a fixed order, throwing on
 * the first one absent. It also exposes the root a second time as container. The returned object
 * holds all of these, and the root must be a RelativeLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomEditTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutCreativeTextEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clAlignNav;

  @NonNull
  public final CustomEditTextView editText;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBtnCenter;

  @NonNull
  public final ImageView ivBtnLeft;

  @NonNull
  public final ImageView ivBtnRight;

  @NonNull
  public final ImageView ivDone;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView viewBg;

  private LayoutCreativeTextEditBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clAlignNav, @NonNull CustomEditTextView editText,
      @NonNull ImageView ivBack, @NonNull ImageView ivBtnCenter, @NonNull ImageView ivBtnLeft,
      @NonNull ImageView ivBtnRight, @NonNull ImageView ivDone, @NonNull RelativeLayout container,
      @NonNull ImageView viewBg) {
    this.rootView = rootView;
    this.clAlignNav = clAlignNav;
    this.editText = editText;
    this.ivBack = ivBack;
    this.ivBtnCenter = ivBtnCenter;
    this.ivBtnLeft = ivBtnLeft;
    this.ivBtnRight = ivBtnRight;
    this.ivDone = ivDone;
    this.container = container;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCreativeTextEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.layout_creative_text_edit, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCreativeTextEditBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.clAlignNav;
      ConstraintLayout clAlignNav = ViewBindings.findChildViewById(rootView, id);
      if (clAlignNav == null) {
        break missingId;
      }

      id = R.id.editText;
      // The view with id editText must be a CustomEditTextView.
      CustomEditTextView editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBtnCenter;
      ImageView ivBtnCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCenter == null) {
        break missingId;
      }

      id = R.id.ivBtnLeft;
      ImageView ivBtnLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnLeft == null) {
        break missingId;
      }

      id = R.id.ivBtnRight;
      ImageView ivBtnRight = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnRight == null) {
        break missingId;
      }

      id = R.id.ivDone;
      ImageView ivDone = ViewBindings.findChildViewById(rootView, id);
      if (ivDone == null) {
        break missingId;
      }

      // container is the root itself, so it needs no lookup and cannot fail; its place between
      // ivDone and viewBg does not affect which id gets reported. container and getRoot() are the
      // same object.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.viewBg;
      // viewBg is declared as an ImageView here, so the view with this id must be an ImageView.
      ImageView viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds.
      return new LayoutCreativeTextEditBinding((RelativeLayout) rootView, clAlignNav, editText,
          ivBack, ivBtnCenter, ivBtnLeft, ivBtnRight, ivDone, container, viewBg);
    }
    // Example: if clAlignNav through ivDone are found but viewBg is not, id holds R.id.viewBg,
    // because the container step never changes id, and the message ends with package:id/viewBg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
