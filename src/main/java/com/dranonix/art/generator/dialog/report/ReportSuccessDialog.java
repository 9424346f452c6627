/*
 * Shows a confirmation popup after a report succeeds, with the report id placed into a formatted
 * string resource when the id is non-empty. The OK button, an outside tap or the back key close
 * it.
 */
package com.dranonix.art.generator.dialog.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dranonix.art.generator.cn.R;
import com.lxj.xpopup.core.CenterPopupView;

import com.lxj.xpopup.XPopup;

import app.ui.binding.TouchDialogBinding;

import app.files.ScreenUtils;

public class ReportSuccessDialog extends CenterPopupView {
    /**
     * May be null or empty, in which case no id line is written.
     */
    private String reportId;

    public ReportSuccessDialog(Context context, String reportId) {
        super(context);
        this.reportId = reportId;
    }

    private TouchDialogBinding binding;

    @Override
    protected void onCreate() {
        super.onCreate();
        binding = TouchDialogBinding.bind(this);
        initViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_report_success;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    private void initViews() {
        // With a null or empty id, tvId keeps its layout text, and String.format is not called.
        if (!TextUtils.isEmpty(reportId)) {
            binding.tvId.setText(String.format(getContext().getString(R.string.dialog_report_success_id), reportId));
        }
        binding.tvBtnOk.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View view) { dismiss(); }

    /**
     * Opened by the report forms and the retry dialog once a result comes back on the main thread.
     */
    public static void show(Context context, String reportId) {
        ReportSuccessDialog dialog = new ReportSuccessDialog(context, reportId);
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .hasShadowBg(true)
                .autoOpenSoftInput(false)
                .asCustom(dialog)
                .show();
    }
}
