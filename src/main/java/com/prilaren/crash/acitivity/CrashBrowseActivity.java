/*
 * Shows recorded crash logs in one RecyclerView with four tabs: Java or native crashes, each as a
 * filtered list or all of them. Picking a tab clears the others, recolors the labels and asks
 * CrashRecorder for records. Results are posted to the UI thread and shown only if the tab that
 * asked is still selected, so a late answer for a tab the user has left does not replace the
 * current list. A Java adapter and a native adapter take turns in the list. Changing an item's
 * resolved state reloads the current tab and calls flush, and tapping an item opens a reused
 * detail dialog. onCreate must call setupViews before setupAdapters, because the first load and
 * the listeners read the tab views.
 */
package com.prilaren.crash.acitivity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crash.ui.CrashLogAdapter;
import app.crash.CrashDialog;
import com.dranonix.art.generator.cn.R;

import com.prilaren.crash.bean.CrashLog;

import crash.CrashRecorder;
import crash.ResultCallback;

import java.util.List;

public class CrashBrowseActivity extends AppCompatActivity {
    private RecyclerView crashList;
    /**
     * Created on the first detail tap and reused after that. onDestroy dismisses it and drops it
     * if it is showing.
     */
    protected CrashDialog detailDialog;
    private TextView tabJavaFiltered;
    private TextView tabNativeFiltered;
    private TextView tabJavaAll;
    private TextView tabNativeAll;
    private CrashLogAdapter javaAdapter;
    private CrashLogAdapter nativeAdapter;

    /**
     * The same dialog is reused each time and given the tapped record before it is shown.
     */
    private void showCrashDetail(CrashLog record) {
        if (detailDialog == null) {
            detailDialog = new CrashDialog(this);
        }
        detailDialog.setCrashLog(record).show();
    }

    /**
     * Each of the four loaders passes its own pair of flags to queryRecords and checks its own
     * tab. The pairs are (true,false) here, (true,true), (false,false) and (false,true).
     */
    private void loadNativeAllCrashes() {
        CrashRecorder.getInstance().queryRecords(new ResultCallback<List<CrashLog>>() {
            @Override
            public void onResult(List<CrashLog> data) {
                // The callback can come back on another thread, and the views may only be touched
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips results for a tab that is no longer selected. Null data leaves the
                        // list as it was.
                        if (tabNativeAll.isSelected()) {
                            if (data != null) {
                                nativeAdapter.setCrashLogs(data);
                                crashList.setAdapter(nativeAdapter);
                            }
                        }
                    }
                });
            }
        }, true, false);
    }

    private void loadNativeFilteredCrashes() {
        CrashRecorder.getInstance().queryRecords(new ResultCallback<List<CrashLog>>() {
            @Override
            public void onResult(List<CrashLog> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tabNativeFiltered.isSelected()) {
                            if (data != null) {
                                nativeAdapter.setCrashLogs(data);
                                crashList.setAdapter(nativeAdapter);
                            }
                        }
                    }
                });
            }
        }, true, true);
    }

    private void loadJavaAllCrashes() {
        CrashRecorder.getInstance().queryRecords(new ResultCallback<List<CrashLog>>() {
            @Override
            public void onResult(List<CrashLog> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tabJavaAll.isSelected()) {
                            if (data != null) {
                                javaAdapter.setCrashLogs(data);
                                crashList.setAdapter(javaAdapter);
                            }
                        }
                    }
                });
            }
        }, false, false);
    }

    private void loadJavaFilteredCrashes() {
        CrashRecorder.getInstance().queryRecords(new ResultCallback<List<CrashLog>>() {
            @Override
            public void onResult(List<CrashLog> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tabJavaFiltered.isSelected()) {
                            if (data != null) {
                                javaAdapter.setCrashLogs(data);
                                crashList.setAdapter(javaAdapter);
                            }
                        }
                    }
                });
            }
        }, false, true);
    }

    /**
     * The selected tab is shown in #FF5722 and the others in black. Colors do not follow selection
     * on their own, so this runs after every selection change.
     */
    private void updateTabColors() {
        tabNativeFiltered.setTextColor(tabNativeFiltered.isSelected() ? Color.parseColor("#FF5722") : Color.parseColor("#000000"));
        tabJavaFiltered.setTextColor(tabJavaFiltered.isSelected() ? Color.parseColor("#FF5722") : Color.parseColor("#000000"));
        tabNativeAll.setTextColor(tabNativeAll.isSelected() ? Color.parseColor("#FF5722") : Color.parseColor("#000000"));
        tabJavaAll.setTextColor(tabJavaAll.isSelected() ? Color.parseColor("#FF5722") : Color.parseColor("#000000"));
    }

    /**
     * Only the Java adapter starts a load here, matching tabJavaFiltered being selected in
     * setupViews. The native adapter gets data only when a native tab is chosen.
     */
    private void setupAdapters() {
        javaAdapter = new CrashLogAdapter();
        loadJavaFilteredCrashes();
        javaAdapter.setListener(new CrashLogAdapter.OnCrashItemListener() {
            @Override
            public void onResolvedChanged(int position, CrashLog record) {
                // Reloads whichever Java tab is showing. If a native tab is selected, only flush
                // runs.
                if (tabJavaFiltered.isSelected()) {
                    loadJavaFilteredCrashes();
                } else if (tabJavaAll.isSelected()) {
                    loadJavaAllCrashes();
                }
                CrashRecorder.getInstance().flush();
            }

            @Override
            public void onItemClick(int position, CrashLog record) {
                showCrashDetail(record);
            }
        });

        nativeAdapter = new CrashLogAdapter();
        nativeAdapter.setListener(new CrashLogAdapter.OnCrashItemListener() {
            @Override
            public void onResolvedChanged(int position, CrashLog record) {
                // Native version of the same rule: reload the selected native tab, then flush.
                if (tabNativeFiltered.isSelected()) {
                    loadNativeFilteredCrashes();
                } else if (tabNativeAll.isSelected()) {
                    loadNativeAllCrashes();
                }
                CrashRecorder.getInstance().flush();
            }

            @Override
            public void onItemClick(int position, CrashLog record) {
                showCrashDetail(record);
            }
        });
    }

    private void setupViews() {
        crashList = findViewById(R.id.crashList);
        crashList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The cast assumes the list still has its default animator. With change animations off,
        // updated rows are rebound in place without a cross-fade.
        DefaultItemAnimator animator = (DefaultItemAnimator) crashList.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        findViewById(R.id.back).setOnClickListener(v -> finish());

        tabJavaFiltered = findViewById(R.id.tabJavaFiltered);
        // Starts with Java filtered selected, the tab that setupAdapters loads first.
        tabJavaFiltered.setSelected(true);
        tabJavaFiltered.setOnClickListener(v -> {
            // Tapping the tab that is already selected does nothing and does not reload.
            if (v.isSelected()) return;
            clearTabSelection();
            v.setSelected(true);
            updateTabColors();
            loadJavaFilteredCrashes();
        });

        tabNativeFiltered = findViewById(R.id.tabNativeFiltered);
        tabNativeFiltered.setSelected(false);
        tabNativeFiltered.setOnClickListener(v -> {
            if (v.isSelected()) return;
            clearTabSelection();
            v.setSelected(true);
            updateTabColors();
            loadNativeFilteredCrashes();
        });

        tabJavaAll = findViewById(R.id.tabJavaAll);
        tabJavaAll.setSelected(false);
        tabJavaAll.setOnClickListener(v -> {
            if (v.isSelected()) return;
            clearTabSelection();
            v.setSelected(true);
            updateTabColors();
            loadJavaAllCrashes();
        });

        tabNativeAll = findViewById(R.id.tabNativeAll);
        tabNativeAll.setSelected(false);
        tabNativeAll.setOnClickListener(v -> {
            if (v.isSelected()) return;
            clearTabSelection();
            v.setSelected(true);
            updateTabColors();
            loadNativeAllCrashes();
        });

        // Sets the first label colors, since the click handlers only recolor after a tap.
        updateTabColors();
    }

    private void clearTabSelection() {
        tabJavaFiltered.setSelected(false);
        tabNativeFiltered.setSelected(false);
        tabJavaAll.setSelected(false);
        tabNativeAll.setSelected(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_browse);
        setupViews();
        setupAdapters();
    }

    @Override
    protected void onDestroy() {
        // A dialog that is open is dismissed before the activity goes away.
        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.dismiss();
            detailDialog = null;
        }
        super.onDestroy();
    }
}
