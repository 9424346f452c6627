/*
 * Shows short messages as toasts and snackbars. Toast requests from any thread are posted to the
 * main thread. There, one lazily created plain toast and one custom-layout toast are reused, so a
 * new message replaces the shared instance's text instead of stacking a second toast. Snackbars
 * are built synchronously on the caller's thread, restyled into a width-limited, padded text
 * bubble and shown. Exceptions in either path are caught.
 */
package com.dranonix.art.generator.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;

import me.drakeet.support.toast.ToastCompat;

/**
 * toast工具
 */
public class ToastUtils {
    /**
     * Read once when the class loads, so App.appContext must already be set before any method here
     * is first used.
     */
    private static final Context appContext = App.appContext;

    private static Toast customToast;
    private static Toast plainToast;

    /**
     * Builds a Toast through ToastCompat with an empty message, replaces its view with the
     * inflated toast_custom layout and centres it on screen; each call returns a new instance.
     */
    public static Toast createCustomToast() {
        Context context = appContext;
        Toast toast = ToastCompat.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setView(View.inflate(context, R.layout.toast_custom, null));
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    public static Toast createToast() {
        return ToastCompat.makeText(appContext, "", Toast.LENGTH_SHORT);
    }

    public static void showDebugToast(String text) {
    }

    public static void showResToast(int resId) {
        showResToastDuration(resId, Toast.LENGTH_SHORT);
    }

    public static void showResToastDuration(int resId, int duration) {
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Created inside the posted runnable, so the shared plain toast is only built
                    // and touched on the main thread.
                    if (plainToast == null) {
                        plainToast = createToast();
                    }
                    // Duration and text are reset on every show because the instance is shared
                    // with showToastDuration and cancel.
                    plainToast.setDuration(duration);
                    plainToast.setText(resId);
                    plainToast.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showToast(final CharSequence text) {
        showToastDuration(text, Toast.LENGTH_SHORT);
    }

    public static void showToastDuration(final CharSequence text, int duration) {
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (plainToast == null) {
                        plainToast = createToast();
                    }
                    plainToast.setDuration(duration);
                    plainToast.setText(text);
                    plainToast.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showCustomToast(final CharSequence text) {
        showCustomToastDuration(text, Toast.LENGTH_SHORT);
    }

    public static void showCustomToastDuration(final CharSequence text, int duration) {
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Kept separate from plainToast, so cancel does not hide it.
                    if (customToast == null) {
                        customToast = createCustomToast();
                    }
                    customToast.setDuration(duration);
                    customToast.setText(text);
                    customToast.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showErrorToast(String text) {
    }

    /** Hides the shared plain toast if one is showing. */
    public static void cancel() {
        // Posted through the same main-thread queue as the show methods, so it runs after show
        // requests already queued without delay.
        ThreadUtils.postToMainThread(() -> {
            if (plainToast != null) {
                plainToast.cancel();
            }
        });
    }

    public static void showSnackbar(View view, String msg) {
        showStyledSnackbar(view, msg, false);
    }

    /**
     * With centered true the bubble sits in the middle of its parent. With false it sits at the
     * bottom, centred horizontally, with 100 dp of bottom padding. Text is white on the
     * shape_bg_80000000_5dp background.
     */
    public static void showStyledSnackbar(View view, String msg, boolean centered) {
        try {
            Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
            View snackView = snackbar.getView();

            // Width is the cached screen width minus 40 dp; height wraps the content.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    DensityUtils.getScreenWidthCached() - DensityUtils.dp2px(40),
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            if (centered) {
                params.gravity = Gravity.CENTER;
            } else {
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                // Bottom padding on the container pushes the text bubble up from the bottom edge.
                snackView.setPadding(0, 0, 0, DensityUtils.dp2px(100f));
            }

            snackView.setLayoutParams(params);
            // The container background is made transparent, so only the styled text view shows a
            // background.
            snackView.setBackgroundResource(R.drawable.transparent);

            TextView snackTextView = snackView.findViewById(R.id.snackbar_text);

            // 设置文字颜色
            snackTextView.setTextColor(Color.WHITE);

            // 设置文字居中
            ViewGroup.LayoutParams layoutParams = snackTextView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            snackTextView.setLayoutParams(layoutParams);

            snackTextView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            snackTextView.setGravity(Gravity.CENTER);
            // Text beyond five lines is not shown.
            snackTextView.setMaxLines(5);

            // 设置背景样式
            snackTextView.setBackgroundResource(R.drawable.shape_bg_80000000_5dp);

            // 内边距
            int padding = DensityUtils.dp2px(5f);
            snackTextView.setPadding(padding, padding, padding, padding);

            snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    super.onDismissed(transientBottomBar, event);
                }

                @Override
                public void onShown(Snackbar transientBottomBar) {
                    super.onShown(transientBottomBar);
                }
            });

            snackbar.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showSnackbarPositioned(View view, String msg, boolean positionTop) {
        showSnackbarWithCallback(view, msg, positionTop, null);
    }

    /**
     * Uses the same layout as showStyledSnackbar, but with black text on the shape_bg_ffffff_10dp
     * background. With positionTop true the snackbar is centred in its parent rather than pinned
     * to the top. The optional callback receives both onShown and onDismissed, whatever its
     * parameter name suggests; null is allowed.
     */
    public static void showSnackbarWithCallback(
            View view,
            String msg,
            boolean positionTop,
            BaseTransientBottomBar.BaseCallback<Snackbar> onDismissedCallback) {
        // Any exception while building or showing is swallowed silently, with no stack trace
        // printed.
        try {
            Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);

            View snackView = snackbar.getView();

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    DensityUtils.getScreenWidthCached() - DensityUtils.dp2px(40), // 减去左右边距
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            if (positionTop) {
                params.gravity = Gravity.CENTER;
            } else {
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                snackView.setPadding(0, 0, 0, DensityUtils.dp2px((float) 100));
            }

            snackView.setLayoutParams(params);

            snackView.setBackgroundResource(R.drawable.transparent);

            TextView snackTextView = snackView.findViewById(R.id.snackbar_text);

            // 设置文字居中
            ViewGroup.LayoutParams layoutParams = snackTextView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            snackTextView.setLayoutParams(layoutParams);

            snackTextView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            snackTextView.setGravity(Gravity.CENTER);

            snackTextView.setMaxLines(5);
            snackTextView.setTextColor(Color.BLACK);

            // 设置背景样式
            snackTextView.setBackgroundResource(R.drawable.shape_bg_ffffff_10dp);

            int padding = DensityUtils.dp2px((float) 5);

            snackTextView.setPadding(padding, padding, padding, padding);

            snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    super.onDismissed(transientBottomBar, event);
                    // Forwarded after the base callback runs, with the same snackbar and dismiss
                    // event code.
                    if (onDismissedCallback != null) onDismissedCallback.onDismissed(transientBottomBar, event);
                }

                @Override
                public void onShown(Snackbar transientBottomBar) {
                    super.onShown(transientBottomBar);
                    if (onDismissedCallback != null) onDismissedCallback.onShown(transientBottomBar);
                }
            });

            snackbar.show();

        } catch (Exception e) {
        }
    }

}
