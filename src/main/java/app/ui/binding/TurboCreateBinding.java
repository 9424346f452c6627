/*
 * Holds typed references to five children of a RelativeLayout root: a ConstraintLayout, two
 * images, a StartDrawingBtnView and a text. It has no inflate method, so the caller must pass an
 * already built tree to bind. bind checks each id in order and throws, naming the first one
 * missing, before it calls the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.btn.StartDrawingBtnView;

public final class TurboCreateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clTurbo;

  @NonNull
  public final ImageView ivTurbo;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final StartDrawingBtnView rlBtnCreate;

  @NonNull
  public final TextView tvTurbo;

  private TurboCreateBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clTurbo, @NonNull ImageView ivTurbo, @NonNull ImageView ivVip,
      @NonNull StartDrawingBtnView rlBtnCreate, @NonNull TextView tvTurbo) {
    this.rootView = rootView;
    this.clTurbo = clTurbo;
    this.ivTurbo = ivTurbo;
    this.ivVip = ivVip;
    this.rlBtnCreate = rlBtnCreate;
    this.tvTurbo = tvTurbo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TurboCreateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // For example, if clTurbo and ivTurbo exist but ivVip does not, id ends as R.id.ivVip and
      // the later two views are not searched.
      id = R.id.clTurbo;
      ConstraintLayout clTurbo = ViewBindings.findChildViewById(rootView, id);
      if (clTurbo == null) {
        break missingId;
      }

      id = R.id.ivTurbo;
      ImageView ivTurbo = ViewBindings.findChildViewById(rootView, id);
      if (ivTurbo == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.rlBtnCreate;
      // The field name begins with rl, but the result is cast to StartDrawingBtnView; a view of
      // another class at this id throws ClassCastException.
      StartDrawingBtnView rlBtnCreate = ViewBindings.findChildViewById(rootView, id);
      if (rlBtnCreate == null) {
        break missingId;
      }

      id = R.id.tvTurbo;
      TextView tvTurbo = ViewBindings.findChildViewById(rootView, id);
      if (tvTurbo == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; the root is cast to RelativeLayout
      // here.
      return new TurboCreateBinding((RelativeLayout) rootView, clTurbo, ivTurbo, ivVip, rlBtnCreate,
          tvTurbo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
