/*
 * Binds a question-with-options layout whose LinearLayout root holds five selectable FrameLayouts
 * and a title text. There is no inflate counterpart, so bind works on a root inflated elsewhere.
 * The root is exposed twice, through getRoot and through the container field, and both refer to
 * the same view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class QuestionOptionsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final FrameLayout flSelected11;

  public final FrameLayout flSelected12;

  public final FrameLayout flSelected13;

  public final FrameLayout flSelected14;

  public final FrameLayout flSelected15;

  /**
   * Not looked up by id: it is the root itself, so container is the same object getRoot returns
   * for every binding.
   */
  public final LinearLayout container;

  public final TextView tvTitleQuestion;

  private QuestionOptionsBinding(LinearLayout rootView,
      FrameLayout flSelected11, FrameLayout flSelected12,
      FrameLayout flSelected13, FrameLayout flSelected14,
      FrameLayout flSelected15, LinearLayout container,
      TextView tvTitleQuestion) {
    this.rootView = rootView;
    this.flSelected11 = flSelected11;
    this.flSelected12 = flSelected12;
    this.flSelected13 = flSelected13;
    this.flSelected14 = flSelected14;
    this.flSelected15 = flSelected15;
    this.container = container;
    this.tvTitleQuestion = tvTitleQuestion;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Six lookups run in order, flSelected11 through flSelected15 and then tvTitleQuestion. The
   * first null jumps past the return, and the message names that id.
   */
  public static QuestionOptionsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.flSelected11;
      FrameLayout flSelected11 = ViewBindings.findChildViewById(rootView, id);
      if (flSelected11 == null) {
        break missingId;
      }

      id = R.id.flSelected12;
      FrameLayout flSelected12 = ViewBindings.findChildViewById(rootView, id);
      if (flSelected12 == null) {
        break missingId;
      }

      id = R.id.flSelected13;
      FrameLayout flSelected13 = ViewBindings.findChildViewById(rootView, id);
      if (flSelected13 == null) {
        break missingId;
      }

      id = R.id.flSelected14;
      FrameLayout flSelected14 = ViewBindings.findChildViewById(rootView, id);
      if (flSelected14 == null) {
        break missingId;
      }

      id = R.id.flSelected15;
      FrameLayout flSelected15 = ViewBindings.findChildViewById(rootView, id);
      if (flSelected15 == null) {
        break missingId;
      }

      // This cast happens before the title lookup. So when all five frames are found but the root
      // is not a LinearLayout, ClassCastException is thrown here even if the title is also
      // missing.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.tvTitleQuestion;
      TextView tvTitleQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleQuestion == null) {
        break missingId;
      }

      return new QuestionOptionsBinding((LinearLayout) rootView, flSelected11, flSelected12, flSelected13, flSelected14, flSelected15, container, tvTitleQuestion);
    }
    // Reached only through a break, with id holding the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
