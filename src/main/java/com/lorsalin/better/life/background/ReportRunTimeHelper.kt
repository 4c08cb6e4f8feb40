/*
 * Keeps one app run-time record per user and package in a local database and reports records whose
 * run time has reached their limit. A record is deleted once the server's answer allows it. All
 * database work runs on one single-thread executor owned by the singleton, so saves, reports and
 * deletes run in the order they were queued. Each report is a coroutine that makes the network
 * call on IO and handles the reply on Main, then queues the delete back onto the executor.
 */
package com.lorsalin.better.life.background

import common.Logger
import android.text.TextUtils
import app.data.api.ParamsEncoder
import com.lorsalin.better.life.net.RetrofitManager
import com.lorsalin.better.life.utils.PrefsDataUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import runtime.RunTimeTaskRunner
import model.RunTimeRecord
import db.RunTimeDbSession
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ReportRunTimeHelper private constructor() {

    companion object {
        /**
         * SYNCHRONIZED lazy init means concurrent first calls share one instance and therefore one
         * executor.
         */
        private val sInstance: Lazy<ReportRunTimeHelper> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ReportRunTimeHelper()
        }

        fun getHelper(): ReportRunTimeHelper {
            return sInstance.value
        }
    }

    /**
     * With a single thread, database tasks never overlap. Every queued task catches its own
     * exceptions, so one failure does not block later tasks.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun runRunningTimeTask() {
        try {
            RunTimeTaskRunner.getInstance().runTasks()
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.warn("AppRunningTimeTask Exception.$e")
        }
    }

    /**
     * Returns without queuing if userId or packageName is empty. If no record is stored, the null
     * reportId never matches, so nothing is deleted.
     */
    private fun deleteRecordAsync(userId: String, packageName: String, reportId: String) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName)) {
            return
        }
        executor.execute {
            try {
                val dbSession = RunTimeDbSession()
                // A record saved since for another report stays for its own report.
                if (dbSession.query(userId, packageName)?.reportId == reportId) {
                    dbSession.delete(userId, packageName)
                }
            } catch (e: Exception) {
                Logger.error("Delete app run time record throw exception.", e)
            }
        }
    }

    /**
     * Without a stored token nothing is reported and the record stays. A record is reported only
     * when runTime >= limit: for example, runTime 300 with limit 300 is sent, but 299 is not.
     */
    fun reportRunTime(userId: String, packageName: String) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName)) {
            return
        }
        executor.execute {
            try {
                Logger.info("Report app run time: $userId, $packageName")
                val userToken = PrefsDataUtils.instance.getString("token")
                if (TextUtils.isEmpty(userToken)) {
                    return@execute
                }
                val dbSession = RunTimeDbSession()
                val record: RunTimeRecord = dbSession.query(userId, packageName)
                if (record.runTime >= record.limit) {
                    reportRecord(record)
                }
            } catch (e: Exception) {
                Logger.error("Report app run time throw exception.", e)
            }
        }
    }
     /**
      * Runs on the caller's thread, but report() only launches a coroutine, so this does not wait
      * for the network. The flag is always 0.
      */
     fun reportRecord(record: RunTimeRecord) {
        val userId: String = record.userId
        val packageName: String = record.packageName
        val runTime: Long = record.runTime
        val reportId: String = record.reportId
        val threshold: Long = record.threshold
        val taskId: Long = record.taskId
        val stepId: Long = record.stepId
        val status: Int = record.status
        report(userId, packageName, runTime, reportId, threshold, taskId, stepId, status, 0)
    }

    /**
     * Applies the same token check and runTime >= limit test to every stored record. Each
     * qualifying record starts its own request, so replies can arrive in any order. Their deletes
     * are still serialized on the executor.
     */
    fun reportAllAsync() {
        executor.execute {
            try {
                Logger.info("Report all app run time.")
                val userToken = PrefsDataUtils.instance.getString("token")
                if (TextUtils.isEmpty(userToken)) {
                    return@execute
                }
                val dbSession = RunTimeDbSession()
                val records = dbSession.getList()
                for (i in records.indices) {
                    val record: RunTimeRecord = records.get(i)
                    if (record.runTime >= record.limit) {
                        reportRecord(record)
                    }
                }
            } catch (e: Exception) {
                Logger.error("Report all app run time throw exception.", e)
            }
        }
    }

    /**
     * Only reportId is sent to the server. The user, package and reportId find the record to
     * delete.
     */
    private fun report(
        userId: String,
        packageName: String,
        runTime: Long,
        reportId: String,
        threshold: Long,
        taskId: Long,
        stepId: Long,
        status: Int,
        flag: Int
    ) {
        // A new scope is created per call, and nothing keeps a reference to it, so no lifecycle
        // cancels the request.
        CoroutineScope((Dispatchers.Main + SupervisorJob())).launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    val params = HashMap<String, String>()
                    params["click_id"] = reportId
                    val service = RetrofitManager.service
                    val content = ParamsEncoder.getParams(params)
                    service.getTasksFinish(content)
                }
                // The OK code and the codes -7009 and -7017 lead to a delete. Any other code keeps
                // the record, so a later reportRunTime or reportAllAsync sends it again.
                if (response.code == response.CODE_OK) {
                    deleteRecordAsync(userId, packageName, reportId)
                }else if (response.code == -7009 || response.code == -7017) {
                    deleteRecordAsync(userId, packageName, reportId)
                }
                Logger.logWithTag("tasks/steps/finish:code =", response.code.toString())
            } catch (e: Exception) {
                // On a network or parsing failure the record is left in place, so a later report
                // can retry it.
                e.printStackTrace()
            }
        }
    }

    /**
     * Rejects an empty userId, packageName or reportId, or a limit of zero or less, before
     * anything is queued. It upserts by user and package: an existing row has every field
     * overwritten, including reportId, so a delete pending for an earlier report then leaves it
     * alone.
     */
    fun enqueueSaveRunTime(
        userId: String,
        packageName: String,
        runTime: Long,
        limit: Long,
        reportId: String?,
        threshold: Long,
        taskId: Long,
        stepId: Long,
        status: Int
    ) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName) || limit <= 0 || TextUtils.isEmpty(
                reportId
            )
        ) {
            return
        }
        executor.execute {
            try {
                Logger.info("Save app run time task: $userId, $packageName")
                val dbSession = RunTimeDbSession()
                val record = dbSession.query(userId, packageName)
                if (record != null) {
                    record.runTime = runTime
                    record.limit = limit
                    record.reportId = reportId
                    record.threshold = threshold
                    record.taskId = taskId
                    record.stepId = stepId
                    record.status = status
                    dbSession.update(record)
                } else {
                    val newRecord = RunTimeRecord()
                    newRecord.userId = userId
                    newRecord.packageName = packageName
                    newRecord.runTime = runTime
                    newRecord.limit = limit
                    newRecord.reportId = reportId
                    newRecord.threshold = threshold
                    newRecord.taskId = taskId
                    newRecord.stepId = stepId
                    newRecord.status = status
                    dbSession.insert(newRecord)
                }
                // Runs only after the insert or update has finished, on the same executor thread.
                RunTimeTaskRunner.getInstance().runTasks()
            } catch (e: Exception) {
                Logger.error("Save app run time task throw exception: $userId, $packageName", e)
            }
        }
    }

    /**
     * Performs the same validation and upsert as enqueueSaveRunTime but does not start the task
     * runner afterwards.
     */
    fun enqueueSaveRunTimeData(
        userId: String,
        packageName: String,
        runTime: Long,
        limit: Long,
        reportId: String?,
        threshold: Long,
        taskId: Long,
        stepId: Long,
        status: Int
    ) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName) || limit <= 0 || TextUtils.isEmpty(
                reportId
            )
        ) {
            return
        }
        executor.execute {
            try {
                Logger.info("Save app run time task: $userId, $packageName")
                val dbSession = RunTimeDbSession()
                val record = dbSession.query(userId, packageName)
                if (record != null) {
                    record.runTime = runTime
                    record.limit = limit
                    record.reportId = reportId
                    record.threshold = threshold
                    record.taskId = taskId
                    record.stepId = stepId
                    record.status = status
                    dbSession.update(record)
                } else {
                    val newRecord = RunTimeRecord()
                    newRecord.userId = userId
                    newRecord.packageName = packageName
                    newRecord.runTime = runTime
                    newRecord.limit = limit
                    newRecord.reportId = reportId
                    newRecord.threshold = threshold
                    newRecord.taskId = taskId
                    newRecord.stepId = stepId
                    newRecord.status = status
                    dbSession.insert(newRecord)
                }
            } catch (e: Exception) {
                Logger.error("Save app  Data run time task throw exception: $userId, $packageName", e)
            }
        }
    }


}
