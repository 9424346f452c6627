/*
 * Binder interface with a single callback that receives a zak read from a transaction.
 */
package app.signin2;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.signin.internal.zak;

public interface SignInCallbacks extends IInterface {
    void onSignInResult(zak response) throws RemoteException;
}
