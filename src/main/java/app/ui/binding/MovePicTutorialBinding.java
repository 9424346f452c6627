/*
 * Binds the move-picture tutorial dialog: a ConstraintLayout root with a card, a close image, next
 * and prompt labels, a title and a custom view pager. Inflation always goes through bind, which
 * checks the six children in order and throws with the resource name of the first one absent. The
 * title is resolved with an id from a different R class than the others, so the inflated layout
 * must carry that package's id for the lookup to succeed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomViewPager;

public final class MovePicTutorialBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final CardView cardView;

  public final ImageView closeBtn;

  public final TextView tvNext;

  public final TextView tvPrompt;

  public final TextView tvTitle;

  public final CustomViewPager vpVideo;

  private MovePicTutorialBinding(ConstraintLayout rootView, CardView cardView,
      ImageView closeBtn, TextView tvNext, TextView tvPrompt,
      TextView tvTitle, CustomViewPager vpVideo) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.closeBtn = closeBtn;
    this.tvNext = tvNext;
    this.tvPrompt = tvPrompt;
    this.tvTitle = tvTitle;
    this.vpVideo = vpVideo;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static MovePicTutorialBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MovePicTutorialBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToParent false, so it stays detached until the explicit
    // addView below. bind then runs on the same root whether or not it was attached.
    View root = inflater.inflate(R.layout.dialog_movepic_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns only when every lookup succeeds. A null rootView or a root that is not a
   * ConstraintLayout raises an exception instead of returning null.
   */
  public static MovePicTutorialBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_prompt;
      TextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      // The title id comes from the vnnlib library's resources.
      id = com.duowan.vnnlib.R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vp_video;
      CustomViewPager vpVideo = ViewBindings.findChildViewById(rootView, id);
      if (vpVideo == null) {
        break missingId;
      }

      return new MovePicTutorialBinding((ConstraintLayout) rootView, cardView, closeBtn, tvNext,
          tvPrompt, tvTitle, vpVideo);
    }
    // Example: if tv_prompt is absent, cardView, closeBtn and tv_next pass, id is left at
    // tv_prompt, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
