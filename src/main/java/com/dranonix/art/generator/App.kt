package com.dranonix.art.generator

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.api.SharedClientHolder
import app.billing.BillingHelper
import app.init.AppBootstrap
import app.startup.AppConfig
import app.startup.AppStarter
import com.dranonix.art.generator.utils.ActivityStack
import com.dranonix.art.generator.vm.AppConfigManager

/**
 * The Application: holds the app-wide context, the live activities and the app-scoped ViewModels,
 * and starts what must be started from the Application.
 */
open class App : Application(), ViewModelStoreOwner {

    override val viewModelStore: ViewModelStore = ViewModelStore()

    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = this
        context = this
        val metrics = resources.displayMetrics
        screenWidth = metrics.widthPixels
        visibleHeight = metrics.heightPixels
        ActivityStack.register(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            private var started = 0

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currentActivity = activity
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (currentActivity === activity) {
                    currentActivity = ActivityStack.getTopActivity()?.takeIf { it !== activity }
                }
            }

            override fun onActivityStarted(activity: Activity) {
                if (++started == 1) AppConfigManager.getInstance().appInForeground.setValue(true)
            }

            override fun onActivityStopped(activity: Activity) {
                if (--started <= 0) AppConfigManager.getInstance().appInForeground.setValue(false)
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        AppBootstrap.init(this, SharedClientHolder.getInstance())
        start(appConfig())
        BillingHelper.getInstance().init(this)
    }

    /** The app's start-up configuration: its name, CDN hosts and feedback keys. */
    protected open fun appConfig(): AppConfig = AppConfig()

    /** Runs AppStarter, which checks the app's integrity before anything else is set up. */
    protected open fun start(config: AppConfig) {
        AppStarter.start(this, config, null, null)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var appContext: Context

        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context

        @JvmField
        var instance: App? = null

        @JvmField
        var currentActivity: Activity? = null

        /** Set when the device can't run the app's native code; SplashActivity then exits. */
        @JvmField
        var initFlag = false

        @JvmField
        var screenWidth = 0

        @JvmField
        var visibleHeight = 0

        val topActivity: Activity?
            get() = ActivityStack.getTopActivity()

        fun getLiveActivityCount(): Int = ActivityStack.getActivities()?.count { it?.get() != null } ?: 0

        fun hasActiveActivities(): Boolean = getLiveActivityCount() > 0

        @JvmStatic
        fun getLanguage(): String = appContext.resources.configuration.locales[0].language
    }
}
