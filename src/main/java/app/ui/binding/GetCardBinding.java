/*
 * Inflates activity_dimen_camera_get_card, casts its root to ConstraintLayout and binds twelve
 * descendants: layout containers, a CardView, three ImageViews, four plain TextViews and a View.
 * The constructor is private, so the only way to get an instance is through inflate or bind. bind
 * checks all twelve ids before the constructor runs, so callers can read every public field
 * without null checks, and getRoot returns the same root that bind was given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class GetCardBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so that getRoot can return that specific type, while the ViewBinding
   * interface only promises a View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clRestCard;

  @NonNull
  public final CardView cvDisplay;

  @NonNull
  public final FrameLayout flDisplay;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivDisplay;

  @NonNull
  public final LinearLayout llBtnGroupGetCard;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvGetSignCard;

  @NonNull
  public final TextView tvJoinVip;

  @NonNull
  public final TextView tvRestCard;

  @NonNull
  public final View vHLine;

  private GetCardBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clRestCard,
      @NonNull CardView cvDisplay, @NonNull FrameLayout flDisplay, @NonNull ImageView ivBack,
      @NonNull ImageView ivCamera, @NonNull ImageView ivDisplay,
      @NonNull LinearLayout llBtnGroupGetCard, @NonNull TextView tvDesc,
      @NonNull TextView tvGetSignCard, @NonNull TextView tvJoinVip, @NonNull TextView tvRestCard,
      @NonNull View vHLine) {
    this.rootView = rootView;
    this.clRestCard = clRestCard;
    this.cvDisplay = cvDisplay;
    this.flDisplay = flDisplay;
    this.ivBack = ivBack;
    this.ivCamera = ivCamera;
    this.ivDisplay = ivDisplay;
    this.llBtnGroupGetCard = llBtnGroupGetCard;
    this.tvDesc = tvDesc;
    this.tvGetSignCard = tvGetSignCard;
    this.tvJoinVip = tvJoinVip;
    this.tvRestCard = tvRestCard;
    this.vHLine = vHLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GetCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the layout_ attributes on the layout's root are not
    // turned into layout params until the caller adds the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GetCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached even when attachToParent is true. Attaching by hand
    // afterwards lets bind receive the layout root, since inflate with attach set to true would
    // return parent instead.
    View root = inflater.inflate(R.layout.activity_dimen_camera_get_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GetCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // findChildViewById searches only beneath rootView, so none of these ids may belong to the
    // root itself. An id that matches only the root counts as missing.
    missingId: {
      id = R.id.clRestCard;
      ConstraintLayout clRestCard = ViewBindings.findChildViewById(rootView, id);
      if (clRestCard == null) {
        break missingId;
      }

      id = R.id.cvDisplay;
      CardView cvDisplay = ViewBindings.findChildViewById(rootView, id);
      if (cvDisplay == null) {
        break missingId;
      }

      id = R.id.flDisplay;
      FrameLayout flDisplay = ViewBindings.findChildViewById(rootView, id);
      if (flDisplay == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCamera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.ivDisplay;
      ImageView ivDisplay = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplay == null) {
        break missingId;
      }

      id = R.id.llBtnGroupGetCard;
      LinearLayout llBtnGroupGetCard = ViewBindings.findChildViewById(rootView, id);
      if (llBtnGroupGetCard == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvGetSignCard;
      TextView tvGetSignCard = ViewBindings.findChildViewById(rootView, id);
      if (tvGetSignCard == null) {
        break missingId;
      }

      id = R.id.tvJoinVip;
      TextView tvJoinVip = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinVip == null) {
        break missingId;
      }

      id = R.id.tvRestCard;
      TextView tvRestCard = ViewBindings.findChildViewById(rootView, id);
      if (tvRestCard == null) {
        break missingId;
      }

      id = R.id.vHLine;
      View vHLine = ViewBindings.findChildViewById(rootView, id);
      if (vHLine == null) {
        break missingId;
      }

      // All twelve references are non-null here. The arguments must follow the constructor's
      // parameter order, and with several parameters of the same type (three ImageViews, four
      // TextViews) the compiler would not catch a swap.
      return new GetCardBinding((ConstraintLayout) rootView, clRestCard, cvDisplay, flDisplay,
          ivBack, ivCamera, ivDisplay, llBtnGroupGetCard, tvDesc, tvGetSignCard, tvJoinVip,
          tvRestCard, vHLine);
    }
    // Example: if every view is present except vHLine, the eleven earlier checks pass, id is left
    // as R.id.vHLine, and the thrown message ends in that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
