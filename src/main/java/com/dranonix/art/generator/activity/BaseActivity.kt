package com.dranonix.art.generator.activity

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.dranonix.art.generator.utils.Lazy

/**
 * Base of the home screen, the AI-expand editor and the legacy generative screens: an
 * artwork-loading screen with an activity-scoped view-model provider, the content view as the
 * twins container, and a run that first passes phone verification and the usage specifications.
 */
open class BaseActivity : ArtworkLoadActivity() {

    private val viewModelProvider = Lazy { ViewModelProvider(this) }

    override fun getViewModelHolder(): Lazy<ViewModelProvider> = viewModelProvider

    override fun getContentContainer(): ViewGroup = contentView

    override fun isActivityActive(): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    /** Runs [action] now, or after the verification or agreement screen that ensurePermissions opened. */
    fun checkAndRun(action: Runnable) {
        if (!ensurePermissions(action)) {
            action.run()
        }
    }
}
