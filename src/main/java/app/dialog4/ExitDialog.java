/*
 * A full-screen, non-cancelable dialog with a message, an optional action label with a left icon,
 * and a confirm button. The builder setters only store values. onCreate inflates the layout and
 * binds the views, and onStart copies the stored values onto them, so values set after the first
 * show take effect on the next start. show attaches the window unfocusable with immersive system
 * UI flags, then restores focus. A confirm click is debounced, dismisses the dialog and then calls
 * the listener.
 */
package app.dialog4;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;


public class ExitDialog extends Dialog {

    private DialogListener listener;
    private TextView confirmView;

    private ConstraintLayout container;
    private SpannableString message;
    private TextView actionView;
    private String bodyText;
    /**
     * -1 means no icon. Any other value is used as a drawable resource id for the action label's
     * left drawable.
     */
    private int iconRes = -1;
    private int width;
    private int height;
    private int bodyTextSize = -1;
    private int maxWidth;
    private int maxHeight;
    /**
     * Applied only when positive, so -1 keeps the text size from the layout.
     */
    private int messageTextSize = -1;
    private TextView messageView;
    private int actionTextColor = -16777216;
    private String actionText;

    private int windowType = -1;
    /**
     * Wall-clock time in milliseconds of the last accepted confirm click, used for debouncing.
     */
    private long lastClickTime;
    /**
     * When true, a confirm click dismisses the dialog before the listener runs.
     */
    private boolean dismissOnClick = true;

    public interface DialogListener {
        void onConfirm();
    }

    public static class EmptyDialogListener implements DialogListener {
        @Override
        public void onConfirm() {

        }
    }

    public ExitDialog(Activity context) {
        super(context);
    }

    /**
     * Makes the window fullscreen with a transparent, unpadded decor and hides the status and
     * navigation bars in sticky immersive mode. The cutout mode is set only on Android P and later
     * because that field exists only from that API level.
     */
    private void applyWindowFlags() {
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.layoutInDisplayCutoutMode = 1;
                window.setAttributes(params);
            }
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * setContentView must run first, since these lookups search the inflated layout. A layout
     * without messageView or confirmView fails here with a null pointer. The window type is
     * overridden only when windowType is zero or above.
     */
    private void bindViews() {
        messageView = findViewById(ViewIds.messageView);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        actionView = findViewById(ViewIds.actionView);
        container = findViewById(ViewIds.container);
        confirmView = findViewById(ViewIds.confirmView);
        setCancelable(false);
        bindClickListener();
        if (windowType > -1) {
            getWindow().setType(windowType);
        }
    }

    private void bindClickListener() {
        confirmView.setOnClickListener(this::onConfirmClick);
    }

    /**
     * A click less than 300 ms after the last accepted one is ignored. For example, with a click
     * accepted at 1000 ms, a tap at 1200 ms is dropped and one at 1350 ms is accepted. Because the
     * dialog is dismissed first, it is already closing when the listener runs.
     */
    private void onConfirmClick(View v) {
        if (System.currentTimeMillis() - lastClickTime < 300L) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (dismissOnClick) {
            dismiss();
        }
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void applyContent() {
        // An empty or unset message hides the view instead of showing blank text.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        if (messageTextSize > 0) {
            messageView.setTextSize(messageTextSize);
        }

        if (!TextUtils.isEmpty(bodyText)) {
            confirmView.setText(bodyText);
        }
        if (bodyTextSize > 0) {
            confirmView.setTextSize(bodyTextSize);
        }

        if (actionView != null) {
            // A non-empty label shows the view. With no label and no icon the view is hidden, and
            // with no label but an icon its visibility stays as the layout set it. A single space
            // counts as non-empty, so it keeps the view visible.
            if (!TextUtils.isEmpty(actionText)) {
                actionView.setText(actionText);
                actionView.setTextColor(actionTextColor);
                actionView.setVisibility(View.VISIBLE);
            } else if (iconRes == -1) {
                actionView.setVisibility(View.GONE);
            }

            if (iconRes == -1) {
                actionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                actionView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            }
        }

        // Both limits must be positive. With the product positive, checking maxWidth also rules
        // out both being negative.
        if (maxWidth * maxHeight > 0 && maxWidth > 0) {
            container.setMaxWidth(maxWidth);
            container.setMaxHeight(maxHeight);
        }
        // Applied only when both dimensions are nonzero. Negative values such as WRAP_CONTENT
        // pass, for example 715 × -2 is nonzero. The cast requires the container's parent to be a
        // FrameLayout.
        if (width * height != 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            container.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void dismiss() {
        // Exceptions from the framework dismiss are printed and swallowed rather than passed to
        // the caller.
        try {
            super.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ExitDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ExitDialog setBodyText(String confirmText) {
        this.bodyText = confirmText;
        return this;
    }

    public ExitDialog setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public ExitDialog setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ExitDialog setMessage(String message) {
        this.message = new SpannableString(message);
        return this;
    }

    public ExitDialog setMessageTextSize(int textSize) {
        this.messageTextSize = textSize;
        return this;
    }

    public ExitDialog setActionText(String actionText) {
        this.actionText = actionText;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs during the first show, before onStart, so the views are bound before
        // applyContent uses them.
        setContentView(LayoutRes.dialogLayout);
        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyContent();
    }

    @Override
    public void show() {
        try {
            if (getWindow() != null) {
                // The window is attached without focus while the immersive flags are applied, and
                // focus is given back right after super.show.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            applyWindowFlags();
            super.show();
            if (getWindow() != null) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
