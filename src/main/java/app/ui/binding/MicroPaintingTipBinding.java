/*
 * Binds a tip dialog: a background view, a content container, close and start buttons, text
 * content, three frames, a linear group and a ViewPager2. inflate loads the dialog layout and
 * passes its root to bind. bind fetches ten children by ID in declaration order and throws a
 * NullPointerException naming the first missing one. All fields are final view references, so the
 * binding holds no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.cn.R;

public final class MicroPaintingTipBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final TextView btnStart;

    @NonNull
    public final FrameLayout flEx1;

    @NonNull
    public final FrameLayout flEx2;

    @NonNull
    public final FrameLayout flEx3;

    @NonNull
    public final LinearLayout llGroup;

    @NonNull
    public final RelativeLayout rlContain;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final View viewBg;

    @NonNull
    public final ViewPager2 vpEx;

    private MicroPaintingTipBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnClose,
            @NonNull TextView btnStart, @NonNull FrameLayout flEx1, @NonNull FrameLayout flEx2,
            @NonNull FrameLayout flEx3, @NonNull LinearLayout llGroup,
            @NonNull RelativeLayout rlContain, @NonNull TextView tvContent, @NonNull View viewBg,
            @NonNull ViewPager2 vpEx) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnStart = btnStart;
        this.flEx1 = flEx1;
        this.flEx2 = flEx2;
        this.flEx3 = flEx3;
        this.llGroup = llGroup;
        this.rlContain = rlContain;
        this.tvContent = tvContent;
        this.viewBg = viewBg;
        this.vpEx = vpEx;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MicroPaintingTipBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout parameters from a container and is
        // not attached to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MicroPaintingTipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets the inflater build layout parameters, while a false attach flag
        // makes it return the dialog root itself, which bind expects.
        View root = inflater.inflate(R.layout.dialog_micro_painting_tip, parent, false);
        // A null parent with attachToParent true throws a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MicroPaintingTipBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its ID in id. A break therefore leaves id set to the view that
        // was not found, and the code after the block reports it.
        missingId: {
            id = R.id.btnClose;
            ImageView btnClose = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btnStart;
            TextView btnStart = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnStart == null) {
                break missingId;
            }

            // The three frames are looked up one after another. If, for example, flEx1 exists but
            // flEx2 is missing, the error names only flEx2 and flEx3 is never checked.
            id = R.id.flEx1;
            FrameLayout flEx1 = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (flEx1 == null) {
                break missingId;
            }

            id = R.id.flEx2;
            FrameLayout flEx2 = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (flEx2 == null) {
                break missingId;
            }

            id = R.id.flEx3;
            FrameLayout flEx3 = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (flEx3 == null) {
                break missingId;
            }

            id = R.id.llGroup;
            LinearLayout llGroup = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (llGroup == null) {
                break missingId;
            }

            // This ID and view_bg use underscore names, unlike the other lookups, and must match
            // the layout exactly.
            id = R.id.rl_contain;
            RelativeLayout rlContain = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rlContain == null) {
                break missingId;
            }

            id = R.id.tvContent;
            TextView tvContent = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            // Kept as a plain View, so any view type with this ID passes the lookup without a
            // cast.
            id = R.id.view_bg;
            View viewBg = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (viewBg == null) {
                break missingId;
            }

            id = R.id.vpEx;
            // The cast requires a ViewPager2 under this ID; another view type fails with a
            // ClassCastException.
            ViewPager2 vpEx = (ViewPager2) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (vpEx == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws a ClassCastException after
            // all ten lookups have passed.
            return new MicroPaintingTipBinding((RelativeLayout) rootView, btnClose, btnStart, flEx1,
                    flEx2, flEx3, llGroup, rlContain, tvContent, viewBg, vpEx);
        }
        // Reached only through a break; getResourceName gives the full name of the ID whose lookup
        // returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
