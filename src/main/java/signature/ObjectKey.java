/*
 * Key that wraps any non-null object, with equality, hash and digest all delegated to that object.
 */
package signature;

import androidx.annotation.NonNull;

import util.Preconditions;

import key.Key;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
  public final Object key;

  public ObjectKey(@NonNull Object key) {
    this.key = Preconditions.checkNotNull(key);
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    // Digests the bytes of the object's toString, so two unequal objects with the same string
    // produce the same digest.
    messageDigest.update(key.toString().getBytes(CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" +
        "object=" + key +
        '}';
  }
}
