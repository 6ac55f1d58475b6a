package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public final class FlagRetrieverSupplier implements ValueFunction {
    public static final FlagRetrieverSupplier instance = new FlagRetrieverSupplier();

    @Override
    public final Object apply(Object obj) {
        // Wraps a binder in the flags proxy. It returns the in-process implementation when one is
        // registered under the descriptor, and null for a null binder.
        IBinder iBinder = (IBinder) obj;
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.flags.IFlagRetrieverSupplierProxy");
        return queryLocalInterface instanceof FlagRetriever ? (FlagRetriever) queryLocalInterface : new FlagRetriever(iBinder);
    }
}
