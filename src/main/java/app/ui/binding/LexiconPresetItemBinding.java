/*
 * Inflates the item_lexicon_preset layout and holds its RelativeLayout root and five child views,
 * including a RealtimeBlurView. inflate creates the tree and hands the root to bind. bind resolves
 * each child by ID and either constructs the binding or throws with the first missing ID's name.
 * Only bind calls the private constructor, so all fields of a returned binding are non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mmin18.widget.RealtimeBlurView;
import com.dranonix.art.generator.cn.R;

public final class LexiconPresetItemBinding implements ViewBinding {

    private final RelativeLayout rootView;

    public final RealtimeBlurView blurView;

    public final TextView btnUse;

    public final ImageView ivVip;

    public final TextView tvName;

    public final TextView tvPrompt;

    /**
     * Three of the parameters are TextView, so bind's argument order must match this list exactly.
     * A swap would compile and silently bind, say, tvName to the prompt view.
     */
    private LexiconPresetItemBinding(RelativeLayout rootView,
            RealtimeBlurView blurView, TextView btnUse, ImageView ivVip,
            TextView tvName, TextView tvPrompt) {
        this.rootView = rootView;
        this.blurView = blurView;
        this.btnUse = btnUse;
        this.ivVip = ivVip;
        this.tvName = tvName;
        this.tvPrompt = tvPrompt;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached so the returned root is the layout's own root. It adds the root to parent
     * only when attachToParent is true, in which case parent must be non-null.
     */
    public static LexiconPresetItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_lexicon_preset, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LexiconPresetItemBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing ID is reported below.
        int id;
        // If any lookup returns null, control breaks here to the error path with id naming that
        // view. For example, a missing iv_vip reports R.id.iv_vip, and tv_name and tv_prompt are
        // not looked up.
        missingId: {
            id = R.id.blur_view;
            RealtimeBlurView blurView = ViewBindings.findChildViewById(rootView, id);
            if (blurView == null) {
                break missingId;
            }

            id = R.id.btn_use;
            TextView btnUse = ViewBindings.findChildViewById(rootView, id);
            if (btnUse == null) {
                break missingId;
            }

            id = R.id.iv_vip;
            ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
            if (ivVip == null) {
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

            // The cast requires the layout root to be a RelativeLayout; any other type throws
            // ClassCastException even when all five children exist.
            return new LexiconPresetItemBinding((RelativeLayout) rootView, blurView, btnUse, ivVip,
                    tvName, tvPrompt);
        }
        // The int ID is turned into its package:type/entry name so the exception says which view
        // is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
