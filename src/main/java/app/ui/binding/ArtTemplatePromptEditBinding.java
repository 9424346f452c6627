/*
 * Maps the layout_art_template_prompt_edit layout to fields for its clear button, prompt editor,
 * two containers and a text-length label. A view is produced by inflate and validated by bind,
 * which requires all five children and a RelativeLayout root. The first lookup that comes back
 * null ends the chain and becomes the ID named in the thrown exception. Because every field is
 * assigned once in the private constructor, a returned binding never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.ScrollableEditText;

public final class ArtTemplatePromptEditBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView btnClear;

    @NonNull
    public final ScrollableEditText etPrompt;

    @NonNull
    public final RelativeLayout rlBottom;

    @NonNull
    public final RelativeLayout rlEditTextContainer;

    @NonNull
    public final TextView tvUploadTextLength;

    private ArtTemplatePromptEditBinding(
        @NonNull RelativeLayout rootView,
        @NonNull ImageView btnClear,
        @NonNull ScrollableEditText etPrompt,
        @NonNull RelativeLayout rlBottom,
        @NonNull RelativeLayout rlEditTextContainer,
        @NonNull TextView tvUploadTextLength
    ) {
        this.rootView = rootView;
        this.btnClear = btnClear;
        this.etPrompt = etPrompt;
        this.rlBottom = rlBottom;
        this.rlEditTextContainer = rlEditTextContainer;
        this.tvUploadTextLength = tvUploadTextLength;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArtTemplatePromptEditBinding bind(@NonNull View rootView) {
        int id;
        // Trace: if btnClear is found but etPrompt is not, id becomes R.id.etPrompt, the null
        // check fails, control falls to the labeled break, and the message names etPrompt;
        // rlBottom and the later IDs are never looked up.
        missingId: {
            id = R.id.btnClear;
            ImageView btnClear = (ImageView) ViewBindings.findChildViewById(rootView,id);
            if (btnClear!= null) {

            id = R.id.etPrompt;
            // The cast to the app's ScrollableEditText type throws ClassCastException, not the
            // missing-view exception, if the view with this ID is of another class.
            ScrollableEditText etPrompt = (ScrollableEditText) ViewBindings.findChildViewById(rootView,id);
            if (etPrompt!= null) {

            id = R.id.rlBottom;
            RelativeLayout rlBottom = (RelativeLayout) ViewBindings.findChildViewById(rootView,id);
            if (rlBottom!= null) {

            id = R.id.rlEditTextContainer;
            RelativeLayout rlEditTextContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView,id);
            if (rlEditTextContainer!= null) {

            id = R.id.tvUploadTextLength;
            TextView tvUploadTextLength = (TextView) ViewBindings.findChildViewById(rootView,id);
            if (tvUploadTextLength!= null) {

            // Only reached after all five lookups succeed, so every constructor argument is
            // non-null, which matches the @NonNull fields.
            return new ArtTemplatePromptEditBinding((RelativeLayout) rootView
            ,btnClear
            ,etPrompt
            ,rlBottom
            ,rlEditTextContainer
            ,tvUploadTextLength
            );
            }
            }
            }
            }
            }
            break missingId;
        }

        String resourceId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceId));
    }

    @NonNull
    public static ArtTemplatePromptEditBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // When attachToParent is true, parent must be non-null; the root is added with addView
        // after inflation so bind still gets the layout root.
        View root = inflater.inflate(R.layout.layout_art_template_prompt_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
