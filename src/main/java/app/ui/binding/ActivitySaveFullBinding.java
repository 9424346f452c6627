/*
 * Gives typed access to the save preview's seven named views, among them a WallPaperView, and its
 * LinearLayout root. inflate creates the layout and delegates to bind. bind checks each id in turn
 * and throws on the first one that is absent, so a returned binding holds no null field. Its
 * references are final and stay tied to the one view tree they were found in.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.wallpaper.WallPaperView;

/** Binds the full-screen save preview (layout activity_save_full): full picture or phone wallpaper. */
public final class ActivitySaveFullBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout; bind casts the root to that type, so the layout's root
   * must be one.
   */
  private final LinearLayout rootView;

  public final ImageView btnClose;
  public final TextView btnFull;
  public final TextView btnPhone;
  public final FrameLayout flFull;
  public final ImageView ivFullImage;
  public final FrameLayout flWallPaperPhone;
  public final WallPaperView vWallPaper;

  private ActivitySaveFullBinding(LinearLayout rootView, ImageView btnClose, TextView btnFull, TextView btnPhone, FrameLayout flFull, ImageView ivFullImage, FrameLayout flWallPaperPhone, WallPaperView vWallPaper) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnFull = btnFull;
    this.btnPhone = btnPhone;
    this.flFull = flFull;
    this.ivFullImage = ivFullImage;
    this.flWallPaperPhone = flWallPaperPhone;
    this.vWallPaper = vWallPaper;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySaveFullBinding inflate(LayoutInflater inflater) {
    // With no parent, the tree is created detached, and the root gets no parent-based layout
    // parameters until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  public static ActivitySaveFullBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_save_full, parent, false);
    // A true flag with a null parent throws NullPointerException here, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySaveFullBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnFull;
      TextView btnFull = ViewBindings.findChildViewById(rootView, id);
      if (btnFull == null) {
        break missingId;
      }

      id = R.id.btnPhone;
      TextView btnPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnPhone == null) {
        break missingId;
      }

      id = R.id.flFull;
      FrameLayout flFull = ViewBindings.findChildViewById(rootView, id);
      if (flFull == null) {
        break missingId;
      }

      id = R.id.ivFullImage;
      ImageView ivFullImage = ViewBindings.findChildViewById(rootView, id);
      if (ivFullImage == null) {
        break missingId;
      }

      id = R.id.flWallPaperPhone;
      FrameLayout flWallPaperPhone = ViewBindings.findChildViewById(rootView, id);
      if (flWallPaperPhone == null) {
        break missingId;
      }

      id = R.id.vWallPaper;
      // A view under this id that is not a WallPaperView fails the implicit cast with a
      // ClassCastException, not the missing-view message.
      WallPaperView vWallPaper = ViewBindings.findChildViewById(rootView, id);
      if (vWallPaper == null) {
        break missingId;
      }

      return new ActivitySaveFullBinding((LinearLayout) rootView, btnClose, btnFull, btnPhone, flFull, ivFullImage, flWallPaperPhone, vWallPaper);
    }
    // Reached only through a break; the message carries the full resource name of the view that
    // was missing, e.g. flFull's when btnClose, btnFull and btnPhone were found first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
