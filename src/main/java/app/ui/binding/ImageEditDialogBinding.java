/*
 * Holds typed references to the views of an image edit dialog layout: three image views, a rounded
 * image, a range seek bar, two relative layouts, an ok text and two message texts. The class
 * offers no inflate, so the caller inflates the layout and passes its root to bind. bind resolves
 * ten children by id, stopping at the first absent one, and the private constructor stores them in
 * final public fields that the dialog code reads directly.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.rangeSeekBar.RangeSeekBar;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageEditDialogBinding implements ViewBinding {
    /**
     * Root returned by getRoot; the view given to bind must be a FrameLayout, or the cast before
     * construction throws.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * This and the public fields below each hold the child found under the id named in bind; all
     * are non-null after bind returns.
     */
    @NonNull
    public final ImageView changeButton;

    @NonNull
    public final ImageView deleteButton;

    @NonNull
    public final ImageView cancelButton;

    /**
     * RoundedImageView comes from an image library, so the layout must declare that exact class
     * (or a subclass) under ivImage.
     */
    @NonNull
    public final RoundedImageView image;

    /**
     * Typed as the project's RangeSeekBar; the view under R.id.resolutionSeekBar must be that
     * class or a subclass.
     */
    @NonNull
    public final RangeSeekBar resolutionSeekBar;

    @NonNull
    public final RelativeLayout similarityLayout;

    @NonNull
    public final RelativeLayout uploadImageLayout;

    @NonNull
    public final CustomBoldTextView okButton;

    @NonNull
    public final CustomRegularTextView messageText;

    @NonNull
    public final CustomRegularTextView messageText2;

    /**
     * Private; the parameter order must match the argument order in bind's return statement,
     * because several parameters share a type (three ImageView, two RelativeLayout, two
     * CustomRegularTextView), so a swap would still compile yet bind the wrong views.
     */
    private ImageEditDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView changeButton,
            @NonNull ImageView deleteButton, @NonNull ImageView cancelButton,
            @NonNull RoundedImageView image, @NonNull RangeSeekBar resolutionSeekBar,
            @NonNull RelativeLayout similarityLayout, @NonNull RelativeLayout uploadImageLayout,
            @NonNull CustomBoldTextView okButton, @NonNull CustomRegularTextView messageText,
            @NonNull CustomRegularTextView messageText2) {
        this.rootView = rootView;
        this.changeButton = changeButton;
        this.deleteButton = deleteButton;
        this.cancelButton = cancelButton;
        this.image = image;
        this.resolutionSeekBar = resolutionSeekBar;
        this.similarityLayout = similarityLayout;
        this.uploadImageLayout = uploadImageLayout;
        this.okButton = okButton;
        this.messageText = messageText;
        this.messageText2 = messageText2;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The given view must already contain the dialog layout, since this class only binds and never
     * inflates.
     */
    @NonNull
    public static ImageEditDialogBinding bind(@NonNull View rootView) {
        // Looks up each required child view in order; the first missing one ends in the exception below.
        int id;
        // Each break keeps id at the lookup that failed; for example, if tvMessage2 is absent, the
        // nine earlier lookups succeed, id stays R.id.tvMessage2, and the message names it.
        missingId: {
            id = R.id.ivBtnChange;
            // The lookup result is cast to the variable's type, so a view of another type under
            // this id throws ClassCastException instead of breaking out.
            ImageView changeButton = ViewBindings.findChildViewById(rootView, id);
            if (changeButton == null) {
                break missingId;
            }

            id = R.id.ivBtnDelete;
            ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.ivCancel;
            ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.ivImage;
            RoundedImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.resolutionSeekBar;
            RangeSeekBar resolutionSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (resolutionSeekBar == null) {
                break missingId;
            }

            id = R.id.rlSimilarity;
            RelativeLayout similarityLayout = ViewBindings.findChildViewById(rootView, id);
            if (similarityLayout == null) {
                break missingId;
            }

            id = R.id.rlUploadImage;
            RelativeLayout uploadImageLayout = ViewBindings.findChildViewById(rootView, id);
            if (uploadImageLayout == null) {
                break missingId;
            }

            id = R.id.tvBtnOk;
            CustomBoldTextView okButton = ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            CustomRegularTextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.tvMessage2;
            CustomRegularTextView messageText2 = ViewBindings.findChildViewById(rootView, id);
            if (messageText2 == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded.
            return new ImageEditDialogBinding((FrameLayout) rootView, changeButton, deleteButton,
                    cancelButton, image, resolutionSeekBar, similarityLayout, uploadImageLayout,
                    okButton, messageText, messageText2);
        }
        // getResourceName converts the failing int id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
