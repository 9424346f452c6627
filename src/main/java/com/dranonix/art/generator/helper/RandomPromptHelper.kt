/*
 * Picks random text prompts and image seeds for generation, drawing on prompt and area lists read
 * from ConfigManager2 and on three built-in prompts. reload loads areas before prompts, because
 * the first-random list is built from both, and then makes the built-in prompts available again.
 * The two async pickers run on one dedicated thread and share usedStyleIndexes, so a prompt is not
 * repeated until its candidates run out; each reports its result through a callback called on that
 * thread. Seed picking works differently: it remembers used seeds across runs in KvStore under a
 * single key.
 */
package com.dranonix.art.generator.helper

import android.content.Context
import com.dranonix.art.generator.bean.RandomPrompt
import com.dranonix.art.generator.bean.RandomPromptArea
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.utils.RandomUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import app.files.KvStore

class RandomPromptHelper {

    /**
     * Stays null until loadPrompts runs. containsPromptName and collectPrompts treat null as
     * having no prompts, while getNextSeed loads the prompts on demand.
     */
    private var prompts: List<RandomPrompt>? = null
    private var areas: List<RandomPromptArea>? = null
    /**
     * A single thread, so launched pickers run one at a time and their check-then-add steps on
     * usedStyleIndexes do not interleave with each other.
     */
    private val scope: ExecutorCoroutineDispatcher = newSingleThreadContext("RandomPromptHelperThread")
    /**
     * Holds prompts that have at least one image style info whose styleId is "NAI_None".
     * loadPrompts rebuilds it.
     */
    private val noneStylePrompts = ArrayList<RandomPrompt>()
    /**
     * Holds prompts whose textStyleIndex appears in any area flagged isFirstRandom.
     * tryAsyncGetAreaRandomPrompt draws from it when bFirst is set.
     */
    private val firstRandomPrompts = ArrayList<RandomPrompt>()
    /**
     * Holds the textStyleIndex values already handed out by the pickers. It lives in memory only
     * and keeps insertion order. The built-in prompts use -1, -2 and -3.
     */
    private val usedStyleIndexes = LinkedHashSet<Int>()

    private fun loadPromptAreas() {
        areas = ConfigManager2.getInstance().getRandomPromptAreas()
    }

    /**
     * Rebuilds both derived lists from scratch. It reads areas, so if it runs before
     * loadPromptAreas (as getNextSeed can make it), firstRandomPrompts stays empty.
     */
    private fun loadPrompts() {
        prompts = ConfigManager2.getInstance().randomPrompts
        noneStylePrompts.clear()
        firstRandomPrompts.clear()
        val list = prompts
        list?.let {
            for (prompt in it) {
                // Prompts with null or empty imageStyleInfos are skipped, so they join neither
                // list, even if a first-random area names their index.
                val first =
                    prompt.imageStyleInfos?.isNotEmpty() != true
                if (first) {
                    continue
                }
                var addToNone = false
                var addToFirst = false
                for (item in prompt.imageStyleInfos!!) {
                    if (item.styleId == "NAI_None") {
                        addToNone = true
                    }
                }
                // Only a flag is set inside the loop, so a prompt listed by several first-random
                // areas is still added once.
                areas?.let {
                    for (area in it) {
                        if (area.isFirstRandom && area.styleIndexSet.contains(prompt.textStyleIndex)) {
                            addToFirst = true
                        }
                    }
                }
                if (addToNone) {
                    noneStylePrompts.add(prompt)
                }
                if (addToFirst) {
                    firstRandomPrompts.add(prompt)
                }
            }
        }
    }

    /**
     * Areas must be loaded before prompts, or firstRandomPrompts comes out empty.
     */
    fun reload() {
        loadPromptAreas()
        loadPrompts()
        // Removing -1, -2 and -3 lets lineart mode serve the built-in prompts again, starting from
        // the first. Config prompt indexes already marked as used stay marked.
        val prompts = buildDefaultPrompts()
        for (info in prompts) {
            usedStyleIndexes.remove(info.textStyleIndex)
        }
    }

    /**
     * Returns false when name is null or prompts are not loaded yet. Otherwise it compares name
     * with each prompt's name in the language given by the language_key string resource.
     */
    fun containsPromptName(name: String?, context: Context): Boolean {
        return if (name == null || prompts == null) {
            false
        } else {
            val languageKey = context.getString(R.string.language_key)
            prompts!!.any { it.textDict.getName(languageKey) == name }
        }
    }

    /**
     * Returns a seed for the prompt whose textStyleIndex equals issId and for the style styleId.
     * Each seed is tracked by a key such as "5_A_123" (issId 5, styleId "A", seed 123). Once that
     * key is persisted, the seed is never returned again, even across app restarts.
     */
    fun getNextSeed(styleId: String, issId: Int): Long {
        if (prompts == null) {
            loadPrompts()
        }
        prompts?.let {
            for (prompt in it) {
                if (issId == prompt.textStyleIndex) {
                    val styleInfos = prompt.imageStyleInfos ?: ArrayList()
                    for (styleInfo in styleInfos) {
                        if (styleInfo.styleId == styleId && styleInfo.seeds != null) {
                            // The seeds are shuffled in place, so the pick among unused seeds is
                            // random. The new order stays on the list held by the prompt object.
                            styleInfo.seeds?.shuffle()
                            val existSeedSet = getUserUsedSeedSet()
                            // The first seed whose key is not yet persisted is recorded before it
                            // is returned. If every seed of this style is used, the scan moves on
                            // to other prompts and style infos.
                            for (seed in styleInfo.seeds!!) {
                                val key = issId.toString() + "_" + styleId + "_" + seed
                                if (!existSeedSet.contains(key)) {
                                    recordUserUsedSeed(key)
                                    return seed
                                }
                            }
                        }
                    }
                }
            }
        }
        // -1 means no matching prompt, no matching style info with seeds, or all seeds already
        // used.
        return -1
    }

    /**
     * Works like getNextSeed but on the given prompt, with no lookup by index and no loading. The
     * key prefix is the prompt's textStyleIndex, so both methods share one record of used seeds.
     */
    fun getNextSeedFor(styleId: String, prompt: RandomPrompt): Long {
        val styleInfos = prompt.imageStyleInfos ?: ArrayList()
        for (styleInfo in styleInfos) {
            if (styleInfo.styleId == styleId && styleInfo.seeds != null) {
                styleInfo.seeds?.shuffle()
                val existSeedSet = getUserUsedSeedSet()
                for (seed in styleInfo.seeds!!) {
                    val key = prompt.textStyleIndex.toString() + "_" + styleId + "_" + seed
                    if (!existSeedSet.contains(key)) {
                        recordUserUsedSeed(key)
                        return seed
                    }
                }
            }
        }
        return -1
    }

    /**
     * Delivers one prompt through finish on the helper thread. In lineartMode the built-in prompts
     * come first; after that, prompts matching styleId are preferred, then prompts supporting
     * mode, and null is delivered when there are no candidates.
     */
    fun tryAsyncGetRandomPrompt(
        lineartMode: Boolean,
        styleId: String,
        mode: Int,
        finish: (RandomPrompt?) -> Unit,
    ) {
        CoroutineScope(scope).launch {
            // Returns the first built-in prompt not used yet, in the order -1, -2, -3. Once all
            // three are used, the regular path runs instead.
            if (lineartMode) {
                val prompts = buildDefaultPrompts()
                if (prompts.isNotEmpty()) {
                    for (item in buildDefaultPrompts()) {
                        if (!usedStyleIndexes.contains(item.textStyleIndex)) {
                            usedStyleIndexes.add(item.textStyleIndex)
                            finish(item)
                            return@launch
                        }
                    }
                }
            }
            var styleMode = mode
            // style modes 3 and 4 are looked up as prompt modes 2 and 3
            if (styleMode == 3) {
                styleMode = 2
            } else if (styleMode == 4) {
                styleMode = 3
            }
            // Uses the mapped mode, so a caller's mode 4 matches prompts whose imageStyleModes
            // contain 3.
            val me = collectPrompts(styleId, styleMode)
            // Runs before picking, so a candidate list that is fully used starts over instead of
            // yielding null.
            releasePrompts(me)
            // 去重
            for (item in me) {
                // Takes the first unused prompt in list order, so an unused styleId match always
                // beats a mode-only match.
                if (!usedStyleIndexes.contains(item.textStyleIndex)) {
                    usedStyleIndexes.add(item.textStyleIndex)
                    finish(item)
                    return@launch
                }
            }
            // Reached only when the candidate list is empty, because releasePrompts has freed a
            // fully used list.
            finish(null)
        }
    }

    /**
     * Example: A has style "x", B has modes [2], C has style "x" and mode 2. With styleId "x" and
     * mode 2, allSet is {A, C} shuffled and newSet is {B}. C is left out of newSet because it is
     * already in allSet, so the result is [A, C] or [C, A], followed by B.
     */
    private fun collectPrompts(styleId: String?, mode: Int): MutableList<RandomPrompt> {
        val allSet = ArrayList<RandomPrompt>()
        val newSet = ArrayList<RandomPrompt>()

        prompts?.let {
            for (prompt in it) {
                val styleInfos = prompt.imageStyleInfos ?: ArrayList()
                for (styleInfo in styleInfos) {
                    // The break stops at the first match, so a prompt with two infos sharing
                    // styleId is added only once.
                    if (styleInfo.styleId == styleId) {
                        allSet.add(prompt)
                        break
                    }
                }
            }
            allSet.shuffle()
            for (prompt in it) {
                if (prompt.imageStyleModes?.contains(mode) == true && !allSet.contains(prompt)) {
                    newSet.add(prompt)
                }
            }
            newSet.shuffle()
        }

        val me = ArrayList<RandomPrompt>()
        me.addAll(allSet)
        me.addAll(newSet)
        return me
    }

    /**
     * Delivers one prompt through finish on the helper thread. The order is: built-in prompts in
     * lineartMode, then a first-random prompt when bFirst is set, then a weighted random pick of
     * an area followed by a random style index inside it.
     */
    fun tryAsyncGetAreaRandomPrompt(
        bFirst: Boolean,
        lineartMode: Boolean,
        finish: (RandomPrompt?) -> Unit,
    ) {
        CoroutineScope(scope).launch {
            if (lineartMode) {
                val prompts = buildDefaultPrompts()
                if (prompts.isNotEmpty()) {
                    for (item in buildDefaultPrompts()) {
                        if (!usedStyleIndexes.contains(item.textStyleIndex)) {
                            usedStyleIndexes.add(item.textStyleIndex)
                            finish(item)
                            return@launch
                        }
                    }
                }
            }
            // This pick ignores usedStyleIndexes, so it can repeat a prompt. It still marks the
            // prompt's index as used.
            if (bFirst && firstRandomPrompts.isNotEmpty()) {
                val prompt = firstRandomPrompts.random()
                usedStyleIndexes.add(prompt.textStyleIndex)
                finish(prompt)
                return@launch
            }
            val list = getAvailableAreas()
            var sum = 0
            for (area in list) {
                sum += area.point
            }
            // Covers an empty area list and areas whose points add up to zero or less.
            if (sum <= 0) {
                finish(null)
                return@launch
            }
            // Each area covers a run of draws as wide as its point. Example: points 3, 5 and 2
            // give a sum of 10. A draw of 6 goes 6-3=3, which is still above 0, then 3-5=-2, so
            // the second area is chosen.
            val random = RandomUtils.randomInt(1, sum)
            var total = random
            for (area in list) {
                total -= area.point
                if (total > 0) {
                    continue
                }
                // An empty set can come only from the fallback to raw areas. Since total stays at
                // or below 0, the next area that has styles is taken instead.
                if (area.styleIndexSet.isNotEmpty()) {
                    val randomNext = RandomUtils.randomInt(0, area.styleIndexSet.size - 1)
                    // removeAt works on a throwaway list and only returns the element; the area's
                    // set is unchanged.
                    val styleIndex = area.styleIndexSet.toMutableList().removeAt(randomNext)
                    usedStyleIndexes.add(styleIndex)
                    // Gives null when no loaded prompt has this index, and that null is passed to
                    // finish.
                    val prompt = findPromptByStyleIndex(styleIndex)
                    finish(prompt)
                    return@launch
                }
            }
            finish(null)
        }
    }

    /**
     * Returns the first prompt with this textStyleIndex, or null when none matches or prompts are
     * not loaded.
     */
    private fun findPromptByStyleIndex(id: Int): RandomPrompt? {
        for (item in prompts ?: ArrayList()) {
            if (item.textStyleIndex == id) {
                return item
            }
        }
        return null
    }

    /**
     * Frees the indexes of the list only when every prompt in it is used. An empty list counts as
     * all used but has nothing to free.
     */
    private fun releasePrompts(list: List<RandomPrompt>) {
        var allUsed = true
        for (prompt in list) {
            if (!usedStyleIndexes.contains(prompt.textStyleIndex)) {
                allUsed = false
                break
            }
        }
        if (allUsed) {
            for (prompt in list) {
                usedStyleIndexes.remove(prompt.textStyleIndex)
            }
        }
    }

    private fun clearUsedStyleIndexes() {
        usedStyleIndexes.clear()
    }

    /**
     * Tries three levels in turn. First, areas with unused styles. Second, the same after clearing
     * every used index (which also frees the built-in ones). Third, the raw areas, whose style
     * sets may be empty.
     */
    private fun getAvailableAreas(): MutableList<RandomPromptArea> {
        val aItemList = ArrayList<RandomPromptArea>()
        aItemList.addAll(getAreasWithUnusedStyles())
        if (aItemList.isEmpty()) {
            clearUsedStyleIndexes()
            aItemList.addAll(getAreasWithUnusedStyles())
        }
        if (aItemList.isEmpty()) {
            for (aItem in areas ?: ArrayList()) {
                aItemList.add(aItem)
            }
        }
        return aItemList
    }

    /**
     * Builds an area from each aItem, strips the used indexes from its styleIndexSet, and keeps it
     * only if any indexes remain.
     */
    private fun getAreasWithUnusedStyles(): MutableList<RandomPromptArea> {
        val aItemList = ArrayList<RandomPromptArea>()
        for (aItem in areas ?: ArrayList()) {
            val aItemCopy = RandomPromptArea(aItem)
            aItemCopy.styleIndexSet.removeAll(usedStyleIndexes)
            if (aItemCopy.styleIndexSet.isNotEmpty()) {
                aItemList.add(aItemCopy)
            }
        }
        return aItemList
    }

    /**
     * Reads, extends and writes back the whole set under key_user_used_style_seed, so the record
     * grows by one key for each seed handed out.
     */
    private fun recordUserUsedSeed(key: String) {
        val set = getUserUsedSeedSet()
        set.add(key)
        KvStore.getInstance().putStringSet("key_user_used_style_seed", set)
    }

    private fun getUserUsedSeedSet(): MutableSet<String?> {
        return KvStore.getInstance().getStringSet("key_user_used_style_seed")
    }

    /**
     * Builds fresh objects on every call. Their negative indexes share usedStyleIndexes with
     * config prompts. Their empty modes and style infos give getNextSeedFor nothing to match, so
     * it returns -1 for them.
     */
    private fun buildDefaultPrompts(): MutableList<RandomPrompt> {
        val prompts = ArrayList<RandomPrompt>()

        val prompt = RandomPrompt()
        prompt.textDict = LocalizedName()
        prompt.textDict.en =
            "Space girl, transparent helmet, purple gradient hair, super big eyes, pouty mouth, small body, long legs, bubble skirt, POPMart style, cute, dreamy, simple, girly, sci-fi, by Kenny Wong, trendy toys, IP design, blind box, resin material, PVC, 3D rendering, Blender,octane render，Maxon Cinema 4D ，high detail，sophisticated，8K，HDR"
        prompt.textDict.de =
            "Weltraummädchen, transparenter Helm, lilafarbenes Haar, supergroße Augen, Schmollmund, kleiner Körper, lange Beine, Blasenrock, POPMart-Stil, süß, verträumt, einfach, mädchenhaft, Science-Fiction, von Kenny Wong, trendiges Spielzeug, IP-Design , Blindbox, Harzmaterial, PVC, 3D-Rendering, Blender, Octane Render, Maxon Cinema 4D, hohe Details, anspruchsvoll, 8K, HDR"
        prompt.textDict.ko =
            "우주소녀, 투명헬멧, 보라색 그라데이션 헤어, 초큰눈, 도톰한 입, 작은몸매, 긴다리, 버블스커트, 팝마트스타일, 귀여움, 몽환적, 심플, 걸리쉬, SF, by Kenny Wong, 트렌디토이, IP디자인 , 블라인드 박스, 수지 재료, PVC, 3D 렌더링, 블렌더, 옥탄 렌더링, Maxon Cinema 4D, 높은 디테일, 정교함, 8K, HDR"
        prompt.textDict.ja =
            "宇宙少女、透明なヘルメット、紫のグラデーションヘア、超大きな目、とがった口、小さな体、長い脚、バブルスカート、ポップマート風、キュート、ドリーミー、シンプル、ガーリー、SF、ケニー・ウォン作、トレンディーなおもちゃ、IPデザイン、ブラインドボックス、樹脂素材、PVC、3D レンダリング、Blender、オクタン レンダリング、Maxon Cinema 4D、ハイディテール、洗練された、8K、HDR"
        prompt.textDict.zh =
            "太空少女, 透明头盔, 紫色渐变头发, 超大眼睛, 嘟嘴, 小身材, 大长腿, 泡泡裙, Pop Mart风格, 可爱梦幻, 简约, 少女, 科幻, 来自Kenny Wong, 潮流玩具IP设计,盲盒, 树脂材质, PVC,3D渲染, Blender, octane渲染,Maxon Cinema 4D ,高细节,精致,8K,HDR"
        prompt.textDict.zhTW =
            "太空少女, 透明頭罩, 紫色變頭髮, 超大眼睛, 哼嘴, 小身材, 大長腿, 泡泡裙, Pop Mart風格, 可愛夢幻, 簡約, 少女, 科幻, 来自Kenny Wong, 潮流玩具IP設計, 盲盒, 樹脂材質, PVC,3D沖洗, Blender, octane沖洗,Maxon Cinema 4D ,高級細節,精準,8K,HDR"
        prompt.textStyleIndex = -1
        prompt.imageStyleModes = emptyList()
        prompt.imageStyleInfos = emptyList()
        prompts.add(prompt)

        val prompt1 = RandomPrompt()
        prompt1.textDict = LocalizedName()
        prompt1.textDict.en =
            "(((masterpiece))), (extremely detailed CG:1.4), (extremely detailed hand:1.4), normal hand, (best quality:1.4), (illustration), five fingered hand, (slim figure:1.3), (bright face:1.2), (bright and big eyes), (smooth black long hair), traditional Chinese clothing, cheongsam, a tunic, (traditional:1.3), (chinese knot), (pearl earrings), (perfect posture:1.2), sfw, pov, close-up, (perfect lighting:1.2), (calm look), (pen in hand), (surrounded by scrolls), (focused), (peaceful surroundings:1.2)"
        prompt1.textDict.de =
            "(((Meisterwerk))), (extrem detaillierte CG:1,4), (extrem detaillierte Hand:1,4), normale Hand, (beste Qualität:1,4), (Illustration), fünffingrige Hand, (schlanke Figur:1,3), ( helles Gesicht:1.2), (helle und große Augen), (glattes schwarzes langes Haar), traditionelle chinesische Kleidung, Cheongsam, eine Tunika, (traditionell:1.3), (chinesischer Knoten), (Perlenohrringe), (perfekte Haltung:1.2 ), sfw, pov, Nahaufnahme, (perfekte Beleuchtung:1.2), (ruhiger Blick), (Stift in der Hand), (umgeben von Schriftrollen), (fokussiert), (friedliche Umgebung:1.2)"
        prompt1.textDict.ko =
            "(((걸작))), (아주 세밀한 CG:1.4), (아주 세밀한 손:1.4), 보통 손, (최고 품질:1.4), (그림), 다섯 손가락 손, (호리호리한 그림:1.3), ( 밝은 얼굴:1.2), (밝고 큰 눈), (매끄러운 검은색 긴 머리), 중국 전통 의상, 치파오, 튜닉, (전통:1.3), (매듭), (진주 귀걸이), (완벽한 자세:1.2 ), sfw, pov, 클로즈업, (완벽한 조명:1.2), (차분한 표정), (손에 든 펜), (두루마리에 둘러싸여), (집중), (평화로운 환경:1.2)"
        prompt1.textDict.ja =
            "(((傑作)))、(極細CG:1.4)、(極細手:1.4)、通常手、(最高品質:1.4)、(イラスト)、5本指手、(スリムフィギュア:1.3)、(明るい顔:1.2)、(明るく大きな目)、(滑らかな黒い長い髪)、伝統的な中国の服、チャイナドレス、チュニック、(伝統的:1.3)、(中国の結び目)、(真珠のイヤリング)、(完璧な姿勢:1.2 )、sfw、pov、クローズアップ、(完璧な照明:1.2)、(穏やかな表情)、(ペンを手に)、(巻物に囲まれて)、(集中)、(平和な環境:1.2)"
        prompt1.textDict.zh =
            "(((杰作))), (极其细节CG:1.4), (极其细节手部:1.4), 正常手部, (最佳质量:1.4), (插图), 五指手, (苗条身材:1.3), (亮脸:1.2), (明亮大眼睛), (乌黑长发), 中山装, 旗袍, 中山装, (传统:1.3), (中国结), (珍珠耳环), (完美体态:1.2 ), sfw, pov, 特写, (完美的光线:1.2), (平静的表情), (手中的笔), (被卷轴包围), (专注), (安静的环境:1.2)"
        prompt1.textDict.zhTW =
            "(((傑作))), (極其細節CG:1.4), (極其細節手部:1.4), 正常手部, (最佳質量:1.4), (插圖), 五指手, (苗條身材:1.3), (亮臉:1.2), (明亮大眼睛), (烏黑長發), 中山裝, 旗袍, 中山裝, (傳統:1.3), (中國結), (珍珠耳環), (完美體態:1.2 ), sfw, pov, 特寫, (完美的光線:1.2), (平靜的表情), (手中的筆), (被捲軸包圍), (專注), (安靜的環境:1.2)"
        prompt1.textStyleIndex = -2
        prompt1.imageStyleModes = emptyList()
        prompt1.imageStyleInfos = emptyList()
        prompts.add(prompt1)

        val prompt2 = RandomPrompt()
        prompt2.textDict = LocalizedName()
        prompt2.textDict.en =
            "portrait of a girl, (face:1.2), Floating hair, wind, clouds, sunshine, movie light, bangs, face close-up, sky background, oil painting texture, clear hair, light hair, flowers, girls, smiles, bright eyes, single line shoulder, collarbone, shirt, autumn, bare shoulder, bare tree, black hair, branch, cherry blossom, coat, (robe:1.21), collarbone, earrings, gray background, hair accessories, Hanfu, Holding a pipe, jewelry, lips, long hair, sitting, solo, tassel, tree, wide sleeves, see through clothes, silk, negative space, ink painting, standing woman portrait, Willow Branch, (Masterpiece best quality :1.2), traditional Chinese ink painting, model shooting style, peace, looking at the audience, wearing long Hanfu, Song, Willow as background, shirt, whole body, head to toe, natural body, girly feeling, flying hair"
        prompt2.textDict.de =
            "Porträt eines Mädchens, (Gesicht: 1,2), Schwebendes Haar, Wind, Wolken, Sonnenschein, Filmlicht, Pony, Gesichtsnahaufnahme, Himmelshintergrund, Ölgemäldetextur, klares Haar, helles Haar, Blumen, Mädchen, Lächeln, hell Augen, einzeilige Schulter, Schlüsselbein, Hemd, Herbst, nackte Schulter, kahler Baum, schwarzes Haar, Zweig, Kirschblüte, Dekolleté, Mantel, (Gewand: 1,21), Schlüsselbein, Ohrringe, grauer Hintergrund, Haarschmuck, Hanfu, Halten eines Pfeife, Schmuck, Lippen, langes Haar, mittlere Brüste, sitzend, Solo, Quaste, Baum, weite Ärmel, durchsichtige Kleidung, durchscheinende Kleidung, Seide, Negativraum, Tuschemalerei, stehendes Frauenporträt, Willow Branch, ( Beste Qualität des Meisterwerks: 1.2), traditionelle chinesische Tuschemalerei, Model-Shooting-Stil, Frieden, Blick auf das Publikum, langes Hanfu tragen, Lied, Weide als Hintergrund, Ochangshuo, Hemd, Ganzkörper, von Kopf bis Fuß, natürlicher Körper, mädchenhaftes Gefühl , fliegende Haare"
        prompt2.textDict.ko =
            "소녀의 초상화, (얼굴:1.2), 떠다니는 머리, 바람, 구름, 햇빛, 영화 조명, 앞머리, 얼굴 클로즈업, 하늘 배경, 유화 질감, 맑은 머리, 밝은 머리, 꽃, 소녀, 미소, 밝은 눈, 한 줄 어깨, 쇄골, 셔츠, 가을, 맨어깨, 앙상한 나무, 흑발, 가지, 벚꽃, 가슴골, 코트, (옷:1.21), 쇄골, 귀걸이, 회색 배경, 헤어 액세서리, 한푸, 홀딩 파이프, 장신구, 입술, 긴머리, 중간가슴, 좌식, 독주, 태슬, 나무, 넓은 소매, 옷 사이로 비치는 옷, 반투명 옷, 비단, 슈케 걷는 말, 네거티브 스페이스, 수묵화, 서 있는 여성 초상, 버드나무 가지, ( 걸작최고퀄리티 :1.2), 중국전통수묵화, 모델촬영풍, 평화, 객석바라보기, 긴한복, 송, 버드나무를 배경으로, 오창숴, 셔츠, 전신, 머리부터 발끝까지, 자연스러운 몸매, 소녀감성 , 날리는 머리카락"
        prompt2.textDict.ja =
            "女の子のポートレート、(顔:1.2)、浮いた髪、風、雲、太陽の光、ムービーライト、前髪、顔のクローズアップ、空の背景、油絵のテクスチャ、クリアな髪、明るい髪、花、女の子、笑顔、明るい目、一重肩、鎖骨、シャツ、秋、裸肩、裸木、黒髪、枝、桜、胸の谷間、コート、(ローブ:1.21)、鎖骨、イヤリング、灰色の背景、ヘアアクセサリー、漢服、保持パイプ、宝石、唇、長い髪、中乳、座る、ソロ、タッセル、木、ワイドスリーブ、シースルー服、半透明の服、シルク、シュークの歩く馬、ネガティブスペース、水墨画、立ち女性ポートレート、柳の枝、(傑作最高品質:1.2)、伝統的な中国の水墨画、モデル撮影スタイル、平和、観客を見て、長い漢服を着て、歌、柳を背景に、梧昌朔、シャツ、全身、頭からつま先まで、自然なボディ、ガーリーな雰囲気、飛んでいる髪"
        prompt2.textDict.zh =
            "女孩肖像, (脸：1.2), 飘发, 风, 云, 阳光, 电影光, 刘海, 脸部特写, 天空背景, 油画质感, 清发, 浅色头发, 花朵, 少女, 笑脸, 鲜艳眼睛, 单线肩, 锁骨, 衬衫, 秋天, 露肩, 光秃秃的树, 黑发, 树枝, 樱花, 外套, (袍：1.21), 锁骨, 耳环, 灰底, 发饰, 汉服, 手拿烟斗, 首饰, 嘴唇, 长发, 坐姿, 独奏, 流苏, 树, 宽袖, 透视衣, 丝绸, 负空间, 水墨画, 立女像, 柳枝, (杰作最佳品质：1.2), 国画水墨, 模特拍摄风格, 平和, 看着观众, 穿着长汉服, 宋, 柳树为背景, 衬衫, 从头到脚, 自然身体, 少女感, 飞扬的头发"
        prompt2.textDict.zhTW =
            "女孩肖像, (臉：1.2), 飄發, 風, 雲, 陽光, 電影光, 劉海, 臉部特寫, 天空背景, 油畫質感, 清發, 淺色頭髮, 花朵, 少女, 笑臉, 鮮豔眼睛, 單線肩, 鎖骨, 襯衫, 秋天, 露肩, 光禿禿的樹, 黑髮, 樹枝, 櫻花, 外套, (袍：1.21), 鎖骨, 耳環, 灰底, 髮飾, 漢服, 手拿煙斗, 首飾, 嘴唇, 長發, 坐姿, 獨奏, 流蘇, 樹, 寬袖, 透視衣, 絲綢, 負空間, 水墨畫, 立女像, 柳枝, (傑作最佳品質：1.2), 國畫水墨, 模特拍攝風格, 平和, 看著觀眾, 穿著長漢服, 宋, 柳树為背景, 襯衫, 從頭到腳, 自然身體, 少女感, 飛揚的頭髮"
        prompt2.textStyleIndex = -3
        prompt2.imageStyleModes = emptyList()
        prompt2.imageStyleInfos = emptyList()
        prompts.add(prompt2)
        return prompts
    }

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first calls to getInstance build only one helper.
         */
        private val instanceHolder: Lazy<RandomPromptHelper> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                RandomPromptHelper()
            }

        @JvmStatic
        fun getInstance(): RandomPromptHelper {
            return instanceHolder.value
        }
    }
}
