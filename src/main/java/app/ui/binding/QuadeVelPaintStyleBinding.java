/*
 * Binds the five required children of the view_pix_to_pix_in_paint_style layout, whose root is a
 * LinearLayout, to typed final fields. inflate creates the layout and passes its root to bind.
 * bind checks recyclerViewStyle, rlUseTip, tvStyleExplain, tvTitle and tvUseTip in that order, and
 * throws a NullPointerException naming the first one that is absent. The private constructor runs
 * only when all five are found, and getRoot returns the root cast to LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.framework.NestedRecyclerView;

public final class QuadeVelPaintStyleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The layout element under R.id.recyclerViewStyle must be a NestedRecyclerView or a subclass, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final NestedRecyclerView recyclerViewStyle;

  @NonNull
  public final RelativeLayout rlUseTip;

  /**
   * Typed RelativeLayout although the name begins with tv, so text methods cannot be called on it
   * directly; text must be set on views inside it.
   */
  @NonNull
  public final RelativeLayout tvStyleExplain;

  @NonNull
  public final CustomBoldTextView tvTitle;

  @NonNull
  public final CustomRegularTextView tvUseTip;

  /**
   * rlUseTip and tvStyleExplain share the RelativeLayout type. Swapping those two arguments would
   * compile and bind each to the other's field, so keep the order aligned with the call in bind.
   */
  private QuadeVelPaintStyleBinding(@NonNull LinearLayout rootView,
      @NonNull NestedRecyclerView recyclerViewStyle, @NonNull RelativeLayout rlUseTip,
      @NonNull RelativeLayout tvStyleExplain, @NonNull CustomBoldTextView tvTitle,
      @NonNull CustomRegularTextView tvUseTip) {
    this.rootView = rootView;
    this.recyclerViewStyle = recyclerViewStyle;
    this.rlUseTip = rlUseTip;
    this.tvStyleExplain = tvStyleExplain;
    this.tvTitle = tvTitle;
    this.tvUseTip = tvUseTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuadeVelPaintStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can shape layout params. attachToRoot stays false,
    // addView below does any attaching, and bind then runs on the same root either way.
    View root = inflater.inflate(R.layout.view_pix_to_pix_in_paint_style, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuadeVelPaintStyleBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then names it.
    int id;
    missingId: {
      id = R.id.recyclerViewStyle;
      NestedRecyclerView recyclerViewStyle = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewStyle == null) {
        break missingId;
      }

      id = R.id.rlUseTip;
      RelativeLayout rlUseTip = ViewBindings.findChildViewById(rootView, id);
      if (rlUseTip == null) {
        break missingId;
      }

      // The local must be a RelativeLayout. A layout that declares a TextView under this id throws
      // ClassCastException here, not the missing-view exception.
      id = R.id.tvStyleExplain;
      RelativeLayout tvStyleExplain = ViewBindings.findChildViewById(rootView, id);
      if (tvStyleExplain == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUseTip;
      CustomRegularTextView tvUseTip = ViewBindings.findChildViewById(rootView, id);
      if (tvUseTip == null) {
        break missingId;
      }

      // Even when all five children are found, the cast throws ClassCastException if the layout
      // root is not a LinearLayout.
      return new QuadeVelPaintStyleBinding((LinearLayout) rootView, recyclerViewStyle, rlUseTip,
          tvStyleExplain, tvTitle, tvUseTip);
    }
    // Example: a layout missing only tvUseTip reaches here with id set to R.id.tvUseTip, and the
    // message ends in :id/tvUseTip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
