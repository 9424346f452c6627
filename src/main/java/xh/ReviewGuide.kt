package xh

import app.files.KvStore
import com.dranonix.art.generator.App
import com.dranonix.art.generator.dialog.RateUsDialog
import com.dranonix.art.generator.helper.UserPreferenceHelper

/**
 * The store-review prompt: on the fifth return to the main screen while the config still asks for
 * ratings, the rate-us dialog is offered once.
 */
class ReviewGuide private constructor() {

    fun check() {
        if (KvStore.getInstance().getBoolean(KEY_SHOWN)) return
        val count = KvStore.getInstance().getIntOrDefault(KEY_RESUMES, 0) + 1
        KvStore.getInstance().putInt(KEY_RESUMES, count)
        if (count < RESUMES_BEFORE_PROMPT || !UserPreferenceHelper.isRatePopupPending()) return
        val activity = App.currentActivity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        KvStore.getInstance().putBoolean(KEY_SHOWN, true)
        RateUsDialog(activity, false).show()
    }

    companion object {
        private const val KEY_RESUMES = "review_guide_main_resumes"
        private const val KEY_SHOWN = "review_guide_shown"
        private const val RESUMES_BEFORE_PROMPT = 5
        private val instance = ReviewGuide()

        @JvmStatic
        fun getInstance(): ReviewGuide = instance
    }
}
