/*
 * Keeps a fixed table from font names to font file names and loads Typeface objects from files,
 * caching each one by its path. The name table is filled once, when the object is first used, and
 * is only read afterwards through getFontFileName. loadTypeface works on full file paths rather
 * than table names, and it remembers only successful loads, so a path that fails is tried again on
 * every call. The two maps are independent: looking up a file name does not load anything, and
 * loading a path does not consult the name table.
 */
package app.font

import android.graphics.Typeface
import java.io.File

object FontManager {

	/**
	 * Keyed by the exact path string passed to loadTypeface, so two different strings for the same
	 * file get separate entries; failed loads never get an entry.
	 */
	private val typefaceCache = mutableMapOf<String, Typeface>()

	/**
	 * Maps a font name to a bare file name with no directory, so callers must build a path
	 * themselves before loading.
	 */
	private val fontFileNames = mutableMapOf<String, String>()

	init {
		fontFileNames["AlibabaPuHuiTi-Bold"] = "Alibaba-PuHuiTi-Bold.ttf"
		fontFileNames["KingnamBobo-Bold"] = "荆南波波黑.otf"
		fontFileNames["KingnamMaiyuanBeta"] = "荆南麦圆体.otf"
		fontFileNames["HappyZcool-2016"] = "站酷快乐体2016修订版.ttf"
		fontFileNames["TsangerShuYuanT-W02"] = "仓耳舒圆体W02.ttf"
		fontFileNames["KosugiMaru-Regular"] = "KosugiMaru-Regular.ttf"
		fontFileNames["NotoSansJP-Bold"] = "NotoSansJP-Bold.ttf"
		fontFileNames["YuseiMagic-Regular"] = "YuseiMagic-Regular.ttf"
		fontFileNames["ZenMaruGothic-Bold"] = "ZenMaruGothic-Bold.ttf"
		fontFileNames["07TetsubinGothic"] = "鉄瓶体ゴシック_猫啃网.otf"
		fontFileNames["NotoSerifJP-Bold"] = "NotoSerifJP-Bold.otf"

		fontFileNames["SoukouMincho"] = "装甲明朝体.ttf"
		fontFileNames["PinyonScript"] = "PinyonScript-Regular.ttf"
		fontFileNames["Sandoval-Regular"] = "sandoval.ttf"
		fontFileNames["Vinque-Regular"] = "vinque.ttf"
		fontFileNames["SharkReady"] = "Shark Ready.ttf"
		fontFileNames["HemiHeadRg-BoldItalic"] = "hemi head bd it.ttf"
		fontFileNames["DancingScript-Regular"] = "DancingScript-Regular.ttf"
		fontFileNames["BudmoJiggler-Regular"] = "budmo jiggler.ttf"
		fontFileNames["GoodTimesRg-Regular"] = "good times rg.ttf"
		fontFileNames["CormorantSC-Bold"] = "CormorantSC-Bold.ttf"
		fontFileNames["PricedownBl-Regular"] = "pricedown bl.ttf"
		fontFileNames["Stentiga-Regular"] = "stentiga.ttf"
		fontFileNames["BudmoJigglish-Regular"] = "budmo jigglish.ttf"
		fontFileNames["AngelineVintage"] = "Angeline Vintage_Demo.ttf"
		fontFileNames["ShadowsIntoLight"] = "ShadowsIntoLight.ttf"
		fontFileNames["BradleyGratis"] = "Bradley Gratis.ttf"
		fontFileNames["Ranga-Regular"] = "Ranga-Regular.ttf"
		fontFileNames["PenguinAttack"] = "PenguinAttack.ttf"
		fontFileNames["AmaticSC-Bold"] = "AmaticSC-Bold.ttf"
		fontFileNames["Berylium-Italic"] = "berylium rg it.ttf"
		fontFileNames["TapeFlow"] = "Tape Flow.ttf"
		fontFileNames["RibeyeMarrow-Regular"] = "RibeyeMarrow-Regular.ttf"
		fontFileNames["MetalLord-Regular"] = "metal lord.ttf"
		fontFileNames["PTSans-Regular"] = "PT_Sans-Web-Regular.ttf"
		fontFileNames["CarbonPhyber-Regular"] = "carbon phyber.ttf"
		fontFileNames["FiraSans-BlackItalic"] = "FiraSans-BlackItalic.ttf"
		fontFileNames["HanaleiFill-Regular"] = "HanaleiFill-Regular.ttf"
		fontFileNames["Berylium-boldItalic"] = "berylium bd it.ttf"
		fontFileNames["GiantTigers-Regular"] = "giant tigers.ttf"
		fontFileNames["PlanetBensonTwo-Regular"] = "planet benson 2.ttf"
		fontFileNames["Plume"] = "Plume-Free-Brush-Font.otf"
		fontFileNames["MinyaNouvelle-Italic"] = "minya nouvelle it.ttf"
		fontFileNames["MinyaNouvelle-boldItalic"] = "minya nouvelle bd it.ttf"
		fontFileNames["CarbonBl-Regular"] = "carbon bl.ttf"
		fontFileNames["Berylium-Bold"] = "berylium bd.ttf"
		fontFileNames["Bukhari-Script"] = "Bukhari Script.ttf"
		fontFileNames["Berylium-Regular"] = "berylium rg.ttf"
		fontFileNames["SandovalSpeed-Regular"] = "sandoval speed.ttf"
		fontFileNames["IndieFlower"] = "IndieFlower.ttf"
		fontFileNames["DeftoneStylus-Regular"] = "deftone stylus.ttf"
		fontFileNames["Ninja-Naruto"] = "njnaruto.ttf"
		fontFileNames["Aafia-Regular"] = "Aafia.otf"
		fontFileNames["FacileSans"] = "Facile Sans.otf"
		fontFileNames["Fontograd-Regular"] = "Fontograd.ttf"
		fontFileNames["CoveredByYourGrace"] = "CoveredByYourGrace.ttf"
		fontFileNames["Mexcellent-Regular"] = "mexcellent rg.ttf"
		fontFileNames["Foo-Regular"] = "foo.ttf"
		fontFileNames["MinyaNouvelle-Bold"] = "minya nouvelle bd.ttf"
		fontFileNames["MinyaNouvelle-Regular"] = "minya nouvelle rg.ttf"
		fontFileNames["ZCOOLXiaoWei-Regular"] = "ZCOOLXiaoWei-Regular.ttf"
		fontFileNames["Resource-Han-Rounded-CN-Regular"] = "ResourceHanRoundedCN-Regular.ttf"

		fontFileNames["SourceHanSansCN-Light"] = "思源黑体CN 细体.otf"
		fontFileNames["MaShanZheng-Regular"] = "MaShanZheng-Regular.ttf"
		// This runs after the earlier assignment to the same key, so this file name is the one
		// getFontFileName returns for "HappyZcool-2016".
		fontFileNames["HappyZcool-2016"] = "站酷快乐体2016修订版_0.ttf"
		fontFileNames["JasonWriting1"] = "清松手寫體01_猫啃网.ttf"
		fontFileNames["ZCOOLQingKeHuangYou-Regular"] = "ZCOOLQingKeHuangYou-Regular.ttf"
		fontFileNames["LongCang-Regular"] = "LongCang-Regular.ttf"
		fontFileNames["UnifontMedium"] = "Unifont点阵黑13.0.01.ttf"
		fontFileNames["HanaMinA"] = "HanaMinA.ttf"
		fontFileNames["SourceHanSansCN-Regular"] = "思源黑体CN 常规.otf"
		fontFileNames["HanaMinB"] = "HanaMinB.ttf"
		fontFileNames["SourceHanSansCN-Bold"] = "思源黑体CN 粗体.otf"
		fontFileNames["SourceHanSansCN-Medium"] = "思源黑体CN 中等.otf"
		fontFileNames["BabelStoneHan"] = "BabelStoneHan_猫啃网.ttf"

		fontFileNames["Code2003"] = "Code2003.ttf"
		fontFileNames["MotoyaLMaru-W3-90ms-RKSJ-H"] = "小衫圆体.ttf"
		fontFileNames["SetoFont"] = "濑户字体_猫啃网.ttf"
		fontFileNames["LiuJianMaoCao-Regular"] = "钟齐流江毛草.ttf"

		fontFileNames["Bubble3D"] = "Bubble3D.ttf"

		fontFileNames["Metropolis1920"] = "Metropolis 1920.otf"
		fontFileNames["AbrilFatface-Regular"] = "AbrilFatface-Regular.ttf"
		fontFileNames["Dacquoise-Regular"] = "dacquoise.ttf"
		fontFileNames["GrandHotel-Regular"] = "GrandHotel-Regular.ttf"
		fontFileNames["Rancho-Regular"] = "Rancho-Regular.ttf"
		fontFileNames["SEAGARDENS"] = "SEA_GARDENS.ttf"
		fontFileNames["STZhongsong"] = "STZHONGS.TTF"

		fontFileNames["YouYuan"] = "SIMYOU.TTF"

		fontFileNames["PangMenZhengDao"] = "庞门正道标题体2.0增强版.ttf"
		fontFileNames["zcoolwenyiti"] = "站酷文艺体.ttf"
		fontFileNames["huxiaobo-gdh"] = "站酷高端黑.ttf"

		fontFileNames["huxiaobo-gdh"] = "站酷高端黑.ttf"

		fontFileNames["Rubik"] = "Rubik-Regular.ttf"
	}

	/**
	 * Returns the cached Typeface for this path if there is one; otherwise it reads the file,
	 * caches the result and returns it, or returns null if reading fails. For example, two calls
	 * with "/data/f.ttf" read the file once and return the same instance both times, while a path
	 * that fails to load returns null and is read again on the next call.
	 */
	fun loadTypeface(fontPath: String): Typeface? {
		var typeface = typefaceCache[fontPath]
		if (typeface == null) {
			typeface = try {
				Typeface.createFromFile(File(fontPath))
			} catch (e: Exception) {
				e.printStackTrace()
				null
			}
			// Only a non-null result is stored, which is why failed paths stay out of the cache.
			typeface?.let {
				typefaceCache[fontPath] = it
			}
		}
		return typeface
	}

	/**
	 * The lookup is an exact, case-sensitive key match, and it returns null for any name not in
	 * the table.
	 */
	fun getFontFileName(name: String): String? {
		return fontFileNames[name]
	}
}
