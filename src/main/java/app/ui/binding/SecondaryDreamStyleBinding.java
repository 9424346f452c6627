/*
 * Binds one style item of a list: a LinearLayout root holding a rounded container, a cover image,
 * an inner LinearLayout, a select view and a name text. inflate creates the item layout and passes
 * it to bind. bind finds the five required children in a fixed order and builds the instance only
 * when all are present, otherwise it throws with the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.MarqueeTextView;
import com.dranonix.art.generator.view.RelativeRoundLayout;
import com.dranonix.art.generator.view.RoundLineBoardView;

public final class SecondaryDreamStyleBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to LinearLayout. contentLayout is a different LinearLayout,
     * found under llContain1.
     */
    private final LinearLayout root;
    public final RelativeRoundLayout containerLayout;
    public final ImageView coverImage;
    public final LinearLayout contentLayout;
    public final RoundLineBoardView selectView;
    public final MarqueeTextView nameText;

    private SecondaryDreamStyleBinding(LinearLayout root,
            RelativeRoundLayout containerLayout,
            ImageView coverImage,
            LinearLayout contentLayout,
            RoundLineBoardView selectView,
            MarqueeTextView nameText) {
        this.root = root;
        this.containerLayout = containerLayout;
        this.coverImage = coverImage;
        this.contentLayout = contentLayout;
        this.selectView = selectView;
        this.nameText = nameText;
    }

    public static SecondaryDreamStyleBinding bind(View view) {
        // viewId is set before each lookup so the exception names the first missing view. With
        // flContainer2 and ivCover1 present but llContain1 absent, the message names llContain1.
        int viewId = R.id.flContainer2;
        RelativeRoundLayout containerLayout = ViewBindings.findChildViewById(view, viewId);
        if (containerLayout != null) {
            viewId = R.id.ivCover1;
            ImageView coverImage = ViewBindings.findChildViewById(view, viewId);
            if (coverImage != null) {
                viewId = R.id.llContain1;
                LinearLayout contentLayout = ViewBindings.findChildViewById(view, viewId);
                if (contentLayout != null) {
                    viewId = R.id.selectView;
                    RoundLineBoardView selectView = ViewBindings.findChildViewById(view, viewId);
                    if (selectView != null) {
                        viewId = R.id.tvName;
                        MarqueeTextView nameText = ViewBindings.findChildViewById(view, viewId);
                        if (nameText != null) {
                            // The root cast happens only after all five lookups succeed, so a root
                            // of the wrong class yields ClassCastException rather than the
                            // missing-view message.
                            return new SecondaryDreamStyleBinding((LinearLayout) view, containerLayout, coverImage, contentLayout, selectView, nameText);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    public static SecondaryDreamStyleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params during inflation. If attachToParent is true, parent
        // must be non-null for the addView call below.
        View view = inflater.inflate(R.layout.item_search_sdxl_secondary_dream_style, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
