/*
 * Debug screen for choosing which analytics events to watch. It lists version groups of events
 * from the recorder and lets the user narrow the list with a version picker dialog or a text
 * search. Each event or group toggle goes straight to the recorder. Two switch views mirror
 * recorder flags: turning the first on needs overlay permission, restores active events and
 * restarts the floating view service, turning it off deactivates all events, and either way the
 * second switch is forced to match. Recorder results are posted to the UI thread before they touch
 * the adapter.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.googleanalysis.debug.bean.VersionEvent;
import com.prilaren.googleanalysis.debug.bean.VersionRecord;
import com.prilaren.googleanalysis.debug.service.FloatViewService;

import app.debug.DebugRecorder;
import app.debug.ResultCallback;
import app.files.PermissionUtils;
import com.dranonix.art.generator.cn.R;
import debugpanel.VersionGroupAdapter;

import java.util.List;

/**
 * 事件选择页面
 */
public class EventSelectActivity extends AppCompatActivity {

    private TextView backButton;
    private View floatSwitch;
    private View logSwitch;
    private TextView openDialogButton;
    private RecyclerView eventsRecycler;
    private EditText searchInput;
    private Button searchButton;

    private VersionGroupAdapter versionAdapter;
    private VersionSelectDialog selectDialog;

    /**
     * Selected switches turn green and unselected ones grey. Call this after any selection change,
     * since setSelected alone does not recolor them.
     */
    private void refreshSwitchColors() {
        floatSwitch.setBackgroundColor(floatSwitch.isSelected() ?
                Color.parseColor("#06B106") : Color.parseColor("#838282"));
        logSwitch.setBackgroundColor(logSwitch.isSelected() ?
                Color.parseColor("#06B106") : Color.parseColor("#838282"));
    }

    private void bindViews() {
        backButton = findViewById(R.id.backButton);
        floatSwitch = findViewById(R.id.floatSwitch);
        logSwitch = findViewById(R.id.logSwitch);
        openDialogButton = findViewById(R.id.openDialogButton);
        eventsRecycler = findViewById(R.id.versionsRecycler);
        searchInput = findViewById(R.id.searchInput);
        searchButton = findViewById(R.id.searchButton);
        // Clearing focus keeps the search field from holding focus when the screen opens.
        searchInput.clearFocus();
    }

    /**
     * Creates the dialog once and reuses it. Each confirm replaces the list with the records of
     * the chosen versions, and each search replaces it with the recorder's matches for the typed
     * text, so the two filters do not combine.
     */
    private void setupSelectDialog() {
        if(selectDialog == null) {
            selectDialog = new VersionSelectDialog(this);
        }
        selectDialog.setConfirmListener(new VersionSelectDialog.ConfirmListener() {
            @Override
            public void onConfirm(List<String> versions) {
                DebugRecorder.getInstance().getRecordsByVersions(versions, new ResultCallback<List<VersionRecord>>() {
                    @Override
                    public void onResult(final List<VersionRecord> result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(versionAdapter != null) {
                                    versionAdapter.setRecords(result);
                                }
                            }
                        });
                    }
                });
            }
        });

        openDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialog.show();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = searchInput.getText().toString();
                DebugRecorder.getInstance().searchEvents(input, new ResultCallback<List<VersionRecord>>() {
                    @Override
                    public void onResult(final List<VersionRecord> result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(versionAdapter != null) {
                                    versionAdapter.setRecords(result);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void setupVersionList() {
        versionAdapter = new VersionGroupAdapter();
        eventsRecycler.setAdapter(versionAdapter);
        eventsRecycler.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL,
                false));
        // The cast assumes the list still has its default item animator. Turning off change
        // animations lets a toggled row redraw in place without a cross-fade.
        DefaultItemAnimator animator = (DefaultItemAnimator) eventsRecycler.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        eventsRecycler.setAdapter(versionAdapter);

        versionAdapter.setListener(new VersionGroupAdapter.VersionGroupListener() {
            @Override
            public void onEventClick(VersionRecord version, VersionEvent event) {
                // An event is added as active only when both its version group and the event
                // itself are active. Any other combination removes it from the recorder.
                if(version.active && event.active) {
                    DebugRecorder.getInstance().addActiveEvent(event);
                } else {
                    DebugRecorder.getInstance().removeEvent(event);
                }
            }

            @Override
            public void onRecordClick(VersionRecord version) {
                // Toggling a whole group adds just its active events, or removes every event of
                // that version by version name.
                if(version.active) {
                    DebugRecorder.getInstance().addEvents(version.getActiveEvents());
                } else {
                    DebugRecorder.getInstance().removeEventsByVersion(version.version);
                }
            }
        });

        // Loads the full version list first; filters applied later replace this data.
        DebugRecorder.getInstance().getVersionRecords(new ResultCallback<List<VersionRecord>>() {
            @Override
            public void onResult(final List<VersionRecord> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (versionAdapter == null) {
                            return;
                        }
                        versionAdapter.setRecords(result);
                    }
                });
            }
        });
    }

    /**
     * Must run after bindViews, because every step here uses the bound views.
     */
    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        floatSwitch.setSelected(DebugRecorder.getInstance().isRecordingEnabled());
        floatSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without overlay permission the tap only requests it and returns, leaving the
                // switches and the service unchanged. The outcome is handled in
                // onRequestPermissionsResult.
                if (!PermissionUtils.canDrawOverlays(EventSelectActivity.this)) {
                    PermissionUtils.requestPermission(EventSelectActivity.this,
                            Manifest.permission.SYSTEM_ALERT_WINDOW, 0);
                    return;
                }
                boolean nSelected = !floatSwitch.isSelected();
                if (nSelected) {
                    // Both callbacks only redraw the existing rows with notifyDataSetChanged; they
                    // do not supply new records.
                    DebugRecorder.getInstance().restoreActiveEvents(new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(versionAdapter != null) {
                                        versionAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    DebugRecorder.getInstance().deactivateAllEvents(new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(versionAdapter != null) {
                                        versionAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    });
                }
                DebugRecorder.getInstance().setRecordingEnabled(nSelected);
                floatSwitch.setSelected(nSelected);
                refreshSwitchColors();

                // callOnClick runs the second switch's own handler, which flips it and its
                // recorder flag. Calling it only on a mismatch makes it end up equal to the first
                // switch.
                if (nSelected != logSwitch.isSelected()) {
                    logSwitch.callOnClick();
                }

                // The service is always told to stop first, so turning the switch on restarts it
                // and turning it off leaves it stopped.
                stopFloatService();
                if (nSelected) {
                    startFloatService();
                }

            }
        });
        logSwitch.setSelected(DebugRecorder.getInstance().isFloatServiceEnabled());
        // Flips the second switch and stores its state in the recorder; the first switch's handler
        // can also trigger this.
        logSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean nSelected = !logSwitch.isSelected();
                DebugRecorder.getInstance().setFloatServiceEnabled(nSelected);
                logSwitch.setSelected(nSelected);
                refreshSwitchColors();
            }
        });
        // Colors the switches once, after both initial states are set.
        refreshSwitchColors();

        setupVersionList();
        setupSelectDialog();
    }

    private void startFloatService() {
        // Uses an explicit intent; calling startService while the service is running only delivers
        // another start command.
        Intent intent = new Intent(this, FloatViewService.class);
        startService(intent);
    }

    /**
     * Stops the floating view service indirectly by broadcasting an implicit intent with the
     * action and a true stop extra. This has an effect only if a receiver registered for that
     * action handles it.
     */
    private void stopFloatService() {
        Intent intent = new Intent();
        intent.setAction("action_float_service_op");
        intent.putExtra("stop", true);
        sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_event_select);
        bindViews();

        setupListeners();
    }

    /**
     * Dismissing a still-showing dialog before the activity is destroyed avoids leaking its
     * window.
     */
    @Override
    protected void onDestroy() {
        Dialog dialog = selectDialog;
        if (dialog != null && dialog.isShowing()) {
            selectDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is ignored and only the first permission is checked. A denial shows a
        // long toast and opens the system overlay permission settings.
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        int permission = ContextCompat.checkSelfPermission(EventSelectActivity.this, permissions[0]);
        boolean denied = (permission == PackageManager.PERMISSION_DENIED);
        if (denied) {
            String permissionTips = "悬浮窗权限申请失败，请手动开启";
            Toast.makeText(EventSelectActivity.this, permissionTips, Toast.LENGTH_LONG).show();
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        }
    }
}
