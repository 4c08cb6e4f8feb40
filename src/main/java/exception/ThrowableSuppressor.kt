/*
 * Looks up Throwable's addSuppressed and getSuppressed once, through reflection, when
 * SuppressedMethodCache is first used. addSuppressed invokes the found method, and when no match
 * exists it does nothing.
 */
package exception

import random.FallbackThreadLocalRandom
import java.lang.reflect.Method
import kotlin.random.Random

/**
 * 为不支持原生 addSuppressed 的平台提供一个轻量级桥接。
 */
internal open class ThrowableSuppressor {
  internal open fun addSuppressed(cause: Throwable, exception: Throwable) {
    val addSuppressedMethod = SuppressedMethodCache.addSuppressedMethod
    addSuppressedMethod?.invoke(cause, exception)
  }

  /**
   * Subclasses may override this to supply a different Random.
   */
  open fun defaultRandom(): Random = FallbackThreadLocalRandom()

  object SuppressedMethodCache {
    @JvmField
    val addSuppressedMethod: Method?

    @JvmField
    val getSuppressedMethod: Method?

    init {
      val throwableMethods = Throwable::class.java.methods
      // Matches only the overload whose single parameter is Throwable. getSuppressed below is
      // matched by name alone.
      addSuppressedMethod = throwableMethods.find {
        it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
      }
      getSuppressedMethod = throwableMethods.find { it.name == "getSuppressed" }
    }
  }
}
