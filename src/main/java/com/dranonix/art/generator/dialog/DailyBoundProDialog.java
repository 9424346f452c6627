package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.view.View;

import com.dranonix.art.generator.cn.R;
import com.lxj.xpopup.core.CenterPopupView;

import app.ui.binding.MessageDialogBinding5;
import app.ui.binding.MessageDialogBinding6;

/**
 * The daily sign-in upsell shown before the double-reward ad: watching the ad keeps the free way,
 * the other button opens VIP. Either choice, or the close icon, dismisses it.
 */
public class DailyBoundProDialog extends CenterPopupView {

    public interface Callback {
        void onWatchAd();

        void onOpenVip();
    }

    private Callback callback;

    public DailyBoundProDialog(Context context) {
        super(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.message_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // message_dialog holds both button rows: "ok" (the ad) and "done" (VIP).
        MessageDialogBinding6 binding = MessageDialogBinding6.bind(this);
        MessageDialogBinding5 buttons = MessageDialogBinding5.bind(this);
        binding.flDisplay.setVisibility(View.GONE);
        buttons.flImageDisplay.setVisibility(View.GONE);
        binding.tvTitle.setText(R.string.dialog_daily_bound_pro_title);
        binding.tvMessage.setText(R.string.dialog_daily_bound_pro_message);
        binding.tvBtnOk.setText(R.string.dialog_daily_bound_pro_watch_ad);
        buttons.tvBtnDone.setText(R.string.dialog_daily_bound_pro_open_vip);
        binding.ivCancel.setOnClickListener(v -> dismiss());
        binding.tvBtnOk.setOnClickListener(v -> {
            dismiss();
            if (callback != null) callback.onWatchAd();
        });
        buttons.tvBtnDone.setOnClickListener(v -> {
            dismiss();
            if (callback != null) callback.onOpenVip();
        });
    }
}
