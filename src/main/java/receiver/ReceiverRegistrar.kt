package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lorsalin.better.life.background.ReportRunTimeHelper

/**
 * Holds the app's one run-time receiver: when the screen turns off (a broadcast that only a
 * receiver registered at run time gets), the run-time tasks run on the helper's executor.
 */
object ReceiverRegistrar {
    private var registered = false

    private val screenOffReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val helper = ReportRunTimeHelper.getHelper()
            helper.executor.execute { helper.runRunningTimeTask() }
        }
    }

    @Synchronized
    fun register(context: Context) {
        if (registered) return
        context.registerReceiver(screenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
        registered = true
    }

    @Synchronized
    fun unregister(context: Context) {
        registered = false
        context.unregisterReceiver(screenOffReceiver)
    }
}
