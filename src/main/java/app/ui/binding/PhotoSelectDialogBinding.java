/*
 * Binds an already inflated photo selection dialog into a typed holder. The FrameLayout root holds
 * a cancel icon, a display card, an image, take-photo and upload buttons, and message and title
 * texts. Only bind is offered, so the caller must inflate the layout and pass its root. bind
 * checks the seven children in a fixed order and throws, naming the first one missing, if any
 * lookup returns null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class PhotoSelectDialogBinding implements ViewBinding {

    public final ImageView cancelIcon;

    /**
     * This is resolved as a CardView, so the layout's view with this id must be a CardView or a
     * subclass. Otherwise the assignment in bind throws ClassCastException.
     */
    public final CardView displayCard;

    /**
     * All public fields here hold non-null views whenever a holder exists, because bind reaches
     * the constructor only after every lookup succeeds.
     */
    public final ImageView image;

    public final CustomBoldTextView takePhotoButton;

    @NonNull
    public final CustomBoldTextView uploadImageButton;

    @NonNull
    public final CustomRegularTextView messageText;

    @NonNull
    public final CustomBoldTextView titleText;

    @NonNull
    private final FrameLayout root;

    private PhotoSelectDialogBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView cancelIcon, @NonNull CardView displayCard, @NonNull ImageView image,
            @NonNull CustomBoldTextView takePhotoButton,
            @NonNull CustomBoldTextView uploadImageButton,
            @NonNull CustomRegularTextView messageText, @NonNull CustomBoldTextView titleText) {
        this.root = rootView;
        this.cancelIcon = cancelIcon;
        this.displayCard = displayCard;
        this.image = image;
        this.takePhotoButton = takePhotoButton;
        this.uploadImageButton = uploadImageButton;
        this.messageText = messageText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static PhotoSelectDialogBinding bind(@NonNull View rootView) {
        // Holds the id being looked up so a missing view can be named in the exception.
        int id;
        // The lookup order fixes which id is reported when several children are absent: always the
        // first in this sequence.
        missingId: {
            id = R.id.ivCancel;
            ImageView cancelIcon = ViewBindings.findChildViewById(rootView, id);
            if (cancelIcon == null) {
                break missingId;
            }

            id = R.id.ivDisplay;
            CardView displayCard = ViewBindings.findChildViewById(rootView, id);
            if (displayCard == null) {
                break missingId;
            }

            // For example, with ivCancel and ivDisplay found but ivImage missing, the block exits
            // here and the message names ivImage.
            id = R.id.ivImage;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.tvBtnTakePhoto;
            CustomBoldTextView takePhotoButton = ViewBindings.findChildViewById(rootView, id);
            if (takePhotoButton == null) {
                break missingId;
            }

            id = R.id.tvBtnUploadImage;
            CustomBoldTextView uploadImageButton = ViewBindings.findChildViewById(rootView, id);
            if (uploadImageButton == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            CustomRegularTextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            CustomBoldTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The cast requires a FrameLayout root; any other root type throws ClassCastException
            // here.
            return new PhotoSelectDialogBinding((FrameLayout) rootView, cancelIcon, displayCard, image, takePhotoButton, uploadImageButton, messageText, titleText);
        }
        // The name is resolved through the root's resources, giving the full package:type/entry
        // form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
