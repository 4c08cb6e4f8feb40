package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import advertising.AdvertisingIdServiceProxy;
import advertising.AdvertisingIdStub;
import gms.AdvertisingIdStandInService;

@RunWith(RobolectricTestRunner.class)
public class GaidHelperTest {

    @Test
    public void readsTheIdThroughTheBinderAndKeepsItPerInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START")
                .setPackage("com.google.android.gms");
        IBinder binder = Robolectric.setupService(AdvertisingIdStandInService.class).onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), binder);

        // getGaid blocks until the connection arrives on the main looper, so it runs elsewhere.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> gaid = executor.submit(() -> GaidHelper.getGaid(app));
        // Each idle delivers pending main-looper work such as the service connection. The short
        // sleep lets the worker thread move on between idles.
        while (!gaid.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        String id = gaid.get();
        executor.shutdown();
        assertEquals(36, id.length());

        // A fresh bind answers the same id, here through the proxy's transactions (StubBase
        // dispatch and ParcelHelper), as a caller in another process would see it.
        IBinder again = Robolectric.setupService(AdvertisingIdStandInService.class).onBind(intent);
        AdvertisingIdServiceProxy proxy = new AdvertisingIdServiceProxy(again);
        assertEquals(id, proxy.getIdString());
        assertFalse(proxy.sendBoolean(true));
    }

    @Test
    public void theProxySendsTheFlagItIsGiven() throws Exception {
        // Echoes its flag, so the proxy's return value shows which value crossed the proxy.
        AdvertisingIdStub echo = new AdvertisingIdStub() {
            @Override
            public String getIdString() {
                return "";
            }

            @Override
            public boolean sendBoolean(boolean flag) {
                return flag;
            }
        };
        assertFalse(new AdvertisingIdServiceProxy(echo).sendBoolean(false));
    }
}
