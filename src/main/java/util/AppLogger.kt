package util

import android.util.Log

/** The app's logger: per-class loggers, plus plain messages under the app tag. */
object AppLogger {
    private const val TAG = "App"

    fun getLogger(cls: Class<*>): Logger = createLogger(cls)

    fun log(logger: Logger, msg: () -> String) {
        Log.d(logger.loggerTag, msg())
    }

    /** Logs only when [enabled] is set. */
    fun logWithFlag(logger: Logger, enabled: Boolean, msg: () -> String) {
        if (enabled) log(logger, msg)
    }

    fun error(logger: Logger, msg: String) {
        Log.e(logger.loggerTag, msg)
    }

    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    fun logError(msg: String?) {
        Log.e(TAG, msg.toString())
    }
}
