/*
 * Gives typed access to the views of the activity_community_works_detail layout. inflate builds
 * the tree from that layout and passes its root to bind. bind looks up five child views by id in a
 * fixed order and throws on the first one that is absent. The object it returns keeps that root,
 * which getRoot hands back, and the five children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityCommunityWorksDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDisplay;

  @NonNull
  public final CustomBoldTextView tvBtnTry;

  @NonNull
  public final CustomRegularTextView tvMessage;

  @NonNull
  public final CustomRegularTextView tvReport;

  private ActivityCommunityWorksDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivBack, @NonNull ImageView ivDisplay,
      @NonNull CustomBoldTextView tvBtnTry, @NonNull CustomRegularTextView tvMessage,
      @NonNull CustomRegularTextView tvReport) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivDisplay = ivDisplay;
    this.tvBtnTry = tvBtnTry;
    this.tvMessage = tvMessage;
    this.tvReport = tvReport;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommunityWorksDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so the root's
    // layout_ attributes take effect only once a caller adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommunityWorksDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be built for the root. attachToRoot stays
    // false because the inflater would otherwise return the parent instead of the layout root, and
    // bind needs the layout root.
    View root = inflater.inflate(R.layout.activity_community_works_detail, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommunityWorksDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivDisplay;
      ImageView ivDisplay = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplay == null) {
        break missingId;
      }

      id = R.id.tvBtnTry;
      CustomBoldTextView tvBtnTry = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnTry == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvReport;
      CustomRegularTextView tvReport = ViewBindings.findChildViewById(rootView, id);
      if (tvReport == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout; any other root type fails this cast with a
      // ClassCastException, even after all five lookups have passed.
      return new ActivityCommunityWorksDetailBinding((RelativeLayout) rootView, ivBack, ivDisplay,
          tvBtnTry, tvMessage, tvReport);
    }
    // Example: if ivBack is found but ivDisplay is not, id holds R.id.ivDisplay, tvBtnTry and the
    // later views are never looked up, and the message ends with a name of the form
    // package:id/ivDisplay.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
