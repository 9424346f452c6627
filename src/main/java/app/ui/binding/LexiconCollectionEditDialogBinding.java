/*
 * Binds the dialog_lexicon_collection_edit layout: a FrameLayout root with three text-view
 * buttons, an EditText, two RelativeLayout containers, a tip text view, a word-count text view and
 * a background view. inflate(inflater) defers to the three-argument form, which inflates without
 * attaching, adds the view to parent if asked, and calls bind. bind resolves the nine children in
 * order and throws a NullPointerException naming the first missing ID. The IDs come from two R
 * classes: btn_back and btn_clear come from the imported one, while the layout and the remaining
 * IDs come from the fully qualified one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.vnnlib.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The root here is a FrameLayout, and getRoot returns it typed as such.
 */
public final class LexiconCollectionEditDialogBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final TextView btnModify;

  /**
   * The only EditText in this binding; bind casts et_content to EditText.
   */
  @NonNull
  public final EditText etContent;

  /**
   * Bound to rl_contain, while rlContent below is bound to rl_content. The two IDs differ by only
   * their last letters.
   */
  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvWordCount;

  @NonNull
  public final View viewBg;

  private LexiconCollectionEditDialogBinding(
      @NonNull FrameLayout rootView,
      @NonNull TextView btnBack,
      @NonNull TextView btnClear,
      @NonNull TextView btnModify,
      @NonNull EditText etContent,
      @NonNull RelativeLayout rlContain,
      @NonNull RelativeLayout rlContent,
      @NonNull TextView tvTip,
      @NonNull TextView tvWordCount,
      @NonNull View viewBg
  ) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.btnModify = btnModify;
    this.etContent = etContent;
    this.rlContain = rlContain;
    this.rlContent = rlContent;
    this.tvTip = tvTip;
    this.tvWordCount = tvWordCount;
    this.viewBg = viewBg;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LexiconCollectionEditDialogBinding inflate(
      @NonNull LayoutInflater inflater
  ) {
    // A null parent with attachToParent false means addView is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LexiconCollectionEditDialogBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent
  ) {
    // The layout is named through the fully qualified R class, not the imported one.
    View view = inflater.inflate(com.dranonix.art.generator.cn.R.layout.dialog_lexicon_collection_edit,
        parent, false);

    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static LexiconCollectionEditDialogBinding bind(@NonNull View rootView) {

    int id;
    missingId:
    {
      // btn_back and btn_clear are resolved through the imported R class, so the numeric ID comes
      // from that class. The inflated tree must contain a view carrying that exact ID.
      id = R.id.btn_back;
      TextView btnBack = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      TextView btnClear = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      // From here on, every ID is named through the fully qualified R class.
      id = com.dranonix.art.generator.cn.R.id.btn_modify;
      TextView btnModify = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnModify == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.et_content;
      // Throws ClassCastException if et_content in the layout is not an EditText.
      EditText etContent = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.rl_contain;
      RelativeLayout rlContain = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.rl_content;
      RelativeLayout rlContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tv_tip;
      TextView tvTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tv_word_count;
      TextView tvWordCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWordCount == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a root of any other class throws ClassCastException.
      return new LexiconCollectionEditDialogBinding((FrameLayout) rootView, btnBack, btnClear,
          btnModify, etContent, rlContain, rlContent, tvTip, tvWordCount, viewBg);
    }
    // id holds whichever lookup failed last before the break, which is the first missing view in
    // lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
