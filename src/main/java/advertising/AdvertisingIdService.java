/*
 * Binder interface for an advertising ID service, with one call that exchanges a boolean and one
 * that returns a string.
 */
package advertising;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
    boolean sendBoolean(boolean flag) throws RemoteException;

    String getIdString() throws RemoteException;
}
