/*
 * Binds a rename dialog layout with a FrameLayout root, exposing its back, clear and modify
 * buttons, text input, tip, title, word counter and background view. The layout comes from the
 * app's resource class, while child ids come from two classes: the imported library R supplies
 * btn_back, btn_clear and tv_title, and the fully qualified app R supplies the rest. inflate
 * produces the tree and bind fills the immutable fields, throwing for the first id in lookup order
 * that has no matching view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.duowan.vnnlib.R;

/** {@link ViewBinding} for {@code dialog_lexicon_collection_rename_v2} layout. */
public final class LexiconRenameDialogBinding implements ViewBinding {
    /**
     * Returned by getRoot; set from the cast of the view handed to bind.
     */
    private final FrameLayout rootView;

    public final TextView btnBack;

    public final TextView btnClear;

    public final TextView btnModify;

    public final EditText etContent;

    public final RelativeLayout rlContain;

    public final RelativeLayout rlContent;

    public final TextView tvTip;

    public final TextView tvTitle;

    public final TextView tvWordCount;

    public final View viewBg;

    private LexiconRenameDialogBinding(FrameLayout rootView,
            TextView btnBack, TextView btnClear, TextView btnModify,
            EditText etContent, RelativeLayout rlContain,
            RelativeLayout rlContent, TextView tvTip, TextView tvTitle,
            TextView tvWordCount, View viewBg) {
      this.rootView = rootView;
      this.btnBack = btnBack;
      this.btnClear = btnClear;
      this.btnModify = btnModify;
      this.etContent = etContent;
      this.rlContain = rlContain;
      this.rlContent = rlContent;
      this.tvTip = tvTip;
      this.tvTitle = tvTitle;
      this.tvWordCount = tvWordCount;
      this.viewBg = viewBg;
    }

    @Override
    public FrameLayout getRoot() {
      return rootView;
    }

    /**
     * Inflates with a null parent and no attaching, so no addView runs and the root receives no
     * layout params derived from a parent.
     */
    public static LexiconRenameDialogBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is always false in the inflater call; attaching is done by addView when
     * attachToParent is true, which needs a non-null parent.
     */
    public static LexiconRenameDialogBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(
          com.dranonix.art.generator.cn.R.layout.dialog_lexicon_collection_rename_v2, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    public static LexiconRenameDialogBinding bind(View rootView) {
      // Ids come from two resource classes: the library's R and the app's R.
      int id;
      // The single id variable carries values from either resource class, and a break leaves it
      // set to the lookup that failed.
      missingId: {
        id = R.id.btn_back;
        TextView btnBack = ViewBindings.findChildViewById(rootView, id);
        if (btnBack == null) {
          break missingId;
        }

        id = R.id.btn_clear;
        TextView btnClear = ViewBindings.findChildViewById(rootView, id);
        if (btnClear == null) {
          break missingId;
        }

        // From here the ids switch to the app's R class; tv_title below is the one later lookup
        // that goes back to the library R.
        id = com.dranonix.art.generator.cn.R.id.btn_modify;
        TextView btnModify = ViewBindings.findChildViewById(rootView, id);
        if (btnModify == null) {
          break missingId;
        }

        id = com.dranonix.art.generator.cn.R.id.et_content;
        EditText etContent = ViewBindings.findChildViewById(rootView, id);
        if (etContent == null) {
          break missingId;
        }

        id = com.dranonix.art.generator.cn.R.id.rl_contain;
        RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
        if (rlContain == null) {
          break missingId;
        }

        id = com.dranonix.art.generator.cn.R.id.rl_content;
        RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
        if (rlContent == null) {
          break missingId;
        }

        id = com.dranonix.art.generator.cn.R.id.tv_tip;
        TextView tvTip = ViewBindings.findChildViewById(rootView, id);
        if (tvTip == null) {
          break missingId;
        }

        // Resolved through the imported library R, unlike the neighbouring ids.
        id = R.id.tv_title;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
          break missingId;
        }

        id = com.dranonix.art.generator.cn.R.id.tv_word_count;
        TextView tvWordCount = ViewBindings.findChildViewById(rootView, id);
        if (tvWordCount == null) {
          break missingId;
        }

        id = com.dranonix.art.generator.cn.R.id.view_bg;
        View viewBg = ViewBindings.findChildViewById(rootView, id);
        if (viewBg == null) {
          break missingId;
        }

        // The FrameLayout cast is reached only when all ten children were found; any other root
        // type fails with a ClassCastException.
        return new LexiconRenameDialogBinding((FrameLayout) rootView, btnBack, btnClear, btnModify,
            etContent, rlContain, rlContent, tvTip, tvTitle, tvWordCount, viewBg);
      }
      // Example: if et_content is missing, id holds the app's et_content value and the message
      // ends with id/et_content.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
