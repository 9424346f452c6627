/*
 * Describes a host that supplies an activity, a lifecycle owner and a ViewModelProvider wrapped in
 * Lazy.
 */
package host

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.dranonix.art.generator.utils.Lazy

interface IViewModelProvider {
    fun getActivity(): Activity?

    fun getLifecycleOwner(): LifecycleOwner

    fun getRequestState(): Lazy<ViewModelProvider>

    object ActivityResolver {
        // Fragments yield their attached activity, an Activity yields itself, and any other host
        // yields null.
        fun resolveActivity(host: IViewModelProvider): Activity? = when (host) {
            is Fragment -> host.getActivity()
            is Activity -> host
            else -> null
        }
    }
}
