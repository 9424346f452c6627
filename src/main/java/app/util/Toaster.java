/*
 * Shows toast messages from any thread by posting the work to the UI thread and reusing one shared
 * ToastCompat toast, so each new message replaces the duration and text of the current one.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import me.drakeet.support.toast.ToastCompat;
import app.wxpay.UiThread;

public class Toaster {

    private static Toast toast;

    public static Toast createToast(Context context) {
        return ToastCompat.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public static void show(final Context context, final CharSequence text) {
        showDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static void showDuration(final Context context,
                                    final CharSequence text, final int duration) {
        UiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (toast == null) {
                        // The shared toast is created once, from the application context rather
                        // than the caller's context.
                        toast = createToast(context.getApplicationContext());
                    }
                    toast.setDuration(duration);
                    toast.setText(text);
                    toast.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });

    }

}
