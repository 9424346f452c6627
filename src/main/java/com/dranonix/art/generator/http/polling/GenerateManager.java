/*
 * Sends images to the Baidu image censor service and either records the verdict or passes it on.
 * censorDream and censorExpand first ask ProvisionalNoticeManager whether a censor is needed and,
 * if it is not, run the finished callback straight away. Otherwise they write the returned
 * conclusion onto the draft before running finished, and only the dream path also stores the
 * status through AiDreamDraftStoreKt. checkCensor instead hands the raw type and JSON to a
 * ResultCallback, wrapped in a CensorResult. Each public method throws when called on the main
 * thread.
 */
package com.dranonix.art.generator.http.polling;

import android.util.Log;

import java.util.Optional;

import callback.ResultCallback;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft;
import com.dranonix.art.generator.helper.AiDreamDraftStoreKt;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.utils.Preconditions;

import java.io.Serializable;

import censor.BaiduCensorService;

public class GenerateManager {
    private static class InstanceHolder {
        private static final GenerateManager INSTANCE = new GenerateManager();

    }

    public static GenerateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Delivers a result of type 1 with empty JSON and is used when pre-censoring is disabled.
     */
    private static void notifyFailure(ResultCallback<CensorResult> resultCallback) {
        resultCallback.accept(new CensorResult(1));
    }

    /**
     * finished may be null. It runs after the draft fields are set but before the status is
     * stored, so a caller reading the draft sees the conclusion before the store has been updated.
     */
    public void censorDream(AiDreamDraft dream, String url, java.lang.Runnable finished) {
        Preconditions.throwIfOnMainThread();
        Log.e("TAG", "censorAsync: 111");
        if (!ProvisionalNoticeManager.getInstance().needsImageCensor(dream)) {
            Optional.ofNullable(finished).ifPresent(Runnable::run);
            return;
        }

        Log.e("TAG", "censorAsync: 2222");
        BaiduCensorService.getInstance().imageCensor(url, new BaiduCensorService.CensorCallback() {
            @Override
            public void onConclusion(int type, String json) {
                Log.e("TAG", "censorAsync: 3333: " + type);
                dream.imgCensorConclusion = type;
                dream.imgCensorConclusionJson = json;
                Optional.ofNullable(finished)
                        .ifPresent(Runnable::run);

                AiDreamDraftStoreKt.updateTaskStatus(dream.getProjectId(), BaiduCensorService.getInstance().getEnvLabel(), type, json);
            }

            @Override
            public void onError(int type) {
                Log.e("TAG", "censorAsync: 44444");
                // On error the conclusion becomes 4, or 2 when needsCurrentVersionCheck is true,
                // and the type passed in is ignored.
                dream.imgCensorConclusion = 4;
                if (ProvisionalNoticeManager.getInstance().needsCurrentVersionCheck()) {
                    dream.imgCensorConclusion = 2;
                }
                Optional.ofNullable(finished)
                        .ifPresent(Runnable::run);

                // The store gets type 4 and empty JSON in both error cases.
                AiDreamDraftStoreKt.updateTaskStatus(dream.getProjectId(), BaiduCensorService.getInstance().getEnvLabel(), 4, "");
            }
        });
    }

    /**
     * Follows the same flow as censorDream, but the verdict is only written onto the expand draft
     * and nothing is persisted. Errors always set conclusion 4.
     */
    public void censorExpand(AiExpandDraft expand, String url, java.lang.Runnable finished) {
        Preconditions.throwIfOnMainThread();
        Log.e("TAG", "censorAsync: 111");
        if (!ProvisionalNoticeManager.getInstance().needsExpandCensor(expand)) {
            Optional.ofNullable(finished).ifPresent(Runnable::run);
            return;
        }

        Log.e("TAG", "censorAsync: 2222");
        BaiduCensorService.getInstance().imageCensor(url, new BaiduCensorService.CensorCallback() {
            @Override
            public void onConclusion(int type, String json) {
                Log.e("TAG", "censorAsync: 3333: " + type);
                expand.setImgCensorConclusion(type);
                expand.setImgCensorConclusionJson(json);
                Optional.ofNullable(finished)
                        .ifPresent(Runnable::run);

            }

            @Override
            public void onError(int type) {
                Log.e("TAG", "censorAsync: 44444");
                expand.setImgCensorConclusion(4);
                Optional.ofNullable(finished)
                        .ifPresent(Runnable::run);


            }
        });
    }

    public void checkCensor(String url, ResultCallback<CensorResult> resultCallback) {
        Preconditions.throwIfOnMainThread();
        // With pre-censoring disabled the callback still receives a result of type 1. A null
        // callback is ignored in every branch.
        if (!ProvisionalNoticeManager.getInstance().isPreImageCensorEnabled()) {
            Optional.ofNullable(resultCallback).ifPresent(GenerateManager::notifyFailure);
            return;
        }

        BaiduCensorService.getInstance().imageCensor(url, new BaiduCensorService.CensorCallback() {
            @Override
            public void onConclusion(int type, String json) {
                Optional.ofNullable(resultCallback)
                        .ifPresent(cr -> deliverTypeJson(type, json, cr));
            }

            private static void deliverTypeJson(int type, String json, ResultCallback<CensorResult> cr) {
                cr.accept(new CensorResult(type, json));
            }

            @Override
            public void onError(int type) {
                // On error the service's own type is passed through with empty JSON, unlike the
                // draft methods, which substitute their own codes.
                Optional.ofNullable(resultCallback)
                        .ifPresent(cr -> deliverType(type, cr));
            }

            private static void deliverType(int type, ResultCallback<CensorResult> cr) {
                cr.accept(new CensorResult(type));
            }
        });
    }

    /**
     * Serializable carrier for a censor verdict. The one-argument constructor sets json to an
     * empty string, while the no-argument one leaves type 0 and json null.
     */
    public static class CensorResult implements Serializable {
        public int type;
        public String json;

        public CensorResult(int type) {
            this.type = type;
            this.json = "";
        }

        public CensorResult(int type, String json) {
            this.type = type;
            this.json = json;
        }

        public CensorResult() {

        }
    }

    /**
     * Private, so only the holder class creates the single instance.
     */
    private GenerateManager() {
    }
}
