/*
 * Inflates the layout_prompt_history layout and holds its RelativeLayout root, three
 * RelativeLayout buttons with a matching ImageView and TextView each, and a ViewPager2. inflate
 * builds the tree and passes its root to bind. bind finds the ten children by ID and either
 * constructs the binding or throws, naming the first ID that was absent. The constructor is
 * private and called only from bind, so no field of a returned binding is null.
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
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.cn.R;

public final class PromptHistoryBinding implements ViewBinding {

    private final RelativeLayout rootView;

    public final RelativeLayout btnImg2Img;

    public final RelativeLayout btnOther;

    public final RelativeLayout btnText2Art;

    /**
     * Bound from R.id.vpHistory, so its field name and its ID differ. Searching the layout for
     * historyPager will not find this view.
     */
    public final ViewPager2 historyPager;

    public final ImageView ivImg2ImgSelected;

    public final ImageView ivOtherSelected;

    public final ImageView ivText2ArtSelected;

    public final TextView tvImg2Img;

    public final TextView tvOther;

    public final TextView tvText2Art;

    /**
     * historyPager is declared fourth among the fields but comes last here, and bind passes it
     * last. The three RelativeLayout, ImageView and TextView groups each share a type, so
     * misordered arguments still compile.
     */
    private PromptHistoryBinding(RelativeLayout rootView,
            RelativeLayout btnImg2Img, RelativeLayout btnOther,
            RelativeLayout btnText2Art, ImageView ivImg2ImgSelected,
            ImageView ivOtherSelected, ImageView ivText2ArtSelected,
            TextView tvImg2Img, TextView tvOther, TextView tvText2Art,
            ViewPager2 historyPager) {
        this.rootView = rootView;
        this.btnImg2Img = btnImg2Img;
        this.btnOther = btnOther;
        this.btnText2Art = btnText2Art;
        this.ivImg2ImgSelected = ivImg2ImgSelected;
        this.ivOtherSelected = ivOtherSelected;
        this.ivText2ArtSelected = ivText2ArtSelected;
        this.tvImg2Img = tvImg2Img;
        this.tvOther = tvOther;
        this.tvText2Art = tvText2Art;
        this.historyPager = historyPager;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * The root is inflated detached and attached by hand only on request, which keeps the root
     * passed to bind the layout's own root. attachToParent true requires a non-null parent.
     */
    public static PromptHistoryBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_prompt_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PromptHistoryBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing ID is reported below.
        int id;
        // A failed lookup leaves id at the ID that was being searched. For example, a missing
        // ivOtherSelected makes the exception name R.id.ivOtherSelected, and none of the later
        // lookups run.
        missingId: {
            id = R.id.btnImg2Img;
            RelativeLayout btnImg2Img = ViewBindings.findChildViewById(rootView, id);
            if (btnImg2Img == null) {
                break missingId;
            }

            id = R.id.btnOther;
            RelativeLayout btnOther = ViewBindings.findChildViewById(rootView, id);
            if (btnOther == null) {
                break missingId;
            }

            id = R.id.btnText2Art;
            RelativeLayout btnText2Art = ViewBindings.findChildViewById(rootView, id);
            if (btnText2Art == null) {
                break missingId;
            }

            id = R.id.ivImg2ImgSelected;
            ImageView ivImg2ImgSelected = ViewBindings.findChildViewById(rootView, id);
            if (ivImg2ImgSelected == null) {
                break missingId;
            }

            id = R.id.ivOtherSelected;
            ImageView ivOtherSelected = ViewBindings.findChildViewById(rootView, id);
            if (ivOtherSelected == null) {
                break missingId;
            }

            id = R.id.ivText2ArtSelected;
            ImageView ivText2ArtSelected = ViewBindings.findChildViewById(rootView, id);
            if (ivText2ArtSelected == null) {
                break missingId;
            }

            id = R.id.tvImg2Img;
            TextView tvImg2Img = ViewBindings.findChildViewById(rootView, id);
            if (tvImg2Img == null) {
                break missingId;
            }

            id = R.id.tvOther;
            TextView tvOther = ViewBindings.findChildViewById(rootView, id);
            if (tvOther == null) {
                break missingId;
            }

            id = R.id.tvText2Art;
            TextView tvText2Art = ViewBindings.findChildViewById(rootView, id);
            if (tvText2Art == null) {
                break missingId;
            }

            // The pager is looked up last, so a layout missing both a button and the pager reports
            // the button.
            id = R.id.vpHistory;
            ViewPager2 historyPager = ViewBindings.findChildViewById(rootView, id);
            if (historyPager == null) {
                break missingId;
            }

            // This is reached only after all ten lookups return non-null. The root must be a
            // RelativeLayout or the cast throws ClassCastException.
            return new PromptHistoryBinding((RelativeLayout) rootView, btnImg2Img, btnOther,
                    btnText2Art, ivImg2ImgSelected, ivOtherSelected, ivText2ArtSelected, tvImg2Img,
                    tvOther, tvText2Art, historyPager);
        }
        // getResourceName supplies the readable package:type/entry name of the failing ID for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
