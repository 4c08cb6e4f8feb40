/*
 * Schedules a recurring background job through WorkManager, and offers a static call that asks a
 * shared helper to report all run times asynchronously. scheduleUploadWork builds a 20-minute
 * periodic request for BackgroundWorker that runs only while charging, retries with linear backoff
 * starting at 10 seconds, and enqueues it under one unique name.
 */
package com.lorsalin.better.life.background;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class UploadWorkScheduler {
    public static void reportRunTime(){
        ReportRunTimeHelper.Companion.getHelper().reportAllAsync();
    }

    /**
     * 安排上传定时任务
     */
    public static void scheduleUploadWork(Context context){
        try {
            PeriodicWorkRequest request =
                    new PeriodicWorkRequest.Builder(BackgroundWorker.class,20L, TimeUnit.MINUTES)
                            .setConstraints(
                                    new Constraints.Builder().setRequiresCharging(true).build()
                            )
                            .setBackoffCriteria(BackoffPolicy.LINEAR,10L, TimeUnit.SECONDS)
                            .build();

            // REPLACE cancels any work already queued as "background_upload" and queues this
            // request instead, so repeated calls never leave more than one copy scheduled.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork("background_upload",
                    ExistingPeriodicWorkPolicy.REPLACE,request);
        }catch (Exception e){
            // Failures are only printed, so a caller cannot tell whether scheduling succeeded.
            e.printStackTrace();
        }
    }
}
