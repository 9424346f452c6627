/*
 * Inflates a one-button message dialog into a container and binds its title, button text and
 * callback. Pressing the button detaches the dialog first and then calls back.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.dranonix.art.generator.cn.R;

public class SimpleDialogView {

    private View rootView;

    private TextView titleView;
    private TextView confirmView;

    /**
     * Separate from app.feedback.callback.ActionCallback, though it declares the same single
     * method.
     */
    public interface ActionCallback {
        void onAction();
    }

    /**
     * Does nothing if the root is no longer attached to a ViewGroup.
     */
    private void removeFromParent() {
        ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
    }

    public SimpleDialogView(Context context, ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.simple_dialog, container, false);
        container.addView(rootView);
        bindViews();
    }

    private void bindViews() {
        titleView = rootView.findViewById(R.id.title);
        confirmView = rootView.findViewById(R.id.confirm);
    }

    public void bind(String title, String button, ActionCallback callback) {
        titleView.setText(title);
        confirmView.setText(button);
        // The empty listener takes taps on the dialog area so they do not reach views underneath.
        rootView.setOnClickListener(v -> {
        });
        confirmView.setOnClickListener(v -> {
            // The dialog is removed before the callback runs, so the callback sees it already gone
            // and can show another dialog in the same container.
            removeFromParent();
            if (callback != null) {
                callback.onAction();
            }
        });
    }
}
