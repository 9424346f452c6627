package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import com.google.android.gms.common.internal.ClientSettings;

final class PlaceholderClientFactory extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The cast throws ClassCastException for options of any other type before the throw below
        // is reached.
        InternalSignInOptions internalSignInOptions = (InternalSignInOptions) options;
        // A static member of the client class runs before the throw, so the class is initialized first.
        android.os.Bundle value = com.google.android.gms.signin.internal.SignInClientImpl.createBundleFromClientSettings(clientSettings);
        // Always fails with a NullPointerException.
        throw null;
    }
}
