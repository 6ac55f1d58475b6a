/*
 * Binder interface delivering a single string or a raw list; either call may throw
 * RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface RemoteStringCallback extends IInterface {
    void onString(String value) throws RemoteException;

    void onList(List values) throws RemoteException;
}
