/*
 * Binds a guide dialog layout whose root is a RelativeLayout, holding a skip button, a guide
 * background view, a container, a TextureVideoView and a title. The one-argument inflate inflates
 * without a parent, the three-argument form can attach, and both end in bind, which looks up each
 * child and throws naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.GuideBgView;
import com.sprylab.android.widget.TextureVideoView;

/** {@link ViewBinding} for {@code dialog_redraw_guide} layout. */
public final class RedrawGuideDialogBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final TextView btnSkip;

    public final GuideBgView guideView;

    public final RelativeLayout rlContain;

    /**
     * Found through R.id.textureVV; the field name and the id name differ, so searching the layout
     * for one will not find the other.
     */
    public final TextureVideoView textureView;

    public final TextView tvTitle1;

    private RedrawGuideDialogBinding(RelativeLayout rootView,
            TextView btnSkip, GuideBgView guideView,
            RelativeLayout rlContain, TextureVideoView textureView,
            TextView tvTitle1) {
      this.rootView = rootView;
      this.btnSkip = btnSkip;
      this.guideView = guideView;
      this.rlContain = rlContain;
      this.textureView = textureView;
      this.tvTitle1 = tvTitle1;
    }

    @Override
    public RelativeLayout getRoot() {
      return rootView;
    }

    /**
     * Passes a null parent and false, so no addView happens and no parent layout params are
     * applied.
     */
    public static RedrawGuideDialogBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is fixed at false; with attachToParent true the view is added by addView, which
     * needs a non-null parent.
     */
    public static RedrawGuideDialogBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.dialog_redraw_guide, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    public static RedrawGuideDialogBinding bind(View rootView) {
      int id;
      // id is set before each lookup so that a break leaves the failing id in place; the order
      // shown decides which missing view is reported.
      missingId: {
        id = R.id.btnSkip;
        TextView btnSkip = ViewBindings.findChildViewById(rootView, id);
        if (btnSkip == null) {
          break missingId;
        }

        id = R.id.guideView;
        GuideBgView guideView = ViewBindings.findChildViewById(rootView, id);
        if (guideView == null) {
          break missingId;
        }

        id = R.id.rl_contain;
        RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
        if (rlContain == null) {
          break missingId;
        }

        id = R.id.textureVV;
        TextureVideoView textureView = ViewBindings.findChildViewById(rootView, id);
        if (textureView == null) {
          break missingId;
        }

        id = R.id.tvTitle1;
        TextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle1 == null) {
          break missingId;
        }

        // The RelativeLayout cast runs only after all five children were found and throws a
        // ClassCastException for another root type.
        return new RedrawGuideDialogBinding((RelativeLayout) rootView, btnSkip, guideView,
            rlContain, textureView, tvTitle1);
      }
      // Example: if guideView is absent, id stays R.id.guideView and the message ends with
      // id/guideView.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
