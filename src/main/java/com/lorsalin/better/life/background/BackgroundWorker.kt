/*
 * Runs as a WorkManager job. It registers receivers when constructed and runs the run-time tasks
 * and a run-time report on each doWork. It unregisters those receivers when WorkManager stops the
 * work.
 */
package com.lorsalin.better.life.background

import common.Logger
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import runtime.RunTimeTaskRunner
import receiver.ReceiverRegistrar

class BackgroundWorker(mContext: Context, workerParams: WorkerParameters) :
    Worker(mContext, workerParams) {
    private var context: Context

    init {
        context = mContext
        // Registration happens once per worker instance and is paired with the unregister in
        // onStopped.
        ReceiverRegistrar.register(mContext)
    }

    override fun doWork(): Result {
        // 你的在后台需要执行的代码
        RunTimeTaskRunner.getInstance().runTasks()
        UploadWorkScheduler.reportRunTime()
        return Result.success()
    }

    override fun onStopped() {
        // 当 Worker 被取消时清理
        super.onStopped()
        try {
            ReceiverRegistrar.unregister(context)
            Logger.info("Background worker unregisterReceiver: CD")
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
