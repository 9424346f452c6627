/*
 * Closed set of user actions dispatched as MVIBaseViewModel UiIntent values. Object intents carry
 * no data, and every data-class parameter has a default, so each intent can be built without
 * arguments.
 */
package com.dranonix.art.generator.bean.aidream.dreamedit.style

import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.vm.mvi.MVIBaseViewModel

/**
 * Sealed, so a when over UserIntent must cover all seven subclasses to be exhaustive without an
 * else branch.
 */
sealed class UserIntent() : MVIBaseViewModel.Companion.UiIntent {

    /**
     * 主动访问更多风格的页面
     */
    object ClickMoreStyleIntent : UserIntent()

    /**
     * 初始化数据
     */
    data class InitializeIntent(
        val type: Int = 0,
        val initialStyleItem: DreamStyleItem? = null
    ) : UserIntent()

    /**
     * 风格Tab 选中tab事件
     * */
    data class SelectTabIntent(
        val selectedGroupId: String? = null,
        val clicked: Boolean = false
    ) : UserIntent()

    /**
     * 风格Tab 点击 item 事件
     * */
    data class SelectStyleIntent(
        val styleIdx: Int = -1,
        val dreamStyleItem: DreamStyleItem? = null,
        val from: Int = 0
    ) : UserIntent()

    /**
     * 选中收藏Tab
     * */
    object SelectFavoriteTabIntent : UserIntent()

    /**
     * 改变收藏 item 事件
     * */
    data class ChangeStyleFavorStateIntent(
        val dreamStyleItem: DreamStyleItem? = null
    ) : UserIntent()

    /**
     * Holds no data, so every dispatch reuses this one shared instance and equality is by
     * identity.
     */
    object BackToStyleTabIntent : UserIntent()
}
