/*
 * Shows a centered popup with the outcome of an account appeal, chosen by an integer state: 1
 * shows a rejection, 2 an approval, and any other value a pending notice with a highlighted time
 * span. Every state gets a clickable terms link that opens the user agreement and a button that
 * closes the popup; back presses and outside touches also close it.
 */
package com.dranonix.art.generator.dialog.stopservice;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.dranonix.art.generator.activity.LocalHtmlActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.lxj.xpopup.core.CenterPopupView;

import com.lxj.xpopup.XPopup;

import app.ui.binding.AgreementDialogBinding;

import app.files.ScreenUtils;

public class RepresentationStateDialog extends CenterPopupView {
    private AgreementDialogBinding binding;
    /**
     * 1 = rejected, 2 = approved, anything else = pending; read once, when onCreate calls
     * bindState.
     */
    private int state;

    public RepresentationStateDialog(Context context, int state) {
        super(context);
        this.state = state;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_representations_state;
    }

    /**
     * Unlike the feedback dialog, back presses and outside touches dismiss this one.
     */
    public static void show(Context context, int state) {
        XPopup.Builder builder = new XPopup.Builder(context);
        builder.dismissOnBackPressed(Boolean.TRUE)
                .dismissOnTouchOutside(Boolean.TRUE)
                .isDestroyOnDismiss(true)
                .isViewMode(false)
                .asCustom(new RepresentationStateDialog(context, state))
                .show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        this.binding = AgreementDialogBinding.bind(this);
        bindState();
    }

    /**
     * The pending branch makes the agreement line INVISIBLE, which keeps its space; its clickable
     * text is still set afterwards for every state.
     */
    private void bindState() {
        if (state == 1) {
            binding.ivIcon.setImageResource(R.drawable.icon_error);
            binding.tvTitle.setText("申诉失败");
            binding.tvMessage.setText("经核查，该账号已累计多次触发违规，\n根据《使用条款》规定，予以封禁。");
        } else if (state == 2) {
            binding.ivIcon.setImageResource(R.drawable.icon_done);
            binding.tvTitle.setText("申诉已通过");
            binding.tvMessage.setText("非常抱歉，由于服务器异常，对您的账号进行了误封。现已解除您的账号的封禁状态。\n\n感谢您的使用，希望您在享受AI作图的同时能继续遵守Unidream的使用条款。");
        } else {
            binding.ivIcon.setImageResource(R.drawable.icon_done);
            binding.tvTitle.setText("申诉信息审核中");
            // Colors only the quoted time-span substring within the message.
            TextViewUtil.setHighlightedText(binding.tvMessage,
                    "我们将在3个工作日内完成审核。审核完成后，审核结果将在主页上展示。",
                    "3个工作日", Color.parseColor("#A685F8"));
            binding.tvAgreement.setVisibility(View.INVISIBLE);
        }
        TextViewUtil.setClickableText(binding.tvAgreement, "账号停用服务的相关说明详见《使用条款》", "《使用条款》",
                Color.parseColor("#BBC7F1"), this::openTerms);
        binding.tvBtnDone.setOnClickListener(this::onCloseClick);
    }

    private void openTerms() {
        LocalHtmlActivity.openUserAgreement(getContext());
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
