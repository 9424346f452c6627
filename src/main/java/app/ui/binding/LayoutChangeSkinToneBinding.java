/*
 * Binds a layout whose FrameLayout root holds two ConstraintLayout containers, four included items
 * and two bold text views. bind finds each child in order. The four rlSkin views are not stored as
 * raw views; each is passed to RoundSelectItemBinding.bind, so each slot exposes its own nested
 * binding. Any absent id stops binding with a NullPointerException that names it. The root appears
 * twice: as the private rootView that getRoot returns and as the public field root.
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

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;

public final class LayoutChangeSkinToneBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clContain;

  @NonNull
  public final ConstraintLayout clSkinSelector;

  /**
   * Holds the same object as rootView, so callers can reach the root through a field as well as
   * through getRoot.
   */
  @NonNull
  public final FrameLayout root;

  /**
   * Each rlSkin field wraps one included view in its own binding object; the bare view is not kept
   * as a field.
   */
  @NonNull
  public final RoundSelectItemBinding rlSkin1;

  @NonNull
  public final RoundSelectItemBinding rlSkin2;

  @NonNull
  public final RoundSelectItemBinding rlSkin3;

  @NonNull
  public final RoundSelectItemBinding rlSkin4;

  @NonNull
  public final CustomBoldTextView tvSwitchBtn;

  @NonNull
  public final CustomBoldTextView tvTitle;

  /**
   * rootView and root receive the same object from bind, so changing one parameter's type means
   * changing the other's as well.
   */
  private LayoutChangeSkinToneBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clContain, @NonNull ConstraintLayout clSkinSelector,
      @NonNull FrameLayout root, @NonNull RoundSelectItemBinding rlSkin1,
      @NonNull RoundSelectItemBinding rlSkin2, @NonNull RoundSelectItemBinding rlSkin3,
      @NonNull RoundSelectItemBinding rlSkin4, @NonNull CustomBoldTextView tvSwitchBtn,
      @NonNull CustomBoldTextView tvTitle) {
    this.rootView = rootView;
    this.clContain = clContain;
    this.clSkinSelector = clSkinSelector;
    this.root = root;
    this.rlSkin1 = rlSkin1;
    this.rlSkin2 = rlSkin2;
    this.rlSkin3 = rlSkin3;
    this.rlSkin4 = rlSkin4;
    this.tvSwitchBtn = tvSwitchBtn;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChangeSkinToneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_change_skin_tone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChangeSkinToneBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.clContain;
      ConstraintLayout clContain = ViewBindings.findChildViewById(rootView, id);
      if (clContain == null) {
        break missingId;
      }

      id = R.id.clSkinSelector;
      ConstraintLayout clSkinSelector = ViewBindings.findChildViewById(rootView, id);
      if (clSkinSelector == null) {
        break missingId;
      }

      // Taken from rootView rather than searched for, because the root itself fills the public
      // root field. A root that is not a FrameLayout throws ClassCastException here, after the two
      // container lookups have passed.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.rlSkin1;
      View rlSkin1 = ViewBindings.findChildViewById(rootView, id);
      if (rlSkin1 == null) {
        break missingId;
      }
      // The nested binding is built right after its slot is found, so any exception thrown there
      // for rlSkin1 surfaces before rlSkin2 is even searched.
      RoundSelectItemBinding binding_rlSkin1 = RoundSelectItemBinding.bind(rlSkin1);

      id = R.id.rlSkin2;
      View rlSkin2 = ViewBindings.findChildViewById(rootView, id);
      if (rlSkin2 == null) {
        break missingId;
      }
      RoundSelectItemBinding binding_rlSkin2 = RoundSelectItemBinding.bind(rlSkin2);

      id = R.id.rlSkin3;
      View rlSkin3 = ViewBindings.findChildViewById(rootView, id);
      if (rlSkin3 == null) {
        break missingId;
      }
      RoundSelectItemBinding binding_rlSkin3 = RoundSelectItemBinding.bind(rlSkin3);

      // All four slots share one type, so swapping two rlSkin ids in the layout would still bind
      // without error and simply exchange the slots.
      id = R.id.rlSkin4;
      View rlSkin4 = ViewBindings.findChildViewById(rootView, id);
      if (rlSkin4 == null) {
        break missingId;
      }
      RoundSelectItemBinding binding_rlSkin4 = RoundSelectItemBinding.bind(rlSkin4);

      id = R.id.tvSwitchBtn;
      CustomBoldTextView tvSwitchBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchBtn == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout again here, so the first two arguments are the same
      // object.
      return new LayoutChangeSkinToneBinding((FrameLayout) rootView, clContain, clSkinSelector, root,
          binding_rlSkin1, binding_rlSkin2, binding_rlSkin3, binding_rlSkin4, tvSwitchBtn,
          tvTitle);
    }
    // id holds the id of whichever lookup returned null; the nested RoundSelectItemBinding calls
    // never set it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
