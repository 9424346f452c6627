/*
 * Binder stub built with the ISignInCallbacks descriptor string that unpacks incoming transactions
 * by code. It forwards only the zak result to the abstract onSignInResult, which subclasses
 * implement.
 */
package app.signin2;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public abstract class SignInCallbacksStub extends binder.BinderStub implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    // Only code 8 is delivered; the other payloads are read and discarded.
    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Parcelables are read in the order they were written, so codes with two payloads must
        // read the first before the second.
        switch(code) {
            case 3: {
                ConnectionResult connectionResult = binder.ParcelUtils.readParcelable(data, ConnectionResult.CREATOR);
                zaa accountResult = binder.ParcelUtils.readParcelable(data, zaa.CREATOR);
                break;
            }
            case 4: {
                Status status = binder.ParcelUtils.readParcelable(data, Status.CREATOR);
                break;
            }
            // The position of the default label does not matter; an unknown code returns false
            // without writing a reply.
            default:
                return false;
            case 6: {
                Status status = binder.ParcelUtils.readParcelable(data, Status.CREATOR);
                break;
            }
            case 7: {
                Status status = binder.ParcelUtils.readParcelable(data, Status.CREATOR);
                GoogleSignInAccount account = binder.ParcelUtils.readParcelable(data, GoogleSignInAccount.CREATOR);
                break;
            }
            case 8:
                // If onSignInResult throws, the exception propagates and no reply is written.
                this.onSignInResult(binder.ParcelUtils.readParcelable(data, zak.CREATOR));
                break;
            case 9: {
                zag response = binder.ParcelUtils.readParcelable(data, zag.CREATOR);
                break;
            }
        }
        // Every handled code ends with an empty no-exception reply.
        reply.writeNoException();
        return true;
    }
}
