/*
 * Inflates a close-button widget with a given icon into a container and lets the caller react to
 * taps on its close control. Taps elsewhere on the root go to an empty listener, which takes them
 * and does nothing.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranonix.art.generator.cn.R;

public class CloseButtonView {

    private View rootView;

    private ImageView closeButton;
    private ImageView iconView;

    private int iconRes;

    public CloseButtonView(Context context, ViewGroup container, int iconRes) {
        rootView = LayoutInflater.from(context).inflate(R.layout.close_button, container, false);
        container.addView(rootView);
        // iconRes must be stored before bindViews runs, because bindViews applies it to the icon
        // view.
        this.iconRes = iconRes;
        bindViews();
    }

    private void bindViews() {
        closeButton = rootView.findViewById(R.id.close);
        iconView = rootView.findViewById(R.id.icon);
        iconView.setImageResource(iconRes);
        rootView.setOnClickListener(v -> {

        });
    }

    public View getView() {
        return rootView;
    }

    /**
     * Each call replaces the close view's listener; with a null listener, taps on it do nothing.
     */
    public void setOnCloseListener(OnCloseListener listener) {
        closeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    public interface OnCloseListener {
        void onClose();
    }
}
