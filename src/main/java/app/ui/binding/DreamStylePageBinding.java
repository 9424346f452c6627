/*
 * Gives typed access to the dream style page layout: a root RelativeLayout and four required
 * children, among them a RecyclerView list and a NestedScrollView. inflate builds the layout and
 * delegates to bind, which looks the children up by id and passes them to the private constructor,
 * so no instance exists with a child missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DreamStylePageBinding implements ViewBinding {
    /**
     * Root returned by getRoot; bind's cast requires the layout's top element to be a
     * RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * 更多风格按钮
     */
    @NonNull
    public final RelativeLayout moreStyleButton;

    /**
     * 梦境风格列表
     */
    @NonNull
    public final RecyclerView styleList;

    /**
     * Child found under R.id.scrollViewHost; non-null once bind returns.
     */
    @NonNull
    public final NestedScrollView scrollView;

    /**
     * 更多风格文本
     */
    @NonNull
    public final TextView moreStyleText;

    /**
     * Private, so construction always goes through bind's null checks.
     */
    private DreamStylePageBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout moreStyleButton, @NonNull RecyclerView styleList,
            @NonNull NestedScrollView scrollView, @NonNull TextView moreStyleText) {
        this.rootView = rootView;
        this.moreStyleButton = moreStyleButton;
        this.styleList = styleList;
        this.scrollView = scrollView;
        this.moreStyleText = moreStyleText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DreamStylePageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached, with parent used only as the source of its layout params.
        View root = inflater.inflate(R.layout.view_dream_style_page, parent, false);
        if (attachToParent) {
            // addView is called on parent, so calling with attachToParent true and a null parent
            // fails here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DreamStylePageBinding bind(@NonNull View rootView) {
        // Looks up each required child view in order; the first missing one ends in the exception below.
        int id;
        // Each break leaves id at the lookup that failed; for example, a layout without rvStyle
        // exits with id equal to R.id.rvStyle, and the message names that entry.
        missingId: {
            id = R.id.btnMoreStyle;
            RelativeLayout moreStyleButton = ViewBindings.findChildViewById(rootView, id);
            if (moreStyleButton == null) {
                break missingId;
            }

            id = R.id.rvStyle;
            // A view under this id that is not a RecyclerView makes the typed assignment throw
            // ClassCastException instead of breaking out.
            RecyclerView styleList = ViewBindings.findChildViewById(rootView, id);
            if (styleList == null) {
                break missingId;
            }

            id = R.id.scrollViewHost;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.tvMoreStyle;
            TextView moreStyleText = ViewBindings.findChildViewById(rootView, id);
            if (moreStyleText == null) {
                break missingId;
            }

            // Reached only after all four children were found; the cast fails if the root is not a
            // RelativeLayout.
            return new DreamStylePageBinding((RelativeLayout) rootView, moreStyleButton, styleList,
                    scrollView, moreStyleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
