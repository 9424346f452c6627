package com.dranonix.art.generator.dialog.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dranonix.art.generator.cn.R;
import com.lxj.xpopup.core.CenterPopupView;

import ko.f_2;

import app.ui.binding.TouchDialogBinding;

import app.files.ScreenUtils;

/**
 * Shows the report id returned by a successful submission, with a single OK button.
 */
public class ReportSuccessDialog extends CenterPopupView {
    private String reportId;

    public ReportSuccessDialog(Context context, String reportId) {
        super(context);
        this.reportId = reportId;
    }

    private TouchDialogBinding binding;

    @Override
    protected void G() {
        super.G();
        binding = TouchDialogBinding.bind(this);
        initViews();
    }

    @Override
    public void r() {
        super.r();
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
        // With a null or empty id the id text keeps its layout default rather than showing a blank
        // format.
        if (!TextUtils.isEmpty(reportId)) {
            binding.tvId.setText(String.format(getContext().getString(R.string.dialog_report_success_id), reportId));
        }
        binding.tvBtnOk.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View view) { r(); }

    public static void show(Context context, String reportId) {
        ReportSuccessDialog dialog = new ReportSuccessDialog(context, reportId);
        new f_2.a_2(context)
                .d(true)
                .c(true)
                .h(true)
                .b(false)
                .a(dialog)
                .M();
    }
}
