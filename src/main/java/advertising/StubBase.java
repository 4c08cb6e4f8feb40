/*
 * Receives the advertising ID service's two binder calls and answers them from the subclass, which
 * must also implement AdvertisingIdService because onTransact casts this to it. Each known code
 * first checks the interface token, then calls the service, then writes a no-exception header
 * before the result. This order matches what the proxy side reads.
 */
package advertising;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of the advertising ID binder. Subclasses implement AdvertisingIdService; incoming
 * transactions use the proxy's codes: 1 = getIdString, 2 = sendBoolean.
 */
public abstract class StubBase extends Binder implements IInterface {
    static final String DESCRIPTOR =
            "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    protected StubBase() {
        // Registers this object under DESCRIPTOR, so a queryLocalInterface in the same process
        // returns it directly instead of going through transactions.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        AdvertisingIdService service = (AdvertisingIdService) this;
        switch (code) {
            case 1:
                data.enforceInterface(DESCRIPTOR);
                String id = service.getIdString();
                reply.writeNoException();
                reply.writeString(id);
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                boolean result = service.sendBoolean(ParcelHelper.readBoolean(data));
                reply.writeNoException();
                ParcelHelper.writeBoolean(reply, result);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
