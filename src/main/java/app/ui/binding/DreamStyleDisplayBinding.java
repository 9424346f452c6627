/*
 * Gives the activity_dream_style_display screen typed access to eleven required child views, among
 * them a RecyclerView, two ImageFilterViews and several custom text views. Both inflate overloads
 * end in bind; the one-argument form inflates with no parent. bind resolves the ids one after
 * another and stops at the first absent view by throwing NullPointerException with that view's
 * resource name. The root must be a ConstraintLayout, because bind casts it before building the
 * binding. All references are final, so one binding serves one inflated view tree for its whole
 * life.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DreamStyleDisplayBinding implements ViewBinding {
    /**
     * The same object bind received, typed as ConstraintLayout; getRoot returns it unchanged.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Despite its name, proButton is a ConstraintLayout, and useButton is a CustomBoldTextView;
     * each field's type must match the class the layout uses under that id.
     */
    @NonNull
    public final ConstraintLayout proButton;

    @NonNull
    public final ImageFilterView logoImage;

    @NonNull
    public final ImageView cancelButton;

    @NonNull
    public final ImageFilterView styleImage;

    @NonNull
    public final RecyclerView displayList;

    @NonNull
    public final CustomBoldTextView appNameText;

    @NonNull
    public final CustomBoldTextView appProText;

    @NonNull
    public final CustomBoldTextView useButton;

    @NonNull
    public final CustomRegularTextView proMessageText;

    @NonNull
    public final CustomRegularTextView styleMessageText;

    @NonNull
    public final CustomBoldTextView styleNameText;

    /**
     * Only bind calls this private constructor, and only after every lookup has returned a
     * non-null view, so no field is ever null.
     */
    private DreamStyleDisplayBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull ConstraintLayout proButton, @NonNull ImageFilterView logoImage,
                                     @NonNull ImageView cancelButton, @NonNull ImageFilterView styleImage,
                                     @NonNull RecyclerView displayList, @NonNull CustomBoldTextView appNameText,
                                     @NonNull CustomBoldTextView appProText,
                                     @NonNull CustomBoldTextView useButton,
                                     @NonNull CustomRegularTextView proMessageText,
                                     @NonNull CustomRegularTextView styleMessageText,
                                     @NonNull CustomBoldTextView styleNameText) {
        this.rootView = rootView;
        this.proButton = proButton;
        this.logoImage = logoImage;
        this.cancelButton = cancelButton;
        this.styleImage = styleImage;
        this.displayList = displayList;
        this.appNameText = appNameText;
        this.appProText = appProText;
        this.useButton = useButton;
        this.proMessageText = proMessageText;
        this.styleMessageText = styleMessageText;
        this.styleNameText = styleNameText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DreamStyleDisplayBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the inflated root is not added anywhere and gets no
        // layout parameters from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DreamStyleDisplayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Inflating with attachToParent false makes the inflater return the layout root, which
        // bind needs; adding it afterwards with addView gives the same tree, and parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_dream_style_display, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DreamStyleDisplayBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: each check breaks out with id still set to the view just searched, so the
        // lines after the block can report exactly which view is absent.
        missingId:
        {
            id = R.id.clBtnPro;
            // findChildViewById is generic, so the result is cast to the local's type on
            // assignment; a view of another class under this id throws ClassCastException here
            // instead of taking the break.
            ConstraintLayout proButton = ViewBindings.findChildViewById(rootView, id);
            if (proButton == null) {
                break missingId;
            }

            id = R.id.ivAppLogo;
            ImageFilterView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.ivBtnCancel;
            ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.ivStyle;
            ImageFilterView styleImage = ViewBindings.findChildViewById(rootView, id);
            if (styleImage == null) {
                break missingId;
            }

            id = R.id.recyclerViewDisplay;
            // The list is bound like any other child; a missing recyclerViewDisplay stops bind at
            // this fifth check.
            RecyclerView displayList = ViewBindings.findChildViewById(rootView, id);
            if (displayList == null) {
                break missingId;
            }

            id = R.id.tvAppName;
            CustomBoldTextView appNameText = ViewBindings.findChildViewById(rootView, id);
            if (appNameText == null) {
                break missingId;
            }

            id = R.id.tvAppPro;
            CustomBoldTextView appProText = ViewBindings.findChildViewById(rootView, id);
            if (appProText == null) {
                break missingId;
            }

            id = R.id.tvBtnUse;
            CustomBoldTextView useButton = ViewBindings.findChildViewById(rootView, id);
            if (useButton == null) {
                break missingId;
            }

            id = R.id.tvProMessage;
            CustomRegularTextView proMessageText = ViewBindings.findChildViewById(rootView, id);
            if (proMessageText == null) {
                break missingId;
            }

            id = R.id.tvStyleMessage;
            CustomRegularTextView styleMessageText = ViewBindings.findChildViewById(rootView, id);
            if (styleMessageText == null) {
                break missingId;
            }

            id = R.id.tvStyleName;
            CustomBoldTextView styleNameText = ViewBindings.findChildViewById(rootView, id);
            if (styleNameText == null) {
                break missingId;
            }

            // Reached only once all eleven lookups have returned views; the cast then requires a
            // ConstraintLayout root.
            return new DreamStyleDisplayBinding((ConstraintLayout) rootView, proButton, logoImage, cancelButton,
                    styleImage, displayList, appNameText, appProText, useButton, proMessageText, styleMessageText,
                    styleNameText);
        }
        // Example: with tvAppName present and tvAppPro absent, the seventh check breaks and the
        // message holds the resource name of tvAppPro; the four views after it are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
