package com.dranonix.art.generator.activity;

import androidx.lifecycle.w0_2;

import com.dranonix.art.generator.utils.Lazy;

/**
 * Activities built on this base expose their view model holder lazily.
 */
public abstract class ViewModelActivity extends BaseDialogActivity {
    public abstract Lazy<w0_2> getViewModelHolder();
}
