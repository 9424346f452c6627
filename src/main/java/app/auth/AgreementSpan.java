/*
 * Renders a tappable agreement clause in text: tapping it opens the second dialog of the shared
 * list, and it draws without an underline in the colour taken from the auth client's page
 * configuration.
 */
package app.auth;

import android.app.Dialog;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.ArrayList;

public final class AgreementSpan extends ClickableSpan {
    public final Context context;
    public final ArrayList dialogs;

    public AgreementSpan(Context context, ArrayList arrayList) {
        this.context = context;
        this.dialogs = arrayList;
    }

    @Override
    public void onClick(View view) {
        // The list must hold at least two entries, or get(1) throws; a null or already visible
        // dialog is left alone, so repeated taps never stack a second show.
        if (this.dialogs.get(1) != null && !((Dialog) this.dialogs.get(1)).isShowing()) {
            ((Dialog) this.dialogs.get(1)).show();
        }

    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setUnderlineText(false);

        try {
            // Any exception while reading the configured colour, including a missing
            // configuration, falls back to the fixed default colour below.
            paint.setColor(AuthClient.getInstance(this.context).pageConfig.getClauseColor());
        } catch (Exception e) {
            // fall back to the default link color
            paint.setColor(-16007674);
        }

    }
}
