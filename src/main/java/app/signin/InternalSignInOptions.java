package app.signin;

import com.google.android.gms.common.api.Api;

/** The options of SignIn's internal API (SignIn.internalApi); the API takes none of its own. */
final class InternalSignInOptions implements Api.ApiOptions.Optional {
}
