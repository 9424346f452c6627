/*
 * Binds the seven required child views of a guide dialog whose root is a FrameLayout, including a
 * CardView and a TextureVideoView, to final fields. Instances come only from bind, which takes a
 * view the caller has already inflated, so the caller chooses the layout and the parent. bind
 * resolves each id in turn and throws NullPointerException naming the first absent view; otherwise
 * it casts the root and builds the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.sprylab.android.widget.TextureVideoView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GuideDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CardView displayCard;

    @NonNull
    public final ImageView cancelButton;

    @NonNull
    public final ImageView image;

    @NonNull
    public final CustomBoldTextView okButton;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final CustomBoldTextView titleText;

    @NonNull
    public final TextureVideoView guideVideo;

    private GuideDialogBinding(@NonNull FrameLayout rootView, @NonNull CardView displayCard,
                               @NonNull ImageView cancelButton, @NonNull ImageView image,
                               @NonNull CustomBoldTextView okButton,
                               @NonNull TextView contentText, @NonNull CustomBoldTextView titleText,
                               @NonNull TextureVideoView guideVideo) {
        this.rootView = rootView;
        this.displayCard = displayCard;
        this.cancelButton = cancelButton;
        this.image = image;
        this.okButton = okButton;
        this.contentText = contentText;
        this.titleText = titleText;
        this.guideVideo = guideVideo;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GuideDialogBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each search, so leaving this block by break carries the id of
        // the first view not found.
        missingId:
        {
            id = R.id.cvDisplay;
            CardView displayCard = ViewBindings.findChildViewById(rootView, id);
            if (displayCard == null) {
                break missingId;
            }

            id = R.id.ivCancel;
            ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            // Lookups are limited to the tree below rootView, so an id that other layouts also
            // use, such as ivImage, still resolves to this tree's view.
            id = R.id.ivImage;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.tvBtnOk;
            CustomBoldTextView okButton = ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }

            id = R.id.tvContent;
            TextView contentText = ViewBindings.findChildViewById(rootView, id);
            if (contentText == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            CustomBoldTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.vvGuide;
            TextureVideoView guideVideo = ViewBindings.findChildViewById(rootView, id);
            if (guideVideo == null) {
                break missingId;
            }

            // The cast to FrameLayout throws ClassCastException if the given view has a different
            // root type.
            return new GuideDialogBinding((FrameLayout) rootView, displayCard, cancelButton, image, okButton,
                    contentText, titleText, guideVideo);
        }
        // For example, if cvDisplay, ivCancel and ivImage are found but tvBtnOk is not, the fourth
        // check breaks and the message names tvBtnOk.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
