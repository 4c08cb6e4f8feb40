/*
 * Base for binder proxies. It holds the remote binder and the interface token, builds request
 * parcels headed by that token, and runs a transaction that returns the reply after rethrowing any
 * remote exception. transactAndRead always recycles the request parcel, while on success the
 * caller owns the reply.
 */
package advertising;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public BinderProxy(IBinder theBinder, String theDescriptor) {
        this.binder = theBinder;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    public final Parcel createRequestParcel() {
        Parcel parcel = Parcel.obtain();
        // The token goes first so the receiving side can check the interface before it reads any
        // arguments.
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    public final Parcel transactAndRead(int theId, Parcel request)
            throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes a blocking two-way call; readException then rethrows any exception the
            // remote side wrote into the reply.
            this.binder.transact(theId, request, reply, 0);
            reply.readException();
        } catch (RemoteException | RuntimeException e) {
            // On a failure the reply is recycled here. On success the caller owns the reply and
            // must recycle it.
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
        return reply;
    }
}
