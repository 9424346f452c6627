/*
 * Binds one row of a lexicon collection list: typed references to the btn_delete,
 * btn_edit_lexicon, btn_edit_name and btn_use controls plus the name and prompt text views, held
 * with the RelativeLayout root. inflate creates the row from its layout and calls bind; bind can
 * also be used on a row view created elsewhere, and in both cases it throws rather than return a
 * binding with a missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class LexiconCollectionItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final TextView btnEditLexicon;

  @NonNull
  public final ImageView btnEditName;

  @NonNull
  public final TextView btnUse;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrompt;

  private LexiconCollectionItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnDelete, @NonNull TextView btnEditLexicon, @NonNull ImageView btnEditName,
      @NonNull TextView btnUse, @NonNull TextView tvName, @NonNull TextView tvPrompt) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnEditLexicon = btnEditLexicon;
    this.btnEditName = btnEditName;
    this.btnUse = btnUse;
    this.tvName = tvName;
    this.tvPrompt = tvPrompt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LexiconCollectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below instead of by the inflater, so with true a null
    // parent fails at that call.
    View root = inflater.inflate(R.layout.item_lexicon_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LexiconCollectionItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // The six lookups use snake_case ids and run in field order; the first one that returns null
    // ends the block with id set to it, e.g. a row without btn_edit_name reports
    // R.id.btn_edit_name even if btn_use is also missing.
    missingId: {
      id = R.id.btn_delete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_edit_lexicon;
      TextView btnEditLexicon = ViewBindings.findChildViewById(rootView, id);
      if (btnEditLexicon == null) {
        break missingId;
      }

      id = R.id.btn_edit_name;
      ImageView btnEditName = ViewBindings.findChildViewById(rootView, id);
      if (btnEditName == null) {
        break missingId;
      }

      id = R.id.btn_use;
      TextView btnUse = ViewBindings.findChildViewById(rootView, id);
      if (btnUse == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_prompt;
      TextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      return new LexiconCollectionItemBinding((RelativeLayout) rootView, btnDelete, btnEditLexicon,
          btnEditName, btnUse, tvName, tvPrompt);
    }
    // Only one missing view is ever reported per call, since the search stops at the first gap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
