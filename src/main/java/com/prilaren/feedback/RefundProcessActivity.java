/*
 * Shows the refund progress list and opens the refund form, either blank from the apply button or
 * prefilled from an entry tapped in the list. onCreate inflates the layout, binds the views, wires
 * the listeners and then asks FeedbackApi for progress. The callback drops null or late results
 * and hands the list to the adapter on the UI thread. Both form launches use request code 1001,
 * and an OK result closes this screen too.
 */
package com.prilaren.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;

import refund.FeedbackApi;
import refund.RefundProgressAdapter;

import com.prilaren.feedback.http.response.ListRefundProgressResponse;
import com.prilaren.feedback.refund.model.WechatRefund;

import crash.ResultCallback;

/**
 * 退款进度界面
 *
 */

public class RefundProcessActivity extends Activity {

    /**
     * Starts true so that isGone reports the screen as gone until onCreate runs, and again after
     * onDestroy.
     */
    private boolean destroyed = true;

    private RecyclerView progressList;
    private ImageView backButton;
    private TextView applyRefundButton;

    private RefundProgressAdapter progressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_process);
        destroyed = false;
        initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    public boolean isGone() {
        return destroyed || isFinishing();
    }

    /**
     * Order matters here: bindListeners uses the views and the adapter that bindViews creates, so
     * swapping the two calls would throw a NullPointerException.
     */
    private void initialize() {
        bindViews();
        bindListeners();
        loadProgress();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        applyRefundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RefundProcessActivity.this, RefundFormActivity.class);
                startActivityForResult(intent, 1001);
            }
        });
        // A tapped refund entry opens the form with FROM_TYPE 1 and the entry itself as WX_REFUND;
        // the apply button passes neither.
        progressAdapter.setOnRefundClick(new ResultCallback<WechatRefund>() {
            @Override
            public void onResult(WechatRefund progress) {
                Intent intent = new Intent(RefundProcessActivity.this, RefundFormActivity.class);
                intent.putExtra("FROM_TYPE", 1);
                intent.putExtra("WX_REFUND", progress);
                startActivityForResult(intent, 1001);
            }
        });
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.ivBack);
        progressList = (RecyclerView) findViewById(R.id.recyclerView);
        applyRefundButton = (TextView) findViewById(R.id.applyRefundButton);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        progressList.setLayoutManager(manager);
        progressAdapter = new RefundProgressAdapter();
        progressList.setAdapter(progressAdapter);
    }

    private void loadProgress() {
        // The result is posted through runOnUiThread, so the adapter is updated on the main thread
        // whichever thread the callback runs on.
        FeedbackApi.getInstance().fetchRefundProgress(new ResultCallback<ListRefundProgressResponse>() {
            @Override
            public void onResult(final ListRefundProgressResponse response) {
                if (response == null) return;
                // Skips the update once the screen is destroyed or finishing; the check is made
                // before posting, not when the posted task runs.
                if (isGone()) return;
                RefundProcessActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressAdapter.setDatas(response.refundProgress);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both form launches return here under 1001; RESULT_OK closes this screen as well, and any
        // other result, including a cancel, keeps it open.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
}
