package unnamed;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

/**
 * Rebuilds a ParcelableEvent from a field-tagged parcel: each header holds a field id and a size,
 * and readers stop at the recorded end.
 */
public final class ParcelableEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = rc1.y(parcel);
        boolean isKeyProtected = false;
        boolean isBiometricEnabled = false;
        ParcelFileDescriptor fileDescriptor = null;
        long timestamp = 0;
        boolean isEnabled = false;
        // Fields may come in any order; any missing field keeps the default set above.
        while (parcel.dataPosition() < end) {
            int header = rc1.r(parcel);
            switch (rc1.l(header)) {

                case 2:
                    fileDescriptor = (ParcelFileDescriptor) rc1.e(parcel, header, ParcelFileDescriptor.CREATOR);
                    break;

                case 3:
                    isEnabled = rc1.m(parcel, header);
                    break;

                case 4:
                    isBiometricEnabled = rc1.m(parcel, header);
                    break;

                case 5:
                    timestamp = rc1.u(parcel, header);
                    break;

                case 6:
                    isKeyProtected = rc1.m(parcel, header);
                    break;

                default:
                    // Unknown field ids are skipped by their size, so data from newer writers is
                    // still read.
                    rc1.x(parcel, header);
                    break;
            }
        }
        // Checks that reading finished exactly at the recorded end of the object.
        rc1.k(parcel, end);
        return new ParcelableEvent(fileDescriptor, isEnabled, isBiometricEnabled, timestamp, isKeyProtected);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableEvent[size];
    }
}
