/*
 * Binds one list item layout, resolving twenty-two required descendants by id and exposing them,
 * along with the root itself, as typed final fields. inflate builds the layout against an optional
 * parent and passes the result to bind. bind looks the views up in a fixed order, stops at the
 * first one that is missing, and throws an exception naming that ID, so a binding is never built
 * with a null field. The root is cast to RelativeLayout twice: once as the rootContainer field and
 * once for getRoot. Callers then read the fields directly; the class itself holds no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class ProjectItemBinding implements ViewBinding {
  /**
   * Same object as the public rootContainer field; this copy is the one returned by getRoot.
   */
  private final RelativeLayout rootView;

  /**
   * Looked up under R.id.cardViewOtherContain, not an id that matches the field name, so searching
   * the layout for cardOther finds nothing.
   */
  public final CardView cardOther;

  public final FrameLayout flAiProfile;

  public final FrameLayout flOther;

  /**
   * Typed as ImageFilterView rather than plain ImageView, so callers can use its extra image
   * adjustment methods without casting.
   */
  public final ImageFilterView ivAiProfile;

  public final ImageView ivCover;

  public final ImageView ivDelete;

  public final ImageView ivDeleteSelect;

  public final ImageView ivEditedMovePic;

  public final ImageView ivErrorArea;

  public final ImageView ivFolderIcon;

  public final ImageView ivIllegalTag;

  public final ImageView ivNoProfileArea;

  public final ImageView ivWaitIcon;

  /**
   * Typed as plain View, so whatever widget the layout uses under this id satisfies the binding.
   */
  public final View placeholderView;

  public final SeekBar progressSeekbar;

  public final SeekBar progressSeekbarError;

  public final RelativeLayout rlErrorArea;

  public final RelativeLayout rlNoProfileArea;

  public final RelativeLayout rlWaitingArea;

  /**
   * Not found by id: bind fills it with the root view itself, so it is identical to getRoot().
   */
  public final RelativeLayout rootContainer;

  public final CustomRegularTextView tvDebugBtnExport;

  public final CustomRegularTextView tvDebugProjectId;

  public final CustomRegularTextView tvPrompt;

  /**
   * Private, so every instance comes from bind, where each argument has already been checked for
   * null.
   */
  private ProjectItemBinding(RelativeLayout rootView, CardView cardOther,
      FrameLayout flAiProfile, FrameLayout flOther,
      ImageFilterView ivAiProfile, ImageView ivCover, ImageView ivDelete,
      ImageView ivDeleteSelect, ImageView ivEditedMovePic,
      ImageView ivErrorArea, ImageView ivFolderIcon,
      ImageView ivIllegalTag, ImageView ivNoProfileArea,
      ImageView ivWaitIcon, View placeholderView,
      SeekBar progressSeekbar, SeekBar progressSeekbarError,
      RelativeLayout rlErrorArea, RelativeLayout rlNoProfileArea,
      RelativeLayout rlWaitingArea, RelativeLayout rootContainer,
      CustomRegularTextView tvDebugBtnExport,
      CustomRegularTextView tvDebugProjectId, CustomRegularTextView tvPrompt) {
    this.rootView = rootView;
    this.cardOther = cardOther;
    this.flAiProfile = flAiProfile;
    this.flOther = flOther;
    this.ivAiProfile = ivAiProfile;
    this.ivCover = ivCover;
    this.ivDelete = ivDelete;
    this.ivDeleteSelect = ivDeleteSelect;
    this.ivEditedMovePic = ivEditedMovePic;
    this.ivErrorArea = ivErrorArea;
    this.ivFolderIcon = ivFolderIcon;
    this.ivIllegalTag = ivIllegalTag;
    this.ivNoProfileArea = ivNoProfileArea;
    this.ivWaitIcon = ivWaitIcon;
    this.placeholderView = placeholderView;
    this.progressSeekbar = progressSeekbar;
    this.progressSeekbarError = progressSeekbarError;
    this.rlErrorArea = rlErrorArea;
    this.rlNoProfileArea = rlNoProfileArea;
    this.rlWaitingArea = rlWaitingArea;
    this.rootContainer = rootContainer;
    this.tvDebugBtnExport = tvDebugBtnExport;
    this.tvDebugProjectId = tvDebugProjectId;
    this.tvPrompt = tvPrompt;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ProjectItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from parent
    // without adding the view. The manual addView below keeps bind working on the inflated root
    // rather than on parent, which is what inflate returns when attaching. A null parent is
    // allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.rv_item_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProjectItemBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A failed lookup breaks out of this labelled block and skips the return. Because id is set
    // before each search, the code after the block reports whichever view failed first. For
    // example, if ivCover and tvPrompt are both absent, the loop stops at ivCover and tvPrompt is
    // never searched.
    missingId: {
      id = R.id.cardViewOtherContain;
      CardView cardOther = ViewBindings.findChildViewById(rootView, id);
      if (cardOther == null) {
        break missingId;
      }

      id = R.id.flAiProfile;
      FrameLayout flAiProfile = ViewBindings.findChildViewById(rootView, id);
      if (flAiProfile == null) {
        break missingId;
      }

      id = R.id.flOther;
      FrameLayout flOther = ViewBindings.findChildViewById(rootView, id);
      if (flOther == null) {
        break missingId;
      }

      id = R.id.ivAiProfile;
      ImageFilterView ivAiProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivAiProfile == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivDeleteSelect;
      ImageView ivDeleteSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteSelect == null) {
        break missingId;
      }

      // This id is written in snake case, unlike the field it fills; renaming either side without
      // the other breaks the lookup.
      id = R.id.iv_edited_move_pic;
      ImageView ivEditedMovePic = ViewBindings.findChildViewById(rootView, id);
      if (ivEditedMovePic == null) {
        break missingId;
      }

      id = R.id.ivErrorArea;
      ImageView ivErrorArea = ViewBindings.findChildViewById(rootView, id);
      if (ivErrorArea == null) {
        break missingId;
      }

      id = R.id.ivFolderIcon;
      ImageView ivFolderIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFolderIcon == null) {
        break missingId;
      }

      id = R.id.ivIllegalTag;
      ImageView ivIllegalTag = ViewBindings.findChildViewById(rootView, id);
      if (ivIllegalTag == null) {
        break missingId;
      }

      id = R.id.ivNoProfileArea;
      ImageView ivNoProfileArea = ViewBindings.findChildViewById(rootView, id);
      if (ivNoProfileArea == null) {
        break missingId;
      }

      id = R.id.ivWaitIcon;
      ImageView ivWaitIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWaitIcon == null) {
        break missingId;
      }

      id = R.id.placeholderView;
      View placeholderView = ViewBindings.findChildViewById(rootView, id);
      if (placeholderView == null) {
        break missingId;
      }

      id = R.id.progressSeekbar;
      SeekBar progressSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (progressSeekbar == null) {
        break missingId;
      }

      id = R.id.progressSeekbarError;
      SeekBar progressSeekbarError = ViewBindings.findChildViewById(rootView, id);
      if (progressSeekbarError == null) {
        break missingId;
      }

      id = R.id.rlErrorArea;
      RelativeLayout rlErrorArea = ViewBindings.findChildViewById(rootView, id);
      if (rlErrorArea == null) {
        break missingId;
      }

      id = R.id.rlNoProfileArea;
      RelativeLayout rlNoProfileArea = ViewBindings.findChildViewById(rootView, id);
      if (rlNoProfileArea == null) {
        break missingId;
      }

      id = R.id.rlWaitingArea;
      RelativeLayout rlWaitingArea = ViewBindings.findChildViewById(rootView, id);
      if (rlWaitingArea == null) {
        break missingId;
      }

      // The root serves as the container, so there is nothing to search for here. The cast throws
      // ClassCastException at this point if the root is not a RelativeLayout, after the nineteen
      // lookups above have passed. id still holds R.id.rlWaitingArea, but it is overwritten before
      // any later break, so the error message stays correct.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.tvDebugBtnExport;
      CustomRegularTextView tvDebugBtnExport = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugBtnExport == null) {
        break missingId;
      }

      id = R.id.tvDebugProjectId;
      CustomRegularTextView tvDebugProjectId = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugProjectId == null) {
        break missingId;
      }

      id = R.id.tvPrompt;
      CustomRegularTextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Many of them share a type
      // (nine ImageViews, four RelativeLayouts, three text views, two SeekBars), so swapping two
      // of the same type still compiles but binds the wrong widget.
      return new ProjectItemBinding((RelativeLayout) rootView, cardOther, flAiProfile, flOther,
          ivAiProfile, ivCover, ivDelete, ivDeleteSelect, ivEditedMovePic, ivErrorArea,
          ivFolderIcon, ivIllegalTag, ivNoProfileArea, ivWaitIcon, placeholderView, progressSeekbar,
          progressSeekbarError, rlErrorArea, rlNoProfileArea, rlWaitingArea, rootContainer,
          tvDebugBtnExport, tvDebugProjectId, tvPrompt);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
