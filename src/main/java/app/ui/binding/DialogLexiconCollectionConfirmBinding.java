/*
 * Wraps the lexicon collection confirm dialog layout, whose RelativeLayout root holds a close
 * button frame, a collection text button, a prompt frame and text, an inner RelativeLayout
 * container and a background view. inflate builds the view tree and hands it to bind. bind
 * resolves the six children by id in a fixed order and stops at the first absent one, so callers
 * get either a binding with every field set or an exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.duowan.vnnlib.R;

public final class DialogLexiconCollectionConfirmBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout btnClose;

  @NonNull
  public final TextView btnCollection;

  @NonNull
  public final FrameLayout flPrompt;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final TextView tvPrompt;

  @NonNull
  public final View viewBg;

  private DialogLexiconCollectionConfirmBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout btnClose, @NonNull TextView btnCollection,
      @NonNull FrameLayout flPrompt, @NonNull RelativeLayout rlContain,
      @NonNull TextView tvPrompt, @NonNull View viewBg) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnCollection = btnCollection;
    this.flPrompt = flPrompt;
    this.rlContain = rlContain;
    this.tvPrompt = tvPrompt;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflation with no parent, so the root's XML layout params are dropped.
   */
  @NonNull
  public static DialogLexiconCollectionConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLexiconCollectionConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is looked up through the fully qualified R class rather than the imported one.
    // The parent is passed only for layout params, since attachToRoot is false.
    View root = inflater.inflate(
        com.dranonix.art.generator.cn.R.layout.dialog_lexicon_collection_confirm, parent, false);
    // A true flag with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLexiconCollectionConfirmBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // btn_close is read from the imported R class, while the five ids below come from the fully
      // qualified one.
      id = R.id.btn_close;
      FrameLayout btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.btn_collection;
      TextView btnCollection = ViewBindings.findChildViewById(rootView, id);
      if (btnCollection == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.fl_prompt;
      FrameLayout flPrompt = ViewBindings.findChildViewById(rootView, id);
      if (flPrompt == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tv_prompt;
      TextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, this cast throws ClassCastException, but only after
      // all six lookups have passed.
      return new DialogLexiconCollectionConfirmBinding((RelativeLayout) rootView, btnClose,
          btnCollection, flPrompt, rlContain, tvPrompt, viewBg);
    }
    // getResourceName gives the package:type/entry form, so a missing tv_prompt is reported by its
    // full resource name. An id unknown to the resources would instead throw
    // Resources.NotFoundException here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
