/*
 * Concrete stub whose onSignInResult ignores the result it receives.
 */
package app.signin2;

import com.google.android.gms.signin.internal.zak;

public class SignInCallbacksStubBase extends SignInCallbacksStub {
    @Override
    public void onSignInResult(zak response) {
    }
}
