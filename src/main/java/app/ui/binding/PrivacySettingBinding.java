/*
 * Binds the activity_privacy_setting screen to final fields: a ConstraintLayout root with a back
 * image, a top navigation row and three RelativeLayout rows. inflate creates the layout,
 * optionally against and attached to a parent, and hands the root to bind. bind looks up the five
 * ids in order and builds the binding only if each one is present; otherwise it throws
 * NullPointerException naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PrivacySettingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final RelativeLayout navTopLayout;

    @NonNull
    public final RelativeLayout personalCollectionLayout;

    @NonNull
    public final RelativeLayout personalizedContentLayout;

    @NonNull
    public final RelativeLayout revocationPrivacyPolicyLayout;

    /**
     * Only bind calls this private constructor, after every lookup has returned a view, so each
     * field is non-null.
     */
    private PrivacySettingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
                                  @NonNull RelativeLayout navTopLayout, @NonNull RelativeLayout personalCollectionLayout,
                                  @NonNull RelativeLayout personalizedContentLayout,
                                  @NonNull RelativeLayout revocationPrivacyPolicyLayout) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.navTopLayout = navTopLayout;
        this.personalCollectionLayout = personalCollectionLayout;
        this.personalizedContentLayout = personalizedContentLayout;
        this.revocationPrivacyPolicyLayout = revocationPrivacyPolicyLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PrivacySettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, leaving the root detached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PrivacySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Attaching by hand after inflating keeps the returned view the layout root; parent must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_privacy_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PrivacySettingBinding bind(@NonNull View rootView) {
        int id;
        // id holds the id under search at each step, so breaking out leaves the id to report.
        missingId:
        {
            id = R.id.ivBack;
            // A view with this id whose class is not ImageView throws ClassCastException on this
            // assignment instead of taking the break.
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.rlNavTop;
            RelativeLayout navTopLayout = ViewBindings.findChildViewById(rootView, id);
            if (navTopLayout == null) {
                break missingId;
            }

            id = R.id.rlPersonalCollection;
            RelativeLayout personalCollectionLayout = ViewBindings.findChildViewById(rootView, id);
            if (personalCollectionLayout == null) {
                break missingId;
            }

            id = R.id.rlPersonalizedContent;
            RelativeLayout personalizedContentLayout = ViewBindings.findChildViewById(rootView, id);
            if (personalizedContentLayout == null) {
                break missingId;
            }

            id = R.id.rlRevocationPrivacyPolicy;
            RelativeLayout revocationPrivacyPolicyLayout = ViewBindings.findChildViewById(rootView, id);
            if (revocationPrivacyPolicyLayout == null) {
                break missingId;
            }

            // The cast requires a ConstraintLayout root, or it throws ClassCastException after all
            // lookups have passed.
            return new PrivacySettingBinding((ConstraintLayout) rootView, backButton, navTopLayout,
                    personalCollectionLayout, personalizedContentLayout, revocationPrivacyPolicyLayout);
        }
        // Example: with ivBack and rlNavTop found but rlPersonalCollection absent, control leaves
        // at the third check and the exception message names rlPersonalCollection.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
