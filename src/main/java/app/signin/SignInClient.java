/*
 * Client contract extending Api.Client with account-state clearing and callback response delivery.
 */
package app.signin;

import app.signin2.SignInCallbacks;

import com.google.android.gms.common.api.Api;

public interface SignInClient extends Api.Client {
    void clearAccountState();

    void deliverResponse(SignInCallbacks signInCallbacks);
}
