/*
 * Connects the view_image_locator layout to code. inflate produces the tree, and bind resolves
 * thirteen child views by ID and keeps them, with the ConstraintLayout root, in one immutable
 * object. Lookup stops at the first absent ID and throws a NullPointerException naming it, so a
 * built binding holds no null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.EdgeStrokeViewV2;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the image locator overlay: eight FrameLayout anchors, an EdgeStrokeViewV2 and four
 * plain line views, all inside a ConstraintLayout root.
 */
public final class ImageLocatorBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so the layout must keep that type at its top.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flBottomAnchor;

  @NonNull
  public final FrameLayout flLbAnchor;

  @NonNull
  public final FrameLayout flLeftAnchor;

  @NonNull
  public final FrameLayout flLtAnchor;

  @NonNull
  public final FrameLayout flRbAnchor;

  @NonNull
  public final FrameLayout flRightAnchor;

  @NonNull
  public final FrameLayout flRtAnchor;

  @NonNull
  public final FrameLayout flTopAnchor;

  /**
   * Typed as EdgeStrokeViewV2, so the view with this ID must be that class or a subclass, or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final EdgeStrokeViewV2 esvFrame;

  /**
   * The four line fields are typed only as View, so any view class in the layout satisfies them.
   */
  @NonNull
  public final View vLine1;

  @NonNull
  public final View vLine2;

  @NonNull
  public final View vLine3;

  @NonNull
  public final View vLine4;

  private ImageLocatorBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flBottomAnchor, @NonNull FrameLayout flLbAnchor,
      @NonNull FrameLayout flLeftAnchor, @NonNull FrameLayout flLtAnchor,
      @NonNull FrameLayout flRbAnchor, @NonNull FrameLayout flRightAnchor,
      @NonNull FrameLayout flRtAnchor, @NonNull FrameLayout flTopAnchor,
      @NonNull EdgeStrokeViewV2 esvFrame, @NonNull View vLine1, @NonNull View vLine2,
      @NonNull View vLine3, @NonNull View vLine4) {
    this.rootView = rootView;
    this.flBottomAnchor = flBottomAnchor;
    this.flLbAnchor = flLbAnchor;
    this.flLeftAnchor = flLeftAnchor;
    this.flLtAnchor = flLtAnchor;
    this.flRbAnchor = flRbAnchor;
    this.flRightAnchor = flRightAnchor;
    this.flRtAnchor = flRtAnchor;
    this.flTopAnchor = flTopAnchor;
    this.esvFrame = esvFrame;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
    this.vLine3 = vLine3;
    this.vLine4 = vLine4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageLocatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the value handed to bind is the layout's root. A given
    // parent only shapes layout params.
    View root = inflater.inflate(R.layout.view_image_locator, parent, false);
    if (attachToParent) {
      // Attachment is done by hand; attachToParent true with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageLocatorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // esvFrame is checked first, though it is passed after the anchors, so when several views
      // are missing the error names esvFrame.
      id = R.id.esvFrame;
      EdgeStrokeViewV2 esvFrame = ViewBindings.findChildViewById(rootView, id);
      if (esvFrame == null) {
        break missingId;
      }

      // The eight anchors follow in alphabetical order of their IDs, which decides which one an
      // error reports first.
      id = R.id.flBottomAnchor;
      FrameLayout flBottomAnchor = ViewBindings.findChildViewById(rootView, id);
      if (flBottomAnchor == null) {
        break missingId;
      }

      id = R.id.flLbAnchor;
      FrameLayout flLbAnchor = ViewBindings.findChildViewById(rootView, id);
      if (flLbAnchor == null) {
        break missingId;
      }

      id = R.id.flLeftAnchor;
      FrameLayout flLeftAnchor = ViewBindings.findChildViewById(rootView, id);
      if (flLeftAnchor == null) {
        break missingId;
      }

      id = R.id.flLtAnchor;
      FrameLayout flLtAnchor = ViewBindings.findChildViewById(rootView, id);
      if (flLtAnchor == null) {
        break missingId;
      }

      id = R.id.flRbAnchor;
      FrameLayout flRbAnchor = ViewBindings.findChildViewById(rootView, id);
      if (flRbAnchor == null) {
        break missingId;
      }

      id = R.id.flRightAnchor;
      FrameLayout flRightAnchor = ViewBindings.findChildViewById(rootView, id);
      if (flRightAnchor == null) {
        break missingId;
      }

      id = R.id.flRtAnchor;
      FrameLayout flRtAnchor = ViewBindings.findChildViewById(rootView, id);
      if (flRtAnchor == null) {
        break missingId;
      }

      id = R.id.flTopAnchor;
      FrameLayout flTopAnchor = ViewBindings.findChildViewById(rootView, id);
      if (flTopAnchor == null) {
        break missingId;
      }

      id = R.id.vLine1;
      View vLine1 = ViewBindings.findChildViewById(rootView, id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.vLine2;
      View vLine2 = ViewBindings.findChildViewById(rootView, id);
      if (vLine2 == null) {
        break missingId;
      }

      id = R.id.vLine3;
      View vLine3 = ViewBindings.findChildViewById(rootView, id);
      if (vLine3 == null) {
        break missingId;
      }

      id = R.id.vLine4;
      View vLine4 = ViewBindings.findChildViewById(rootView, id);
      if (vLine4 == null) {
        break missingId;
      }

      // Constructor order differs from lookup order: anchors first, then esvFrame, then the four
      // lines. When adding a view, keep the lookup, this call and the fields in step.
      return new ImageLocatorBinding((ConstraintLayout) rootView, flBottomAnchor, flLbAnchor,
          flLeftAnchor, flLtAnchor, flRbAnchor, flRightAnchor, flRtAnchor, flTopAnchor, esvFrame,
          vLine1, vLine2, vLine3, vLine4);
    }
    // id still holds the failed lookup's ID. For example, if the vLine3 lookup breaks the block,
    // the message reads Missing required view with ID: <package>:id/vLine3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
