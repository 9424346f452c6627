/*
 * Builds the list of Christmas template groups and hands it to a caller's consumer. loadGroups
 * wraps the consumer in a GroupsAccumulator. launchLoadGroups then waits on the main dispatcher
 * until DreamStyleViewModel4 reports its loading state as true. GroupsCollector reads
 * ArtworkViewModel2's template groups and resolves each template id, first as an artwork and
 * otherwise as an inpaint prompt style. Both kinds become ItemBean instances, told apart by
 * beanType 0 or 2.
 */
package com.dranonix.art.generator.repository.xmasartwork

import androidx.core.util.Consumer
import androidx.lifecycle.LifecycleOwner
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.inpaintedit.InpaintPromptStyleItem
import com.dranonix.art.generator.bean.xmasartwork.Group
import com.dranonix.art.generator.bean.xmasartwork.ItemBean
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName
import com.dranonix.art.generator.renderModel.RatioHelper
import com.dranonix.art.generator.vm.ArtworkViewModel2
import com.dranonix.art.generator.vm.DreamStyleViewModel4
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object XmasArtworkRepository {

    /**
     * 加载圣诞模板分组，合并后回调给groupsConsumer
     */
    suspend fun loadGroups(groupsConsumer: Consumer<List<Group>>?) {
        // A null consumer ends the call before anything is launched. Otherwise the call returns at
        // once and results arrive later through the consumer.
        groupsConsumer ?: return
        launchLoadGroups(GroupsAccumulator(groupsConsumer))
    }

    private fun launchLoadGroups(groupsConsumer: Consumer<List<Group>>?) {
        groupsConsumer ?: return
        val jsonGroupsToXmasArtworkGroups = GroupsCollector(groupsConsumer)
        // If loading is unfinished and App.currentActivity is null, no observer is added and the
        // consumer is never called.
        CoroutineScope(Dispatchers.Main).launch {
            if (DreamStyleViewModel4.getInstance().loadingState.value) {
                jsonGroupsToXmasArtworkGroups()
            } else {
                App.currentActivity
                    ?.let { activity ->
                        DreamStyleViewModel4.getInstance().loadingState
                            .observe(activity as LifecycleOwner) { init ->
                                if (init) {
                                    jsonGroupsToXmasArtworkGroups()
                                }
                            }
                    }
            }
        }
    }

    class GroupsAccumulator(private val groupsConsumer: Consumer<List<Group>>) :
        Consumer<List<Group>> {
        /**
         * Starts at 1, so the first accept drops it to 0 and forwards the merged list. Later calls
         * take it below 0, so their groups are added to merged but never forwarded.
         */
        private val pendingCount = AtomicInteger(1)
        private val merged = ArrayList<Group>()

        override fun accept(groups: List<Group>) {
            merged.addAll(groups)
            val left = pendingCount.decrementAndGet()
            //left 为0表示所有任务都已完成
            if (left == 0) {
                groupsConsumer.accept(merged)
            }
        }
    }


    private class GroupsCollector(private val groupsConsumer: Consumer<List<Group>>) {
        operator fun invoke() {
            val groups = ArrayList<Group>()
            // A null group list still produces one accept call with an empty list.
            ArtworkViewModel2.getInstance().xmasTemplateGroups.value?.let { xmasGroups ->
                for (g in xmasGroups) {
                    val items = ArrayList<ItemBean>()
                    g.templateIds?.forEach { templateId ->
                        val artwork = ArtworkViewModel2.getInstance().findArtworkByTemplateId(templateId)
                        val artworkItem = artwork?.toArtworkItem()
                        //找不到对应的artwork时，按风格id查找
                        val itemBean = artworkItem?: ArtworkViewModel2.getInstance().findPromptStyleById(templateId)?.toInpaintItem()
                        itemBean?.let { items.add(itemBean) }
                    }
                    // 没有可用的item时，跳过这样的group
                    if (items.isNotEmpty()) {
                        groups.add(Group(g.categoryId, items, g.name))
                    }
                }
            }
            groupsConsumer.accept(groups)
        }
    }

    private fun Artwork.toArtworkItem() : ItemBean? {
        return ItemBean(
            templateId = this.templateId,
            inpaintStyleIdentifier = null,
            thumbUrl = thumbUrl,
            thumbVideoUrl = thumbVideoUrl,
            thumbVideoLocalPath = thumbVideoLocalPath,
            whRatio = RatioHelper.valueOfRatioStrSplitByColon(ratio),
            title = LocalizedName().let {
                it.en = getDisplayName("en")
                it.de = getDisplayName("de")
                it.ko = getDisplayName("ko")
                it.ja = getDisplayName("ja")
                it.zh = getDisplayName("zh")
                it.zhTW = getDisplayName("zhTW")
                it.zhHans = getDisplayName("zh-Hans")
                it.zhHant = getDisplayName("zh-Hant")
                it
            },
            beanType = 0,
        )
    }

    private fun InpaintPromptStyleItem.toInpaintItem() : ItemBean? {
        // Inpaint items have no template id and empty video fields, use a fixed ratio of 1, and
        // take the style's name as title.
        return ItemBean(
            templateId = null,
            inpaintStyleIdentifier = identifier,
            thumbUrl = imageUrl,
            thumbVideoUrl = "",
            thumbVideoLocalPath = "",
            whRatio = 1f,
            title = name,
            beanType = 2,
        )
    }

}
