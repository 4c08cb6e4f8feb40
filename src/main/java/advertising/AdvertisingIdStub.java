/*
 * Converts a raw binder into the service interface, preferring an in-process implementation and
 * otherwise wrapping the binder in a transacting proxy.
 */
package advertising;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends StubBase implements AdvertisingIdService {
    public static AdvertisingIdService asInterface(IBinder theBinder) {
        if (theBinder == null) {
            return null;
        }

        IInterface localInterface = theBinder
                .queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        // A same-process object registered under the descriptor is returned directly, which skips
        // parceling entirely.
        if ((localInterface instanceof AdvertisingIdService)) {
            return (AdvertisingIdService) localInterface;
        }
        return new AdvertisingIdServiceProxy(theBinder);
    }
}
