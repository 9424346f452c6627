/*
 * Service that shows a full-width overlay log panel over other apps for as long as it runs.
 * onCreate registers the service with the default EventBus and then builds and adds the overlay.
 * Tapping the log text stops the service. onDestroy then unregisters from EventBus and removes the
 * view. floatingView is non-null only while the overlay is attached, and it controls whether
 * removal happens. The register in onCreate and the unregister in onDestroy must stay paired, so a
 * destroyed service receives no events.
 */
package com.weltetec.debug.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.DreamTaskStartEvent;

import com.dranonix.art.generator.cn.R;

import org.greenrobot.eventbus.ThreadMode;

public class ServerTaskLogFloatingWindowService extends Service {
    private WindowManager windowManager;
    private View floatingView;

    private WindowManager.LayoutParams layoutParams;
    private TextView logTextView;

    private StringBuilder logBuilder = new StringBuilder();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("ServerTaskLogFloating", "onCreate: ");
        // Registration happens before the UI is built, so it runs even if adding the overlay
        // fails.
        EventBus.getDefault().register(this);
        // Prevents a second overlay from being added if the view already exists.
        if (floatingView == null) {
            initUi();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (floatingView != null) {
            try {
                // Errors during removal are only logged, so the reference is still cleared below.
                windowManager.removeViewImmediate(floatingView);

            } catch (Exception e) {
                e.printStackTrace();
            }
            floatingView = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    private void initUi() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        floatingView = inflater.inflate(R.layout.server_task_log_layout, null);
        int layoutFlag;
        // Android 8.0 and newer need TYPE_APPLICATION_OVERLAY to draw over other apps. Older
        // versions fall back to TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutFlag = WindowManager.LayoutParams.TYPE_TOAST;
        }

        logTextView = floatingView.findViewById(R.id.logText);
        // Lets the TextView scroll its own content when the text is longer than the panel.
        logTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Tapping the text calls stopSelf, which leads to onDestroy removing this overlay.
        logTextView.setOnClickListener(this::onFloatingClick);
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutFlag,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        // Overwrites the flags passed to the constructor. FLAG_LAYOUT_NO_LIMITS allows the window
        // to extend past the screen edges. FLAG_NOT_TOUCH_MODAL sends touches outside the panel to
        // the windows behind it. FLAG_NOT_FOCUSABLE keeps key input away from the panel.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.x = 0;
        // No gravity is set, so y offsets from the default centred position, and a negative value
        // moves the panel up. At 2400 px height and density 3, 200 dp is 600 px and y = -(2400 -
        // 600) / 2 = -900.
        layoutParams.y = -(getScreenHeight() - dpToPx(200)) / 2;

        try {
            windowManager.addView(floatingView, layoutParams);
            Log.e("ServerTaskLogFloating", "initUi: ");
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the reference after a failed add makes onDestroy skip removal.
            floatingView = null;
        }

    }

    /**
     * Stopping the service is the only way this overlay closes itself. The view is removed in
     * onDestroy, not here.
     */
    private void onFloatingClick(View view) {
        stopSelf();
        Log.e("ServerTaskLogFloating", "stopSelf: ");

    }

    public int dpToPx(float dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        // Truncates toward zero. For example, 200 dp at density 2.625 is 525 px.
        return (int) (dp * density);
    }

    public int getScreenHeight() {
        return getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDreamTaskStartEvent(DreamTaskStartEvent event) {
    }

}
