/*
 * Requires subclasses to expose a ViewModelProvider wrapped in Lazy and adds no other behavior.
 */
package com.dranonix.art.generator.activity;

import androidx.lifecycle.ViewModelProvider;

import com.dranonix.art.generator.utils.Lazy;

public abstract class ViewModelActivity extends BaseDialogActivity {
    public abstract Lazy<ViewModelProvider> getViewModelHolder();
}
