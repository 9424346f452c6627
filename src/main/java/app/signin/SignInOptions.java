/*
 * Immutable options value for the sign-in api, compared and hashed field by field. Instances come
 * only from the package-private constructor, so only code in this package can create them.
 */
package app.signin;

import com.google.android.gms.common.api.Api;

import com.google.android.gms.common.internal.Objects;

import app.dialog.ConfirmDialog2;

public final class SignInOptions implements Api.ApiOptions {
    /**
     * Shared default instance.
     */
    public static final SignInOptions DEFAULT_OPTIONS = new SignInOptions(false, false, null, false, null, null, false, null, null, null);
    /**
     * Fields are final and set only in the constructor, so an instance never changes after
     * construction.
     */
    private final boolean requestProfile;
    private final boolean requestEmail;
    private final String serverClientId;
    private final boolean requestIdToken;
    private final boolean forceCodeForRefreshToken;
    private final String accountName;
    private final String hostedDomain;
    private final Long idTokenExpiryMillis;
    private final Long accessExpiryMillis;

    SignInOptions(boolean requestProfile, boolean requestEmail, String serverClientId, boolean requestIdToken, String accountName, String hostedDomain, boolean forceCodeForRefreshToken, Long idTokenExpiryMillis, Long accessExpiryMillis, ConfirmDialog2 confirmDialog) {
        // The arguments are ignored; every option keeps its default value.
        this.requestProfile = false;
        this.requestEmail = false;
        this.serverClientId = null;
        this.requestIdToken = false;
        this.forceCodeForRefreshToken = false;
        this.accountName = null;
        this.hostedDomain = null;
        this.idTokenExpiryMillis = null;
        this.accessExpiryMillis = null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SignInOptions)) {
            return false;
        }
        SignInOptions signInOptions = (SignInOptions) obj;
        // Booleans are compared with ==, and reference fields through Objects.equal. Since every
        // field is set to the same constant, any two instances are equal, DEFAULT_OPTIONS
        // included.
        return this.requestProfile == signInOptions.requestProfile && this.requestEmail == signInOptions.requestEmail && this.requestIdToken == signInOptions.requestIdToken && this.forceCodeForRefreshToken == signInOptions.forceCodeForRefreshToken && Objects.equal(this.serverClientId, signInOptions.serverClientId) && Objects.equal(this.accountName, signInOptions.accountName) && Objects.equal(this.hostedDomain, signInOptions.hostedDomain) && Objects.equal(this.idTokenExpiryMillis, signInOptions.idTokenExpiryMillis) && Objects.equal(this.accessExpiryMillis, signInOptions.accessExpiryMillis);
    }

    @Override
    public final int hashCode() {
        // Covers the same nine fields as equals, so equal instances hash alike; the booleans are
        // boxed to fit the varargs call.
        return Objects.hashCode(Boolean.valueOf(this.requestProfile), Boolean.valueOf(this.requestEmail), this.serverClientId, Boolean.valueOf(this.requestIdToken), Boolean.valueOf(this.forceCodeForRefreshToken), this.accountName, this.hostedDomain, this.idTokenExpiryMillis, this.accessExpiryMillis);
    }
}
