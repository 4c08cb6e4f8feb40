/*
 * Holds a process-wide, replaceable CompatDelegate along with API-level marker methods.
 */
package advertising;

import android.annotation.TargetApi;

public final class ApiUtils {
    /**
     * Volatile so that a delegate swapped on one thread becomes visible to other threads.
     */
    public static volatile CompatDelegate delegate = new DefaultCompatDelegate();

    @TargetApi(28)
    public static void requireApi28() {
        /* intentionally empty block */
    }

    public static void requireApiLevel(int apiLevel) {
        /* intentionally empty block */
    }

}
