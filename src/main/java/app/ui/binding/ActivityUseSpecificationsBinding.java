/*
 * Gives typed access to the usage rules page's eleven named views, among them a NestedScrollView,
 * and its LinearLayout root. inflate builds the layout and hands the root to bind; bind can also
 * be called alone on a tree already inflated from the same layout. Lookups run in a fixed order
 * and the first missing id ends binding with an exception, so a caller never gets a half-filled
 * binding. The fields are public and final, and only the private constructor assigns them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/** Binds the usage rules page (layout activity_use_specifications): the rules, report links and done. */
public final class ActivityUseSpecificationsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView ivBack;
  public final NestedScrollView scrollView;
  public final RelativeLayout rlMessage2;
  public final RelativeLayout rlMessage5;
  public final TextView tvPhoneCertify;
  public final RelativeLayout rlReport;
  public final TextView tvBtnReport;
  public final TextView tvBtnReportFeedback;
  public final LinearLayout llBtnDone;
  public final TextView tvBtnDoneTip1;
  public final TextView tvBtnDoneTip2;

  /**
   * The argument order mirrors the lookup order in bind; adding a view means extending the fields,
   * this constructor and bind together.
   */
  private ActivityUseSpecificationsBinding(LinearLayout rootView, ImageView ivBack, NestedScrollView scrollView, RelativeLayout rlMessage2, RelativeLayout rlMessage5, TextView tvPhoneCertify, RelativeLayout rlReport, TextView tvBtnReport, TextView tvBtnReportFeedback, LinearLayout llBtnDone, TextView tvBtnDoneTip1, TextView tvBtnDoneTip2) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.scrollView = scrollView;
    this.rlMessage2 = rlMessage2;
    this.rlMessage5 = rlMessage5;
    this.tvPhoneCertify = tvPhoneCertify;
    this.rlReport = rlReport;
    this.tvBtnReport = tvBtnReport;
    this.tvBtnReportFeedback = tvBtnReportFeedback;
    this.llBtnDone = llBtnDone;
    this.tvBtnDoneTip1 = tvBtnDoneTip1;
    this.tvBtnDoneTip2 = tvBtnDoneTip2;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityUseSpecificationsBinding inflate(LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  public static ActivityUseSpecificationsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root itself; with true, bind would
    // be handed the parent instead.
    View root = inflater.inflate(R.layout.activity_use_specifications, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityUseSpecificationsBinding bind(View rootView) {
    int id;
    // On a failure, id still holds the id just searched; e.g. with every view up to rlMessage2
    // present and rlMessage5 absent, the thrown message names rlMessage5.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.rlMessage2;
      RelativeLayout rlMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (rlMessage2 == null) {
        break missingId;
      }

      id = R.id.rlMessage5;
      RelativeLayout rlMessage5 = ViewBindings.findChildViewById(rootView, id);
      if (rlMessage5 == null) {
        break missingId;
      }

      id = R.id.tvPhoneCertify;
      TextView tvPhoneCertify = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneCertify == null) {
        break missingId;
      }

      id = R.id.rlReport;
      RelativeLayout rlReport = ViewBindings.findChildViewById(rootView, id);
      if (rlReport == null) {
        break missingId;
      }

      id = R.id.tvBtnReport;
      TextView tvBtnReport = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnReport == null) {
        break missingId;
      }

      id = R.id.tvBtnReportFeedback;
      TextView tvBtnReportFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnReportFeedback == null) {
        break missingId;
      }

      id = R.id.llBtnDone;
      LinearLayout llBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (llBtnDone == null) {
        break missingId;
      }

      id = R.id.tvBtnDoneTip1;
      TextView tvBtnDoneTip1 = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnDoneTip1 == null) {
        break missingId;
      }

      id = R.id.tvBtnDoneTip2;
      TextView tvBtnDoneTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnDoneTip2 == null) {
        break missingId;
      }

      // The cast happens last, so a wrong root type is reported only once all eleven views have
      // resolved, and then as a ClassCastException.
      return new ActivityUseSpecificationsBinding((LinearLayout) rootView, ivBack, scrollView, rlMessage2, rlMessage5, tvPhoneCertify, rlReport, tvBtnReport, tvBtnReportFeedback, llBtnDone, tvBtnDoneTip1, tvBtnDoneTip2);
    }
    // getResourceName resolves the id against rootView's resources, so the message shows a name
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
