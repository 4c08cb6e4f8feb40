/*
 * Checks small library pieces directly, without any screen: which random source CompatRandom picks
 * on the running SDK, that both suppressors attach suppressed exceptions in call order, and how
 * ObjectKey and EmptySignature compare and feed a message digest.
 */
package app.compat.random

import compat.AndroidThrowableSuppressor
import exception.ThrowableSuppressor
import java.security.MessageDigest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import random.PlatformRandom
import signature.EmptySignature
import signature.ObjectKey

@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {

    @Test
    fun compatRandomPicksThePlatformRandomOnNewSdks() {
        // Robolectric runs SDK 35 here, above the threshold of 34.
        assertTrue(CompatRandom().defaultRandom() is PlatformRandom)
        // nextInt(5) must stay within 0 to 4.
        assertTrue(CompatRandom().defaultRandom().nextInt(5) in 0 until 5)
    }

    @Test
    fun suppressedExceptionsAreAddedNativelyAndByTheReflectiveFallback() {
        val cause = IllegalStateException("cause")
        val first = RuntimeException("first")
        val second = RuntimeException("second")
        // The native suppressor and the reflective one both add to the same cause, so their
        // results land side by side.
        AndroidThrowableSuppressor().addSuppressed(cause, first)
        ThrowableSuppressor().addSuppressed(cause, second)
        // Both exceptions land on cause in call order, first and then second.
        assertArrayEquals(arrayOf<Throwable>(first, second), cause.suppressed)
    }

    @Test
    fun objectKeysCompareAndDigestByTheWrappedObject() {
        assertEquals(ObjectKey("task-1"), ObjectKey("task-1"))
        assertEquals(ObjectKey("task-1").hashCode(), ObjectKey("task-1").hashCode())
        assertNotEquals(ObjectKey("task-1"), ObjectKey("task-2"))
        // The string "1" and the Int 1 differ, so equality follows the wrapped object itself, not
        // its text.
        assertNotEquals(ObjectKey("1"), ObjectKey(1))

        // Feeding ObjectKey(42) yields the same SHA-256 as the bytes of "42", so the key digests
        // its object's string form.
        val keyed = MessageDigest.getInstance("SHA-256").apply { ObjectKey(42).updateDigest(this) }.digest()
        val plain = MessageDigest.getInstance("SHA-256").digest("42".toByteArray())
        assertArrayEquals(plain, keyed)
        val empty = MessageDigest.getInstance("SHA-256").apply { EmptySignature.getInstance().updateDigest(this) }.digest()
        // EmptySignature adds nothing, so its digest equals the digest of no input.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(), empty)
    }
}
