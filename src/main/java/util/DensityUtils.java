package util;

import android.content.Context;

/**
 * Pixel sizes from the context's display metrics.
 */
public final class DensityUtils {
  private DensityUtils() {
  }

  /** Rounds to the nearest pixel: 32dp at density 3 gives 96. */
  public static int dp2px(Context context, float dp) {
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }
}
