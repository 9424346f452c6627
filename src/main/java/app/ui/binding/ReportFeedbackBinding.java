/*
 * Binds the report-feedback screen layout to final fields: its root, a back button, a loading
 * overlay with its image, a pull-to-refresh container around a list, and two text views. inflate
 * expands the layout and hands the root to bind. bind finds each of the seven children by id in a
 * fixed order and passes them to the private constructor. If any child is missing, bind throws a
 * NullPointerException naming it, so a returned binding has all fields set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * A view binding that can be used to access a layout's views in a type safe and null safe way.
 */
public final class ReportFeedbackBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it with its concrete RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout root;

  /**
   * Each public field is final and assigned once from bind's lookups.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final CustomRegularTextView tvNoReport;

  @NonNull
  public final CustomBoldTextView tvRemainingImages;

  private ReportFeedbackBinding(@NonNull RelativeLayout root, @NonNull ImageView ivBack,
      @NonNull ImageView ivLoading, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RelativeLayout rlLoading,
      @NonNull CustomRegularTextView tvNoReport,
      @NonNull CustomBoldTextView tvRemainingImages) {
    this.root = root;
    this.ivBack = ivBack;
    this.ivLoading = ivLoading;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.rlLoading = rlLoading;
    this.tvNoReport = tvNoReport;
    this.tvRemainingImages = tvRemainingImages;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ReportFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Every null result breaks out of this block, and id keeps the id that failed for the error
    // message.
    missingId: {
      id = R.id.ivBack;
      // The generic lookup is cast on assignment. A view of another class at this id throws
      // ClassCastException.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The refresh container is typed as a library layout class, so the view at refreshLayout
      // must be of that class or a subclass.
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rlLoading;
      RelativeLayout rlLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.tvNoReport;
      CustomRegularTextView tvNoReport = ViewBindings.findChildViewById(rootView, id);
      if (tvNoReport == null) {
        break missingId;
      }

      id = R.id.tvRemainingImages;
      CustomBoldTextView tvRemainingImages = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingImages == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. rootView must be a RelativeLayout.
      return new ReportFeedbackBinding((RelativeLayout) rootView, ivBack, ivLoading, recyclerView,
          refreshLayout, rlLoading, tvNoReport, tvRemainingImages);
    }
    // The name reported is the first missing one in lookup order. If recyclerView and tvNoReport
    // are both missing, only recyclerView is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ReportFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so nothing is attached and no container LayoutParams are made.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root is returned. parent only shapes that root's
    // LayoutParams.
    View root = inflater.inflate(R.layout.activity_report_feedback, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
