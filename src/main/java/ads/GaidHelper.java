package ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import advertising.AdvertisingIdStub;

/**
 * Reads the advertising ID from Google Play services' advertising-id service over its binder.
 * Blocks until the service connects (at most 10 s), so call it off the main thread: the connection
 * is reported on the main thread.
 */
public final class GaidHelper {
    private GaidHelper() {
    }

    public static String getGaid(Context context) throws Exception {
        LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Only a test double reports a null binder; the lookup then times out.
                if (service != null) {
                    binders.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("advertising id service not available");
        }
        try {
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new TimeoutException("advertising id service did not connect");
            }
            return AdvertisingIdStub.asInterface(binder).getIdString();
        } finally {
            context.unbindService(connection);
        }
    }
}
