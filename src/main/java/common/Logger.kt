/*
 * Sends info, warning and error messages to Android's log under one fixed tag, while logWithTag
 * logs at debug level under a tag the caller gives.
 */
package common

import android.util.Log

/** Plain static logging for the background code. */
object Logger {
    private const val TAG = "Background"

    fun info(msg: String) {
        Log.i(TAG, msg)
    }

    fun warn(msg: String) {
        Log.w(TAG, msg)
    }

    fun error(msg: String, e: Throwable) {
        Log.e(TAG, msg, e)
    }

    fun logWithTag(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
