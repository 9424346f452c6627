/*
 * Shows a full-screen tutorial dialog that plays a PAG animation chosen by the AIEditTabType.
 * show() builds the XPopup with a fixed size and turns off back-press and outside-tap dismissal.
 * onCreate then loads the animation from the app's files directory under other_res. Each text
 * layer is rewritten from a per-type table, keyed by the layer's original text, using the column
 * named by the language_key string resource. Playback runs once. A tap on the content skips to the
 * end while the animation plays and closes the dialog once it has stopped, and the back image
 * closes it at any time.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.view.View
import app.ui.binding.PagOverlayBinding
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.aidream.AIEditTabType
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup
import kotlin.jvm.JvmStatic as Bridge
import java.io.File
import org.libpag.PAGFile

/**
 * The type is fixed at construction and decides both the animation file path and the translation
 * table used for its text layers.
 */
class PopupEditCourse(context: Context, val type: AIEditTabType) : CenterPopupView(context) {
    /**
     * Binds to the popup view itself and is first read in setupPlayer, which runs only after
     * super.onCreate().
     */
    private val binding: PagOverlayBinding by lazy { PagOverlayBinding.bind(this) }
    /**
     * Content layout of the popup; the binding above reads backImage, containLayout and pagView
     * from it.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.popup_edit_course
    }


    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate() so that the binding's views exist before listeners and the
        // composition are set on them.
        setupPlayer()
    }

    /**
     * 设置 PAGPlayer
     */
    private fun setupPlayer() {
        // The close listener is attached before loading, so the back image still closes the dialog
        // when the animation file cannot be loaded.
        binding.backImage.setOnClickListener(closeListener)
        // A null load, such as from a missing file, ends setup here, leaving no composition, no
        // containLayout listener and no playback.
        val pagFile = PAGFile.Load(getPagFilePath())?:return
        val displayPage = getDisplayPage()
        // Lookups use the layer's exact text. Keys such as "Step 2 " with its trailing space, or
        // the non-breaking spaces in "Choose Painting Style", must match character for character
        // or the layer keeps its original text.
        for (i in 0 until pagFile.numTexts()) {
            val data = pagFile.getTextData(i)
            val originText = data.text
            val replaceMap = displayPage[originText]
            // When the text has no entry, or the entry has no column for the current language key,
            // data.text keeps the original string.
            replaceMap?.get(context.getString(R.string.language_key))?.let {
                data.text = it
            }
            // Every layer is written back, including the unchanged ones.
            pagFile.replaceText(i, data)
        }
        // The play/close tap is enabled only after a successful load.
        binding.containLayout.setOnClickListener (onPlayClick)
        binding.pagView.setComposition(pagFile)
        //默认循环一次
        binding.pagView.setRepeatCount(1)
        binding.pagView.play()
    }
    /**
     * When stopped, the tap closes the dialog through dismiss(). While playing, it jumps to progress 1.0
     * and pauses, showing the last frame instead of closing.
     */
    private val onPlayClick = View.OnClickListener {
        // Taps for which ClickUtils.isFastClick() returns true are dropped, so a double tap cannot
        // skip to the end and close in one gesture.
        if (!ClickUtils.isFastClick()) {
            if (!binding.pagView.isPlaying) {
                dismiss()
            } else {
                binding.pagView.setProgress(1.0)//播放结束
                binding.pagView.pause()
            }
        }
    }

    private fun getPagFilePath(): String {
        return getFilePath(type)
    }

    /**
     * Types not listed fall back to the text-to-image table, which matches getRelativePath's
     * fallback to txt2img_course.jpg, so file and table stay paired.
     */
    private fun getDisplayPage(): Map<String, Map<String, String>> {
        return when (type) {
            AIEditTabType.TXT_TO_IMAGE -> getTxt2ArtDisplayPage()
            AIEditTabType.IMG_TO_IMG -> getImg2ImgDisplayPage()
            AIEditTabType.AI_INPAINT -> getInPaintDisplayPage()
            AIEditTabType.LINEART -> getLineartDisplayPage()
            else -> getTxt2ArtDisplayPage()
        }
    }

    /**
     * Reacts only to backImage and ignores any other view, even if this listener is attached
     * elsewhere.
     */
    private val closeListener = View.OnClickListener {
        if (!ClickUtils.isFastClick()) {
            when (it) {
                binding.backImage -> {
                    dismiss()
                }
                else -> {
                }
            }

        }
    }

    companion object {
        @Bridge
        fun getRelativePath(type: AIEditTabType): String {
            // Builds the path relative to the files directory. For example, IMG_TO_IMG gives
            // "other_res/img2img_course.jpg" where the separator is "/".
            val builder = StringBuilder().append("other_res").append(File.separator)
            val fileName = when (type) {
                AIEditTabType.IMG_TO_IMG -> "img2img_course.jpg"
                AIEditTabType.AI_INPAINT -> "inpaint_course.jpg"
                AIEditTabType.LINEART -> "lineart_course.jpg"
                else -> "txt2img_course.jpg"
            }
            return builder.append(fileName).toString()
        }

        @Bridge
        fun getFilePath(type: AIEditTabType): String =
            App.context.filesDir.toString() + File.separator + getRelativePath(type)

        @Bridge
        fun show(context: Context, type: AIEditTabType) {
            // The popup is sized to the screen width and the screen height plus 40dp. Dragging,
            // back press and outside touch are all disabled, so only the two click listeners can
            // close it. isDestroyOnDismiss(true) releases the popup when it closes.
            val popupCourse = PopupEditCourse(context, type)
            val builder = XPopup.Builder(context)
                    .hasShadowBg(true)
                    .isDestroyOnDismiss(true)
                    .enableDrag(false)
                    .hasStatusBarShadow(false)
                    .maxHeight(DensityUtils.getScreenHeight() + DensityUtils.dp2px( 40f))
                    .popupHeight(DensityUtils.getScreenHeight() + DensityUtils.dp2px( 40f))
                    .maxWidth(DensityUtils.getScreenWidthCached())
                    .popupWidth(DensityUtils.getScreenWidthCached())
                    .isViewMode(true)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
            builder.asCustom(popupCourse).show()
        }
    }

    /**
     * Keys are layer texts as stored in the animation; values map a language code (en, zh, zhTW,
     * ja, ko, de) to the replacement, and those codes must equal the language_key resource values.
     * For example, "General" with language "en" becomes "Mixed".
     */
    private fun getTxt2ArtDisplayPage(): Map<String, Map<String, String>> {
        val map = mutableMapOf<String, Map<String, String>>()
        map["1 girl, kimono, starry night"] = mapOf("en" to "1 girl, kimono, cherry blossom", "zh" to "1个女孩，和服，樱花", "zhTW" to "1個女孩，和服，櫻花", "ja" to "1人の女の子, 着物, 桜", "ko" to "소녀 1명, 기모노, 벚꽃", "de" to "1 Mädchen, Kimono, Kirschblüte")
        // Leading spaces in the ja and de values are kept as written and appear in the rendered
        // layer.
        map["Enter Custom Prompt"] = mapOf("en" to "Enter Custom Prompt", "zh" to "输入你想要绘画的内容", "zhTW" to "輸入你想要繪畫的內容", "ja" to "       カスタムプロンプトを入力", "ko" to "사용자 정의 프롬프트 입력", "de" to "   Benutzerdefinierte Aufforderung eingeben")
        map["Step 1"] = mapOf("en" to "Step 1", "zh" to "步骤1", "zhTW" to "步驟1", "ja" to "ステップ1", "ko" to "단계 1", "de" to "Schritt 1")
        map["Anime"] = mapOf("en" to "Anime", "zh" to "动漫", "zhTW" to "動漫", "ja" to "アニメ", "ko" to "일본 만화 영화", "de" to "Animes")
        map["Choose\u00a0Painting\u00a0Style"] = mapOf("en" to "Choose Painting Style", "zh" to "选择绘画风格", "zhTW" to "選擇繪畫風格", "ja" to "       描画スタイルを選択", "ko" to "그림 그리기 스타일 선택", "de" to "   Malstil wählen")
        map["Click to Generate"] = mapOf("en" to "Click to Generate", "zh" to "点击生成", "zhTW" to "點擊生成", "ja" to "       生成するにはクリック", "ko" to "생성하려면 클릭", "de" to "   Klicke zum Generieren")
        map["Step 2 "] = mapOf("en" to "Step 2 ", "zh" to "步骤2 ", "zhTW" to "步驟2 ", "ja" to "ステップ2 ", "ko" to "단계 2 ", "de" to "Schritt 2 ")
        map["Photographic"] = mapOf("en" to "Photographic", "zh" to "艺术摄影", "zhTW" to "藝術攝影", "ja" to "写真撮", "ko" to "사진 촬영", "de" to "Foto-Shooting")
        map["General"] = mapOf("en" to "Mixed", "zh" to "混合风格", "zhTW" to "混合風格", "ja" to "混合", "ko" to "혼합 스타일", "de" to "Gemischter")
        map["Step 3"] = mapOf("en" to "Step 3", "zh" to "步骤3", "zhTW" to "步驟3", "ja" to "ステップ3", "ko" to "단계 3", "de" to "Schritt 3")
        map["create"] = mapOf("en" to "create", "zh" to "开始绘画", "zhTW" to "開始繪畫", "ja" to "作成", "ko" to "생성", "de" to "Schaffen")
        map["Enjoy your Masterpiece"] = mapOf("en" to "Enjoy your Masterpiece", "zh" to "欣赏您的杰作", "zhTW" to "欣賞您的傑作", "ja" to "あなたの傑作を楽しむ", "ko" to "걸작을 즐기세요", "de" to "Genieße deine Meisterwerke")
        return map
    }

    /**
     * The key "Lineart Beautify " has a trailing space, but its en value does not, so English
     * output loses that space.
     */
    private fun getLineartDisplayPage(): Map<String, Map<String, String>> {
        val map = mutableMapOf<String, Map<String, String>>()
        map["Upload Lineart"] = mapOf("en" to "Upload Lineart", "zh" to "\u4e0a\u4f20\u7ebf\u7a3f", "zhTW" to "上傳線稿", "ja" to "線画をアップロードする", "ko" to "선화 업로드", "de" to "Lineart hochladen")
        map["Lineart Beautify "] = mapOf("en" to "Lineart Beautify", "zh" to "线稿美化", "zhTW" to "線稿美化", "ja" to "線画美化", "ko" to "선화 아름답게 만들기", "de" to "Lineart verschönern")
        map["Lineart Coloring"] = mapOf("en" to "Lineart Coloring", "zh" to "线稿上色", "zhTW" to "線稿上色", "ja" to "線画の色", "ko" to "선화에 채색", "de" to "Lineart-Farbe")
        return map
    }

    /**
     * Several entries repeat those in the text-to-image table; each table is a separate copy, so a
     * change to a shared phrase must be made in each one.
     */
    private fun getImg2ImgDisplayPage(): Map<String, Map<String, String>> {
        val map = mutableMapOf<String, Map<String, String>>()
        map["Step 1"] = mapOf("en" to "Step 1", "zh" to "步骤1", "zhTW" to "步驟1", "ja" to "ステップ1", "ko" to "단계 1", "de" to "Schritt 1")
        map["Step 2 "] = mapOf("en" to "Step 2 ", "zh" to "步骤2 ", "zhTW" to "步驟2 ", "ja" to "ステップ2 ", "ko" to "단계 2 ", "de" to "Schritt 2 ")
        map["Step 3"] = mapOf("en" to "Step 3", "zh" to "步骤3", "zhTW" to "步驟3", "ja" to "ステップ3", "ko" to "단계 3", "de" to "Schritt 3")
        map["Upload Your Picture"] = mapOf("en" to "Upload Your Picture", "zh" to "上传你的图片", "zhTW" to "上傳你的圖片", "ja" to "       画像をアップロード", "ko" to "사진 업로드", "de" to "   Lade dein Bild hoch")
        map["Choose\u00a0Painting\u00a0Style"] = mapOf("en" to "Choose Painting Style", "zh" to "选择绘画风格", "zhTW" to "選擇繪畫風格", "ja" to "       描画スタイルを選択", "ko" to "그림 그리기 스타일 선택", "de" to "   Malstil wählen")
        map["Click to Generate"] = mapOf("en" to "Click to Generate", "zh" to "点击生成", "zhTW" to "點擊生成", "ja" to "       生成するにはクリック", "ko" to "생성하려면 클릭", "de" to "   Klicke zum Generieren")
        map["Anime"] = mapOf("en" to "Anime", "zh" to "动漫", "zhTW" to "動漫", "ja" to "アニメ", "ko" to "일본 만화 영화", "de" to "Animes")
        map["Vivid"] = mapOf("en" to "Vivid", "zh" to "彩漫", "zhTW" to "彩漫", "ja" to "カラーコミック", "ko" to "컬러 만화", "de" to "Farbcomics")
        map["3D Render"] = mapOf("en" to "3D Render", "zh" to "3D渲染", "zhTW" to "3D渲染", "ja" to "ポ3Dレンダリング", "ko" to "3D 렌더링", "de" to "3D-Renderi")
        map["create"] = mapOf("en" to "create", "zh" to "开始绘画", "zhTW" to "開始繪畫", "ja" to "作成", "ko" to "생성", "de" to "Schaffen")
        map["Enjoy your Masterpiece"] = mapOf("en" to "Enjoy your Masterpiece", "zh" to "欣赏您的杰作", "zhTW" to "欣賞您的傑作", "ja" to "あなたの傑作を楽しむ", "ko" to "걸작을 즐기세요", "de" to "Genieße deine Meisterwerke")
        return map
    }

    private fun getInPaintDisplayPage(): Map<String, Map<String, String>> {
        val map = mutableMapOf<String, Map<String, String>>()
        map["Step 1"] = mapOf("en" to "Step 1", "zh" to "步骤1", "zhTW" to "步驟1", "ja" to "ステップ1", "ko" to "단계 1", "de" to "Schritt 1")
        map["Step 2 "] = mapOf("en" to "Step 2 ", "zh" to "步骤2 ", "zhTW" to "步驟2 ", "ja" to "ステップ2 ", "ko" to "단계 2 ", "de" to "Schritt 2 ")
        map["Step 3"] = mapOf("en" to "Step 3", "zh" to "步骤3", "zhTW" to "步驟3", "ja" to "ステップ3", "ko" to "단계 3", "de" to "Schritt 3")
        // The key's leading spaces, the "\n" and the double space before "you" must match the
        // animation text exactly; each replacement keeps a line break so the layer stays on two
        // lines.
        map["              Upload Picture& \nPaint the area  you want to edit"] = mapOf("en" to "              Upload Picture &\nPaint the area you want to edit", "zh" to "              上传图片&\n涂抹你想要修改的区域", "zhTW" to "              上傳圖片&\n塗抹你想要修改的區域", "ja" to "                     写真をアップロード\nしてエリアを塗る", "ko" to "              업로드하고자 하는 영역을\n그리고 싶은 사진 업로드", "de" to "                   Bild hochladen &\nden Bereich malen,den du bearbeiten möchtest")
        // Same key as in the text-to-image table but with different translations, since each table
        // is looked up only for its own type.
        map["Enter Custom Prompt"] = mapOf("en" to "Enter Custom Prompt", "zh" to "输入改图指令", "zhTW" to "輸入改圖指令", "ja" to "       画像編集の指示を入力", "ko" to "사용자 정의 프롬프트 입력", "de" to "   Bildanweisungen")
        map["Blonde wavy hair, beautiful hair"] = mapOf("en" to "Blonde wavy hair, beautiful hair", "zh" to "金发波浪卷曲的头发，漂亮的发型", "zhTW" to "金髮波浪捲曲的頭髮，漂亮的髮型", "ja" to "金髪のウェーブヘア, 美しい髪", "ko" to "금발의 파도 머리, 아름다운 머리모양", "de" to "Blondes gewelltes Haar, schönes Haar")
        map["Click to Generate"] = mapOf("en" to "Click to Generate", "zh" to "点击生成", "zhTW" to "點擊生成", "ja" to "       生成するにはクリック", "ko" to "생성하려면 클릭", "de" to "   Klicke zum Generieren")
        map["create"] = mapOf("en" to "create", "zh" to "开始绘画", "zhTW" to "開始繪畫", "ja" to "作成", "ko" to "생성", "de" to "Schaffen")
        map["Enjoy your Masterpiece"] = mapOf("en" to "Enjoy your Masterpiece", "zh" to "欣赏您的杰作", "zhTW" to "欣賞您的傑作", "ja" to "あなたの傑作を楽しむ", "ko" to "걸작을 즐기세요", "de" to "Genieße deine Meisterwerke")
        return map
    }
}
