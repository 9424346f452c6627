/*
 * Wraps the activity_test_lock layout, a ConstraintLayout root holding two CardViews, a
 * FrameLayout, an ImageView and a PAGView used as a loading view. Both inflate overloads end in
 * bind. bind checks five child ids in order, and also exposes the root itself as container. It
 * returns a binding only when all five lookups succeed and otherwise throws naming the first
 * absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranonix.art.generator.cn.R;

import org.libpag.PAGView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TestLockBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView appIconCard;

    @NonNull
    public final FrameLayout bgLayout;

    @NonNull
    public final CardView imageCard;

    @NonNull
    public final ImageView image;

    /**
     * This is the same object as rootView, assigned from the root rather than found by id.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final PAGView loadingView;

    private TestLockBinding(@NonNull ConstraintLayout rootView, @NonNull CardView appIconCard,
            @NonNull FrameLayout bgLayout, @NonNull CardView imageCard, @NonNull ImageView image,
            @NonNull ConstraintLayout container, @NonNull PAGView loadingView) {
        this.rootView = rootView;
        this.appIconCard = appIconCard;
        this.bgLayout = bgLayout;
        this.imageCard = imageCard;
        this.image = image;
        this.container = container;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TestLockBinding inflate(@NonNull LayoutInflater inflater) {
        // This overload passes no parent, so the root is neither given layout params nor attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TestLockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false keeps the inflater's return value as the layout root; addView attaches it
        // afterward and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_test_lock, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TestLockBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.cvAppIcon;
            CardView appIconCard = ViewBindings.findChildViewById(rootView, id);
            if (appIconCard == null) {
                break missingId;
            }

            id = R.id.cvBg;
            FrameLayout bgLayout = ViewBindings.findChildViewById(rootView, id);
            if (bgLayout == null) {
                break missingId;
            }

            id = R.id.cvImageContainer;
            CardView imageCard = ViewBindings.findChildViewById(rootView, id);
            if (imageCard == null) {
                break missingId;
            }

            id = R.id.iv;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // The root itself becomes container with no lookup, so it can never take the
            // missing-view path. A root that is not a ConstraintLayout throws ClassCastException
            // here, even if the four lookups above succeeded.
            ConstraintLayout container = (ConstraintLayout) rootView;

            // pagLoading is checked last, so it is reported only when every earlier id was found.
            id = R.id.pagLoading;
            PAGView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            // rootView is cast again for the first argument, so rootView and container always hold
            // the same view.
            return new TestLockBinding((ConstraintLayout) rootView, appIconCard, bgLayout, imageCard, image,
                    container, loadingView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
