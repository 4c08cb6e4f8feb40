/*
 * Runs the app's periodic background upload and checks the result on the app's side and on the
 * server's side. A fresh account is logged in to the server behind StubServer, and two run-time
 * records with 60 s limits are saved for it. Robolectric's usage-stats shadow is then fed
 * foreground events for both packages. The test meets the constraints of the work named
 * background_upload, then polls until the server has credited the reported step and the local
 * records show which record was reported.
 */
package com.lorsalin.better.life.background

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.core.App
import app.data.api.ParamsEncoder
import com.lorsalin.better.life.net.RetrofitManager
import com.lorsalin.better.life.utils.PrefsDataUtils
import db.RunTimeDbSession
import kotlinx.coroutines.runBlocking
import model.RunTimeRecord
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder
import store.UserInfoStore
import testutil.StubServer
import testutil.waitUntil
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class BackgroundWorkerTest {
    private val app = RuntimeEnvironment.getApplication() as App

    @Before
    fun setUp() {
        // Touching the server first sets api.base.url, so the requests made from app.onCreate
        // below already go to it.
        StubServer.server
        // Robolectric starts no manifest providers, so WorkManager is set up here and the app's
        // start runs again to schedule its work.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        app.onCreate()
    }

    @Test
    fun scheduledWorkerReportsRecordsThatReachedTheirLimitAndKeepsTheOthers() {
        // A fresh user whose app-experience step (task 103, step 2) gives the click id to report.
        UserInfoStore.getInstance().token = ""
        // The server's login route needs no auth, so it answers with the token cleared. A random
        // id matches no account, so the user is new and starts with zero points.
        val login = runBlocking {
            RetrofitManager.service.login(ParamsEncoder.getParams(mapOf("id" to UUID.randomUUID().toString())))
        }.data!!
        PrefsDataUtils.instance.putString("token", login.token)
        UserInfoStore.getInstance().token = login.token
        // stepsList[1] is the second step of task 103. The server builds each step's click id from
        // the user id and the step id, and its steps/finish route matches that id to credit the
        // step.
        val step = runBlocking {
            RetrofitManager.service.getTasksDetail(ParamsEncoder.getParams(mapOf("adid" to "103")))
        }.data!!.stepsList[1]
        val userId = login.id.toString()
        val now = System.currentTimeMillis()
        save(userId, "com.example.demoapp", step.clickId, now)
        // ck_other does not have that form, so it names no step on the server.
        save(userId, "com.example.other", "ck_other", now)
        // 70 s in the foreground for the demo app, 30 s for the other one; both limits are 60 s.
        val usage = shadowOf(app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
        fun event(packageName: String, time: Long, type: Int) = usage.addEvent(
            EventBuilder.buildEvent().setPackage(packageName).setTimeStamp(time).setEventType(type).build())
        // Both spans start after the records' startTime of now - 120 s.
        event("com.example.demoapp", now - 100_000, UsageEvents.Event.ACTIVITY_RESUMED)
        event("com.example.demoapp", now - 30_000, UsageEvents.Event.ACTIVITY_PAUSED)
        event("com.example.other", now - 60_000, UsageEvents.Event.ACTIVITY_RESUMED)
        event("com.example.other", now - 30_000, UsageEvents.Event.ACTIVITY_PAUSED)

        // The periodic work the app scheduled runs once its charging constraint is met.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("background_upload").get().single()
        // single() fails unless app.onCreate enqueued exactly one work under this name.
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)

        // The account started at zero, so the balance equals the step's points only when that one
        // step was credited. getPoints gives -1 for an unknown token.
        waitUntil { StubServer.server.getPoints(login.token) == step.points.toLong() }
        waitUntil { RunTimeDbSession().query(userId, "com.example.demoapp") == null }
        // 30 s is below the 60 s limit, so this record is kept with its measured time.
        assertEquals(30L, RunTimeDbSession().query(userId, "com.example.other").runTime)
    }

    private fun save(userId: String, packageName: String, reportId: String, now: Long) {
        RunTimeDbSession().insert(RunTimeRecord().apply {
            this.userId = userId
            this.packageName = packageName
            limit = 60
            this.reportId = reportId
            startTime = now - 120_000
        })
    }
}
