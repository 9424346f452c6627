/*
 * Gives typed access to the views of the home artwork list item layout, so callers reach its
 * children without repeated id lookups. The static inflate builds the layout and passes the root
 * to bind. bind resolves eight required children by resource id and passes them, with the root, to
 * the private constructor. bind can also be called on a view inflated elsewhere, and since every
 * field is final, an instance only exists with all its views found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.MarqueeTextView;
import com.dranonix.art.generator.view.RelativeRoundLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ArtworkItemBinding implements ViewBinding {
    /**
     * Root of the item layout, returned by getRoot; because bind casts the passed view to
     * FrameLayout, the layout's top element must be one.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Child found under R.id.flVideo; like every public field here, it is non-null once bind has
     * returned.
     */
    @NonNull
    public final FrameLayout videoContainer;

    /**
     * VIP尊享图标
     */
    @NonNull
    public final View vipIcon;

    /**
     * 背景
     */
    @NonNull
    public final ImageView background;

    /**
     * 喜欢图标
     */
    @NonNull
    public final View favoriteIcon;

    /**
     * 查看更多按钮
     */
    @NonNull
    public final LinearLayout seeMoreButton;

    @NonNull
    public final RelativeRoundLayout container;

    /**
     * 作品名称
     */
    @NonNull
    public final MarqueeTextView artworkName;

    /**
     * new背景
     */
    @NonNull
    public final View newBadge;

    /**
     * Private, so instances come only from bind, which passes views it has already checked for
     * null.
     */
    private ArtworkItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout videoContainer,
            @NonNull View vipIcon, @NonNull ImageView background, @NonNull View favoriteIcon,
            @NonNull LinearLayout seeMoreButton, @NonNull RelativeRoundLayout container,
            @NonNull MarqueeTextView artworkName, @NonNull View newBadge) {
        this.rootView = rootView;
        this.videoContainer = videoContainer;
        this.vipIcon = vipIcon;
        this.background = background;
        this.favoriteIcon = favoriteIcon;
        this.seeMoreButton = seeMoreButton;
        this.container = container;
        this.artworkName = artworkName;
        this.newBadge = newBadge;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArtworkItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater derive the root's layout params from it, while false
        // keeps the root detached for now.
        View root = inflater.inflate(R.layout.rv_item_home_artwork, parent, false);
        if (attachToParent) {
            // Attaching happens here rather than inside the inflater call; parent must be non-null
            // whenever attachToParent is true, since addView is called on it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArtworkItemBinding bind(@NonNull View rootView) {
        // Looks up each required child view in order; the first missing one ends in the exception below.
        int id;
        // Each break leaves id holding the lookup that failed, so the single throw after the block
        // can name it; for example, if ivBg is absent, id stays R.id.ivBg and the message ends
        // with that id's resource name.
        missingId: {
            id = R.id.flVideo;
            // The lookup searches the root's descendants and returns null when none has the id;
            // the result is cast to the variable's type, so a view of another type under this id
            // throws ClassCastException.
            FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
            if (videoContainer == null) {
                break missingId;
            }

            id = R.id.iconVip;
            View vipIcon = ViewBindings.findChildViewById(rootView, id);
            if (vipIcon == null) {
                break missingId;
            }

            id = R.id.ivBg;
            ImageView background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.ivIconFavorite;
            View favoriteIcon = ViewBindings.findChildViewById(rootView, id);
            if (favoriteIcon == null) {
                break missingId;
            }

            id = R.id.llBtnSeeMore;
            LinearLayout seeMoreButton = ViewBindings.findChildViewById(rootView, id);
            if (seeMoreButton == null) {
                break missingId;
            }

            id = R.id.rrlContainer;
            RelativeRoundLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.tvArtworkName;
            MarqueeTextView artworkName = ViewBindings.findChildViewById(rootView, id);
            if (artworkName == null) {
                break missingId;
            }

            id = R.id.vNew;
            View newBadge = ViewBindings.findChildViewById(rootView, id);
            if (newBadge == null) {
                break missingId;
            }

            // Reached only after all eight lookups have succeeded.
            return new ArtworkItemBinding((FrameLayout) rootView, videoContainer, vipIcon,
                    background, favoriteIcon, seeMoreButton, container, artworkName, newBadge);
        }
        // getResourceName turns the int id into its full package:type/entry name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
