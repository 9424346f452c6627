/*
 * Static constants describing two sign-in APIs, each pairing a name with a client builder and a
 * client key. It also defines the profile and email scopes.
 */
package app.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class SignIn {
    /**
     * Separate key instances keep the two APIs' clients apart.
     */
    public static final Api.ClientKey<com.google.android.gms.signin.internal.SignInClientImpl> clientKey = new Api.ClientKey<>();
    public static final Api.ClientKey<com.google.android.gms.signin.internal.SignInClientImpl> internalClientKey = new Api.ClientKey<>();
    public static final Api.AbstractClientBuilder<com.google.android.gms.signin.internal.SignInClientImpl, SignInOptions> clientBuilder = new SignInClientFactory();
    static final Api.AbstractClientBuilder<com.google.android.gms.signin.internal.SignInClientImpl, InternalSignInOptions> internalClientBuilder = new PlaceholderClientFactory();
    public static final Scope profileScope = new Scope("profile");
    public static final Scope emailScope = new Scope("email");
    /**
     * Static initializers run in textual order, so api and internalApi must stay below the
     * builders and keys they use, or they would receive null.
     */
    public static final Api<SignInOptions> api = new Api<>("SignIn.API", clientBuilder, clientKey);
    public static final Api<InternalSignInOptions> internalApi = new Api<>("SignIn.INTERNAL_API", internalClientBuilder, internalClientKey);

}
