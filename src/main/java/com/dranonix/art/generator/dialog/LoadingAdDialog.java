/*
 * Shows a full-width popup while a rewarded ad plays, and reports back once the ad helper answers.
 * The static show builds a popup that ignores back press and outside touches and is destroyed on
 * dismiss. When the popup becomes visible, onShow asks RewardAdHelper to show the ad for the
 * stored activity. Whether the ad is shown or fails, AdCallback.onResult receives 0, and then the
 * popup dismisses itself if it is still showing.
 */
package com.dranonix.art.generator.dialog;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import app.files.ScreenUtils;
import app.ui.binding.DialogCancelBinding;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.RewardAdHelper;
import com.lxj.xpopup.core.CenterPopupView;

import com.lxj.xpopup.XPopup;

public class LoadingAdDialog extends CenterPopupView {

    /**
     * Held because RewardAdHelper.showAd needs an Activity rather than a plain Context.
     */
    private Activity activity;
    private AdCallback callback;
    /**
     * Stays -1 until an ad callback fires; both the shown and the failed path set it to 0 before
     * reporting it.
     */
    private int result = -1;
    private DialogCancelBinding binding;

    public interface AdCallback {
        void onResult(int result);
    }

    public LoadingAdDialog(@NonNull Activity context, AdCallback callback) {
        super(context);
        this.activity = context;
        this.callback = callback;
    }

    private void bindViews() {
        // With the cancel button hidden, and back press and outside touch disabled in show, the
        // popup closes only through the ad callbacks.
        binding.btnCancel.setVisibility(View.GONE);
        binding.btnCancel.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    public static void show(Activity activity, LoadingAdDialog.AdCallback callback) {
        LoadingAdDialog dialog = new LoadingAdDialog(activity, callback);
        new XPopup.Builder(activity)
                .dismissOnBackPressed(false).dismissOnTouchOutside(false).isDestroyOnDismiss(true).hasShadowBg(false).asCustom(dialog)
                .show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        binding = DialogCancelBinding.bind(this);
        bindViews();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_loading_ad;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The ad request is made in onShow rather than onCreate, so it starts only once the popup
        // is actually on screen.
        RewardAdHelper.getInstance().showAd(activity, new RewardAdHelper.AdCallback() {
            @Override
            public void onShown() {
                super.onShown();
                if (callback != null) {
                    result = 0;
                    callback.onResult(result);
                }
                // The isShow guard keeps the popup from dismissing twice if it has already closed.
                if (isShow()) {
                    dismiss();
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    result = 0;
                    callback.onResult(result);
                }
                if (isShow()) {
                    dismiss();
                }
            }
        });
    }
}
