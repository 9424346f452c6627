/*
 * Binds a banner item with an image and a description text under a RelativeLayout root. inflate
 * loads the item layout and passes the root to bind. bind looks up both children by ID and throws
 * a NullPointerException naming the first one missing.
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

import com.dranonix.art.generator.cn.R;

public final class TextArtUploadBannerBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivBanner;

    @NonNull
    public final TextView tvItemDsc;

    private TextArtUploadBannerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBanner,
            @NonNull TextView tvItemDsc) {
        this.rootView = rootView;
        this.ivBanner = ivBanner;
        this.tvItemDsc = tvItemDsc;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextArtUploadBannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters. Attaching is done separately below, so bind
        // receives the item root, not the parent.
        View root = inflater.inflate(R.layout.item_textart_upload_banner, parent, false);
        // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextArtUploadBannerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ivBanner;
            ImageView ivBanner = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivBanner == null) {
                break missingId;
            }

            id = R.id.tvItemDsc;
            TextView tvItemDsc = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvItemDsc == null) {
                break missingId;
            }

            // Reached only when both lookups succeeded; the root must be a RelativeLayout for the
            // cast to pass.
            return new TextArtUploadBannerBinding((RelativeLayout) rootView, ivBanner, tvItemDsc);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
