/*
 * Shows a full-width centered popup with a horizontally scrolling strip of keyword banners and
 * three buttons. onCreate binds the layout, wires the buttons and sets up the list, in that order.
 * The banner list is read on a background thread and handed back to the main thread, which fills
 * the adapter and starts a timer-driven auto scroll. Touching the strip pauses the scroll until
 * the finger lifts, and dismiss stops the timer. The two action buttons dismiss first and then
 * notify the optional Callback2.
 */
package com.dranonix.art.generator.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.files.ClickThrottle;
import app.files.ScreenUtils;
import app.ui.binding.PurchaseBannerBinding;

import com.dranonix.art.generator.adapter.KeywordBannerAdapter;
import com.dranonix.art.generator.bean.config.KeywordBannersItem;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupStatus;

import java.util.List;

/**
 * 词典解锁Pro弹窗
 */
public class LexiconProDialog extends CenterPopupView {

    /**
     * Bound in onCreate, so every method that touches a view assumes onCreate has already run.
     */
    private PurchaseBannerBinding binding;
    private Callback2 callback;
    /**
     * Non-null only while auto scroll is running; startAutoScroll uses it as a guard against
     * starting a second timer, and stopAutoScroll nulls it so a later start can create a fresh
     * one.
     */
    private CountDownTimer autoScrollTimer;

    /**
     * Called only after the popup has started dismissing: btnRemove leads to onPositive and
     * btnPurchase to onNegative. If no callback is set, the buttons just close the popup.
     */
    public interface Callback2 {
        void onPositive();

        void onNegative();
    }

    @SuppressLint("ClickableViewAccessibility")
    public View.OnTouchListener touchListener = (v, event) -> onTouchScroll(v, event);

    public LexiconProDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The binding has to exist before the next two calls, because both read views from it.
        binding = PurchaseBannerBinding.bind(this);
        bindClickListeners();
        setupRecycler();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_lexicon_pro;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    /**
     * 停止自动滚动
     */
    private void stopAutoScroll() {
        if (autoScrollTimer != null) {
            // Cancelling stops further ticks, so no more scrollBy calls reach the list after this.
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
    }

    /**
     * 开始自动滚动
     */
    private void startAutoScroll() {
        if (autoScrollTimer != null) {
            return;
        }
        // A total of Long.MAX_VALUE ms never realistically runs out, so the timer acts as an
        // endless 10 ms tick; onFinish is never reached in practice. CountDownTimer posts its
        // ticks to the thread that started it, here the main thread, so scrollBy runs on the UI
        // thread.
        autoScrollTimer = new CountDownTimer(Long.MAX_VALUE, 10) {
            @Override
            public void onTick(long t) {
                // Long.MAX_VALUE minus the remaining time is the time elapsed since start, so the
                // first 2000 ms of ticks are skipped. Because a touch release starts a new timer,
                // each release also waits about 2 s before scrolling resumes.
                if (Long.MAX_VALUE - t < 2000) {
                    return;
                }
                // Moves 2 px per tick; at one tick per 10 ms that is roughly 200 px per second.
                binding.bannerView.scrollBy(2, 0);
            }

            @Override
            public void onFinish() {

            }
        };
        autoScrollTimer.start();
    }

    private void bindClickListeners() {
        binding.btnClose.setOnClickListener(this::onCloseClick);
        binding.btnRemove.setOnClickListener(this::onPositiveClick);
        binding.btnPurchase.setOnClickListener(this::onNegativeClick);
    }

    private void setupRecycler() {
        KeywordBannerAdapter adapter = new KeywordBannerAdapter();
        binding.bannerView.setAdapter(adapter);
        binding.bannerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Starts near the middle, on a multiple of 3. For n items the position is n/2 minus (n/2
        // mod 3): n = 100 gives 50 − 2 = 48, n = 7 gives 3.5 − 0.5 = 3, and n = 0 gives 0.
        binding.bannerView.scrollToPosition((int) (adapter.getItemCount() / 2f - adapter.getItemCount() / 2f % 3));
        binding.bannerView.setOnTouchListener(touchListener);

        // └ 异步获取提示词数据
        ThreadUtils.runOnBackground(() -> loadKeywordBanners(adapter));
    }

    private void onCloseClick(View v) {
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        dismiss();
    }

    private void onPositiveClick(View v) {
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        // Dismissal starts before the callback runs, so the callback sees a popup that is already
        // closing.
        dismiss();
        if (callback != null) {
            callback.onPositive();
        }
    }

    private void onNegativeClick(View v) {
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        dismiss();
        if (callback != null) {
            callback.onNegative();
        }
    }

    private void applyKeywordBanners(KeywordBannerAdapter adapter, List<KeywordBannersItem> banners) {
        // The background load can finish after the user closed the popup. Without this check a
        // timer would start on a dismissed popup and keep ticking, because dismiss has already run
        // stopAutoScroll.
        if (!isShow() || popupStatus == PopupStatus.Dismissing) {
            return;
        }
        adapter.setBanners(banners);
        startAutoScroll();
    }

    /**
     * 加载提示词数据
     */
    private void loadKeywordBanners(KeywordBannerAdapter adapter) {
        // Runs on the background thread started in setupRecycler; only the read happens here, and
        // the adapter is touched only after posting back to the main thread.
        List<KeywordBannersItem> banners = ConfigManager2.getInstance().getKeywordBanners();

        // └ 回到主线程更新UI
        ThreadUtils.postToMainThread(() -> applyKeywordBanners(adapter, banners));
    }

    private boolean onTouchScroll(View v, MotionEvent event) {
        // A finger down pauses auto scroll, so it does not fight the user's drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            stopAutoScroll();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            startAutoScroll();
        }
        // Returning false leaves the event unconsumed, so the RecyclerView still handles the drag
        // and fling itself.
        return false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stopping the timer here ends the endless ticking once the popup closes, whichever button
        // or path closed it.
        stopAutoScroll();
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

}
