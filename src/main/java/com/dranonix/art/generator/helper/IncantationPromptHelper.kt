/*
 * Keeps a prompt string in step with a list of selected weighted incantations. The prompt is
 * treated as words separated by ASCII or full-width commas, and each word must equal an item's
 * getDisplayTxt exactly. matchIncantations finds which stored items already appear in the prompt.
 * groupIncantationsByAction compares those with the new selection and sorts them into unchanged,
 * remove, reweight and add buckets, and buildPrompt then edits the string in that order. Character
 * offsets are sums of word lengths plus one per separator, so they rely on every separator being a
 * single character.
 */
package com.dranonix.art.generator.helper

import android.graphics.Point
import com.dranonix.art.generator.bean.incantation.IncantationItem
import com.dranonix.art.generator.bean.incantation.IncantationWeightItem
import com.dranonix.art.generator.vm.PromptData

/**
 * 将选中的咒语与Task中的prompt进行同步
 */
class IncantationPromptHelper {
    companion object PromptEditor {
        /**
         * Returns the edited prompt and does not write back to promptData. Removal runs before
         * reweighting and appending because each step recomputes word offsets from the current
         * string. Running them in another order would use stale positions. When clear is true,
         * removal is skipped and the string starts empty, so only the add bucket contributes text.
         */
        @JvmStatic
        fun buildPrompt(
            /*
          * 构建新的prompt
          * */
            incantationWeightItems: List<IncantationWeightItem>,
            promptData: PromptData,
            clear: Boolean // 为true时不保留原prompt, 只使用选中的咒语
        ): String {
            // 1.解析任务的prompt, 看一下哪些咒语词发生了变化: 删除, 保持, 增加, 修改权重逻辑
            val incantationItemWeightMap = groupIncantationsByAction(promptData, incantationWeightItems)
            var prompt = promptData.prompt ?: ""
            if (clear) {
                prompt = ""
            } else {
                // 2.移除prompt中需要删除的咒语
                incantationItemWeightMap[1]?.let { toRemove ->
                    for (incantationItem in toRemove) {
                        // Example: in "cat,dog,sky", removing "dog" gives position (4,7). The
                        // character at index 3 is ',', so range 3..7 is cut, leaving "cat,sky".
                        // The first word has no preceding separator, so removing "cat" leaves
                        // ",dog,sky".
                        val position = findWordPosition(prompt, incantationItem)
                        if (position.x < 0) continue
                        if (position.x > 0 && prompt[position.x - 1] == ',') {
                            prompt = prompt.replaceRange(position.x - 1, position.y, "")
                        } else if (position.x > 0 && prompt[position.x - 1] == '，'){
                            prompt = prompt.replaceRange(position.x - 1, position.y, "")
                        } else {
                            prompt = prompt.replaceRange(position.x, position.y, "")
                        }
                    }
                }
            }
            if (!incantationItemWeightMap[1].isNullOrEmpty()) {
                logDebug("修改prompt  移除部分咒语词:", prompt)
            }
            // 3.处理权重调整的咒语
            incantationItemWeightMap[2]?.forEach { oldIncantationWeightItem ->
                val oldPosition = findWordPosition(prompt, oldIncantationWeightItem)
                // findWordPosition reports an absent word as (0,0), so the x == y test skips items
                // no longer found in the prompt.
                if (oldPosition.x < 0 || oldPosition.x == oldPosition.y){
                    return@forEach
                }
                // The bucket holds the old prompt-side item. Its replacement text comes from the
                // selected item with the same incantationItem, so the new weight's display text
                // overwrites the old word's span.
                incantationWeightItems.find { it.incantationItem == oldIncantationWeightItem.incantationItem }?.let { newIncantationWeightItem ->
                    val newPrompt = newIncantationWeightItem.getDisplayTxt()
                    prompt = prompt.replaceRange(oldPosition.x, oldPosition.y, newPrompt)
                }
            }
            if (!incantationItemWeightMap[2].isNullOrEmpty()) {
                logDebug("修改prompt  修改咒语词权重:", prompt)
            }
            // 4.prompt中添加新的咒语词
            incantationItemWeightMap[3]?.forEach { addedIncantationWeightItem ->
                val addedPrompt = ",${addedIncantationWeightItem.getDisplayTxt()}"
                prompt += addedPrompt
            }
            if (prompt.lastOrNull() == ',' || prompt.lastOrNull() == '，') {
                prompt = prompt.substring(1)
            }
            if (!incantationItemWeightMap[3].isNullOrEmpty()) {
                logDebug("修改prompt  增加咒语词:", prompt)
            }
            return prompt
        }

        /**
         * Builds a fresh prompt from the items alone, looking up each weight by item id and
         * defaulting to 1.0 when the id is absent. Example: items A and B, with weightMap holding
         * only A's id at 1.5, produce A's text for 1.5, a comma, then B's text for 1.0. The loop
         * prefixes every entry with a comma and strips the leading one afterwards; an empty list
         * yields "".
         */
        fun buildWeightedPrompt(incantationItems: List<IncantationItem>, weightMap: Map<String, Float>): String {
            // 根据咒语组, 补充使用默认权重1
            val keyToWeightItem = incantationItems.map {
                val weight = weightMap[it.id] ?: 1.0f
                IncantationWeightItem(it, weight)
            }
            // 补齐format
            var prompt = ""
            for (e in keyToWeightItem) {
                prompt = "$prompt,${e.getDisplayTxt()}"
            }
            if (prompt.indexOf(',') == 0) {
                prompt = prompt.substring(1)
            }

            return prompt
        }

        /*
        * 匹配task的prompt中是否使用了咒语组内部的咒语词
        * */
        @JvmStatic
        fun matchIncantations(promptData: PromptData): List<IncantationWeightItem> {
            val promptIncantations: MutableList<IncantationWeightItem> = ArrayList()
            val promptTxt = promptData.prompt
            val incantationWeightItems = promptData.incantationWeightItems
            if (promptTxt == null || incantationWeightItems == null) {
                return promptIncantations
            }
            if (incantationWeightItems.isEmpty()) {
                return promptIncantations
            }
            val promptWords = splitPrompt(promptTxt)
            logDebug("useIncantation prompt分割结果:", promptWords.toString())
            for (i in promptWords.indices) {
                val first = incantationWeightItems.find { it.getDisplayTxt() == promptWords[i] }
                if (first != null && !promptIncantations.contains(first)) {
                    promptIncantations.add(first)
                }
            }
            logItems("useIncantation 检测prompt中使用了咒语词:\n", promptIncantations)
            return promptIncantations
        }

        /**
         * Returns start-inclusive, end-exclusive character spans for each matched item's first
         * occurrence, in the order matchIncantations returned the items. toFindDisplayTxt lets
         * each item record only one span. Example: in "cat,dog,cat" with only cat matched, the
         * result is the single span (0,3).
         */
        @JvmStatic
        fun findPromptPositions(promptData: PromptData): List<Point> {
            val promptPoints: MutableList<Point> = ArrayList()
            val prompt = promptData.prompt
            val promptIncantations: List<IncantationWeightItem> = matchIncantations(promptData)
            val toFindDisplayTxt = ArrayList(promptIncantations)
            if (prompt != null) {
                val splitPrompt: List<String> = splitPrompt(prompt)
                for (incantation in promptIncantations) {
                    var wordStart = 0
                    for (i in splitPrompt.indices) {
                        if (toFindDisplayTxt.contains(incantation) && splitPrompt[i] == incantation.getDisplayTxt()) {
                            promptPoints.add(Point(wordStart, wordStart + splitPrompt[i].length))
                            toFindDisplayTxt.remove(incantation)
                        }
                        // Adds one for the separator character that the split removed.
                        wordStart += splitPrompt[i].length + 1
                    }
                }
            }
            return promptPoints
        }

        /**
         * Splits on either comma form without trimming. Empty pieces are kept, so ",a" yields an
         * empty first word and the later offsets stay correct.
         */
        private fun splitPrompt(prompt: String): List<String> {
            return prompt.split("[,，]".toRegex()).toList()
        }

        /**
         * Entries are matched by incantationItem. Keys 0, 1 and 2 hold prompt-side items, so
         * bucket 2 carries the old weights. Key 3 holds selection-side items to append.
         */
        private fun groupIncantationsByAction(
            promptData: PromptData,
            incantationWeightItems: List<IncantationWeightItem>
        ): Map<Int, List<IncantationWeightItem>> {
            // 0-不变   1-删除   2-修改权重逻辑   3-新增
            // key是后面的数字, value是不变/删除/修改/增加对应的咒语
            // 从promptData中匹配出使用了哪些咒语词
            val promptIncantations: List<IncantationWeightItem> =
                matchIncantations(promptData)
            val incantationWeightEqual: MutableList<IncantationWeightItem> = ArrayList() // 0
            val incantationWeightToDelete: MutableList<IncantationWeightItem> = ArrayList()  // 1
            val incantationWeightToModify: MutableList<IncantationWeightItem> = ArrayList()  // 2
            val incantationWeightToModifyOld: MutableList<IncantationWeightItem> = ArrayList()  // 位置变化后需重新添加
            val incantationWeightToAdd: MutableList<IncantationWeightItem> = ArrayList()  // 3


            //排序是否变化, 一旦变化则直接删除并重新增加
            var isOrderChanged = false
            // A full reorder check runs only when both lists have the same length and every prompt
            // item is still selected. Any index mismatch then forces every item to be removed and
            // re-added. Example: prompt A,B with selection B,A puts both in bucket 1 and puts B,A
            // in bucket 3, so the rebuilt prompt lists B then A.
            if (promptIncantations.size == incantationWeightItems.size) {
                //判定数组是否变化,单词数量相同时判定
                var isSameComposition = true
                for (item in promptIncantations) {
                    val index = incantationWeightItems.find { it.incantationItem == item.incantationItem }
                    if (index == null) {
                        isSameComposition = false
                    }
                }
                // 判定数组顺序是否一致
                if (isSameComposition) {
                    isOrderChanged =
                        (0 until promptIncantations.size).firstNotNullOfOrNull { index ->
                            if (promptIncantations[index].incantationItem != incantationWeightItems[index].incantationItem) {
                                return@firstNotNullOfOrNull true
                            }
                            null
                        } == true
                }
            }
            // 重新计算promptIncantations中和incantationWeightItems重叠的部分
            for (item in promptIncantations) {
                val afterUseTag: IncantationWeightItem? = incantationWeightItems.find { it.incantationItem == item.incantationItem }
                if (afterUseTag == null) {
                    // prompt中使用的咒语不在选中的咒语中, 需要从prompt中删除
                    incantationWeightToDelete.add(item)
                } else {
                    // When an item sits later in the selection than in the prompt, isOrderChanged
                    // is set, so every following prompt item is also removed and re-added. This
                    // keeps the appended tail in selection order. Example: prompt "A,C" with
                    // selection A,B,C. A keeps index 0 and is unchanged if its weight matches; C
                    // moves from index 1 to 2 and is removed, leaving "A". Bucket 3 becomes B,C,
                    // giving "A,B,C".
                    if (incantationWeightItems.indexOf(afterUseTag) > promptIncantations.indexOf(item) || isOrderChanged) {
                        //咒语顺序有改变,或有位置的改变, 先删除再重新添加
                        incantationWeightToDelete.add(item)
                        incantationWeightToModifyOld.add(afterUseTag)
                        isOrderChanged = true
                    } else if (item.weight == afterUseTag.weight) {
                        // 咒语weight匹配上, 并且没位置变化,认为是不变的
                        incantationWeightEqual.add(item)
                    } else {
                        // 咒语没改
                        // 咒语权重改了
                        incantationWeightToModify.add(item)
                    }
                }
            }
            // 需重新添加的咒语, 以及既未保持也未修改的选中咒语, 都需要新增
            for (userUsingWord in incantationWeightItems) {
                // Re-added items are matched by equality with the selection entries themselves.
                // New items are those neither kept nor reweighted, compared by incantationItem.
                if (incantationWeightToModifyOld.contains(userUsingWord)) {
                    incantationWeightToAdd.add(userUsingWord)
                } else if (!incantationWeightEqual.any { it.incantationItem == userUsingWord.incantationItem }
                    && !incantationWeightToModify.any { it.incantationItem == userUsingWord.incantationItem }) {
                    incantationWeightToAdd.add(userUsingWord)
                }
            }

            val result = mutableMapOf<Int, MutableList<IncantationWeightItem>>()
            result[0] = incantationWeightEqual
            result[1] = incantationWeightToDelete
            result[2] = incantationWeightToModify
            result[3] = incantationWeightToAdd
            logItems("op 保持不变的词:\n", incantationWeightEqual)
            logItems("op 需要删除的词:\n", incantationWeightToDelete)
            logItems("op 修改权重的词:\n", incantationWeightToModify)
            logItems("op 新增的词:\n", incantationWeightToAdd)
            return result
        }

        /**
         * Returns the first exact whole-word span as (start, exclusive end), or the empty span
         * (0,0) when the word is absent. In buildPrompt's removal step that empty span makes
         * replaceRange change nothing.
         */
        private fun findWordPosition(
            prompt: String,
            incantationWeightItem: IncantationWeightItem
        ): Point {
            // 找到prompt中单独存在的咒语词的位置
            val splitPrompt: List<String> = splitPrompt(prompt)
            var wordStart = 0
            for (i in splitPrompt.indices) {
                if (splitPrompt[i] == incantationWeightItem.getDisplayTxt()) {
                    return Point(wordStart, (wordStart + incantationWeightItem.getDisplayTxt().length))
                }
                wordStart += splitPrompt[i].length + 1
            }
            return Point(0, 0)
        }

        /**
         * Formats the items by display text for logDebug.
         */
        private fun logItems(msg: String, items: List<IncantationWeightItem>) {
            val itemStringList: MutableList<String> = ArrayList()
            for (incantationWeightItem: IncantationWeightItem in items) {
                itemStringList.add(incantationWeightItem.getDisplayTxt())
            }
            logDebug(msg, itemStringList.toString())
        }

        private fun logDebug(msg: String, msg2: String) {
        }
    }
}
