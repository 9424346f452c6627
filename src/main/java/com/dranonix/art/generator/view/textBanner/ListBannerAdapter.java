/*
 * Base adapter for TextBanner that keeps a list of items and an inflater made from the given
 * context; subclasses supply createView and bindView and read entries through getItem.
 */
package com.dranonix.art.generator.view.textBanner;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

public abstract class ListBannerAdapter<T> extends TextBanner.Adapter {

    protected LayoutInflater inflater;
    protected List<T> items;
    protected Context context;

    public ListBannerAdapter(Context context, List<T> items) {
        this(context);
        this.items = items;
    }

    public ListBannerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the banner adds no views at all.
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }
}
