/*
 * Debug screen that lists recorded analytics events. onCreate lays out the page, wires its buttons
 * and list, requests the records, and then flushes the recorder. Records arrive through a callback
 * and are posted to the UI thread before they reach the adapter. Clearing wipes the recorder and
 * reloads the now-empty list, and the select button swaps this screen for the event selection
 * screen.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.googleanalysis.debug.bean.EventRecord;

import app.debug.DebugRecorder;
import app.debug.ResultCallback;
import com.dranonix.art.generator.cn.R;
import debugpanel.EventRecordAdapter;

import java.util.List;

/**
 * 事件预览页面
 */
public class EventBrowseActivity extends AppCompatActivity {

    private RecyclerView eventsRecycler;
    private EventRecordAdapter eventAdapter;

    private void initViews() {
        //返回
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.eventSelectButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventBrowseActivity.this, EventSelectActivity.class);
                startActivity(intent);
                // Finishing here replaces this screen instead of stacking the selection screen on
                // top of it.
                finish();
            }
        });

        //已记录事件列表
        eventAdapter = new EventRecordAdapter();
        eventsRecycler = findViewById(R.id.eventRecordsRecycler);
        eventsRecycler.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL,
                false));
        eventsRecycler.setHasFixedSize(true);
        eventsRecycler.setAdapter(eventAdapter);
        loadEvents();

        //清空按钮
        findViewById(R.id.clearButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugRecorder.getInstance().clearRecords();
                loadEvents();
            }
        });
    }

    /**
     * Asks the recorder for all event records. The result is posted to the UI thread so adapter
     * changes happen on the main thread whichever thread delivers it, and the null check skips the
     * update if no adapter is set.
     */
    private void loadEvents() {
        DebugRecorder.getInstance().getEventRecords(new ResultCallback<List<EventRecord>>() {
            @Override
            public void onResult(final List<EventRecord> records) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(eventAdapter != null) {
                            eventAdapter.setRecords(records);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_event_browse);

        initViews();
        DebugRecorder.getInstance().flush();
    }

}
