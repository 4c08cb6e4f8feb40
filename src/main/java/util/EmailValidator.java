package util;

import android.util.Patterns;

public final class EmailValidator {
  private EmailValidator() {
  }

  /** True when the whole text is one e-mail address, e.g. "a.b@example.com". */
  public static boolean isValid(String email) {
    return Patterns.EMAIL_ADDRESS.matcher(email).matches();
  }
}
