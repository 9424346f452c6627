/*
 * Service that shows a small draggable-free overlay button on top of other apps, 50 dp square,
 * from the moment the service is created until it is destroyed. onCreate inflates the layout and
 * adds it to the WindowManager. Each tap toggles the console window through ConsoleWindowHelper.
 * onDestroy removes the view. floatingView is the shared state: it is non-null only while a view
 * was inflated and successfully added, and this is what decides whether removal runs.
 */
package com.weltetec.debug.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dranonix.art.generator.cn.R;

import app.overlay2.ConsoleWindowHelper;

public class ConsoleFloatingWindowService extends Service {

    private View floatingView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("ServerTaskLogFloating", "onCreate: ");
        // Guards against inflating and adding a second overlay if the view already exists.
        if (floatingView == null) {
            initUi();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatingView != null) {
            try {
                // removeViewImmediate detaches the view at once. Failures are only logged, so
                // destruction continues and the reference is cleared below.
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
        floatingView = inflater.inflate(R.layout.console_floating_layout, null);
        int layoutFlag;
        // Android 8.0 and newer require TYPE_APPLICATION_OVERLAY for windows drawn over other
        // apps. Older versions use TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutFlag = WindowManager.LayoutParams.TYPE_TOAST;
        }


        floatingView.setOnClickListener(view -> onFloatingClick(view));
        // A square window of 50 dp. FLAG_NOT_FOCUSABLE keeps key input going to the app
        // underneath. The window still receives taps.
        layoutParams = new WindowManager.LayoutParams(
                dpToPx(50),
                dpToPx(50),
                layoutFlag,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // With START gravity, x is measured from the left edge, so this centres the button
        // horizontally. For example, at 1080 px width and density 3 the button is 150 px and x =
        // (1080 - 150) / 2 = 465.
        layoutParams.x = (getScreenWidth() - dpToPx(50)) / 2;
        layoutParams.y = 0;

        try {
            windowManager.addView(floatingView, layoutParams);
            Log.e("ServerTaskLogFloating", "initUi: ");
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the reference after a failed add makes onDestroy skip removing a view that
            // was never attached.
            floatingView = null;
        }

    }

    private void onFloatingClick(View view) {
        ConsoleWindowHelper.INSTANCE.toggle(this);
    }

    public int dpToPx(float dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        // Truncates toward zero, so 50 dp at density 2.75 gives 137.5, which becomes 137 px.
        return (int) (dp * density);
    }

    public int getScreenWidth() {
        return getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }
}
