/*
 * Client-side proxy that turns each interface call into a binder transaction. It builds a request
 * parcel headed by the interface token, sends it under a fixed transaction code, reads the typed
 * result from the reply and then recycles the reply.
 */
package advertising;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy extends BinderProxy implements AdvertisingIdService {
    public AdvertisingIdServiceProxy(IBinder theBinder) {
        super(theBinder,
                "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean sendBoolean(boolean flag) throws RemoteException {
        Parcel request = createRequestParcel();
        ParcelHelper.writeBoolean(request, flag);
        // Code 2 selects the boolean call; transactAndRead recycles the request itself, so only
        // the reply is freed here.
        Parcel reply = transactAndRead(2, request);
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final String getIdString() throws RemoteException {
        // Code 1 sends a request that carries only the interface token.
        Parcel reply = transactAndRead(1, createRequestParcel());
        String str = reply.readString();
        reply.recycle();
        return str;
    }
}
