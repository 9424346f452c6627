/*
 * Inflates a two-choice confirm dialog into a container, fills its title and button texts, and
 * forwards the two button taps to one listener. The dialog never removes itself, so the listener
 * decides what happens on either choice, and the root can be reached through getView.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranonix.art.generator.cn.R;

public class ConfirmDialogView {

    private View rootView;
    private TextView titleView;
    private TextView confirmView;
    private TextView cancelView;

    /**
     * setTexts and setListener both use the views looked up here, so after construction they can
     * be called in any order.
     */
    public ConfirmDialogView(Context context, ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, container, false);
        container.addView(rootView);
        bindViews();
    }

    private void bindViews() {
        titleView = rootView.findViewById(R.id.title);
        confirmView = rootView.findViewById(R.id.confirm);
        cancelView = rootView.findViewById(R.id.cancel);
    }

    public View getView() {
        return rootView;
    }

    /**
     * The root also gets an empty listener so taps on the dialog area do not fall through to views
     * beneath. Until this is called, the buttons have no handlers set by this class.
     */
    public void setListener(ConfirmListener listener) {
        rootView.setOnClickListener(v -> {

        });
        confirmView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        cancelView.setOnClickListener(v -> {
            if(listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setTexts(String title, String confirmText, String cancelText) {
        titleView.setText(title);
        confirmView.setText(confirmText);
        cancelView.setText(cancelText);
    }

    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }
}
