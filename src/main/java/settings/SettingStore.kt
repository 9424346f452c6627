package settings

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.files.JsonUtils
import app.files.KvStore

/**
 * App settings by key. Each value is kept in KvStore as JSON, so it reads back with the type it was
 * set with (Int, Boolean, String...), and can be observed while the app runs. An unset key reads null.
 */
object SettingStore {
    private const val KEY_PREFIX = "SETTING_STORE_"
    private val entries = HashMap<String, Entry>()

    @JvmStatic
    @Synchronized
    fun entry(key: String): Entry = entries.getOrPut(key) { Entry(KEY_PREFIX + key) }

    class Entry internal constructor(private val storeKey: String) {
        private val live = MutableLiveData<Any?>()

        @Volatile
        private var value: Any? = null

        @Volatile
        private var loaded = false

        /** The stored value, or null when it was never set. */
        @Suppress("UNCHECKED_CAST")
        fun <T> get(): T? {
            val json = KvStore.getInstance().getString(storeKey, null)
            if (json.isNullOrEmpty()) return null
            return JsonUtils.fromJson(json, Any::class.java) as T?
        }

        /** The value in memory: the stored one until set changes it. */
        @Suppress("UNCHECKED_CAST")
        fun <T> current(): T? {
            if (!loaded) {
                value = get<Any>()
                loaded = true
            }
            return value as T?
        }

        fun <T> set(newValue: T) {
            value = newValue
            loaded = true
            KvStore.getInstance().putString(storeKey, JsonUtils.toJson(newValue))
            if (Looper.myLooper() == Looper.getMainLooper()) live.value = newValue else live.postValue(newValue)
        }

        /**
         * notifyNow: the observer gets the current value as soon as its owner is active (an unset
         * key, none: its callers' defaults stand until a set); else only later sets.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> observe(owner: LifecycleOwner, observer: Observer<T?>, notifyNow: Boolean) {
            if (notifyNow && !live.isInitialized) current<Any>()?.let { live.value = it }
            var skip = !notifyNow && live.isInitialized
            live.observe(owner) {
                if (skip) skip = false else observer.onChanged(it as T?)
            }
        }
    }
}
