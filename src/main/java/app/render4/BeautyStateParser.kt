/*
 * Turns a style's config.json, a JSON array of typed entries, into an ordered list of render
 * states. loadRenderStates reads the file and hands each object entry to parseState, which picks a
 * decoder by the entry's numeric type; decoders attach resource paths rooted at the style name.
 * Type 4 entries are left out of the list and only folded into the beauty state after the whole
 * array is read.
 */
package app.render4

import app.geometry.FaceReshapeDefaults
import app.logging.LogUtil
import com.weltetec.render.bean.BeautyMakeUpState
import com.weltetec.render.bean.BeautyState
import com.weltetec.render.bean.FacePlumpState
import com.weltetec.render.bean.FilterState
import com.weltetec.render.bean.MakeupState
import com.weltetec.render.bean.RenderState
import com.weltetec.render.bean.RetouchState
import com.dranonix.art.generator.repository.dreamConfig.DreamConfigRepository
import org.json.JSONArray
import org.json.JSONObject
import typetoken.TypeToken
import app.files.JsonUtils

/**
 * @desc: 解析样式的config.json
 */
class BeautyStateParser private constructor() {

    companion object Factory{
        fun create(): BeautyStateParser = BeautyStateParser()

        // 映射字典
        private val keyMap = mapOf(
            "eye_size" to "EYE_ENLARGE",
            "nose_narrow" to "NOSE_WIDE",
            "face_width" to "FACE_SHAVE",
            "face_cheek" to "FACE_JAWBONE"
        )
    }

    fun getStyleDir(styleName: String): String {
        return "ai_profile/style/${styleName}"
    }

    /**
     * 加载样式的渲染状态列表
     * @param styleName style名称
     */
    fun loadRenderStates(styleName: String?): List<RenderState> {
        // Holds states in config order; stays empty for a null or empty style name.
        val states = mutableListOf<RenderState>()

        // The last BeautyState and BeautyMakeUpState seen are kept for the merge after the loop;
        // with duplicates the later entry wins.
        var beautyState: BeautyState? = null
        var beautyMakeUpState: BeautyMakeUpState? = null

        // An exception while reading or walking the array is logged and ends the loop, but states
        // already collected are returned and the merge still runs.
        try {
            if (styleName.isNullOrEmpty()) {
                return states
            }
            val filePath = "${getStyleDir(styleName)}/config.json"

            val configString: String = DreamConfigRepository.readConfig(filePath)
            val configArray = JSONArray(configString)

            for(index in 0 until configArray.length()){
                val item = configArray[index]
                if (item is JSONObject && !item.has("")){
                    val state = parseState(item,styleName, index)
                    if (state != null) {
                        if (state is BeautyState){
                            beautyState = state
                        }else if (state is BeautyMakeUpState){
                            beautyMakeUpState = state
                        }

                        if (state is BeautyMakeUpState){
                            continue
                        }
                        states.add(state)
                    }
                }
            }

        } catch (e: Exception) {
            LogUtil.errorThrowable(e)
        }

        // Runs only when both states were found: the makeup shading becomes the beauty makeup
        // effect, with resources under "<style>/res/".
        beautyState?.let { beauty ->
            beautyMakeUpState?.let { makeup ->
                beauty.makeupEffect = makeup.shading
                beauty.makeupEffect?.resDir = "${styleName}/res/"
            }
        }

        return states
    }

    /**
     * Returns null when "type" or "detail" is missing or the type is not 1 to 5 or 7; detail is
     * turned back into a string so each decoder parses its own JSON.
     */
    private fun parseState(entry: JSONObject, styleName: String, index: Int): RenderState? {
        if (!entry.has("type") || !entry.has("detail")) {
            return null
        }
        val data = entry.get("detail").toString()
        val type = entry.getInt("type")
        var result: RenderState? = null

        when (type) {
            1 -> {
                result = parseFilter(data, styleName)
            }
            2 -> {
                result = parseRetouch(data)
            }
            3 -> {
                result = parseBeauty(data)
            }
            4 -> {
                result = parseBeautyMakeUp(data)
            }
            5 -> {
                result = parseMakeup(data, styleName)
            }
            7 -> {
                result = parseFacePlump(data)
            }
            else -> {
                LogUtil.debug(msg = "无符合的类型${entry["type"]}")
            }
        }

        return result
    }

    private fun parseFilter(data: String, styleName: String): FilterState? {
        val state = JsonUtils.fromJsonThrowing(data, FilterState::class.java)
        if (state != null){
            // For style "x" and lutName "a.png" this gives "x/res/a.png".
            state.lutSubPath = "${styleName}/res/${state.lutName}"
        }
        return state
    }

    private fun parseRetouch(data: String): RetouchState? {
        val map: Map<String, Float>? = JsonUtils.fromJsonToken(data, IntensityMapToken())

        if (map.isNullOrEmpty()) {
            return null
        }
        // Starts from default strengths so keys missing from the config keep them; each recognised
        // key overwrites the slot at its enum's ordinal.
        val retouchState = RetouchState(FaceReshapeDefaults.createDefaultValues())

        for ((key, value) in map) {
            var newKey = key
            try {
                // For example "eye_size" becomes "EYE_ENLARGE"; unmatched keys are skipped, and a
                // failing key is logged without stopping the rest.
                if (keyMap.containsKey(newKey)) {
                    newKey = keyMap[newKey] ?: newKey
                }

                val faceEnum = FaceReshapeDefaults.parseFaceEnum(newKey)
                faceEnum?.let {
                    retouchState.intensities[faceEnum.ordinal] = FaceReshapeDefaults.adjustStrength(faceEnum, value)
                }

            } catch (e: Exception) {
                LogUtil.errorThrowable(e)
            }
        }

        return retouchState
    }

    private fun parseBeauty(data: String): BeautyState? {
        return JsonUtils.fromJsonThrowing(data, BeautyState::class.java)
    }

    private fun parseBeautyMakeUp(data: String): RenderState? {
        return JsonUtils.fromJsonThrowing(data, BeautyMakeUpState::class.java)
    }

    private fun parseMakeup(data: String, styleName: String): MakeupState? {
        val state = JsonUtils.fromJsonThrowing(data, MakeupState::class.java) ?: return null

        // Each makeup part present gets its own folder under "<style>/makeup/".
        state.aegyosal?.resDir = "${styleName}/makeup/aegyosal/"
        state.lipstick?.resDir = "${styleName}/makeup/lipstick/"
        state.eyelash?.resDir = "${styleName}/makeup/eyelash/"
        state.eyeshadow?.resDir = "${styleName}/makeup/eyeshadow/"
        state.lens?.resDir = "${styleName}/makeup/lens/"
        state.eyebrow?.resDir = "${styleName}/makeup/eyebrow/"
        state.blush?.resDir = "${styleName}/makeup/blush/"
        state.highlight?.resDir = "${styleName}/makeup/highlight/"
        state.eyeliner?.resDir = "${styleName}/makeup/eyeliner/"
        state.shading?.resDir = "${styleName}/makeup/shading/"

        return state
    }

    private fun parseFacePlump(data: String): RenderState? {
        return JsonUtils.fromJsonThrowing(data, FacePlumpState::class.java)
    }

    /**
     * Subclassing keeps the Map<String, Float> type argument that erasure would otherwise drop.
     */
    class IntensityMapToken: TypeToken<Map<String, Float>>()
}
