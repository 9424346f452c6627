/*
 * Binds a project page whose FrameLayout root holds a RecyclerView of projects and a text view
 * bound as emptyProjectText. inflate creates the rv_item_project_page tree and hands the root to
 * bind, which finds both ids in order and throws, naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class ProjectPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomRegularTextView emptyProjectText;

  @NonNull
  public final RecyclerView projectList;

  private ProjectPageBinding(@NonNull final FrameLayout rootView,
      @NonNull final CustomRegularTextView emptyProjectText,
      @NonNull final RecyclerView projectList) {
    this.rootView = rootView;
    this.emptyProjectText = emptyProjectText;
    this.projectList = projectList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectPageBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // inflate returns the page root itself because attachToRoot is false; with attachToParent
    // true, parent must be non-null for addView.
    final View root = inflater.inflate(R.layout.rv_item_project_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectPageBinding bind(@NonNull final View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.ivEmptyProject;
      // The id ivEmptyProject is bound as a CustomRegularTextView; a view of another class under
      // that id makes this assignment throw ClassCastException.
      final CustomRegularTextView emptyProjectText = ViewBindings.findChildViewById(rootView, id);
      if (emptyProjectText == null) {
        break missingId;
      }

      id = R.id.rvProject;
      final RecyclerView projectList = ViewBindings.findChildViewById(rootView, id);
      if (projectList == null) {
        break missingId;
      }

      // Both lookups succeeded; nothing here sets visibility, so switching between the list and
      // the text is left to callers.
      return new ProjectPageBinding((FrameLayout) rootView, emptyProjectText, projectList);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
