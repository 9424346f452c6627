package com.dranonix.art.generator.fragment;

/**
 * The constructor argument is ignored and run always clears with null.
 */
public final class BindingClearTask implements Runnable {
    public BindingClearTask(FragmentViewBindingProperty property) {
    }

    @Override
    public final void run() {
        FragmentViewBindingProperty.ClearOnDestroyLifecycleObserver.clearBinding(null);
    }
}
