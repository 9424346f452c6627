/*
 * Rebuilds a zag from a safe-parcel encoded object, reading field 1 as a string list and field 2
 * as a string and skipping any other field.
 */
package app.signin2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.signin.internal.zag;

import java.util.ArrayList;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList<String> stringList = null;
        String stringValue = null;
        // Loops until the end offset taken from the header; a repeated field overwrites the
        // earlier value and an absent one stays null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    stringValue = SafeParcelReader.createString(parcel, header);
                }
            } else {
                stringList = SafeParcelReader.createStringList(parcel, header);
            }
        }
        // Fails if reading did not land exactly on end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zag(stringList, stringValue);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns a zag array of the requested size, so callers can store it as zag[].
        return new zag[i];
    }
}
