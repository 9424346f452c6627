/*
 * Migrates an AiDreamDraft from older version codes to the current one on a background thread,
 * then runs a caller callback, and hands drafts to whichever project manager accepts them. Step 1
 * picks a style and rebuilds the English prompt with lora text and a pic2text placeholder; step 2
 * fills in a no-style item. Each step saves the draft through ProjectManager, so a version-0 draft
 * is saved twice. saveDraftIfNew tries MvProjectManager, then CameraProjectManager, and falls back
 * to ProjectManager only when neither reports handling the draft.
 */
package com.dranonix.art.generator.helper;

import android.text.TextUtils;
import android.util.Log;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.manager.MvProjectManager;
import com.dranonix.art.generator.manager.CameraProjectManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.utils.ThreadUtils;

import java.util.List;

/**
 * 为 AiDreamDraft 提供版本升级和保存的辅助方法。
 */
public class AiDreamDraftHelper {
    public static void asyncUploadAiDreamDraft(AiDreamDraft draft, Runnable finish) {
        // finish runs synchronously on this same background thread after the upgrade saves, and it
        // is not reached if an upgrade step throws.
        ThreadUtils.runOnBackground(() -> upgradeDraftVersion(draft, finish));
    }

    /**
     * 升级 Ai梦想 的版本
     */
    private static void upgradeDraftVersion(AiDreamDraft draft, Runnable finish) {
        Log.e("TAG", "asyncUploadAiDreamDraft: 1111");
        // 文生图 版本升级
        if (draft.versionCode < 1) {
            // The style is reassigned only when none is set or the current one is the "NO_STYLE"
            // item, so a draft that already has a real style keeps it.
            if (draft.getDreamStyle() == null || "NO_STYLE".equals(draft.getDreamStyle().getStylesId())) {
                // 升级 /配置 Style
                if (draft.useLexicon) {
                    // 使用词库时按 styleMode 配置 Style
                    String styleId = null;
                    // styleMode 2 and any unlisted value leave styleId null, and the style stays
                    // unchanged.
                    switch (draft.getStyleMode()) {
                        case 0:
                            styleId = "Proto_None";
                            break;
                        case 1:
                            styleId = "NAI_None";
                            break;
                        case 3:
                            styleId = "SD_3DCG";
                            break;
                        case 4:
                            styleId = "SD_Photographic";
                            break;
                    }
                    if (!TextUtils.isEmpty(styleId)) {
                        draft.style = ConfigManager2.getInstance().findStyleItem(styleId);
                    }
                } else {
                    if (draft.getDreamStyle() != null && draft.getDreamStyle().imageName != null) {
                        // imageName serves as the id for this lookup when no lexicon is used.
                        draft.style = ConfigManager2.getInstance().getStyleItemById(draft.getDreamStyle().imageName);
                    }
                }
            }
            // 把样式单元中的 提示词预处理重新写入英文提示词
            Log.e("qwe12346", "asyncUploadAiDreamDraft: " + draft.getSubmitPrompt());
            String prompt = draft.getSubmitPrompt();
            // When there is no submit prompt, the raw content text is used instead.
            if (TextUtils.isEmpty(prompt)) {
                prompt = draft.contentText;
            }
            // This re-checks the style after the reassignment above, because the lookup may have
            // returned null or NO_STYLE; in that case enPrompt is left untouched.
            if (draft.getDreamStyle() != null && !"NO_STYLE".equals(draft.getDreamStyle().getStylesId())) {
                if (draft.getDreamStyle() != null && !TextUtils.isEmpty(draft.getDreamStyle().loraPrompt)) {
                    prompt = prompt + "," + draft.getDreamStyle().loraPrompt;
                }
                // 图生文内容注入设置
                if (draft.getDreamStyle() != null && draft.getDreamStyle().img2textMode != 0) {
                    // For example, prompt "cat" with loraPrompt "x" and mode 1 becomes
                    // "%pic2text_prompt%,cat,x", and mode 2 gives "cat,x,%pic2text_prompt%".
                    if (draft.getDreamStyle().img2textMode == 1) {
                        // 图生文前置注入
                        prompt = "%pic2text_prompt%," + prompt;
                    } else if (draft.getDreamStyle().img2textMode == 2) {
                        // 图生文后置注入
                        prompt = prompt + ",%pic2text_prompt%";
                    }
                }
                draft.enPrompt = prompt;
            }
            Log.e("qwe12346", "asyncUploadAiDreamDraft: " + draft.getSubmitPrompt());
            // 升级版本后保存
            draft.versionCode = 1;
            // Saving here keeps the draft persisted at version 1 even if step 2 does not complete.
            ProjectManager.getInstance().saveDraftFile(draft);
        }
        // 数据兼容处理
        if (draft.versionCode < 2) {
            // 没有配置样式项时，补充默认无样式选项
            if (draft.getDreamStyle() == null) {
                // From version 2 on, getDreamStyle is non-null, which covers drafts whose lookups
                // above found nothing.
                draft.style = DreamStyleItem.createNoStyleItem();
            }
            // 升级版本后保存
            draft.versionCode = 2;
            ProjectManager.getInstance().saveDraftFile(draft);
        }
        // 执行回调
        finish.run();
    }

    /**
     * 两个管理器都未处理该草稿时才保存
     */
    public static void saveDraftIfNew(AiDreamDraft draft) {
        // Each manager returns true when it took the draft, and the first match ends the chain, so
        // the order of these checks decides the owner.
        if (MvProjectManager.getInstance().updateDraftForDream(draft)) {
            return;
        }
        if (CameraProjectManager.getInstance().updateTaskStateById(draft.id)) {
            return;
        }

        ProjectManager.getInstance().saveProjectFromDraft(draft);
    }

    /**
     * 刷新草稿状态并按给定 id 更新任务状态
     */
    public static void clearDrafts(List<Long> handledStateId) {
        MvProjectManager.getInstance().refreshDraftStates();
        CameraProjectManager.getInstance().updateTaskStates(handledStateId);
    }
}
