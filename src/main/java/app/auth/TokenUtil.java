package app.auth;

import android.content.Context;

/** The phone scrip that an earlier login left, sent again with the next login (LoginTask). */
public final class TokenUtil {
    private TokenUtil() {
    }

    /** The stored scrip, or "" when none is stored. */
    public static String getPhoneScrip(Context context) {
        SharedPrefUtil.init(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return SharedPrefUtil.getString("phonescrip", "");
    }
}
