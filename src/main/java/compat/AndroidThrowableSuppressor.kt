/*
 * Attaches a suppressed exception by calling Throwable.addSuppressed directly when the cached SDK
 * level is at least 19. It does the same when that level is unknown. Otherwise it falls back to
 * the reflective path in the base class.
 */
package compat

import exception.ThrowableSuppressor

internal open class AndroidThrowableSuppressor : ThrowableSuppressor() {
  override fun addSuppressed(cause: Throwable, exception: Throwable) {
    if (isSdkAtLeast(19)) {
      cause.addSuppressed(exception)
    } else {
      super.addSuppressed(cause, exception)
    }
  }

  // An unknown SDK version counts as new enough.
  fun isSdkAtLeast(expectedSdk: Int): Boolean {
    return SdkVersionCache.sdkInt?.let { it >= expectedSdk } ?: true
  }

  /**
   * Reads Build.VERSION.SDK_INT once through reflection. Any failure, a non-Int value or a value
   * of zero or less leaves sdkInt null, which isSdkAtLeast treats as new enough.
   */
  object SdkVersionCache {
    @JvmField
    val sdkInt: Int? = runCatching {
      val buildClass = Class.forName("android.os.Build\$VERSION")
      val field = buildClass.getField("SDK_INT")
      val rawValue = field.get(null)
      when (rawValue) {
        is Int -> rawValue.takeIf { it > 0 }
        else -> null
      }
    }.getOrNull()
  }
}
