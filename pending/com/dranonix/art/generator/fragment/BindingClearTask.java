package com.dranonix.art.generator.fragment;

/**
 * Run clears the binding of the property given to the constructor.
 */
public final class BindingClearTask implements Runnable {
    private final FragmentViewBindingProperty property;

    public BindingClearTask(FragmentViewBindingProperty property) {
        this.property = property;
    }

    @Override
    public final void run() {
        FragmentViewBindingProperty.ClearOnDestroyLifecycleObserver.clearBinding(property);
    }
}
