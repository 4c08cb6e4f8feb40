/*
 * Supplies the default Random source: a PlatformRandom when isSdkAtLeast(34) holds, otherwise the
 * parent class's default.
 */
package app.compat.random

import compat.AndroidThrowableSuppressor
import random.PlatformRandom
import kotlin.random.Random

internal open class CompatRandom : AndroidThrowableSuppressor() {

    override fun defaultRandom(): Random =
        if (isSdkAtLeast(34)) PlatformRandom() else super.defaultRandom()
}
