/*
 * Builds a hidden developer menu. attachDebugMenu shows a trigger view only when
 * BuildFlags.DEFAULT_FLAG equals BuildFlags.ONE and fills a list of DebugMenuItem entries. A click
 * on the trigger opens a ListPopupDialog headed by a status summary read from DebugFlags and other
 * singletons. Picking a row runs that item's action and then its onSelect, so onSelect sees the
 * flag values the action just changed and writes them to KvStore under the item's title. The
 * toggles change static DebugFlags fields that other code reads, then refresh the parts that
 * depend on them.
 */
package com.dranonix.art.generator.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;

import app.api.ServerConfigs;
import app.attrs.BuildFlags;
import app.attrs.DebugFlags;
import app.billing2.BillingCatalog;
import com.weltetec.network.repository.SpCacheRepository;
import com.dranonix.art.generator.helper.PromoFlags;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature;
import popup.ListPopupDialog;
import com.dranonix.art.generator.repository.noticeboard.GrayScaleNoticeBoardRepository;
import app.files.KvStore;
import callback.ProgressCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static-only helper with no fields; the item list lives in the closures that attachDebugMenu
 * creates.
 */
public class DebugMenuHelper {
    /**
     * Builds the header text from current state and passes it with the items to
     * showDebugListDialog. The server label is 线上服 when adsEnabled is false, 预部署服 when adsEnabled
     * and adsPendingFlag are both set, and 测试服 otherwise.
     */
    private static void showDebugInfo(Activity activity, List<DebugMenuItem> itemList) {
        String serverEnv;
        if (!DebugFlags.adsEnabled) {
            serverEnv = "线上服";
        } else if (DebugFlags.adsPendingFlag) {
            serverEnv = "预部署服";
        } else {
            serverEnv = "测试服";
        }

        // 更新Flux开关状态显示
        String fluxStatus = "";
        // Any fluxSwitch outside 0..2 leaves fluxStatus empty; toggleFluxSwitch only produces 0, 1
        // or 2 from a non-negative start.
        switch (DebugFlags.fluxSwitch) {
            case 0:
                fluxStatus = "Flux开关：正常逻辑";
                break;
            case 1:
                fluxStatus = "Flux开关：开";
                break;
            case 2:
                fluxStatus = "Flux开关：关";
                break;
        }

        // The account line reads the open id when the dialog opens, so it reflects the latest mock
        // login done by toggleTestAccount.
        showDebugListDialog(activity, itemList,
                "【地区】" + Locale.getDefault().getCountry()
                        + "\n【语言】" + Locale.getDefault().getLanguage()
                        + "\n【服雾服务器】" + serverEnv
                        + "\n【账号】" + WxLoginHelper.getInstance().getOpenId()
                        + "\n【Flux开关:】" + fluxStatus
                        + "\n【GPT翻译必超时:】" + (DebugFlags.gptTimeout ? "是" : "否")
                        + "\n【QWEN必超时:】" + (DebugFlags.qwenTimeout ? "是" : "否")
                        + "\n【百度翻译必超时:】" + (DebugFlags.baiduTimeout ? "是" : "否")
                        + "\n公告板随机数:" + GrayScaleNoticeBoardRepository.INSTANCE.getJudgeNum()
        );
    }

    // 切换Flux开关状态
    private static void toggleFluxSwitch() {
        // For example, a value of 2 becomes (2 + 1) % 3 = 0.
        DebugFlags.fluxSwitch = (DebugFlags.fluxSwitch + 1) % 3; // 循环 0->1->2->0

        // Runs after the assignment, so FLUX_1 refreshes with the new fluxSwitch value already in
        // place.
        GrayscaleFeature.FLUX_1.refreshState();

        switch (DebugFlags.fluxSwitch) {
            case 0:
                ToastUtils.showDebugToast("Flux开关：正常逻辑");
                break;
            case 1:
                ToastUtils.showDebugToast("Flux开关：开");
                break;
            case 2:
                ToastUtils.showDebugToast("Flux开关：关");
                break;
        }
    }

    // 切换"强制结束春节"状态
    private static void toggleForceSpringEnd() {
        DebugFlags.forceSpringEnd = !DebugFlags.forceSpringEnd;
        // Called after the flip so the promo check sees the new forceSpringEnd value; the timeout
        // toggles below follow the same order.
        PromoFlags.INSTANCE.checkSecondPromo();
        ToastUtils.showToast("强制结束春节：" + (DebugFlags.forceSpringEnd ? "开" : "关"));
    }

    /**
     * Public so other callers can open the list with their own items and header. It returns the
     * shown dialog so the caller can dismiss it. Each row is labelled with its index, e.g. the
     * third item becomes "2-" plus its title, which matches the position later handed to
     * onItemSelected.
     */
    public static ListPopupDialog showDebugListDialog(Activity activity, List<DebugMenuItem> itemList, String message) {
        String[] nameList = new String[itemList.size()];
        for (int i = 0; i < itemList.size(); i++) {
            nameList[i] = i + "-" + itemList.get(i).title;
        }

        ListPopupDialog listPopupDialog = new ListPopupDialog(activity, nameList, null);

        listPopupDialog.setTextSize(17f);
        // Row height and dialog width are converted from dp so they scale with screen density.
        listPopupDialog.setItemHeight(DensityUtil.dpToPxInt(40f));
        listPopupDialog.setDialogWidth(DensityUtil.dpToPxInt(250f));
        listPopupDialog.setMessage(message);

        //set list animation
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 6f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        // Each row slides up from six times its own height below its resting place (Y from 6f to
        // 0f relative to itself), decelerating over 200 ms after a 150 ms start offset.
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setDuration(200);
        translateAnimation.setStartOffset(150);

        // The delay is a fraction of the animation duration, so each row starts 0.02 * 200 = 4 ms
        // after the previous one.
        LayoutAnimationController layoutAnimationController = new LayoutAnimationController(translateAnimation, 0.02f);
        // This interpolator spreads the start delays evenly across rows, separate from the per-row
        // decelerating slide.
        layoutAnimationController.setInterpolator(new LinearInterpolator());

        listPopupDialog.setLayoutAnimation(layoutAnimationController);

        // The listener captures itemList and the dialog itself, so the clicked position maps
        // straight back to the item and the same dialog is dismissed.
        listPopupDialog.setOnItemClickListener((parent, view, position, id) -> onItemSelected(itemList, listPopupDialog, parent, view, position, id));

        listPopupDialog.show();

        return listPopupDialog;
    }

    /**
     * Always hides insertView first, so on builds where DEFAULT_FLAG is not ONE the trigger stays
     * gone and no menu is built. Otherwise it shows the view, makes a long press hide it again and
     * makes a click open the menu.
     */
    public static void attachDebugMenu(Activity activity, View insertView, ProgressCallback<Integer> callback) {
        insertView.setVisibility(View.GONE);

        if (BuildFlags.DEFAULT_FLAG != BuildFlags.ONE) {
            return;
        }

        insertView.setVisibility(View.VISIBLE);
        // The long press hides the trigger and consumes the event.
        insertView.setOnLongClickListener(DebugMenuHelper::hideOnLongClick);

        // Insertion order fixes the index prefix shown in the dialog and the position used by
        // onItemSelected.
        List<DebugMenuItem> itemList = new ArrayList<>();

        // This action and the next two only toast that the option has no effect in a non-debug
        // package.
        itemList.add(new DebugMenuItem("公告板随机数修改", () -> notifyNonDebugInvalidList(activity, itemList)) {
            @Override
            public void onSelect() {

            }
        });

        itemList.add(new DebugMenuItem("提取XMP数据", () -> notifyNonDebugInvalidXmp(activity)) {
            @Override
            public void onSelect() {

            }
        });

        itemList.add(new DebugMenuItem("产品人员使用:全解锁版本(开|关)", () -> notifyNonDebugInvalidUnlock()) {
            @Override
            public void onSelect() {
                if (BillingCatalog.isFullUnlocked()) {
                    // Writes 1 when BillingCatalog reports a full unlock and 0 otherwise. The
                    // title doubles as the KvStore key, so renaming an item changes where its
                    // value is stored.
                    KvStore.getInstance().putInt(title, 1);
                } else {
                    KvStore.getInstance().putInt(title, 0);
                }
            }
        });

        itemList.add(new DebugMenuItem("使用测试账号:", () -> toggleTestAccount()) {
            @Override
            public void onSelect() {
                // Stores the open id reached after toggleTestAccount, because the action runs
                // before onSelect.
                KvStore.getInstance().putString(title, WxLoginHelper.getInstance().getOpenId());
            }
        });

        itemList.add(new DebugMenuItem("测试服/正式服/预部署服切换", () -> switchServerEnv()) {
            @Override
            public void onSelect() {
                // Stores the environment after the switch: 1 when adsEnabled is false, 2 when
                // adsPendingFlag is set, and 0 otherwise. This is the same flag mapping
                // showDebugInfo uses for its server label.
                if (!DebugFlags.adsEnabled) {
                    KvStore.getInstance().putInt(title, 1);
                } else {
                    if (DebugFlags.adsPendingFlag) {
                        KvStore.getInstance().putInt(title, 2);
                    } else {
                        KvStore.getInstance().putInt(title, 0);
                    }
                }
            }
        });

        itemList.add(new DebugMenuItem("Flux开关:正常逻辑/开/关", () -> toggleFluxSwitch()) {
            @Override
            public void onSelect() {
                // Stores the already-cycled value, 0, 1 or 2.
                KvStore.getInstance().putInt(title, DebugFlags.fluxSwitch);
            }
        });

        itemList.add(new DebugMenuItem("强制结束春节", () -> toggleForceSpringEnd()) {
            @Override
            public void onSelect() {
                KvStore.getInstance().putBoolean(title, DebugFlags.forceSpringEnd);
            }
        });

        itemList.add(new DebugMenuItem("GPT翻译必超时:", () -> toggleGptTimeout()) {
            @Override
            public void onSelect() {
                // The three timeout items each flip one DebugFlags boolean and store its new value
                // under their title.
                KvStore.getInstance().putBoolean(title, DebugFlags.gptTimeout);
            }
        });

        itemList.add(new DebugMenuItem("QWEN必超时:", () -> toggleQwenTimeout()) {
            @Override
            public void onSelect() {
                KvStore.getInstance().putBoolean(title, DebugFlags.qwenTimeout);
            }
        });

        itemList.add(new DebugMenuItem("百度必超时:", () -> toggleBaiduTimeout()) {
            @Override
            public void onSelect() {
                KvStore.getInstance().putBoolean(title, DebugFlags.baiduTimeout);
            }
        });

        // The item list is built once per attach and shared by every click, while each click
        // builds a fresh dialog with a freshly read header.
        insertView.setOnClickListener(v -> onDebugClick(activity, itemList, v));
    }

    /**
     * Runs the action before onSelect so onSelect persists the post-toggle state, then dismisses
     * the dialog. The position indexes itemList directly, so the dialog rows and the list must
     * keep the same order.
     */
    private static void onItemSelected(List<DebugMenuItem> itemList, ListPopupDialog listPopupDialog, AdapterView parent, View view, int position, long id) {
        DebugMenuItem debugMenuItem = itemList.get(position);
        debugMenuItem.action.run();
        debugMenuItem.onSelect();
        listPopupDialog.dismiss();
    }

    private static void toggleGptTimeout() {
        DebugFlags.gptTimeout = !DebugFlags.gptTimeout;
        PromoFlags.INSTANCE.checkSecondPromo();
        ToastUtils.showToast("GPT翻译必超时：" + (DebugFlags.gptTimeout ? "开" : "关"));
    }

    private static void toggleQwenTimeout() {
        DebugFlags.qwenTimeout = !DebugFlags.qwenTimeout;
        PromoFlags.INSTANCE.checkSecondPromo();
        ToastUtils.showToast("QWEN必超时：" + (DebugFlags.qwenTimeout ? "开" : "关"));
    }

    private static void toggleBaiduTimeout() {
        DebugFlags.baiduTimeout = !DebugFlags.baiduTimeout;
        PromoFlags.INSTANCE.checkSecondPromo();
        ToastUtils.showToast("百度必超时：" + (DebugFlags.baiduTimeout ? "开" : "关"));
    }

    /**
     * Returning true consumes the long press, so no click fires after it.
     */
    private static boolean hideOnLongClick(View v) {
        v.setVisibility(View.GONE);
        return true;
    }

    private static void onDebugClick(Activity activity, List<DebugMenuItem> itemList, View v) {
        showDebugInfo(activity, itemList);
    }

    private static void notifyNonDebugInvalidList(Activity activity, List<DebugMenuItem> itemList) {
        ToastUtils.showToast("非debug包无效");
    }

    private static void notifyNonDebugInvalidXmp(Activity activity) {
        ToastUtils.showToast("非debug包无效");
    }

    private static void notifyNonDebugInvalidUnlock() {
        ToastUtils.showToast("非debug包无效");
    }

    /**
     * When privacy consent is given it always calls mockLogin(true) and shows no toast. Otherwise
     * it flips trial mode by passing the negation of isTrialMode, then toasts the state read back
     * afterwards.
     */
    private static void toggleTestAccount() {
        if (PrivacyUtil.isAgreed()) {
            WxLoginHelper.getInstance().mockLogin(true); //模拟登录
        } else {
            WxLoginHelper.getInstance().mockLogin(!WxLoginHelper.getInstance().isTrialMode());
            ToastUtils.showToast("使用测试账号：" + (WxLoginHelper.getInstance().isTrialMode() ? "开" : "关"));
        }
    }

    /**
     * After toggling the environment flag, it clears cached access tokens for the AIGC and upload
     * server keys before re-querying the upload domain and server configs. This keeps tokens from
     * the previous server out of those queries.
     */
    private static void switchServerEnv() {
        DebugFlags.toggleAdsEnabled();
        SpCacheRepository spCacheRepository = new SpCacheRepository();
        spCacheRepository.clearAccessToken(ServerConfigs.getAigcConfig().getServerKey());
        spCacheRepository.clearAccessToken(ServerConfigs.getUploadConfig().getServerKey());
        ProvisionalNoticeManager.getInstance().queryUploadDomain();
        ProvisionalNoticeManager.getInstance().queryServerConfigs();
    }

    /**
     * Pairs a label, which the onSelect bodies above also use as their KvStore key, with an
     * action. Subclasses supply onSelect, which onItemSelected calls right after action.
     */
    public abstract static class DebugMenuItem {
        public String title;
        public Runnable action;

        public DebugMenuItem(String title1, Runnable action1) {
            this.title = title1;
            this.action = action1;
        }

        public abstract void onSelect();
    }
}
