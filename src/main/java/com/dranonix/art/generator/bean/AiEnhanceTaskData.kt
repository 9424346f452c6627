/*
 * Holds the client-side record of one enhance task and exposes it through IEnhancePoll, whose
 * getters return the stored fail count, state, task id and result URLs.
 */
package com.dranonix.art.generator.bean

import java.util.ArrayList

class AiEnhanceTaskData : IEnhancePoll {
    var failTime: Int = 0;
    var state: Int = 0;
    var enhanceType: Int = 1;
    var srcPath = "";
    var resultPath = "";
    var taskId: String = "";
    var imageUrl = ""
    var imageUrls:List<String> = emptyList();
    var debugId = System.currentTimeMillis();
    /**
     * Both stamps are taken at construction; debugId may be reassigned later, while submitTime
     * stays fixed.
     */
    val submitTime = System.currentTimeMillis();
    override fun getEnhanceFailTime() = failTime

    /**
     * Prefers the imageUrls list; when it is empty, builds a new list holding imageUrl alone, or
     * returns an empty list when imageUrl is empty too.
     */
    override fun getEnhanceImageUrls() = if (!imageUrls.isNullOrEmpty()) imageUrls else ArrayList<String>().apply {
        if (!imageUrl.isNullOrEmpty()) {
            add(imageUrl);
        }
    }

    override fun getEnhanceState() = state

    override fun getEnhanceTaskId(): String="${taskId}"

}
