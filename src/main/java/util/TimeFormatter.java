package util;

import java.util.Locale;

public final class TimeFormatter {
  private TimeFormatter() {
  }

  /** Countdown text HH:mm:ss from milliseconds; hours go past 24, e.g. 90061000 gives "25:01:01". */
  public static String format(long millis) {
    long seconds = millis / 1000;
    return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
  }
}
