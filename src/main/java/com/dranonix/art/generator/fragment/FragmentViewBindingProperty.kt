/*
 * Holds a Fragment-typed binding property whose inner observer reacts when the observed owner
 * reaches ON_DESTROY.
 */
package com.dranonix.art.generator.fragment

import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewbinding.ViewBinding

class FragmentViewBindingProperty<F, V : ViewBinding> where F : Fragment
{
    private inner class ClearOnDestroyLifecycleObserver
        : LifecycleObserver
    {
        private lateinit var handler: Handler

        // Unregisters itself from the owner's lifecycle first, so it gets no further events, then
        // posts work to its handler.
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            handler.post { throw NullPointerException() }
        }
    }
}
