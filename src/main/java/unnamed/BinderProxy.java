package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public BinderProxy(IBinder iBinder, String str) {
        this.binder = iBinder;
        this.descriptor = str;
    }

    public final Parcel transactAndRead(int i, Parcel obtain) {
        try {
            Parcel obtain2 = Parcel.obtain();
            try {
                this.binder.transact(i, obtain, obtain2, 0);
                obtain2.readException();
                return obtain2;
            } catch (RuntimeException e) {
                obtain2.recycle();
                throw e;
            } finally {
                obtain.recycle();
            }
        } catch (RemoteException e2) {
            throw sneakyThrow(e2);
        }
    }

    public final void transactAndCheck(int i, Parcel obtain) {
        try {
            Parcel obtain2 = Parcel.obtain();
            try {
                this.binder.transact(i, obtain, obtain2, 0);
                obtain2.readException();
            } finally {
                obtain.recycle();
                obtain2.recycle();
            }
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        }
    }

    public final Parcel obtainRequestParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    // Rethrows the checked exception unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
