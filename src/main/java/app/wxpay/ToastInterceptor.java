package app.wxpay;

import android.content.Context;

/**
 * The agreement row of the pay dialogs: whether it shows, and who opens its links (the user
 * agreement and the privacy policy, by index).
 */
public class ToastInterceptor {
    private static final ToastInterceptor INSTANCE = new ToastInterceptor();

    public boolean enabled = true;
    public LinkListener listener;

    public static ToastInterceptor getInstance() {
        return INSTANCE;
    }

    public interface LinkListener {
        void onLinkClick(Context context, int index);
    }
}
