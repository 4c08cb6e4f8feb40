package util

import android.util.Log

/** Something that logs under its own tag; activities and fragments log under their class name. */
interface Logger {
    val loggerTag: String
        get() = javaClass.simpleName
}

fun createLogger(cls: Class<*>): Logger = object : Logger {
    override val loggerTag: String = cls.simpleName
}

fun Logger.d(msg: String) {
    Log.d(loggerTag, msg)
}
