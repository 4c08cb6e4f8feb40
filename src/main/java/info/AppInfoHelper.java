package info;

import android.content.Context;

public final class AppInfoHelper {
    private AppInfoHelper() {
    }

    /** The application's label as shown in the launcher. */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
