package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.lxj.xpopup.enums.PopupStatus;

/**
 * Stand-in for XPopup's BasePopupView (com.lxj:xpopup, not served). The popup is a FrameLayout
 * holding the layout of getImplLayoutId(); show() puts it in a full-screen dialog window over a
 * shadow of PopupInfo.shadowBgColor, and dismiss() closes it. The lifecycle runs as in XPopup:
 * onCreate once, then beforeShow, doAfterShow and onShow on each show, beforeDismiss and onDismiss
 * on each dismiss, and onDestroy when the popup is destroyed on dismiss. As in XPopup, the popup is a
 * LifecycleOwner: created with onCreate, resumed while it shows, stopped on dismiss, destroyed with it.
 */
public abstract class BasePopupView extends FrameLayout implements LifecycleOwner {

    public PopupInfo popupInfo;
    public PopupStatus popupStatus = PopupStatus.Dismiss;
    private Dialog dialog;
    private FrameLayout shadowLayer;
    private View implView;
    private boolean created;
    private boolean showing;
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public BasePopupView(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Widest the popup content may be; 0 for no limit beyond the window. */
    protected int getMaxWidth() {
        return popupInfo == null ? 0 : popupInfo.maxWidth;
    }

    protected int getMaxHeight() {
        return popupInfo == null ? 0 : popupInfo.maxHeight;
    }

    /** Where the content sits in the window. */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    protected void onCreate() {
    }

    protected void beforeShow() {
    }

    protected void doAfterShow() {
        onShow();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onShow(this);
        }
    }

    protected void onShow() {
    }

    protected void beforeDismiss() {
    }

    protected void onDismiss() {
    }

    protected void onDestroy() {
    }

    /** The activity whose context the popup was made with, or null. */
    public Activity getActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public View getPopupContentView() {
        return implView != null ? implView : this;
    }

    public boolean isShow() {
        return showing;
    }

    public boolean isDismiss() {
        return !showing;
    }

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        if (!created) {
            created = true;
            if (lifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
                lifecycleRegistry = new LifecycleRegistry(this);
            }
            if (getImplLayoutId() != 0) {
                implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
                addView(implView);
            }
            onCreate();
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            if (popupInfo.xPopupCallback != null) {
                popupInfo.xPopupCallback.onCreated(this);
            }
        }
        beforeShow();
        attachToWindow();
        showing = true;
        popupStatus = PopupStatus.Show;
        dialog.show();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        // Every popup type fades in the same way here; XPopup picks an animator per type, such as
        // a slide up for bottom popups.
        if (popupInfo.animated) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
        doAfterShow();
        return this;
    }

    private void attachToWindow() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        shadowLayer = new FrameLayout(getContext());
        boolean shadow = popupInfo.hasShadowBg == null || popupInfo.hasShadowBg;
        shadowLayer.setBackgroundColor(shadow ? popupInfo.shadowBgColor : Color.TRANSPARENT);
        shadowLayer.setOnClickListener(v -> {
            if (popupInfo.isDismissOnTouchOutside == null || popupInfo.isDismissOnTouchOutside) {
                dismiss();
            }
        });
        setClickable(true);
        int width = popupInfo.popupWidth > 0 ? popupInfo.popupWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = popupInfo.popupHeight > 0 ? popupInfo.popupHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (implView != null && implView.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = implView.getLayoutParams();
            int maxWidth = getMaxWidth();
            if (maxWidth > 0 && (lp.width == ViewGroup.LayoutParams.MATCH_PARENT || lp.width > maxWidth)) {
                lp.width = maxWidth;
            }
            int maxHeight = getMaxHeight();
            if (maxHeight > 0 && lp.height > maxHeight) {
                lp.height = maxHeight;
            }
            if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, getPopupGravity());
        params.leftMargin = popupInfo.offsetX;
        params.topMargin = popupInfo.offsetY;
        shadowLayer.addView(this, params);
        if (popupInfo.showCloseButton) {
            TextView close = new TextView(getContext());
            close.setText("\u00D7");
            close.setTextSize(24);
            close.setTextColor(Color.WHITE);
            close.setPadding(32, 16, 32, 16);
            close.setOnClickListener(v -> dismiss());
            shadowLayer.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(shadowLayer);
        dialog.setCancelable(popupInfo.isDismissOnBackPressed == null || popupInfo.isDismissOnBackPressed);
        dialog.setOnCancelListener(d -> dismiss());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (!popupInfo.touchable) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            if (!popupInfo.hasStatusBar) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        // Dismissal here is immediate, with no exit animation; XPopup plays the exit animation
        // first and finishes the dismiss only once it ends.
        showing = false;
        popupStatus = PopupStatus.Dismissing;
        beforeDismiss();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.beforeDismiss(this);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (shadowLayer != null) {
            shadowLayer.removeView(this);
        }
        popupStatus = PopupStatus.Dismiss;
        onDismiss();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss(this);
        }
        if (popupInfo.isDestroyOnDismiss) {
            onDestroy();
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            removeAllViews();
            implView = null;
            created = false;
        }
    }

    /** Dismisses the popup; XPopup first hides a soft keyboard the popup may have opened. */
    public void smartDismiss() {
        dismiss();
    }
}
