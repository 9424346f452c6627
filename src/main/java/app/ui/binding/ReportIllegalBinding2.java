/*
 * Wraps the view_report_illega layout, a RelativeLayout root holding an icon and a message text,
 * as typed fields. There is only the three-argument inflate, so a caller always passes a parent
 * choice. It delegates to bind, which finds ivIcon and then tvMessage and throws for whichever is
 * absent first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ReportIllegalBinding2 implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final CustomRegularTextView messageText;

    private ReportIllegalBinding2(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
            @NonNull CustomRegularTextView messageText) {
        this.rootView = rootView;
        this.icon = icon;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReportIllegalBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching so the inflater returns the layout root. addView attaches it
        // afterward when asked, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.view_report_illega, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReportIllegalBinding2 bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.ivIcon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            CustomRegularTextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            // Reached only when both lookups succeed. The cast throws ClassCastException if the
            // root is not a RelativeLayout.
            return new ReportIllegalBinding2((RelativeLayout) rootView, icon, messageText);
        }
        // If both ids are absent, the message names ivIcon, because its check runs first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
