/*
 * Unbound service that keeps a floating ball overlay on screen for its lifetime and lets other
 * components drive it by broadcast. On creation it shows the overlay and registers a receiver for
 * action_float_service_op. A display extra updates the overlay label, and a true stop extra stops
 * the service, whose onDestroy dismisses the overlay and unregisters the receiver.
 */
package com.prilaren.googleanalysis.debug.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.overlay.FloatingBallOverlay;

public class FloatViewService extends Service {

    private static final String TAG = "FloatViewService";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate: ");
        registerFloatReceiver();
        super.onCreate();
    }

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The display extra wins, so an intent carrying both extras only updates the label and
            // does not stop the service.
            if (intent.getStringExtra("display") != null) {
                String disPlay = intent.getStringExtra("display");
                FloatingBallOverlay.getInstance().setLabelText(disPlay);
            } else if (intent.getBooleanExtra("stop", false)) {
                // stopSelf leads to onDestroy, which dismisses the overlay and unregisters this
                // receiver.
                FloatViewService.this.stopSelf();
            }
        }
    };

    private void registerFloatReceiver(){
        FloatingBallOverlay.getInstance().show(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_float_service_op");
        ContextCompat.registerReceiver(this, stateReceiver, intentFilter, 2);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy: ");
        super.onDestroy();
        FloatingBallOverlay.getInstance().dismiss();
        unregisterReceiver(stateReceiver);
    }
}
