/*
 * Wraps an already inflated view tree whose root is a FrameLayout, finding ten required child
 * views: five images and five text views. bind() is the only factory. It looks the ten views up in
 * a fixed order and throws a NullPointerException naming the first one it cannot find. No inflate
 * method exists, so the caller inflates the layout and passes in its root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

/**
 * 布局binding类，用于直接把布局绑定到类中
 */
public final class StarMessageBinding implements ViewBinding {
    public final ImageView lineImage;

    public final CustomBoldTextView messageText;

    public final CustomRegularTextView message1Text;

    public final CustomRegularTextView message2Text;

    public final CustomRegularTextView message3Text;

    public final CustomBoldTextView doneButtonText;

    public final ImageView star1Image;

    public final ImageView star2Image;

    public final ImageView star3Image;

    /**
     * The FrameLayout the views were found under, returned by getRoot().
     */
    @NonNull
    private final FrameLayout rootView;

    public final ImageView titleImage;

    /**
     * Five ImageView parameters in a row, followed by three CustomRegularTextView parameters, are
     * easy to misorder; a swapped argument still compiles and binds the wrong view.
     */
    private StarMessageBinding(@NonNull FrameLayout rootView, @NonNull ImageView lineImage,
            @NonNull ImageView star1Image, @NonNull ImageView star2Image,
            @NonNull ImageView star3Image, @NonNull ImageView titleImage,
            @NonNull CustomRegularTextView message1Text,
            @NonNull CustomRegularTextView message2Text,
            @NonNull CustomRegularTextView message3Text,
            @NonNull CustomBoldTextView doneButtonText,
            @NonNull CustomBoldTextView messageText) {
        this.rootView = rootView;
        this.lineImage = lineImage;
        this.star1Image = star1Image;
        this.star2Image = star2Image;
        this.star3Image = star3Image;
        this.titleImage = titleImage;
        this.message1Text = message1Text;
        this.message2Text = message2Text;
        this.message3Text = message3Text;
        this.doneButtonText = doneButtonText;
        this.messageText = messageText;
    }

    @NonNull
    public static StarMessageBinding bind(@NonNull View rootView) {
        // Set just before each lookup, so on a null result control drops out of the labelled block
        // with id still set. For example, if ivStar2 is missing, id is R.id.ivStar2, the seven
        // later lookups are skipped, and the message names ivStar2.
        int id;
        missingId: {
            id = R.id.ivLine;
            ImageView lineImage = ViewBindings.findChildViewById(rootView, R.id.ivLine);
            if (lineImage != null) {
                id = R.id.ivStar1;
                ImageView star1Image = ViewBindings.findChildViewById(rootView, R.id.ivStar1);
                if (star1Image != null) {
                    id = R.id.ivStar2;
                    ImageView star2Image = ViewBindings.findChildViewById(rootView, R.id.ivStar2);
                    if (star2Image != null) {
                        id = R.id.ivStar3;
                        ImageView star3Image = ViewBindings.findChildViewById(rootView, R.id.ivStar3);
                        if (star3Image != null) {
                            id = R.id.ivTitle;
                            ImageView titleImage = ViewBindings.findChildViewById(rootView, R.id.ivTitle);
                            if (titleImage != null) {
                                id = R.id.message1;
                                CustomRegularTextView message1Text = ViewBindings.findChildViewById(rootView, R.id.message1);
                                if (message1Text != null) {
                                    id = R.id.message2;
                                    CustomRegularTextView message2Text = ViewBindings.findChildViewById(rootView, R.id.message2);
                                    if (message2Text != null) {
                                        id = R.id.message3;
                                        CustomRegularTextView message3Text = ViewBindings.findChildViewById(rootView, R.id.message3);
                                        if (message3Text != null) {
                                            id = R.id.tvBtnDone;
                                            // Declared as CustomBoldTextView; if the layout holds
                                            // a different class under tvBtnDone, the assignment
                                            // throws ClassCastException instead of yielding null.
                                            CustomBoldTextView doneButtonText = ViewBindings.findChildViewById(rootView, R.id.tvBtnDone);
                                            if (doneButtonText != null) {
                                                id = R.id.tvMessage;
                                                CustomBoldTextView messageText = ViewBindings.findChildViewById(rootView, R.id.tvMessage);
                                                if (messageText != null) {
                                                    // The cast requires the layout's top view to be a
                                                    // FrameLayout.
                                                    return new StarMessageBinding((FrameLayout) rootView, lineImage,
                                                            star1Image, star2Image, star3Image, titleImage,
                                                            message1Text, message2Text, message3Text, doneButtonText,
                                                            messageText);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into a package:id/entry string for the exception
        // message.
        String missingId1 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
