package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * Status bar look: content drawn under a transparent bar, dark icons for light backgrounds.
 */
public final class StatusBarUtils {
  private StatusBarUtils() {
  }

  public static void setTransparent(Activity activity) {
    Window window = activity.getWindow();
    WindowCompat.setDecorFitsSystemWindows(window, false);
    window.setStatusBarColor(Color.TRANSPARENT);
  }

  public static void setLightStatusBar(Activity activity) {
    Window window = activity.getWindow();
    WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);
  }

  /** The platform's status_bar_height dimen in pixels, or 0 when it is not defined. */
  public static int getStatusBarHeight(Context context) {
    int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
  }
}
