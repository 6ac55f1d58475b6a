package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceCreator extends IInterface {
    IBinder newBinderService(ObjectWrapper objectWrapper) throws RemoteException;
}
