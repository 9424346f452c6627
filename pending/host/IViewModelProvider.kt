package host

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.v_2
import androidx.lifecycle.w0_2
import com.dranonix.art.generator.utils.Lazy

interface IViewModelProvider {
    fun getActivity(): Activity?

    fun getLifecycleOwner(): v_2

    fun getRequestState(): Lazy<w0_2>

    object ActivityResolver {
        // A Fragment gives its host activity, which is null while detached; other implementers
        // always get null.
        fun resolveActivity(host: IViewModelProvider): Activity? = when (host) {
            is Fragment -> host.activity
            is Activity -> host
            else -> null
        }
    }
}
