// Stands in for Google Play services' advertising-id service (action com.google.android.gms.ads.identifier.service.START): answers a stable random id per install.
package gms;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

import advertising.AdvertisingIdStub;

public class AdvertisingIdStandInService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        SharedPreferences prefs = getSharedPreferences("advertising_id_stand_in", MODE_PRIVATE);
        String stored = prefs.getString("id", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString("id", stored).apply();
        }
        String id = stored;
        return new AdvertisingIdStub() {
            @Override
            public String getIdString() {
                return id;
            }

            // Limit-ad-tracking query: tracking is never limited here.
            @Override
            public boolean sendBoolean(boolean flag) {
                return false;
            }
        };
    }
}
