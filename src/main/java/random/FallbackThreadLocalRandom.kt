package random

import kotlin.random.Random

/** The fallback default random: one java.util.Random per thread. */
class FallbackThreadLocalRandom : Random() {
    private val local = ThreadLocal.withInitial { java.util.Random() }

    override fun nextBits(bitCount: Int): Int =
        local.get().nextInt().ushr(32 - bitCount) and (-bitCount shr 31)
}
