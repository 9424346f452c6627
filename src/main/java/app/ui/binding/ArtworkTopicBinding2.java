/*
 * Wraps the topic screen layout and holds typed references to its toolbar, back and to-top
 * buttons, list and title, so callers reach them without repeated lookups. Callers either inflate
 * the layout through an inflate method, which always ends in bind, or call bind on a view they
 * already have. bind looks up every required child in a fixed order and builds the instance
 * through the private constructor only when all are found. A missing child makes bind throw rather
 * than return a partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CollapsibleToolbar;
import com.dranonix.art.generator.view.CustomBoldTextView;

public final class ArtworkTopicBinding2 implements ViewBinding {
    /**
     * This is the same object as coordinatorLayout, because bind passes the root view for both, so
     * getRoot and that public field always agree.
     */
    private final CoordinatorLayout root;
    public final CollapsibleToolbar toolbar;
    public final CoordinatorLayout coordinatorLayout;
    public final ImageView backButton;
    public final ImageView toTopButton;
    public final RecyclerView recyclerView;
    public final CustomBoldTextView topicTitle;

    private ArtworkTopicBinding2(CoordinatorLayout root,
            CollapsibleToolbar toolbar,
            CoordinatorLayout coordinatorLayout,
            ImageView backButton,
            ImageView toTopButton,
            RecyclerView recyclerView,
            CustomBoldTextView topicTitle) {
        this.root = root;
        this.toolbar = toolbar;
        this.coordinatorLayout = coordinatorLayout;
        this.backButton = backButton;
        this.toTopButton = toTopButton;
        this.recyclerView = recyclerView;
        this.topicTitle = topicTitle;
    }

    public static ArtworkTopicBinding2 bind(View view) {
        // viewId is reassigned before each lookup, so when one lookup returns null the exception
        // at the end names that ID. For example, if the toolbar is found but ivBack is not, the
        // message names ivBack.
        int viewId = R.id.cToolbar;
        CollapsibleToolbar toolbar = ViewBindings.findChildViewById(view, viewId);
        if (toolbar != null) {
            // The root is cast rather than searched for, so the outermost view of the layout must
            // be a CoordinatorLayout or this line throws ClassCastException.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
            viewId = R.id.ivBack;
            ImageView backButton = ViewBindings.findChildViewById(view, viewId);
            if (backButton != null) {
                viewId = R.id.ivBtnToTop;
                ImageView toTopButton = ViewBindings.findChildViewById(view, viewId);
                if (toTopButton != null) {
                    viewId = R.id.recyclerView;
                    RecyclerView recyclerView = ViewBindings.findChildViewById(view, viewId);
                    if (recyclerView != null) {
                        viewId = R.id.tvTopicTitle;
                        CustomBoldTextView topicTitle = ViewBindings.findChildViewById(view, viewId);
                        if (topicTitle != null) {
                            return new ArtworkTopicBinding2(coordinatorLayout, toolbar, coordinatorLayout, backButton, toTopButton, recyclerView, topicTitle);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    public static ArtworkTopicBinding2 inflate(LayoutInflater inflater) {
        // The parent is null here, so the inflated root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    public static ArtworkTopicBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // This inflates with attachToRoot false even when attachToParent is true, so parent only
        // supplies layout params. Attaching happens by hand below, which requires parent to be
        // non-null in that case.
        View view = inflater.inflate(R.layout.activity_artwork_topic, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
