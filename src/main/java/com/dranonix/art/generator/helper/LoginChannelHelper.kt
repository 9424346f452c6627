package com.dranonix.art.generator.helper

import app.files.KvStore

/** The login channel the user signs in with (e.g. "wechat"); whether it is the default one. */
object LoginChannelHelper {
    private const val KEY_CHANNEL = "login_channel"
    private const val KEY_DEFAULT = "login_channel_default"

    @JvmStatic
    fun setLoginChannel(channel: String, isDefault: Boolean) {
        KvStore.getInstance().putString(KEY_CHANNEL, channel)
        KvStore.getInstance().putBoolean(KEY_DEFAULT, isDefault)
    }

    @JvmStatic
    fun getLoginChannel(): String = KvStore.getInstance().getString(KEY_CHANNEL, "")
}
