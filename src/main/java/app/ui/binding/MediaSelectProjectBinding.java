/*
 * Binds a screen layout with a top navigation bar, a back icon, a project list and two text views.
 * Two inflate overloads lead to bind. bind finds six children in a fixed order and fails on the
 * first one absent. Only a successful bind constructs an instance, so every public field is
 * non-null.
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

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MediaSelectProjectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final CustomRegularTextView emptyProjectText;

  @NonNull
  public final RelativeLayout titleArea;

  @NonNull
  public final RelativeLayout topNav;

  @NonNull
  public final RecyclerView projectList;

  @NonNull
  public final CustomRegularTextView remainingImagesText;

  private MediaSelectProjectBinding(@NonNull RelativeLayout root, @NonNull ImageView backButton,
                                    @NonNull CustomRegularTextView emptyProjectText,
                                    @NonNull RelativeLayout titleArea, @NonNull RelativeLayout topNav,
                                    @NonNull RecyclerView projectList,
                                    @NonNull CustomRegularTextView remainingImagesText) {
    this.root = root;
    this.backButton = backButton;
    this.emptyProjectText = emptyProjectText;
    this.titleArea = titleArea;
    this.topNav = topNav;
    this.projectList = projectList;
    this.remainingImagesText = remainingImagesText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static MediaSelectProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaSelectProjectBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false takes layout params from it; when attachToParent
    // is true the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_media_select_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaSelectProjectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The view under ivEmptyProject is assigned to a CustomRegularTextView, so a view of another
      // type there throws ClassCastException at this assignment instead of the missing-view error.
      id = R.id.ivEmptyProject;
      CustomRegularTextView emptyProjectText = ViewBindings.findChildViewById(rootView, id);
      if (emptyProjectText == null) {
        break missingId;
      }

      id = R.id.llTitleArea;
      RelativeLayout titleArea = ViewBindings.findChildViewById(rootView, id);
      if (titleArea == null) {
        break missingId;
      }

      id = R.id.rlTopNav;
      RelativeLayout topNav = ViewBindings.findChildViewById(rootView, id);
      if (topNav == null) {
        break missingId;
      }

      id = R.id.rvProject;
      RecyclerView projectList = ViewBindings.findChildViewById(rootView, id);
      if (projectList == null) {
        break missingId;
      }

      id = R.id.tvRemainingImages;
      CustomRegularTextView remainingImagesText = ViewBindings.findChildViewById(rootView, id);
      if (remainingImagesText == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null; the root cast requires a
      // RelativeLayout.
      return new MediaSelectProjectBinding((RelativeLayout) rootView, backButton, emptyProjectText,
          titleArea, topNav, projectList, remainingImagesText);
    }
    // Example: if only tvRemainingImages is absent, the five earlier checks pass, id holds
    // R.id.tvRemainingImages, and that name appears in the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
