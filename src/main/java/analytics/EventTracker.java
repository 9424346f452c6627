/*
 * Turns named app actions into analytics events and passes them to AnalyticsManager. Almost every
 * public method hands a fixed Chinese event name, or one built from a caller's argument, plus a
 * version literal to reportEvent, always with isFirstTime set to false. reportOnce and
 * reportSameLabel add a gate: an event goes out only while its KvStore key is absent, and the key
 * is then written so that later calls stay silent. reportEvent is the single exit point. It drops
 * the event if AnalyticsManager is not yet initialized, turns dots in the name into underscores,
 * picks one of two AnalyticsManager calls, and catches any exception.
 */
package analytics;

import android.text.TextUtils;

import com.dranonix.art.generator.manager.AnalyticsManager;

import app.files.KvStore;

public class EventTracker {

    /**
     * Created eagerly when the class is initialized. The constructor is private, so this is the
     * only EventTracker object that can exist, and every reporting method is static.
     */
    private static final EventTracker instance = new EventTracker();

    /**
     * Private so that code outside the class cannot create instances; callers use the static
     * methods directly.
     */
    private EventTracker() {
    }

    public static void reportDreamStyleMissing(String dreamStyleId) {
        // The id is appended raw, and reportEvent then replaces its dots. For example,
        // dreamStyleId "a.b" is sent as "DreamStyleId_没找到的a_b". A null id is concatenated as the
        // text "null", so it is still reported.
        reportEvent("DreamStyleId_没找到的" + dreamStyleId, "2.6", false);
    }

    public static void reportSubmitFailure(int mode, String code) {
        // Only modes 0 and 1 map to a name prefix. Any other mode falls through both branches and
        // reports nothing. The code is appended unchanged apart from the later dot replacement,
        // and both branches pass the same version literal.
        if (mode == 0) {
            reportEvent("文生图_提交失败原因_" + code, "2.9", false);
        } else if (mode == 1) {
            reportEvent("图生图_提交失败原因_" + code, "2.9", false);
        }
    }

    public static void reportSpellDrawDone(String spellName) {
        // The spell name forms the tail of the event name, so each distinct name becomes a
        // separate event. A name containing dots, such as "x.y", arrives as "咒语生成器_AI绘画_完成_x_y".
        reportEvent("咒语生成器_AI绘画_完成_" + spellName, "1.6", false);
    }

    public static void reportCompareExport(String videoName) {
        // The video name sits between the fixed prefix and suffix. For example, "clip" gives
        // "前后对比_clip_导出". If the name contains a dot, the dot turns into an underscore before
        // sending.
        reportEvent("前后对比_" + videoName + "_导出", "1.5", false);
    }

    public static void reportEditorChoiceSubmit(String type) {
        // String.format puts the type where %s appears. For example, type "风格" gives
        // "主编辑页_选择风格提交", and a null type is formatted as "null".
        reportEvent(String.format("主编辑页_选择%s提交", type), "1.2", false);
    }

    // 总内购页_年订阅购买成功
    public static void totalIapYearSuccess() {
        // From here on, most methods send one fixed literal through reportEvent with isFirstTime
        // false, so the event goes to AnalyticsManager.trackEvent. These literals contain no dots,
        // so the dot replacement leaves them unchanged.
        reportEvent("总内购页_年订阅购买成功", "1.1", false);
    }

    // 总内购页_月订阅购买成功
    public static void totalIapMonthSuccess() {
        reportEvent("总内购页_月订阅购买成功", "1.1", false);
    }

    // 总内购页进入
    public static void totalIapPageEnter() {
        reportEvent("总内购页进入", "1.1", false);
    }

    // 应用主页_内购页_年订阅购买成功
    public static void appHomeIapYearSuccess() {
        reportEvent("应用主页_内购页_年订阅购买成功", "1.1", false);
    }

    // 应用主页_内购页_月订阅购买成功
    public static void appHomeIapMonthSuccess() {
        reportEvent("应用主页_内购页_月订阅购买成功", "1.1", false);
    }

    // 应用主页_内购页
    public static void appHomeIapPage() {
        reportEvent("应用主页_内购页", "1.1", false);
    }

    // 模板点击_内购页_年订阅购买成功
    public static void templateClickIapYearSuccess() {
        reportEvent("模板点击_内购页_年订阅购买成功", "1.1", false);
    }

    // 模板点击_内购页_月订阅购买成功
    public static void templateClickIapMonthSuccess() {
        reportEvent("模板点击_内购页_月订阅购买成功", "1.1", false);
    }

    // 模板点击_内购页
    public static void templateClickIapPage() {
        reportEvent("模板点击_内购页", "1.1", false);
    }

    // Dream功能_编辑页_create点击_内购页_年订阅购买成功
    public static void dreamEditCreateClickIapYearSuccess() {
        reportEvent("Dream功能_编辑页_create点击_内购页_年订阅购买成功", "1.1", false);
    }

    // Dream功能_编辑页_create点击_内购页_月订阅购买成功
    public static void dreamEditCreateClickIapMonthSuccess() {
        reportEvent("Dream功能_编辑页_create点击_内购页_月订阅购买成功", "1.1", false);
    }

    // Dream功能_编辑页_create点击_内购页
    public static void dreamEditCreateClickIapPage() {
        reportEvent("Dream功能_编辑页_create点击_内购页", "1.1", false);
    }

    // Dream功能_编辑页_create点击
    public static void dreamEditCreateClick() {
        // The version literal can differ inside one naming group: this method passes "1.4", while
        // its neighbours pass "1.1". It is forwarded unchanged as the second argument to
        // AnalyticsManager, so copy it exactly when moving or cloning a method.
        reportEvent("Dream功能_编辑页_create点击", "1.4", false);
    }

    // Dream功能_编辑页_输入框文案刷新
    public static void dreamEditInputRefresh() {
        reportEvent("Dream功能_编辑页_输入框文案刷新", "1.4", false);
    }

    // Dream功能_编辑页_create点击_ + 参数
    public static void reportDreamCreateClick(String paramName) {
        // Same prefix as dreamEditCreateClick plus an underscore and the parameter name. Passing
        // "steps" gives "Dream功能_编辑页_create点击_steps". Note that this method passes "1.1", not that
        // method's "1.4".
        reportEvent("Dream功能_编辑页_create点击_" + paramName, "1.1", false);
    }

    // 0-10秒
    public static void downloadDone0To10s() {
        // First of six download-duration buckets. This class does not measure time. The caller
        // must choose which single bucket method to call, so the bucket boundaries live entirely
        // with the caller.
        reportEvent("下载完成_0-10秒", "1.2", false);
    }

    // 11-20秒
    public static void downloadDone11To20s() {
        reportEvent("下载完成_11-20秒", "1.2", false);
    }

    // 21-30秒
    public static void downloadDone21To30s() {
        reportEvent("下载完成_21-30秒", "1.2", false);
    }

    // 31-60秒
    public static void downloadDone31To60s() {
        reportEvent("下载完成_31-60秒", "1.2", false);
    }

    // 61秒-3分钟
    public static void downloadDone61To3Min() {
        reportEvent("下载完成_61-3分钟", "1.2", false);
    }

    // 3分钟以上
    public static void downloadDoneOver3Min() {
        reportEvent("下载完成_3分钟以上", "1.2", false);
    }

    // 0-10秒
    public static void submitTaskUrl0To10s() {
        // A second set of six buckets with the same ranges under a different prefix. A caller
        // timing task submission must use these, not the download set above, or both event groups
        // become mixed.
        reportEvent("提交任务至得到url_0-10秒", "1.2", false);
    }

    // 11-20秒
    public static void submitTaskUrl11To20s() {
        reportEvent("提交任务至得到url_11-20秒", "1.2", false);
    }

    // 21-30秒
    public static void submitTaskUrl21To30s() {
        reportEvent("提交任务至得到url_21-30秒", "1.2", false);
    }

    // 31-60秒
    public static void submitTaskUrl31To60s() {
        reportEvent("提交任务至得到url_31-60秒", "1.2", false);
    }

    // 61秒-3分钟
    public static void submitTaskUrl61To3Min() {
        reportEvent("提交任务至得到url_61-3分钟", "1.2", false);
    }

    // 3分钟以上
    public static void submitTaskUrlOver3Min() {
        reportEvent("提交任务至得到url_3分钟以上", "1.2", false);
    }

    // 分级0
    public static void hardwareCpuTier0() {
        // First of eight CPU tier methods: tiers 0, 1 and 4, the two memory splits each for tiers
        // 2 and 3, and tier -1. Nothing here reads the hardware; the caller selects the method.
        reportEvent("硬件_CPU分级0", "1.3", false);
    }

    // 硬件_CPU分级1
    public static void hardwareCpuTier1() {
        reportEvent("硬件_CPU分级1", "1.3", false);
    }

    // 硬件_CPU分级2_内存大于4G
    public static void hardwareCpuTier2MemOver4G() {
        reportEvent("硬件_CPU分级2_内存大于4G", "1.3", false);
    }

    // 硬件_CPU分级2_内存小于等于4G
    public static void hardwareCpuTier2MemUnder4G() {
        reportEvent("硬件_CPU分级2_内存小于等于4G", "1.3", false);
    }

    // 硬件_CPU分级3_内存大于4G
    public static void hardwareCpuTier3MemOver4G() {
        reportEvent("硬件_CPU分级3_内存大于4G", "1.3", false);
    }

    // 硬件_CPU分级3_内存小于等于4G
    public static void hardwareCpuTier3MemUnder4G() {
        reportEvent("硬件_CPU分级3_内存小于等于4G", "1.3", false);
    }

    // 硬件_CPU分级4
    public static void hardwareCpuTier4() {
        reportEvent("硬件_CPU分级4", "1.3", false);
    }

    // 硬件_CPU分级-1
    public static void hardwareCpuTierMinus1() {
        reportEvent("硬件_CPU分级-1", "1.3", false);
    }

    // 1500积分_vip
    public static void points1500Vip() {
        reportEvent("1500积分_vip", "1.7", false);
    }

    // 设置页_内购页_年订阅购买成功
    public static void settingsPageIapYearSuccess() {
        reportEvent("设置页_内购页_年订阅购买成功", "1.2", false);
    }

    // 设置页_内购页_月订阅购买成功
    public static void settingsPageIapMonthSuccess() {
        reportEvent("设置页_内购页_月订阅购买成功", "1.2", false);
    }

    // img功能_编辑页_提交
    public static void imgSubmit() {
        reportEvent("img功能_编辑页_提交", "1.2", false);
    }

    // img功能编辑页_图片编辑
    public static void imgEditPageImageEdit() {
        reportEvent("img功能_编辑页_图片编辑", "1.2", false);
    }

    // img功能编辑页_图片编辑_完成
    public static void imgEditDone() {
        reportEvent("img功能_编辑页_图片编辑_完成", "1.2", false);
    }

    // 设置页_内购页
    public static void settingsPageIapPage() {
        reportEvent("设置页_内购页", "1.2", false);
    }

    // 去水印_内购页总
    public static void watermarkRemoveIapPageTotal() {
        reportEvent("去水印_内购页总", "1.2", false);
    }

    // 去水印_内购页总_年订阅购买成功
    public static void watermarkRemoveIapPageTotalYearSuccess() {
        reportEvent("去水印_内购页总_年订阅购买成功", "1.2", false);
    }

    // 去水印_内购页总_月订阅购买成功
    public static void watermarkRemoveIapPageTotalMonthSuccess() {
        reportEvent("去水印_内购页总_月订阅购买成功", "1.2", false);
    }

    // 去水印_编辑页水印_内购页
    public static void watermarkRemoveEditWatermark() {
        reportEvent("去水印_编辑页水印_内购页", "1.2", false);
    }

    // 去水印_完成页水印_内购页
    public static void watermarkRemoveCompleteWatermark() {
        reportEvent("去水印_完成页水印_内购页", "1.2", false);
    }

    // _300积分_非vip
    public static void points300NonVip() {
        // This literal starts with an underscore, unlike its vip counterpart on the next method.
        // reportEvent only changes dots, so the name is sent exactly as written, leading
        // underscore included.
        reportEvent("_300积分_非vip", "1.7", false);
    }

    // 300积分_vip
    public static void points300Vip() {
        reportEvent("300积分_vip", "1.7", false);
    }

    // 3000积分_非vip
    public static void points3000NonVip() {
        reportEvent("3000积分_非vip", "1.7", false);
    }

    // 3000积分_vip
    public static void points3000Vip() {
        reportEvent("3000积分_vip", "1.7", false);
    }

    // 签到_非VIP选择2张卡
    public static void signInNonVipTwoCards() {
        reportEvent("签到_非VIP选择2张卡", "1.2", false);
    }

    // 签到_VIP选择
    public static void signInVipChoice() {
        reportEvent("签到_VIP选择", "1.2", false);
    }

    // 签到_非VIP选择4张卡_成功领取
    public static void signInNonVipFourCardsSuccessClaim() {
        reportEvent("签到_非VIP选择4张卡_成功领取", "1.2", false);
    }

    // 每日签到_数量不够_弹出
    public static void dailySignInNotEnoughPopup() {
        reportEvent("每日签到_数量不够_弹出", "1.7", false);
    }

    // 每日签到_数量不够_内购进入
    public static void dailySignInNotEnoughIapEnter() {
        reportEvent("每日签到_数量不够_内购进入", "1.7", false);
    }

    // 每日签到_数量不够_年订阅
    public static void dailySignInNotEnoughYearSub() {
        reportEvent("每日签到_数量不够_年订阅", "1.7", false);
    }

    // 每日签到_数量不够_月订阅
    public static void dailySignInNotEnoughMonthSub() {
        reportEvent("每日签到_数量不够_月订阅", "1.7", false);
    }

    // 每日签到_请等一下_弹出
    public static void dailySignInWaitPopup() {
        reportEvent("每日签到_请等一下_弹出", "1.7", false);
    }

    // 每日签到_请等一下_关闭
    public static void dailySignInWaitClose() {
        reportEvent("每日签到_请等一下_关闭", "1.7", false);
    }

    // 每日签到_请等一下_内购进入
    public static void dailySignInWaitIapEnter() {
        reportEvent("每日签到_请等一下_内购进入", "1.7", false);
    }

    // 每日签到_请等一下_年订阅
    public static void dailySignInWaitYearSub() {
        reportEvent("每日签到_请等一下_年订阅", "1.7", false);
    }

    // 每日签到_请等一下_月订阅
    public static void dailySignInWaitMonthSub() {
        reportEvent("每日签到_请等一下_月订阅", "1.7", false);
    }

    // 每日签到_请等一下_继续看广告
    public static void dailySignInWaitKeepWatchingAd() {
        reportEvent("每日签到_请等一下_继续看广告", "1.7", false);
    }

    // 图生图_提交成功
    public static void imgToImgSubmitSuccess() {
        // These submit names share their prefixes with the reason-bearing names built in
        // reportSubmitFailure, and they use the same version literal. That method appends an
        // underscore and a code, so its names never collide with these plain ones.
        reportEvent("图生图_提交成功", "2.9", false);
    }

    // 图生图_提交失败
    public static void imgToImgSubmitFail() {
        reportEvent("图生图_提交失败", "2.9", false);
    }

    // 图生图_提交任务
    public static void imgToImgSubmitTask() {
        reportEvent("图生图_提交任务", "2.9", false);
    }

    // 文生图_提交成功
    public static void textToImageSubmitSuccess() {
        reportEvent("文生图_提交成功", "2.9", false);
    }

    // 文生图_提交失败
    public static void textToImageSubmitFail() {
        reportEvent("文生图_提交失败", "2.9", false);
    }

    // 文生图_提交任务
    public static void textToImageSubmitTask() {
        reportEvent("文生图_提交任务", "2.9", false);
    }

    // 首页 Dream点击
    public static void homeDreamClick() {
        // The name actually sent is this literal, with an underscore and a lower-case "dream". The
        // comment above the method is not used as the event name.
        reportEvent("首页_dream点击", "1.2", false);
    }

    // 主编辑页-以图画图添加
    public static void mainEditDrawAsImageAdd() {
        reportEvent("主编辑页_以图画图_添加", "1.2", false);
    }

    // 导出代码-内购页
    public static void exportCodeIapPage() {
        reportEvent("导出代码_内购页", "1.2", false);
    }

    // 导出代码-内购页-年订阅购买成功
    public static void exportCodeYearSuccess() {
        reportEvent("导出代码_内购页_年订阅购买成功", "1.2", false);
    }

    // 导出代码-内购页-月订阅购买成功
    public static void exportCodeMonthSuccess() {
        reportEvent("导出代码_内购页_月订阅购买成功", "1.2", false);
    }

    // 下载失败
    public static void downloadFailed() {
        reportEvent("下载失败", "1.2", false);
    }

    // 下载模型弹窗_弹出
    public static void downloadModelDialogPopup() {
        // The three model-dialog methods report independently and have no guard, so calling one
        // several times sends one event per call.
        reportEvent("下载模型弹窗_弹出", "2.3", false);
    }

    // 下载模型弹窗_点击下载
    public static void downloadModelDialogClickDownload() {
        reportEvent("下载模型弹窗_点击下载", "2.3", false);
    }

    // 下载模型弹窗_下载成功
    public static void downloadModelDialogSuccess() {
        reportEvent("下载模型弹窗_下载成功", "2.3", false);
    }

    // GPT扩写_打开扩写弹窗
    public static void gptExpandOpenDialog() {
        reportEvent("GPT扩写_打开扩写弹窗", "1.8", false);
    }

    // GPT扩写_点击开始扩写
    public static void gptExpandClickStart() {
        reportEvent("GPT扩写_点击开始扩写", "1.8", false);
    }

    // GPT扩写_生成失败
    public static void gptExpandGenerateFail() {
        reportEvent("GPT扩写_生成失败", "1.8", false);
    }

    // GPT扩写_生成成功
    public static void gptExpandGenerateSuccess() {
        reportEvent("GPT扩写_生成成功", "1.8", false);
    }

    // GPT扩写_取消生成
    public static void gptExpandCancelGenerate() {
        reportEvent("GPT扩写_取消生成", "1.8", false);
    }

    // GPT扩写_填写完毕
    public static void gptExpandFillDone() {
        // Goes through reportSameLabel, so the event is sent only when no KvStore entry under this
        // same name exists yet.
        reportSameLabel("GPT扩写_填写完毕", "1.8", false);
    }

    // GPT扩写_灰度
    public static void gptExpandGray() {
        // The KvStore key "GPT扩写_灰度" is shared with gptExpandNonGrayCount. Whichever of the two
        // runs first sends its event and writes the key. After that, neither method reports again,
        // so at most one of the two events is sent per stored state.
        reportOnce("GPT扩写_灰度", "GPT扩写_灰度人数", "1.8", false);
    }

    // GPT扩写_非灰度人数
    public static void gptExpandNonGrayCount() {
        // Passes the same gate key as gptExpandGray but a different event name. If gptExpandGray
        // has already run, this call finds the key present and sends nothing.
        reportOnce("GPT扩写_灰度", "GPT扩写_非灰度人数", "1.8", false);
    }

    // GPT扩写_弹出问卷弹窗
    public static void gptExpandSurveyPopup() {
        // Uses its own name as the gate key, separate from the key used by gptExpandFillDone. Each
        // of the two one-time events is therefore gated on its own.
        reportSameLabel("GPT扩写_弹出问卷弹窗", "1.8", false);
    }

    // 咒语生成器_NAI_进入内购
    public static void spellNaiEnterIap() {
        reportEvent("咒语生成器_NAI_进入内购", "1.6", false);
    }

    // 咒语生成器_NAI_年订阅
    public static void spellNaiYearSub() {
        reportEvent("咒语生成器_NAI_年订阅", "1.6", false);
    }

    // 咒语生成器_NAI_月订阅
    public static void spellNaiMonthSub() {
        reportEvent("咒语生成器_NAI_月订阅", "1.6", false);
    }

    // 咒语生成器_SD_进入内购
    public static void spellSdEnterIap() {
        reportEvent("咒语生成器_SD_进入内购", "1.6", false);
    }

    // 咒语生成器_SD_年订阅
    public static void spellSdYearSub() {
        reportEvent("咒语生成器_SD_年订阅", "1.6", false);
    }

    // 咒语生成器_SD_月订阅
    public static void spellSdMonthSub() {
        reportEvent("咒语生成器_SD_月订阅", "1.6", false);
    }

    // Dream功能_内购页_pro卡
    public static void dreamIapProCard() {
        reportEvent("Dream功能_内购页_pro卡", "1.3", false);
    }

    // Dream功能_内购页_pro卡_1500积分购买成功
    public static void dreamIapPro1500Success() {
        reportEvent("Dream功能_内购页_pro卡_1500积分购买成功", "1.3", false);
    }

    // Dream功能_内购页_pro卡_3000积分购买成功
    public static void dreamIapPro3000Success() {
        reportEvent("Dream功能_内购页_pro卡_3000积分购买成功", "1.3", false);
    }

    // Dream功能_内购页_pro卡_300积分购买成功
    public static void dreamIapPro300Success() {
        reportEvent("Dream功能_内购页_pro卡_300积分购买成功", "1.3", false);
    }

    // Dream功能_内购页_会员
    public static void dreamIapMember() {
        reportEvent("Dream功能_内购页_会员", "1.3", false);
    }

    // Dream功能_前后对比_点击
    public static void dreamBeforeAfterClick() {
        reportEvent("Dream功能_前后对比_点击", "1.5", false);
    }

    // Dream功能_前后对比_创建
    public static void dreamBeforeAfterCreate() {
        reportEvent("Dream功能_前后对比_创建", "1.5", false);
    }

    // Dream功能_前后对比_导出
    public static void dreamBeforeAfterExport() {
        reportEvent("Dream功能_前后对比_导出", "1.5", false);
    }

    // Dream功能_完成页_保存
    public static void dreamCompleteSave() {
        reportEvent("Dream功能_完成页_保存", "1.0", false);
    }

    // Dream功能_完成页_关闭水印
    public static void dreamCompleteCloseWatermark() {
        reportEvent("Dream功能_完成页_关闭水印", "1.0", false);
    }

    // Dream功能_完成页_分享
    public static void dreamCompleteShare() {
        reportEvent("Dream功能_完成页_分享", "1.0", false);
    }

    // Dream功能_完成页_超分失败
    public static void dreamCompleteSuperFail() {
        reportEvent("Dream功能_完成页_超分失败", "1.7", false);
    }

    // Dream功能_完成页_超分成功
    public static void dreamCompleteSuperSuccess() {
        reportEvent("Dream功能_完成页_超分成功", "1.7", false);
    }

    // Dream功能_年订阅购买成功
    public static void dreamYearSubSuccess() {
        reportEvent("Dream功能_年订阅购买成功", "1.3", false);
    }

    // Dream功能_月订阅购买成功
    public static void dreamMonthSubSuccess() {
        reportEvent("Dream功能_月订阅购买成功", "1.3", false);
    }

    // Dream功能_编辑页_内购页_年订阅购买成功
    public static void dreamEditIapYearSuccessAll() {
        reportEvent("Dream功能_编辑页_内购页_年订阅购买成功", "1.2", false);
    }

    // Dream功能_编辑页_内购页_月订阅购买成功
    public static void dreamEditIapMonthSuccessAll() {
        reportEvent("Dream功能_编辑页_内购页_月订阅购买成功", "1.2", false);
    }

    // 首页_线稿工作室_点击
    public static void homeLineDraftClick() {
        reportEvent("首页_线稿工作室_点击", "1.9", false);
    }

    // 首页_动效生成器_点击
    public static void homeAnimGeneratorClick() {
        reportEvent("首页_动效生成器_点击", "1.6", false);
    }

    // 首页_AI实验室_点击
    public static void homeAiLabClick() {
        reportEvent("首页_AI实验室_点击", "2.7", false);
    }

    // 首页_AI写真集_点击
    public static void homeAiPortraitClick() {
        reportEvent("首页_AI写真集_点击", "2.0", false);
    }

    // 首页_AI二维码_点击
    public static void homeAiQrClick() {
        reportEvent("首页_AI二维码_点击", "2.0", false);
    }

    // 首页_图像编辑器_点击
    public static void homeImageEditorClick() {
        reportEvent("首页_图像编辑器_点击", "1.6", false);
    }

    // 首页_AI扩图_点击
    public static void homeAiExpandClick() {
        reportEvent("首页_AI扩图_点击", "2.7", false);
    }

    // 首页_艺术摄影_点击
    public static void homeArtPhotoClick() {
        reportEvent("首页_艺术摄影_点击", "2.0", false);
    }

    // 首页_以图画图点击
    public static void homeDrawAsImageClick() {
        reportEvent("首页_以图画图点击", "1.2", false);
    }

    // 首页_签到点击
    public static void homeSignInClick() {
        reportEvent("首页_签到点击", "1.2", false);
    }

    // 主编辑页_以图画图
    public static void mainEditDrawAsImage() {
        reportEvent("主编辑页_以图画图", "1.2", false);
    }

    // 主编辑页_尺寸16:9
    public static void mainEditSize16x9() {
        // reportEvent replaces only dots, so a colon would pass through unchanged. The ratio
        // appears as written in the literal, using "比" rather than the colon shown in the comment.
        reportEvent("主编辑页_尺寸16比9", "1.2", false);
    }

    // 主编辑页_尺寸3:4
    public static void mainEditSize3x4() {
        reportEvent("主编辑页_尺寸3比4", "1.2", false);
    }

    // 主编辑页_尺寸4:3
    public static void mainEditSize4x3() {
        reportEvent("主编辑页_尺寸4比3", "1.2", false);
    }

    // 主编辑页_尺寸9:16
    public static void mainEditSize9x16() {
        reportEvent("主编辑页_尺寸9比16", "1.2", false);
    }

    // 主编辑页_尺寸1:1
    public static void mainEditSize1x1() {
        reportEvent("主编辑页_尺寸1比1", "1.2", false);
    }

    // 主编辑页_提交
    public static void mainEditSubmit() {
        reportEvent("主编辑页_提交", "1.2", false);
    }

    // 应用主页_dream功能点击
    public static void appHomeDreamClick() {
        reportEvent("应用主页_dream功能点击", "1.0", false);
    }

    // Dream功能_编辑页_内购页
    public static void dreamEditIapPage() {
        reportEvent("Dream功能_编辑页_内购页", "1.2", false);
    }

    // Dream功能_编辑页_咒语生成器_完成
    public static void dreamEditSpellGeneratorDone() {
        reportEvent("Dream功能_编辑页_咒语生成器_完成", "1.6", false);
    }

    // 付费风格_1500积分
    public static void paidStyle1500Points() {
        reportEvent("付费风格_1500积分", "1.6", false);
    }

    // 付费风格_进入内购
    public static void paidStyleEnterIap() {
        reportEvent("付费风格_进入内购", "1.6", false);
    }

    // 付费风格_300积分
    public static void paidStyle300Points() {
        reportEvent("付费风格_300积分", "1.6", false);
    }

    // 付费风格_3000积分
    public static void paidStyle3000Points() {
        reportEvent("付费风格_3000积分", "1.6", false);
    }

    // 付费风格_年订阅
    public static void paidStyleYearSub() {
        reportEvent("付费风格_年订阅", "1.6", false);
    }

    // 付费风格_月订阅
    public static void paidStyleMonthlySub() {
        reportEvent("付费风格_月订阅", "1.6", false);
    }

    // 手机号认证_1_开始
    public static void phoneAuth1Start() {
        reportEvent("手机号认证_1_开始", "1.6", false);
    }

    // 手机号认证_1_失败
    public static void phoneAuth1Fail() {
        reportEvent("手机号认证_1_失败", "1.6", false);
    }

    // 手机号认证_1_完成
    public static void phoneAuth1Done() {
        reportEvent("手机号认证_1_完成", "1.6", false);
    }

    // 手机号认证_2_失败_1003
    public static void phoneAuth2Fail1003() {
        reportEvent("手机号认证_2_失败_1003", "1.6", false);
    }

    // 手机号认证_2_失败_1004
    public static void phoneAuth2Fail1004() {
        reportEvent("手机号认证_2_失败_1004", "1.6", false);
    }

    // 手机号认证_2_失败_1005
    public static void phoneAuth2Fail1005() {
        reportEvent("手机号认证_2_失败_1005", "1.6", false);
    }

    // 手机号认证_2_失败_其他
    public static void phoneAuth2FailOther() {
        reportEvent("手机号认证_2_失败_其他", "1.6", false);
    }

    // 手机号认证_2_完成
    public static void phoneAuth2Done() {
        reportEvent("手机号认证_2_完成", "1.6", false);
    }

    // 手机号认证_2_开始
    public static void phoneAuth2Start() {
        reportEvent("手机号认证_2_开始", "1.6", false);
    }

    // 手机号认证_2_收不到验证码
    public static void phoneAuth2NoCode() {
        reportEvent("手机号认证_2_收不到验证码", "1.6", false);
    }

    // 手机号认证_2_验证码_发送
    public static void phoneAuth2CodeSend() {
        reportEvent("手机号认证_2_验证码_发送", "1.6", false);
    }

    // 手机号认证_2_验证码_有效点击
    public static void phoneAuth2CodeValidClick() {
        reportEvent("手机号认证_2_验证码_有效点击", "1.6", false);
    }

    // 设置_认证手机号
    public static void settingsAuthPhone() {
        reportEvent("设置_认证手机号", "1.6", false);
    }

    // 设置_认证手机号_完成
    public static void settingsAuthPhoneDone() {
        reportEvent("设置_认证手机号_完成", "1.6", false);
    }

    // 生成_检测手机号
    public static void generateCheckPhone() {
        reportEvent("生成_检测手机号", "1.6", false);
    }

    // 生成_检测手机号_成功
    public static void generateCheckPhoneSuccess() {
        reportEvent("生成_检测手机号_成功", "1.6", false);
    }

    // 生成_检测手机号_失败_sim卡
    public static void generateCheckPhoneFailSim() {
        reportEvent("生成_检测手机号_失败_sim卡", "1.6", false);
    }

    // 生成_检测手机号_失败_未开启数据网络
    public static void generateCheckPhoneFailDataNetOff() {
        reportEvent("生成_检测手机号_失败_未开启数据网络", "1.6", false);
    }

    // 生成_检测手机号_失败_请求超时
    public static void generateCheckPhoneFailTimeout() {
        reportEvent("生成_检测手机号_失败_请求超时", "1.6", false);
    }

    // 生成_检测手机号_失败_移动取号失败
    public static void generateCheckPhoneFailMobile() {
        reportEvent("生成_检测手机号_失败_移动取号失败", "1.6", false);
    }

    // 生成_检测手机号_失败_联通取号失败
    public static void generateCheckPhoneFailUnicom() {
        reportEvent("生成_检测手机号_失败_联通取号失败", "1.6", false);
    }

    // 生成_检测手机号_失败_电信取号失败
    public static void generateCheckPhoneFailTelecom() {
        reportEvent("生成_检测手机号_失败_电信取号失败", "1.6", false);
    }

    // 生成_检测手机号_失败_网络异常
    public static void generateCheckPhoneFailNetwork() {
        reportEvent("生成_检测手机号_失败_网络异常", "1.6", false);
    }

    // 生成_检测手机号_失败_其他
    public static void generateCheckPhoneFailOther() {
        reportEvent("生成_检测手机号_失败_其他", "1.6", false);
    }

    // 生成_服务器查询手机号
    public static void generateServerQueryPhone() {
        reportEvent("生成_服务器查询手机号", "1.6", false);
    }

    // 生成_服务器查询手机号_失败
    public static void generateServerQueryPhoneFail() {
        reportEvent("生成_服务器查询手机号_失败", "1.6", false);
    }

    // 生成_服务器查询手机号_成功_0
    public static void generateServerQueryPhoneSuccess0() {
        reportEvent("生成_服务器查询手机号_成功_0", "1.6", false);
    }

    // 生成_服务器查询手机号_成功_1
    public static void generateServerQueryPhoneSuccess1() {
        reportEvent("生成_服务器查询手机号_成功_1", "1.6", false);
    }

    // 生成_认证手机号_开始
    public static void generateAuthPhoneStart() {
        reportEvent("生成_认证手机号_开始", "1.6", false);
    }

    // 生成_认证手机号_进入认证
    public static void generateAuthPhoneEnterAuth() {
        reportEvent("生成_认证手机号_进入认证", "1.6", false);
    }

    // 生成_认证手机号_进入认证_完成
    public static void generateAuthPhoneEnterAuthDone() {
        reportEvent("生成_认证手机号_进入认证_完成", "1.6", false);
    }

    // 用户_中国大陆_手机已认证
    public static void userChinaMainlandPhoneAuthed() {
        reportEvent("用户_中国大陆_手机已认证", "1.6", false);
    }

    // 用户_当前停用
    public static void userCurrentlyDisabled() {
        reportEvent("用户_当前停用", "1.6", false);
    }

    // 用户_曾停用
    public static void userPreviouslyDisabled() {
        reportEvent("用户_曾停用", "1.6", false);
    }

    // 违规停用_恢复停用_弹出
    public static void violationDisabledRestorePopup() {
        reportEvent("违规停用_恢复停用_弹出", "1.6", false);
    }

    // 违规停用_暂时停用_弹出
    public static void violationDisabledTemporaryPopup() {
        reportEvent("违规停用_暂时停用_弹出", "1.6", false);
    }

    // 遮罩区域_清空
    public static void maskRegionClear() {
        reportEvent("遮罩区域_清空", "1.6", false);
    }

    // 智能全图_内购进入
    public static void smartFullImageIapEnter() {
        reportEvent("智能全图_内购进入", "1.5", false);
    }

    // 智能全图_年订阅
    public static void smartFullYearSub() {
        reportEvent("智能全图_年订阅", "1.5", false);
    }

    // 智能全图_月订阅
    public static void smartFullMonthSub() {
        reportEvent("智能全图_月订阅", "1.5", false);
    }

    // 会员到期_弹出
    public static void memberExpirePopup() {
        reportEvent("会员到期_弹出", "1.7", false);
    }

    // 会员到期_内购进入
    public static void memberExpireIapEnter() {
        reportEvent("会员到期_内购进入", "1.7", false);
    }

    // 会员到期_年订阅
    public static void memberExpireYearSub() {
        reportEvent("会员到期_年订阅", "1.7", false);
    }

    // 会员到期_月订阅
    public static void memberExpireMonthSub() {
        reportEvent("会员到期_月订阅", "1.7", false);
    }

    // 保存高清_年订阅
    public static void saveHdYearSub() {
        reportEvent("保存高清_年订阅", "1.7", false);
    }

    // 保存高清_月订阅
    public static void saveHdMonthSub() {
        reportEvent("保存高清_月订阅", "1.7", false);
    }

    // 生成动效_进入内购
    public static void generateAnimEnterIap() {
        reportEvent("生成动效_进入内购", "1.6", false);
    }

    // 生成动效_年订阅
    public static void generateAnimYearSub() {
        reportEvent("生成动效_年订阅", "1.6", false);
    }

    // 生成动效_月订阅
    public static void generateAnimMonthSub() {
        reportEvent("生成动效_月订阅", "1.6", false);
    }

    // Generative功能_编辑页_选中效果_内购页
    public static void generativeEditSelectEffectIapPage() {
        reportEvent("Generative功能_编辑页_选中效果_内购页", "1.1", false);
    }

    // Generative功能_编辑页_选中效果_内购页_年订阅购买成功
    public static void generativeEditSelectEffectIapPageYearSuccess() {
        reportEvent("Generative功能_编辑页_选中效果_内购页_年订阅购买成功", "1.1", false);
    }

    // Generative功能_编辑页_选中效果_内购页_月订阅购买成功
    public static void generativeEditSelectEffectIapPageMonthSuccess() {
        reportEvent("Generative功能_编辑页_选中效果_内购页_月订阅购买成功", "1.1", false);
    }

    // 加号页_随机次数_内购页
    public static void plusPageRandomIapPage() {
        reportEvent("加号页_随机次数_内购页", "1.2", false);
    }

    // 加号页_随机次数_内购页_年订阅购买成功
    public static void plusPageRandomIapPageYearSuccess() {
        reportEvent("加号页_随机次数_内购页_年订阅购买成功", "1.2", false);
    }

    // 加号页_随机次数_内购页_月订阅购买成功
    public static void plusPageRandomIapPageMonthSuccess() {
        reportEvent("加号页_随机次数_内购页_月订阅购买成功", "1.2", false);
    }

    // XL灰测_XL文生图_编辑页_多张图片完成页_点击单张_进入单张完成页_保存
    public static void xlGrayTextToImageSingleSave() {
        // A long fixed literal with no dots. It reaches trackEvent byte for byte the same, with a
        // version literal shared by the two methods that follow.
        reportEvent("XL灰测_XL文生图_编辑页_多张图片完成页_点击单张_进入单张完成页_保存", "2.0", false);
    }

    // XL灰测_XL文生图_编辑页_多张图片完成页_点击单张_进入单张完成页_再画一张
    public static void xlGrayRedrawOne() {
        reportEvent("XL灰测_XL文生图_编辑页_多张图片完成页_点击单张_进入单张完成页_再画一张", "2.0", false);
    }

    // XL灰测_XL文生图_编辑页_多张图片完成页_点击单张_进入单张完成页_继续编辑
    public static void xlGrayContinueEdit() {
        reportEvent("XL灰测_XL文生图_编辑页_多张图片完成页_点击单张_进入单张完成页_继续编辑", "2.0", false);
    }

    // 动效生成器_返回
    public static void animGenReturn() {
        reportEvent("动效生成器_返回", "1.3", false);
    }

    // 动效生成器_保存
    public static void animGenSave() {
        reportEvent("动效生成器_保存", "1.3", false);
    }

    // 动效生成器_保存时带有Superfx效果
    public static void animGenSaveWithSuperfx() {
        reportEvent("动效生成器_保存时带有Superfx效果", "1.3", false);
    }

    // 动效生成器_保存时带有图片流动效果
    public static void animGenSaveWithImageFlowEffect() {
        reportEvent("动效生成器_保存时带有图片流动效果", "1.3", false);
    }

    // 动效生成器_进入内购_月会员购买成功
    public static void animGenEnterIapMonthMemberSuccess() {
        reportEvent("动效生成器_进入内购_月会员购买成功", "1.3", false);
    }

    // 动效生成器_进入内购_年会员购买成功
    public static void animGenEnterIapYearMemberSuccess() {
        reportEvent("动效生成器_进入内购_年会员购买成功", "1.3", false);
    }

    // 动效生成器_进入内购
    public static void animGenEnterIap() {
        reportEvent("动效生成器_进入内购", "1.3", false);
    }

    // 动效生成器_首次编辑页次数
    public static void animGenFirstEditPageCount() {
        reportEvent("动效生成器_首次编辑页次数", "1.3", false);
    }

    // 动效生成器_从工程文件进入编辑页次数
    public static void animGenEnterEditFromProjectCount() {
        reportEvent("动效生成器_从工程文件进入编辑页次数", "1.3", false);
    }

    // 完成页_进入
    public static void completePageEnter() {
        reportEvent("完成页_进入", "1.2", false);
    }

    // 完成页_点击保存
    public static void completePageClickSave() {
        reportEvent("完成页_点击保存", "1.2", false);
    }

    // 完成页_保存成功
    public static void completePageSaveSuccess() {
        reportEvent("完成页_保存成功", "1.2", false);
    }

    // 完成页_点击继续改图_生成动效
    public static void completePageContinueEditAnim() {
        reportEvent("完成页_点击继续改图_生成动效", "1.3", false);
    }

    // 评星弹窗_触发
    public static void ratingDialogShown() {
        reportEvent("评星弹窗_触发", "1.2", false);
    }

    // 评星弹窗_去评星
    public static void ratingDialogGoRate() {
        reportEvent("评星弹窗_去评星", "1.2", false);
    }

    // 激励性评星弹窗_关闭
    public static void rewardRatingDialogClose() {
        reportEvent("激励性评星弹窗_关闭", "1.7", false);
    }

    // 激励性评星弹窗_去评星
    public static void rewardRatingDialogGoRate() {
        reportEvent("激励性评星弹窗_去评星", "1.7", false);
    }

    // 闪屏内购_内购页
    public static void splashIapPage() {
        reportEvent("闪屏内购_内购页", "1.1", false);
    }

    // 闪屏内购_内购页_年订阅购买成功
    public static void splashIapYearSuccess() {
        reportEvent("闪屏内购_内购页_年订阅购买成功", "1.1", false);
    }

    // 闪屏内购_内购页_月订阅购买成功
    public static void splashIapMonthSuccess() {
        reportEvent("闪屏内购_内购页_月订阅购买成功", "1.1", false);
    }

    // Pix2Pix功能_首页点击
    public static void pix2PixHomeClick() {
        reportEvent("Pix2Pix功能_首页点击", "1.7", false);
    }

    // Pix2Pix功能_图片编辑_完成
    public static void pix2PixEditDone() {
        reportEvent("Pix2Pix功能_图片编辑_完成", "1.7", false);
    }

    // 1500积分_非vip
    public static void pointPurchaseNonVip1500() {
        // The name is "1500积分_非vip" without the leading underscore that points300NonVip uses, so
        // the two non-vip point events differ in form.
        reportEvent("1500积分_非vip", "1.7", false);
    }

    // 旧版本姿势控制_工程文件_再画一张
    public static void legacyPoseControlRedrawOne() {
        // A plain, unguarded report like the others. Every call sends one event while
        // AnalyticsManager is initialized.
        reportEvent("旧版本姿势控制_工程文件_再画一张", "1.9", false);
    }

    /**
     * The key doubles as the event name, so the KvStore flag and the reported event share one
     * string. For example, reportSameLabel("A", v, false) checks and writes key "A" and sends
     * event "A".
     */
    public static void reportSameLabel(String key, String version, boolean isFirstTime) {
        reportOnce(key, key, version, isFirstTime);
    }

    // Reports the event only while the stored flag allows it, then sets the flag.
    public static void reportOnce(String key, String eventName, String version, boolean isFirstTime) {
        // The event is sent only when the key is not yet present in KvStore. Writing true
        // afterwards makes the key present, so every later call reports nothing.
        if (!KvStore.getInstance().contains(key)) {
            // reportEvent returns without sending when AnalyticsManager is not initialized, but
            // the putBoolean below still runs. A call made before initialization therefore uses up
            // the single report for that key.
            reportEvent(eventName, version, isFirstTime);
            // This write happens only inside the branch, so a call made while the key is present
            // leaves the store unchanged.
            KvStore.getInstance().putBoolean(key, true);
        }
    }

    /**
     * Every method above ends here, and external callers may also pass isFirstTime true to reach
     * the key-value path. The eventName parameter is reassigned locally after the dots are
     * replaced, which does not affect the caller's string.
     */
    public static void reportEvent(String eventName, String version, boolean isFirstTime) {
        // Events arriving before AnalyticsManager is initialized are dropped, not queued; nothing
        // in this method retries them later.
        if (!AnalyticsManager.initialized) {
            return;
        }
        // The try block covers both the name rewrite and the AnalyticsManager calls. A failure in
        // either is caught, so the calling UI code never sees an exception from analytics.
        try {
            // TextUtils.isEmpty is true for both null and "", so a null name skips replace and
            // cannot throw here. It still reaches AnalyticsManager as null.
            if (!TextUtils.isEmpty(eventName)) {
                // Every dot becomes an underscore, not just the first one. For example, "a.b.c"
                // becomes "a_b_c". Names built from caller text can gain underscores this way.
                eventName = eventName.replace(".", "_");
            }
            // Every caller in this class passes false, so only callers elsewhere can take the
            // trackKeyValue branch.
            if (isFirstTime) {
                // The first two arguments are empty strings; only the event name and version vary
                // on this path.
                AnalyticsManager.trackKeyValue("", "", eventName,
                        version);
            } else {
                // The usual path, taken by every method in this class, sends the name and version
                // straight to AnalyticsManager.trackEvent.
                AnalyticsManager.trackEvent(eventName, version);
            }
        } catch (Exception e) {
            // The exception is printed and swallowed. The event is lost with no retry and no
            // return value telling the caller it failed.
            e.printStackTrace();
        }
    }
}
