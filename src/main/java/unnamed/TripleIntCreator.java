package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class TripleIntCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel unsafeInput) {
        int parcelEndPosition = ParcelReader.validateObjectHeader(unsafeInput);
        int firstInt = 0;
        int secondInt = 0;
        int thirdInt = 0;
        while (unsafeInput.dataPosition() < parcelEndPosition) {
            int fieldHeader = ParcelReader.readHeader(unsafeInput);
            switch (ParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    firstInt = ParcelReader.readInt(unsafeInput, fieldHeader);
                    break;
                case 2:
                    secondInt = ParcelReader.readInt(unsafeInput, fieldHeader);
                    break;
                case 3:
                    thirdInt = ParcelReader.readInt(unsafeInput, fieldHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(unsafeInput, fieldHeader);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(unsafeInput, parcelEndPosition);
        return new IntTriple(firstInt, secondInt, thirdInt);
    }

    @Override
    public final Object[] newArray(int i) {
        return new IntTriple[i];
    }
}
