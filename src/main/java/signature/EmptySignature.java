/*
 * Singleton Key whose digest update writes nothing, so combining it with other keys leaves their
 * digest bytes unchanged.
 */
package signature;

import androidx.annotation.NonNull;

import key.Key;

import java.security.MessageDigest;

public final class EmptySignature implements Key {
  public static final EmptySignature instance = new EmptySignature();

  @NonNull
  public static EmptySignature getInstance() {
    return instance;
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
