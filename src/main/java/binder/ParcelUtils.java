package binder;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads the values an AIDL-style call writes: a parcelable is a presence flag, then its fields. */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    /** The next parcelable of data, or null when the caller wrote none (flag 0). */
    public static <T extends Parcelable> T readParcelable(Parcel data, Parcelable.Creator<T> creator) {
        if (data.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(data);
    }
}
