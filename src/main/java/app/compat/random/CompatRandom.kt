package app.compat.random

import compat.AndroidThrowableSuppressor
import random.PlatformRandom
import kotlin.random.Random

internal open class CompatRandom : AndroidThrowableSuppressor() {

    /**
     * The object body runs once, on first access, so the reflective lookup is cached.
     */
    private object SdkIntHolder {
        // Read reflectively so this also works off Android; null when unavailable or not positive.
        val SDK_INT: Int? = try {
            val field = Class.forName("android.os.Build\$VERSION").getField("SDK_INT")
            field.get(null) as? Int
        } catch (_: Throwable) {
            null
        }?.takeIf { it > 0 }
    }

    // True when the SDK level is unknown or at least [level].
    private fun isSdkAtLeastOrUnknown(level: Int): Boolean = SdkIntHolder.SDK_INT?.let { it >= level } != false

    /**
     * PlatformRandom is used when the SDK is 34 or higher, or unknown; otherwise the inherited
     * default.
     */
    override fun defaultRandom(): Random =
        if (isSdkAtLeastOrUnknown(34)) PlatformRandom() else super.defaultRandom()
}
