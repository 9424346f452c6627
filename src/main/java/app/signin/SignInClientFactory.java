/*
 * Builder that api uses to create the sign-in client.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import com.google.android.gms.common.internal.ClientSettings;

final class SignInClientFactory extends Api.AbstractClientBuilder {
    SignInClientFactory() {
    }

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // Throws ClassCastException if the options passed are not SignInOptions.
        SignInOptions signInOptions = (SignInOptions) options;
        // The extra bundle is derived from the same clientSettings that are passed alongside it.
        return new com.google.android.gms.signin.internal.SignInClientImpl(context, looper, true, clientSettings,
                com.google.android.gms.signin.internal.SignInClientImpl.createBundleFromClientSettings(clientSettings), connectionCallbacks, connectionFailedListener);
    }
}
