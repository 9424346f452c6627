/*
 * Gives typed access to the views of the QR code save screen. These are the back, home, save,
 * share, edit and redraw controls, the dynamic and static state toggles, and a view pager. Both
 * inflate overloads end in bind, which looks up twelve children by ID in declaration order. It
 * returns a binding only if every one is found, and throws on the first that is not. The root is
 * kept privately as rootView and returned by getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.CustomViewPager;

public final class AiQrCodeSaveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout btnEdit;

  @NonNull
  public final LinearLayout btnRedraw;

  /**
   * Unlike btnEdit, btnRedraw and btnShare, which are LinearLayouts, this control is an ImageView.
   * The view with this ID must match that type, or bind fails on the assignment.
   */
  @NonNull
  public final ImageView btnSave;

  @NonNull
  public final LinearLayout btnShare;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBtnShare;

  @NonNull
  public final ImageView ivHome;

  /**
   * This container is looked up separately from the two state text views it is named for. All
   * three must exist for bind to succeed.
   */
  @NonNull
  public final LinearLayout llDynamicStaticState;

  @NonNull
  public final RelativeLayout rlBottomFunImage;

  @NonNull
  public final CustomRegularTextView tvBtnDynamicState;

  @NonNull
  public final CustomRegularTextView tvBtnStaticState;

  @NonNull
  public final CustomViewPager viewPager;

  private AiQrCodeSaveBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout btnEdit,
      @NonNull LinearLayout btnRedraw, @NonNull ImageView btnSave, @NonNull LinearLayout btnShare,
      @NonNull ImageView ivBack, @NonNull ImageView ivBtnShare, @NonNull ImageView ivHome,
      @NonNull LinearLayout llDynamicStaticState, @NonNull RelativeLayout rlBottomFunImage,
      @NonNull CustomRegularTextView tvBtnDynamicState,
      @NonNull CustomRegularTextView tvBtnStaticState, @NonNull CustomViewPager viewPager) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnRedraw = btnRedraw;
    this.btnSave = btnSave;
    this.btnShare = btnShare;
    this.ivBack = ivBack;
    this.ivBtnShare = ivBtnShare;
    this.ivHome = ivHome;
    this.llDynamicStaticState = llDynamicStaticState;
    this.rlBottomFunImage = rlBottomFunImage;
    this.tvBtnDynamicState = tvBtnDynamicState;
    this.tvBtnStaticState = tvBtnStaticState;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiQrCodeSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiQrCodeSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on, so inflate gets the screen root back instead of the parent.
    // When it is true, parent must be non-null because the view is added manually below.
    View root = inflater.inflate(R.layout.activity_aiqrcode_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiQrCodeSaveBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so the throw after this block reports exactly the lookup that
    // returned null. For example, if ivHome were missing, the message names ivHome even though the
    // earlier lookups succeeded.
    missingId: {
      id = R.id.btnEdit;
      LinearLayout btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnRedraw;
      LinearLayout btnRedraw = ViewBindings.findChildViewById(rootView, id);
      if (btnRedraw == null) {
        break missingId;
      }

      id = R.id.btnSave;
      ImageView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnShare;
      LinearLayout btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBtnShare;
      ImageView ivBtnShare = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnShare == null) {
        break missingId;
      }

      id = R.id.ivHome;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.llDynamicStaticState;
      LinearLayout llDynamicStaticState = ViewBindings.findChildViewById(rootView, id);
      if (llDynamicStaticState == null) {
        break missingId;
      }

      // The resource ID uses rl_bottom_fun_image while the field is rlBottomFunImage. Error
      // messages show the resource spelling.
      id = R.id.rl_bottom_fun_image;
      RelativeLayout rlBottomFunImage = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomFunImage == null) {
        break missingId;
      }

      id = R.id.tvBtnDynamicState;
      CustomRegularTextView tvBtnDynamicState = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnDynamicState == null) {
        break missingId;
      }

      id = R.id.tvBtnStaticState;
      CustomRegularTextView tvBtnStaticState = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnStaticState == null) {
        break missingId;
      }

      id = R.id.viewPager;
      CustomViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, and a different root type throws ClassCastException
      // here. No public field duplicates the root in this binding.
      return new AiQrCodeSaveBinding((RelativeLayout) rootView, btnEdit, btnRedraw, btnSave,
          btnShare, ivBack, ivBtnShare, ivHome, llDynamicStaticState, rlBottomFunImage,
          tvBtnDynamicState, tvBtnStaticState, viewPager);
    }
    // getResourceName turns the failed id back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
