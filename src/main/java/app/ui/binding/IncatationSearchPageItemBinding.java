/*
 * Wraps a layout whose root view is a RecyclerView, so no child lookup is needed. bind casts the
 * root and stores the same object as both the root and recyclerView. inflate inflates
 * item_incatation_search_page against the given parent, optionally adds it, and passes the result
 * to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;

public final class IncatationSearchPageItemBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private IncatationSearchPageItemBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static IncatationSearchPageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // The inflater is not asked to attach, so it returns the RecyclerView root; parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_incatation_search_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncatationSearchPageItemBinding bind(@NonNull View rootView) {
        // Rejects a null root up front with a NullPointerException whose message is the parameter
        // name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root view itself is the list
        RecyclerView recyclerView = (RecyclerView) rootView;

        // Both fields refer to the same RecyclerView; a root of any other type has already failed
        // at the cast above with ClassCastException.
        return new IncatationSearchPageItemBinding((RecyclerView) rootView, recyclerView);
    }
}
