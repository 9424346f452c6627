/*
 * Binds the sketch introduction screen under a ConstraintLayout root: two ConstraintLayout
 * buttons, back and message icons, and two pro badge icons. The single-argument inflate supplies a
 * null parent; the full form takes an optional parent and an attach flag. Both pass the inflated
 * root to bind, which checks the six children in order and builds the holder only if every one is
 * present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class SketchIntroductionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout importButton;

  @NonNull
  public final ConstraintLayout startSketchButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView messageButton;

  /**
   * proIcon1 and proIcon2 come from the separate IDs ivPro1 and ivPro2; the number in each field
   * name matches its ID.
   */
  @NonNull
  public final ImageView proIcon1;

  @NonNull
  public final ImageView proIcon2;

  private SketchIntroductionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout importButton, @NonNull ConstraintLayout startSketchButton,
      @NonNull ImageView backButton, @NonNull ImageView messageButton,
      @NonNull ImageView proIcon1, @NonNull ImageView proIcon2) {
    this.rootView = rootView;
    this.importButton = importButton;
    this.startSketchButton = startSketchButton;
    this.backButton = backButton;
    this.messageButton = messageButton;
    this.proIcon1 = proIcon1;
    this.proIcon2 = proIcon2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SketchIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SketchIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to create layout params, so a null parent from the short overload
    // yields a root without them.
    View root = inflater.inflate(R.layout.activity_sketch_introduction, parent, false);
    // Adding the root here, rather than passing attachToParent to the inflater, keeps the return
    // value as the inflated root that bind requires.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SketchIntroductionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnImport;
      ConstraintLayout importButton = ViewBindings.findChildViewById(rootView, id);
      if (importButton == null) {
        break missingId;
      }

      id = R.id.btnStartSketch;
      ConstraintLayout startSketchButton = ViewBindings.findChildViewById(rootView, id);
      if (startSketchButton == null) {
        break missingId;
      }

      // The search covers only the descendants of rootView, so the same ivBack ID bound in other
      // layouts does not clash here.
      id = R.id.ivBack;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.ivMessage;
      ImageView messageButton = ViewBindings.findChildViewById(rootView, id);
      if (messageButton == null) {
        break missingId;
      }

      id = R.id.ivPro1;
      ImageView proIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (proIcon1 == null) {
        break missingId;
      }

      id = R.id.ivPro2;
      ImageView proIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (proIcon2 == null) {
        break missingId;
      }

      return new SketchIntroductionBinding((ConstraintLayout) rootView, importButton,
          startSketchButton, backButton, messageButton, proIcon1, proIcon2);
    }
    // Example: if btnImport and btnStartSketch resolve but ivBack does not, id stays R.id.ivBack
    // and the exception message ends with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
