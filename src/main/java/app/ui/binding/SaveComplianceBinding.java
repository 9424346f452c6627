/*
 * Binds the layout_save_diasplay_compliance layout, whose root is a RelativeLayout, to three
 * required children: two image views and a text view. inflate builds the tree and passes it to
 * bind. bind looks up each id in turn and either builds the binding or throws a
 * NullPointerException naming the first id not found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/**
 * 合规标识
 */
public final class SaveComplianceBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * 背景
     */
    @NonNull
    public final ImageView ivBg;

    @NonNull
    public final ImageView ivComplianceTip;

    @NonNull
    public final TextView tvCompliance;

    /**
     * References are set once here and never reassigned, since every field is final. The parameter
     * order matches the order bind passes the views in.
     */
    private SaveComplianceBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBg,
            @NonNull ImageView ivComplianceTip, @NonNull TextView tvCompliance) {
        this.rootView = rootView;
        this.ivBg = ivBg;
        this.ivComplianceTip = ivComplianceTip;
        this.tvCompliance = tvCompliance;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SaveComplianceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach. parent only supplies layout parameters, and
        // attaching is done by hand below.
        View root = inflater.inflate(R.layout.layout_save_diasplay_compliance, parent, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null parent, otherwise this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SaveComplianceBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named.
        int id;
        // Each lookup first records its id, so breaking out of the labelled block leaves id naming
        // the missing view. ivBg is checked first, then ivComplianceTip, then tvCompliance, so if
        // several are absent the earliest is reported.
        missingId: {
            id = R.id.ivBg;
            ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBg == null) {
                break missingId;
            }

            id = R.id.ivComplianceTip;
            ImageView ivComplianceTip = ViewBindings.findChildViewById(rootView, id);
            if (ivComplianceTip == null) {
                break missingId;
            }

            id = R.id.tvCompliance;
            TextView tvCompliance = ViewBindings.findChildViewById(rootView, id);
            if (tvCompliance == null) {
                break missingId;
            }

            // Reached only when all three children were found. The root must be a RelativeLayout,
            // or the cast throws ClassCastException.
            return new SaveComplianceBinding((RelativeLayout) rootView, ivBg, ivComplianceTip,
                    tvCompliance);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
