/*
 * Binds the illegal-result screen layout to an object with final fields for its root, three images
 * and six text views. An inflate call expands the layout and delegates to bind. bind searches
 * below the root for each of nine ids in a fixed order and constructs the binding only after all
 * of them resolve. On the first failed lookup, bind converts the stored id to its resource name
 * and throws, so no field is ever left null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/**
 * A view binding that can be used to access a layout's views in a type safe and null safe way.
 */
public final class IllegalResultBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout, not just a View.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDamagedIcon;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final TextView tvBtnRetry;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvIllegalText1;

  @NonNull
  public final TextView tvIllegalText2;

  @NonNull
  public final TextView tvIllegalText3;

  @NonNull
  public final TextView tvIllegalText4;

  private IllegalResultBinding(@NonNull RelativeLayout root, @NonNull ImageView ivBack,
      @NonNull ImageView ivDamagedIcon, @NonNull ImageView ivHome, @NonNull TextView tvBtnRetry,
      @NonNull TextView tvFeedback, @NonNull TextView tvIllegalText1,
      @NonNull TextView tvIllegalText2, @NonNull TextView tvIllegalText3,
      @NonNull TextView tvIllegalText4) {
    this.root = root;
    this.ivBack = ivBack;
    this.ivDamagedIcon = ivDamagedIcon;
    this.ivHome = ivHome;
    this.tvBtnRetry = tvBtnRetry;
    this.tvFeedback = tvFeedback;
    this.tvIllegalText1 = tvIllegalText1;
    this.tvIllegalText2 = tvIllegalText2;
    this.tvIllegalText3 = tvIllegalText3;
    this.tvIllegalText4 = tvIllegalText4;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static IllegalResultBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks here, leaving the failing id in id for the message after the
    // block.
    missingId: {
      id = R.id.ivBack;
      // The assignment casts the generic lookup result, so a view of another class under this id
      // throws ClassCastException.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivDamagedIcon;
      ImageView ivDamagedIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDamagedIcon == null) {
        break missingId;
      }

      id = R.id.ivHome;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.tvBtnRetry;
      TextView tvBtnRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnRetry == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      // The four illegal-text views are looked up one by one, and each is required. Losing any one
      // of them makes bind throw.
      id = R.id.tvIllegalText1;
      TextView tvIllegalText1 = ViewBindings.findChildViewById(rootView, id);
      if (tvIllegalText1 == null) {
        break missingId;
      }

      id = R.id.tvIllegalText2;
      TextView tvIllegalText2 = ViewBindings.findChildViewById(rootView, id);
      if (tvIllegalText2 == null) {
        break missingId;
      }

      id = R.id.tvIllegalText3;
      TextView tvIllegalText3 = ViewBindings.findChildViewById(rootView, id);
      if (tvIllegalText3 == null) {
        break missingId;
      }

      id = R.id.tvIllegalText4;
      TextView tvIllegalText4 = ViewBindings.findChildViewById(rootView, id);
      if (tvIllegalText4 == null) {
        break missingId;
      }

      // Reached only after all nine lookups; rootView must be a RelativeLayout or the cast throws.
      return new IllegalResultBinding((RelativeLayout) rootView, ivBack, ivDamagedIcon, ivHome,
          tvBtnRetry, tvFeedback, tvIllegalText1, tvIllegalText2, tvIllegalText3, tvIllegalText4);
    }
    // Lookups stop at the first gap. If ivHome and tvFeedback are both missing, only ivHome
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static IllegalResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent skips LayoutParams from a container and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IllegalResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout root is what gets bound. The parent, if given, only
    // shapes its LayoutParams.
    View root = inflater.inflate(R.layout.activity_illegal_result, parent, false);
    // With attachToParent true, a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
