/*
 * Gives typed access to the projects page's five named views and its LinearLayout root. The
 * binding is built either by inflate, which creates the tree and passes its root to bind, or by
 * calling bind on an existing tree. bind stops at the first id it cannot find and throws, so every
 * field of a returned binding is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.cn.R;

/** Binds the projects page (layout activity_project): its top bar with two tabs over a pager. */
public final class ActivityProjectBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout topBar;
  public final ImageView backButton;
  public final TextView aiTab;
  public final TextView customTab;
  public final ViewPager2 projectPager;

  /**
   * Private; reached only from bind once all five views were found.
   */
  private ActivityProjectBinding(LinearLayout rootView, LinearLayout topBar, ImageView backButton, TextView aiTab, TextView customTab, ViewPager2 projectPager) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.backButton = backButton;
    this.aiTab = aiTab;
    this.customTab = customTab;
    this.projectPager = projectPager;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityProjectBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityProjectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent but never attached by the inflater, so the
    // returned view is the layout's own root and attaching stays under the attachToParent flag.
    View root = inflater.inflate(R.layout.activity_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityProjectBinding bind(View rootView) {
    int id;
    // Each lookup sets id first; a break leaves the block with id naming the missing view, e.g.
    // R.id.aiTab when topBar and backButton exist but aiTab does not.
    missingId: {
      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.aiTab;
      TextView aiTab = ViewBindings.findChildViewById(rootView, id);
      if (aiTab == null) {
        break missingId;
      }

      id = R.id.customTab;
      TextView customTab = ViewBindings.findChildViewById(rootView, id);
      if (customTab == null) {
        break missingId;
      }

      id = R.id.projectPager;
      ViewPager2 projectPager = ViewBindings.findChildViewById(rootView, id);
      if (projectPager == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; otherwise this cast throws ClassCastException even though
      // all five views were found.
      return new ActivityProjectBinding((LinearLayout) rootView, topBar, backButton, aiTab, customTab, projectPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
