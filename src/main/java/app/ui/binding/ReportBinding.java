/*
 * Binds the views of a form rooted at a FrameLayout. It holds five nested bindings for included
 * sections (additional input, contact, question options, image upload, submit), plus a main
 * LinearLayout and a title text. For each section, bind finds its root by id, checks it, and hands
 * it to that section's own bind; the two plain views are only checked. There is no inflate method,
 * so callers must inflate the layout themselves and pass its root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class ReportBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Each nested binding is built from its section's root view rather than from rootView.
     */
    @NonNull
    public final AdditionalInputBinding reportAdditional;

    @NonNull
    public final ContactInputBinding reportContact;

    @NonNull
    public final QuestionOptionsBinding reportSelector;

    @NonNull
    public final UploadImageBinding reportUploadImage;

    @NonNull
    public final LinearLayout mainView;

    @NonNull
    public final SubmitButtonLoadingBinding reportSubmit;

    @NonNull
    public final TextView tvTitle;

    private ReportBinding(
            @NonNull FrameLayout rootView,
            @NonNull AdditionalInputBinding reportAdditional,
            @NonNull ContactInputBinding reportContact,
            @NonNull QuestionOptionsBinding reportSelector,
            @NonNull UploadImageBinding reportUploadImage,
            @NonNull LinearLayout mainView,
            @NonNull SubmitButtonLoadingBinding reportSubmit,
            @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.reportAdditional = reportAdditional;
        this.reportContact = reportContact;
        this.reportSelector = reportSelector;
        this.reportUploadImage = reportUploadImage;
        this.mainView = mainView;
        this.reportSubmit = reportSubmit;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * contentId is reassigned just before each lookup, so the id given to createMissingView always
     * matches the view just checked. Example: if llReportContact is absent, the additional section
     * has already been found and bound, then the contact check throws naming llReportContact.
     */
    @NonNull
    public static ReportBinding bind(@NonNull View rootView) {
        int contentId = R.id.llReportAdditional;
        View reportAdditional = ViewBindings.findChildViewById(rootView, R.id.llReportAdditional);
        if (reportAdditional == null) {
            throw createMissingView(rootView, contentId);
        }
        AdditionalInputBinding reportAdditionalBinding = AdditionalInputBinding.bind(reportAdditional);

        contentId = R.id.llReportContact;
        View reportContact = ViewBindings.findChildViewById(rootView, R.id.llReportContact);
        if (reportContact == null) {
            throw createMissingView(rootView, contentId);
        }
        ContactInputBinding reportContactBinding = ContactInputBinding.bind(reportContact);

        contentId = R.id.llReportSelector1;
        View reportSelector = ViewBindings.findChildViewById(rootView, R.id.llReportSelector1);
        if (reportSelector == null) {
            throw createMissingView(rootView, contentId);
        }
        QuestionOptionsBinding reportSelectorBinding = QuestionOptionsBinding.bind(reportSelector);

        contentId = R.id.llReportUploadImage;
        View reportUploadImage = ViewBindings.findChildViewById(rootView, R.id.llReportUploadImage);
        if (reportUploadImage == null) {
            throw createMissingView(rootView, contentId);
        }
        UploadImageBinding reportUploadImageBinding = UploadImageBinding.bind(reportUploadImage);

        // mainView and tvTitle have no nested binding, so they are only null-checked and stored as
        // found.
        contentId = R.id.mainView;
        LinearLayout mainView = ViewBindings.findChildViewById(rootView, R.id.mainView);
        if (mainView == null) {
            throw createMissingView(rootView, contentId);
        }

        contentId = R.id.rlSubmit;
        View reportSubmit = ViewBindings.findChildViewById(rootView, R.id.rlSubmit);
        if (reportSubmit == null) {
            throw createMissingView(rootView, contentId);
        }
        SubmitButtonLoadingBinding reportSubmitBinding = SubmitButtonLoadingBinding.bind(reportSubmit);

        contentId = R.id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
        if (tvTitle == null) {
            throw createMissingView(rootView, contentId);
        }

        // Cast after all lookups and nested binds succeed; a root that is not a FrameLayout throws
        // ClassCastException here.
        return new ReportBinding(
                (FrameLayout) rootView,
                reportAdditionalBinding,
                reportContactBinding,
                reportSelectorBinding,
                reportUploadImageBinding,
                mainView,
                reportSubmitBinding,
                tvTitle
        );
    }

    /**
     * Resolves the numeric id to its resource name for the message. It returns rather than throws
     * the exception, so each throw stays at its call site in bind.
     */
    private static NullPointerException createMissingView(@NonNull View rootView, int contentId) {
        String missingId = rootView.getResources().getResourceName(contentId);
        return new NullPointerException("Missing required view with ID: " + missingId);
    }
}
