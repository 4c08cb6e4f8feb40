/*
 * Reads the device's secure-settings Android id, this app's installed version name and the default
 * locale's language code.
 */
package device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.Locale;

public final class DeviceInfoHelper {
    private DeviceInfoHelper() {
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersionName(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 requests no extra package details. The call throws NameNotFoundException if the
        // app's own package is not found.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /** The default locale's language code, e.g. "en" or "in". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
