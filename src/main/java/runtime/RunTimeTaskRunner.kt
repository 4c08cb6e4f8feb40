package runtime

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import app.core.App
import com.lorsalin.better.life.background.ReportRunTimeHelper
import db.RunTimeDbSession

class RunTimeTaskRunner private constructor() {

    companion object {
        private val sInstance: Lazy<RunTimeTaskRunner> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RunTimeTaskRunner()
        }

        fun getInstance(): RunTimeTaskRunner {
            return sInstance.value
        }
    }

    /**
     * Sets each stored record's run time to the seconds its package has been in the foreground
     * since the record started, then has ReportRunTimeHelper report those that reached their limit.
     */
    fun runTasks() {
        val dbSession = RunTimeDbSession()
        val usageStatsManager = App.instance.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val now = System.currentTimeMillis()
        for (record in dbSession.getList()) {
            record.runTime = foregroundMillis(usageStatsManager, record.packageName, record.startTime, now) / 1000
            dbSession.update(record)
            if (record.runTime >= record.limit) {
                ReportRunTimeHelper.getHelper().reportRunTime(record.userId, record.packageName)
            }
        }
    }

    /**
     * Sums the package's resumed-to-paused spans between begin and end; a span still open at end
     * counts up to end.
     */
    private fun foregroundMillis(usageStatsManager: UsageStatsManager, packageName: String, begin: Long, end: Long): Long {
        val events = usageStatsManager.queryEvents(begin, end)
        val event = UsageEvents.Event()
        var total = 0L
        var resumedAt = -1L
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            if (event.packageName != packageName) continue
            if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                resumedAt = event.timeStamp
            } else if (event.eventType == UsageEvents.Event.ACTIVITY_PAUSED && resumedAt >= 0) {
                total += event.timeStamp - resumedAt
                resumedAt = -1L
            }
        }
        if (resumedAt >= 0) total += end - resumedAt
        return total
    }
}
