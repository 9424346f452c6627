/*
 * Hands out prompts one request at a time from built-in lineart prompts and from configured prompt
 * and area lists, remembering which textStyleIndex values have been handed out so repeats are
 * avoided. Each public call queues a coroutine on one dedicated thread, and the result reaches the
 * consumer from that thread. reloadPrompts must run before loaded prompts or areas exist: until
 * then prompts and promptAreas are null and the request methods fall back to the built-in prompts
 * or null. usedStyleIndexes is the shared state; it is added to by both request methods and
 * cleared in part by releaseStyleIndexes and reloadPrompts. Prompt areas supply weighted random
 * picks, while noneStylePrompts and firstRandomPrompts are sorted out of the loaded list on each
 * reload.
 */
package com.dranonix.art.generator.helper

import com.dranonix.art.generator.bean.RandomPrompt
import com.dranonix.art.generator.bean.RandomPromptArea
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.utils.RandomUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

/**
 * Used as a process-wide singleton through getInstance, so every caller shares the same used-index
 * memory and worker thread.
 */
class RandomPromptHelper2 {

    companion object {
        // 使用 lazy 懒加载，确保线程安全
        private val lazyInstance: Lazy<RandomPromptHelper2> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            return@lazy RandomPromptHelper2()
        }

        @JvmStatic
        fun getInstance(): RandomPromptHelper2 {
            return lazyInstance.value
        }
    }

    /**
     * Null until reloadPrompts has run on the helper thread; every reader treats null as an empty
     * list.
     */
    private var prompts: MutableList<RandomPrompt>? = null
    /**
     * Filled from the config by loadPromptAreas; loadPrompts reads it, so it must be loaded first.
     */
    private var promptAreas: MutableList<RandomPromptArea>? = null
    /**
     * All requests run on this single thread, so usedStyleIndexes and the other mutable lists are
     * touched by one thread at a time inside the coroutines. reloadPrompts is dispatched here as
     * well, after any request already queued.
     */
    private val helperScope = newSingleThreadContext("RandomPromptHelperThread")
    /**
     * Rebuilt by loadPrompts; holds loaded prompts with an image style whose styleId is NAI_None.
     */
    private val noneStylePrompts = mutableListOf<RandomPrompt>()
    /**
     * Rebuilt by loadPrompts; holds prompts whose index sits in an area flagged isFirstRandom,
     * used by requestRandomPromptOrFirst when useFirstPrompt is set.
     */
    private val firstRandomPrompts = mutableListOf<RandomPrompt>()
    /**
     * Indexes already handed out, both negative built-in ones and configured ones; a prompt whose
     * index is here is skipped by the ordered scans.
     */
    private val usedStyleIndexes = mutableSetOf<Int>()

    /**
     * Returns the loaded prompt list, or a fresh empty list when nothing has been loaded yet.
     */
    private fun getLoadedPrompts(styleId: String, mode: Int): MutableList<RandomPrompt> {
        return prompts ?: mutableListOf()
    }

    /**
     * Clears the used marks of a list only when every one of its indexes is used, so a full pass
     * starts over. Example: list indexes {4, 7}, used {4, 7, -1} gives used {-1}. An empty list
     * counts as all used but removes nothing.
     */
    private fun releaseStyleIndexes(list: MutableList<RandomPrompt>) {
        val isAllUsed = list.all { usedStyleIndexes.contains(it.textStyleIndex) }
        if (isAllUsed) {
            list.forEach { usedStyleIndexes.remove(it.textStyleIndex) }
        }
    }

    /**
     * Builds copies of the areas whose style index sets keep only indexes not yet used, keeping
     * copies with something left.
     */
    private fun getAvailablePromptAreas(): MutableList<RandomPromptArea> {
        val promptArea = mutableListOf<RandomPromptArea>()
        for (area in promptAreas ?: mutableListOf()) {
            val area2 = RandomPromptArea(area)
            area2.styleIndexSet.removeAll(usedStyleIndexes)
            if (area2.styleIndexSet.isNotEmpty()) {
                promptArea.add(area2)
            }
        }
        // When every area is used up, the original areas are returned whole, so weighted selection
        // still has candidates instead of ending in null.
        if (promptArea.isEmpty()) {
            for (area in promptAreas ?: mutableListOf()) {
                promptArea.add(area)
            }
        }
        return promptArea
    }

    /**
     * Builds a new list with three built-in prompts on every call, so callers can't alter a shared
     * copy.
     */
    private fun createDefaultPrompts(): MutableList<RandomPrompt> {
        val prompts = mutableListOf<RandomPrompt>()

        val prompt1 = RandomPrompt().also { prompt ->
            prompt.textDict = LocalizedName().also {
                it.en =
                    "Space girl, transparent helmet, purple gradient hair, super big eyes, pouty mouth, small body, long legs, bubble skirt, POPMart style, cute, dreamy, simple, girly, sci-fi, by Kenny Wong, trendy toys, IP design, blind box, resin material, PVC, 3D rendering, Blender,octane render，Maxon Cinema 4D ，high detail，sophisticated，8K，HDR"
                it.de =
                    "Weltraummädchen, transparenter Helm, lilafarbenes Haar, supergroße Augen, Schmollmund, kleiner Körper, lange Beine, Blasenrock, POPMart-Stil, süß, verträumt, einfach, mädchenhaft, Science-Fiction, von Kenny Wong, trendiges Spielzeug, IP-Design , Blindbox, Harzmaterial, PVC, 3D-Rendering, Blender, Octane Render, Maxon Cinema 4D, hohe Details, anspruchsvoll, 8K, HDR"
                it.ko =
                    "우주소녀, 투명헬멧, 보라색 그라데이션 헤어, 초큰눈, 도톰한 입, 작은몸매, 긴다리, 버블스커트, 팝마트스타일, 귀여움, 몽환적, 심플, 걸리쉬, SF, by Kenny Wong, 트렌디토이, IP디자인 , 블라인드 박스, 수지 재료, PVC, 3D 렌더링, 블렌더, 옥탄 렌더링, Maxon Cinema 4D, 높은 디테일, 정교함, 8K, HDR"
                it.ja =
                    "宇宙少女、透明なヘルメット、紫のグラデーションヘア、超大きな目、とがった口、小さな体、長い脚、バブルスカート、ポップマート風、キュート、ドリーミー、シンプル、ガーリー、SF、ケニー・ウォン作、トレンディーなおもちゃ、IPデザイン、ブラインドボックス、樹脂素材、PVC、3D レンダリング、Blender、オクタン レンダリング、Maxon Cinema 4D、ハイディテール、洗練された、8K、HDR"
                it.zh =
                    "太空少女, 透明头盔, 紫色渐变头发, 超大眼睛, 嘟嘴, 小身材, 大长腿, 泡泡裙, Pop Mart风格, 可爱梦幻, 简约, 少女, 科幻, 来自Kenny Wong, 潮流玩具IP设计,盲盒, 树脂材质, PVC,3D渲染, Blender, octane渲染,Maxon Cinema 4D ,高细节,精致,8K,HDR"
                it.zhTW =
                    "太空少女, 透明頭罩, 紫色變頭髮, 超大眼睛, 哼嘴, 小身材, 大長腿, 泡泡裙, Pop Mart風格, 可愛夢幻, 簡約, 少女, 科幻, 来自Kenny Wong, 潮流玩具IP設計, 盲盒, 樹脂材質, PVC,3D沖洗, Blender, octane沖洗,Maxon Cinema 4D ,高級細節,精準,8K,HDR"
            }
            // Negative indexes -1, -2 and -3 tag the built-in prompts in usedStyleIndexes;
            // releaseStyleIndexes never sees them, and only reloadPrompts clears them.
            prompt.textStyleIndex = -1
            // Empty image style lists keep these prompts out of the noneStyle and firstRandom
            // sorting.
            prompt.imageStyleModes = listOf()
            prompt.imageStyleInfos = listOf()
        }
        prompts.add(prompt1)

        val prompt2 = RandomPrompt().also { prompt ->
            prompt.textDict = LocalizedName().also {
                it.en =
                    "(((masterpiece))), (extremely detailed CG:1.4), (extremely detailed hand:1.4), normal hand, (best quality:1.4), (illustration), five fingered hand, (slim figure:1.3), (bright face:1.2), (bright and big eyes), (smooth black long hair), traditional Chinese clothing, cheongsam, a tunic, (traditional:1.3), (chinese knot), (pearl earrings), (perfect posture:1.2), sfw, pov, close-up, (perfect lighting:1.2), (calm look), (pen in hand), (surrounded by scrolls), (focused), (peaceful surroundings:1.2)"
                it.de =
                    "(((Meisterwerk))), (extrem detaillierte CG:1,4), (extrem detaillierte Hand:1,4), normale Hand, (beste Qualität:1,4), (Illustration), fünffingrige Hand, (schlanke Figur:1,3), ( helles Gesicht:1.2), (helle und große Augen), (glattes schwarzes langes Haar), traditionelle chinesische Kleidung, Cheongsam, eine Tunika, (traditionell:1.3), (chinesischer Knoten), (Perlenohrringe), (perfekte Haltung:1.2 ), sfw, pov, Nahaufnahme, (perfekte Beleuchtung:1.2), (ruhiger Blick), (Stift in der Hand), (umgeben von Schriftrollen), (fokussiert), (friedliche Umgebung:1.2)"
                it.ko =
                    "(((걸작))), (아주 세밀한 CG:1.4), (아주 세밀한 손:1.4), 보통 손, (최고 품질:1.4), (그림), 다섯 손가락 손, (호리호리한 그림:1.3), ( 밝은 얼굴:1.2), (밝고 큰 눈), (매끄러운 검은색 긴 머리), 중국 전통 의상, 치파오, 튜닉, (전통:1.3), (매듭), (진주 귀걸이), (완벽한 자세:1.2 ), sfw, pov, 클로즈업, (완벽한 조명:1.2), (차분한 표정), (손에 든 펜), (두루마리에 둘러싸여), (집중), (평화로운 환경:1.2)"
                it.ja =
                    "(((傑作)))、(極細CG:1.4)、(極細手:1.4)、通常手、(最高品質:1.4)、(イラスト)、5本指手、(スリムフィギュア:1.3)、(明るい顔:1.2)、(明るく大きな目)、(滑らかな黒い長い髪)、伝統的な中国の服、チャイナドレス、チュニック、(伝統的:1.3)、(中国の結び目)、(真珠のイヤリング)、(完璧な姿勢:1.2 )、sfw、pov、クローズアップ、(完璧な照明:1.2)、(穏やかな表情)、(ペンを手に)、(巻物に囲まれて)、(集中)、(平和な環境:1.2)"
                it.zh =
                    "(((杰作))), (极其细节CG:1.4), (极其细节手部:1.4), 正常手部, (最佳质量:1.4), (插图), 五指手, (苗条身材:1.3), (亮脸:1.2), (明亮大眼睛), (乌黑长发), 中山装, 旗袍, 中山装, (传统:1.3), (中国结), (珍珠耳环), (完美体态:1.2 ), sfw, pov, 特写, (完美的光线:1.2), (平静的表情), (手中的笔), (被卷轴包围), (专注), (安静的环境:1.2)"
                it.zhTW =
                    "(((傑作))), (極其細節CG:1.4), (極其細節手部:1.4), 正常手部, (最佳質量:1.4), (插圖), 五指手, (苗條身材:1.3), (亮臉:1.2), (明亮大眼睛), (烏黑長發), 中山裝, 旗袍, 中山裝, (傳統:1.3), (中國結), (珍珠耳環), (完美體態:1.2 ), sfw, pov, 特寫, (完美的光線:1.2), (平靜的表情), (手中的筆), (被捲軸包圍), (專注), (安靜的環境:1.2)"
            }
            prompt.textStyleIndex = -2
            prompt.imageStyleModes = listOf()
            prompt.imageStyleInfos = listOf()
        }
        prompts.add(prompt2)

        val prompt3 = RandomPrompt().also { prompt ->
            prompt.textDict = LocalizedName().also {
                it.en =
                    "portrait of a girl, (face:1.2), Floating hair, wind, clouds, sunshine, movie light, bangs, face close-up, sky background, oil painting texture, clear hair, light hair, flowers, girls, smiles, bright eyes, single line shoulder, collarbone, shirt, autumn, bare shoulder, bare tree, black hair, branch, cherry blossom, coat, (robe:1.21), collarbone, earrings, gray background, hair accessories, Hanfu, Holding a pipe, jewelry, lips, long hair, sitting, solo, tassel, tree, wide sleeves, see through clothes, silk, negative space, ink painting, standing woman portrait, Willow Branch, (Masterpiece best quality :1.2), traditional Chinese ink painting, model shooting style, peace, looking at the audience, wearing long Hanfu, Song, Willow as background, shirt, whole body, head to toe, natural body, girly feeling, flying hair"
                it.de =
                    "Porträt eines Mädchens, (Gesicht: 1,2), Schwebendes Haar, Wind, Wolken, Sonnenschein, Filmlicht, Pony, Gesichtsnahaufnahme, Himmelshintergrund, Ölgemäldetextur, klares Haar, helles Haar, Blumen, Mädchen, Lächeln, hell Augen, einzeilige Schulter, Schlüsselbein, Hemd, Herbst, nackte Schulter, kahler Baum, schwarzes Haar, Zweig, Kirschblüte, Dekolleté, Mantel, (Gewand: 1,21), Schlüsselbein, Ohrringe, grauer Hintergrund, Haarschmuck, Hanfu, Halten eines Pfeife, Schmuck, Lippen, langes Haar, mittlere Brüste, sitzend, Solo, Quaste, Baum, weite Ärmel, durchsichtige Kleidung, durchscheinende Kleidung, Seide, Negativraum, Tuschemalerei, stehendes Frauenporträt, Willow Branch, ( Beste Qualität des Meisterwerks: 1.2), traditionelle chinesische Tuschemalerei, Model-Shooting-Stil, Frieden, Blick auf das Publikum, langes Hanfu tragen, Lied, Weide als Hintergrund, Ochangshuo, Hemd, Ganzkörper, von Kopf bis Fuß, natürlicher Körper, mädchenhaftes Gefühl , fliegende Haare"
                it.ko =
                    "소녀의 초상화, (얼굴:1.2), 떠다니는 머리, 바람, 구름, 햇빛, 영화 조명, 앞머리, 얼굴 클로즈업, 하늘 배경, 유화 질감, 맑은 머리, 밝은 머리, 꽃, 소녀, 미소, 밝은 눈, 한 줄 어깨, 쇄골, 셔츠, 가을, 맨어깨, 앙상한 나무, 흑발, 가지, 벚꽃, 가슴골, 코트, (옷:1.21), 쇄골, 귀걸이, 회색 배경, 헤어 액세서리, 한푸, 홀딩 파이프, 장신구, 입술, 긴머리, 중간가슴, 좌식, 독주, 태슬, 나무, 넓은 소매, 옷 사이로 비치는 옷, 반투명 옷, 비단, 슈케 걷는 말, 네거티브 스페이스, 수묵화, 서 있는 여성 초상, 버드나무 가지, ( 걸작최고퀄리티 :1.2), 중국전통수묵화, 모델촬영풍, 평화, 객석바라보기, 긴한복, 송, 버드나무를 배경으로, 오창숴, 셔츠, 전신, 머리부터 발끝까지, 자연스러운 몸매, 소녀감성 , 날리는 머리카락"
                it.ja =
                    "女の子のポートレート、(顔:1.2)、浮いた髪、風、雲、太陽の光、ムービーライト、前髪、顔のクローズアップ、空の背景、油絵のテクスチャ、クリアな髪、明るい髪、花、女の子、笑顔、明るい目、一重肩、鎖骨、シャツ、秋、裸肩、裸木、黒髪、枝、桜、胸の谷間、コート、(ローブ:1.21)、鎖骨、イヤリング、灰色の背景、ヘアアクセサリー、漢服、保持パイプ、宝石、唇、長い髪、中乳、座る、ソロ、タッセル、木、ワイドスリーブ、シースルー服、半透明の服、シルク、シュークの歩く馬、ネガティブスペース、水墨画、立ち女性ポートレート、柳の枝、(傑作最高品質:1.2)、伝統的な中国の水墨画、モデル撮影スタイル、平和、観客を見て、長い漢服を着て、歌、柳を背景に、梧昌朔、シャツ、全身、頭からつま先まで、自然なボディ、ガーリーな雰囲気、飛んでいる髪"
                it.zh =
                    "女孩肖像, (脸：1.2), 飘发, 风, 云, 阳光, 电影光, 刘海, 脸部特写, 天空背景, 油画质感, 清发, 浅色头发, 花朵, 少女, 笑脸, 鲜艳眼睛, 单线肩, 锁骨, 衬衫, 秋天, 露肩, 光秃秃的树, 黑发, 树枝, 樱花, 外套, (袍：1.21), 锁骨, 耳环, 灰底, 发饰, 汉服, 手拿烟斗, 首饰, 嘴唇, 长发, 坐姿, 独奏, 流苏, 树, 宽袖, 透视衣, 丝绸, 负空间, 水墨画, 立女像, 柳枝, (杰作最佳品质：1.2), 国画水墨, 模特拍摄风格, 平和, 看着观众, 穿着长汉服, 宋, 柳树为背景, 衬衫, 从头到脚, 自然身体, 少女感, 飞扬的头发"
                it.zhTW =
                    "女孩肖像, (臉：1.2), 飄發, 風, 雲, 陽光, 電影光, 劉海, 臉部特寫, 天空背景, 油畫質感, 清發, 淺色頭髮, 花朵, 少女, 笑臉, 鮮豔眼睛, 單線肩, 鎖骨, 襯衫, 秋天, 露肩, 光禿禿的樹, 黑髮, 樹枝, 櫻花, 外套, (袍：1.21), 鎖骨, 耳環, 灰底, 髮飾, 漢服, 手拿煙斗, 首飾, 嘴唇, 長發, 坐姿, 獨奏, 流蘇, 樹, 寬袖, 透視衣, 絲綢, 負空間, 水墨畫, 立女像, 柳枝, (傑作最佳品質：1.2), 國畫水墨, 模特拍攝風格, 平和, 看著觀眾, 穿著長漢服, 宋, 柳树為背景, 襯衫, 從頭到腳, 自然身體, 少女感, 飛揚的頭髮"
            }
            prompt.textStyleIndex = -3
            prompt.imageStyleModes = listOf()
            prompt.imageStyleInfos = listOf()
        }
        prompts.add(prompt3)
        return prompts
    }

    /**
     * Linear scan of the loaded prompts returning the first with a matching index; null when none
     * matches or nothing is loaded.
     */
    private fun findPromptByStyleIndex(id: Int): RandomPrompt? {
        for (prompt in prompts ?: mutableListOf()) {
            if (prompt.textStyleIndex == id) {
                return prompt
            }
        }
        return null
    }

    // 载入提示词区域列表
    private fun loadPromptAreas() {
        // Replaces the area list wholesale; any copies made earlier by getAvailablePromptAreas are
        // not touched.
        promptAreas = ConfigManager2.getInstance().promptAreaList
    }

    // 载入提示词列表
    private fun loadPrompts() {
        // Both derived lists are cleared before refilling so prompts from an earlier load do not
        // linger.
        prompts = ConfigManager2.getInstance().promptList
        noneStylePrompts.clear()
        firstRandomPrompts.clear()
        prompts?.forEach { prompt ->
            if (prompt.imageStyleInfos != null && prompt.imageStyleInfos!!.isNotEmpty()) {
                var isNoneStyle = false
                var isFirstRand = false
                prompt.imageStyleInfos!!.forEach { info ->
                    if (info.styleId == "NAI_None") {
                        isNoneStyle = true
                        return@forEach
                    }
                }
                // Reads promptAreas, which is why reloadPrompts calls loadPromptAreas before this
                // method.
                promptAreas?.forEach { area ->
                    if (area.isFirstRandom) {
                        if (area.styleIndexSet.contains(prompt.textStyleIndex)) {
                            isFirstRand = true
                            return@forEach
                        }
                    }
                }
                // A prompt that is both none-style and first-random goes only into
                // noneStylePrompts.
                if (isNoneStyle) {
                    noneStylePrompts.add(prompt)
                } else if (isFirstRand) {
                    firstRandomPrompts.add(prompt)
                }
            }
        }
    }

    /**
     * Queues one request; on every path the consumer is invoked exactly once, on the helper
     * thread.
     */
    fun requestRandomPrompt(
        useLineartPrompt: Boolean,
        styleId: String,
        styleMode: Int,
        consumer: (RandomPrompt?) -> Unit,
    ) {
        CoroutineScope(helperScope).launch {
            val list = createDefaultPrompts()
            // With useLineartPrompt, built-in prompts are served in order -1, -2, -3 until each is
            // used; after that the loaded prompts are used.
            if (useLineartPrompt && list.isNotEmpty()) {
                for (prompt in list) {
                    if (!usedStyleIndexes.contains(prompt.textStyleIndex)) {
                        usedStyleIndexes.add(prompt.textStyleIndex)
                        consumer.invoke(prompt)
                        return@launch // 提前退出协程
                    }
                }
            }
            // Maps styleMode 3 to 2 and 4 to 3; other values such as 1 pass through unchanged
            // before reaching getLoadedPrompts.
            val mode = when (styleMode) {
                3 -> 2
                4 -> 3
                else -> styleMode
            }
            val loadedPrompts = getLoadedPrompts(styleId, mode)
            // Releasing first means a fully used list starts over from its first prompt, so the
            // scan below reaches null only when no prompts are loaded.
            releaseStyleIndexes(loadedPrompts)
            // Takes the first unused prompt in list order, not a random one.
            for (prompt in loadedPrompts) {
                if (!usedStyleIndexes.contains(prompt.textStyleIndex)) {
                    usedStyleIndexes.add(prompt.textStyleIndex)
                    consumer.invoke(prompt)
                    return@launch // 提前退出协程
                }
            }
            consumer.invoke(null)
        }
    }

    /**
     * Queues one request; every branch invokes the consumer once and returns, with null as the
     * last fallback.
     */
    fun requestRandomPromptOrFirst(
        useLineartPrompt: Boolean,
        useFirstPrompt: Boolean,
        consumer: (RandomPrompt?) -> Unit,
    ) {
        CoroutineScope(helperScope).launch {
            if (useLineartPrompt && createDefaultPrompts().isNotEmpty()) {
                // 遍历创建的默认提示词列表
                for (prompt in createDefaultPrompts()) {
                    // 检查提示词的文本样式索引是否未被使用
                    if (!usedStyleIndexes.contains(prompt.textStyleIndex)) {
                        // 将提示词的文本样式索引添加到已使用索引集合中
                        usedStyleIndexes.add(prompt.textStyleIndex)
                        // 调用回调函数，返回该提示词
                        consumer.invoke(prompt)
                        return@launch // 提前退出协程
                    }
                }
            }
            // The first-random prompt is picked whether or not its index is already used, and its
            // index is then marked used.
            if (useFirstPrompt && firstRandomPrompts.isNotEmpty()) { // 如果启用首次随机提示词
                val prompt = firstRandomPrompts.random() // 随机选择一个首次随机提示词
                usedStyleIndexes.add(prompt.textStyleIndex) // 将提示词的文本样式索引添加到已使用索引集合中
                consumer.invoke(prompt) // 调用回调函数，返回随机选择的首次随机提示词
                return@launch
            }
            // Weighted selection: each area's point value is its share of a draw between 1 and
            // totalPoint.
            val list = getAvailablePromptAreas() // 获取可用的提示词区域列表
            var totalPoint = 0 // 初始化总分数为0
            for (area in list) { // 遍历提示词区域列表
                totalPoint += area.point // 将每个区域的分数累加到总分数变量中
            }
            // When the area list is empty or points add up to zero or less, no draw happens and
            // the consumer gets null.
            if (totalPoint > 0) { // 如果总分数大于0
                // Example: points 3, 5 and 2 give totalPoint 10; a draw of 6 goes 6-3=3, then
                // 3-5=-2, so the second area is chosen.
                var selectPoint = RandomUtils.randomInt(1, totalPoint) // 随机选择一个分数值
                for (area in list) { // 遍历提示词区域列表
                    selectPoint -= area.point // 将当前区域的分数扣除
                    if (selectPoint <= 0) { // 如果选定的分数小于等于0
                        // An area with an empty set is passed over, and because selectPoint stays
                        // at or below zero the next area with indexes is taken.
                        if (area.styleIndexSet.size > 0) { // 如果当前区域的样式索引集合大小大于0
                            // 计算随机的样式索引
                            val firstIndex =
                                RandomUtils.randomInt(0, area.styleIndexSet.size - 1)
                            // Reads the index at position firstIndex from a list copy of the set.
                            val randomPromptId = area.styleIndexSet.toMutableList().removeAt(firstIndex)

                            // 将随机样式索引添加到已使用索引集合中
                            usedStyleIndexes.add(randomPromptId)
                            // 调用回调函数，返回根据样式索引查找到的提示词
                            consumer.invoke(findPromptByStyleIndex(randomPromptId))
                            return@launch // 提前退出协程
                        }
                    }
                }
            }
            // Reached when no area with style indexes was found at or after the drawn point.
            consumer.invoke(null)
        }
    }

    // 重新加载提示词
    fun reloadPrompts() {
        // Runs on the helper thread, so requests queued earlier finish against the old lists.
        CoroutineScope(helperScope).launch {
            // Areas are loaded before prompts because loadPrompts sorts prompts by the areas'
            // isFirstRandom sets.
            this@RandomPromptHelper2.loadPromptAreas()
            this@RandomPromptHelper2.loadPrompts()
            // Only the built-in indexes -1, -2 and -3 are released, so lineart prompts are served
            // again while marks on configured prompts stay.
            val prompts = createDefaultPrompts()
            for (prompt in prompts) {
                usedStyleIndexes.remove(prompt.textStyleIndex)
            }
        }
    }
}
