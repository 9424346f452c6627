/*
 * Dialog that lists recorded app versions with checkboxes and reports the checked version names on
 * confirm. onCreate inflates the layout and only then builds the views, because findViewById needs
 * the content in place. Checked names accumulate in a list as the adapter reports each change. The
 * version list is loaded asynchronously from the recorder, and confirming closes the dialog before
 * handing the selection to the listener.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.googleanalysis.debug.bean.VersionRecord;

import app.debug.DebugRecorder;
import app.debug.ResultCallback;
import com.dranonix.art.generator.cn.R;
import app.res.StyleIds;
import debugpanel.VersionRecordAdapter;

import java.util.LinkedList;
import java.util.List;

public class VersionSelectDialog extends Dialog {

    private RecyclerView versionRecycler;
    private VersionRecordAdapter versionAdapter;
    /**
     * Stays null until the first checkbox change. It is never cleared, so its contents carry over
     * between confirms.
     */
    private List<String> selectedVersions;
    private ConfirmListener confirmListener;

    public VersionSelectDialog(Context context) {
        this(context, 0);
    }

    public VersionSelectDialog(Context context, int themeResId) {
        // A themeResId of 0 falls back to a fixed style. The context must be an Activity because
        // of the cast.
        super(context, themeResId != 0 ? themeResId : StyleIds.themeStyleId);
        setOwnerActivity((Activity) context);
    }

    private void initViews() {
        findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. If nothing was ever checked,
                // selectedVersions is still null and the listener receives null.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(selectedVersions);
                }
            }
        });

        versionAdapter = new VersionRecordAdapter();
        versionRecycler = findViewById(R.id.versionsRecycler);
        versionRecycler.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false));
        versionRecycler.setAdapter(versionAdapter);

        versionAdapter.setListener(new VersionRecordAdapter.VersionCheckListener() {
            @Override
            public void onChecked(VersionRecord version, boolean checked) {
                // The list is created on the first check event. The contains check stops a version
                // from appearing twice when it is checked again, and unchecking removes its single
                // entry.
                if(selectedVersions == null) {
                    selectedVersions = new LinkedList<>();
                }
                if(checked && !selectedVersions.contains(version.version)){
                    selectedVersions.add(version.version);
                } else if(!checked) {
                    selectedVersions.remove(version.version);
                }
            }
        });

        // The result is posted to the owner activity's UI thread. With no owner activity it is
        // dropped and the list stays empty.
        DebugRecorder.getInstance().getVersionRecords(new ResultCallback<List<VersionRecord>>() {
            @Override
            public void onResult(final List<VersionRecord> result) {
                if(getOwnerActivity() == null) {
                    return;
                }
                getOwnerActivity().runOnUiThread(new Runnable() {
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

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_version_select_dialog);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Receives the checked version names in the order they were checked, or null if no box was
     * ever checked.
     */
    public interface ConfirmListener {
        void onConfirm(List<String> selectedVersion);
    }
}
