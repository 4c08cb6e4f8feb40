/*
 * Checks requests that can reach no server, through offlineApi. A repository call must throw the
 * ConnectException itself. The push reports of two presenters, run on an activity's
 * lifecycleScope, must finish without sending any exception to the thread's uncaught-exception
 * handler.
 */
package com.lorsalin.better.life.mvp.presenter

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.lorsalin.better.life.base.AppRepository
import java.net.ConnectException
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testutil.StubServer
import testutil.offlineApi
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class OfflineRequestTest {

    /** The app's own requests at start go to the stub, so the stub is up before anything starts. */
    @Before
    fun startServer() {
        StubServer.server
    }

    @Test
    fun aFailedRequestReachesTheRepositorysCallerAsItsOwnError() {
        assertThrows(ConnectException::class.java) { runBlocking { AppRepository(offlineApi).getCurPoint() } }
    }

    @Test
    fun aFailedPushReportCrashesNoScreen() {
        // setup() takes the activity through create, start and resume, so its lifecycleScope is
        // active for the presenters' launches.
        val scope = Robolectric.buildActivity(ComponentActivity::class.java).setup().get().lifecycleScope
        val crashes = ArrayList<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        // An exception that escapes a coroutine with no handler goes to the current thread's
        // uncaught-exception handler. Robolectric's main looper runs on this test thread, so this
        // list collects any such crash.
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes += e }
        try {
            TaskDetailPresenterImpl(AppRepository(offlineApi), scope).collectPush(7)
            MainTaskPresenterImpl(AppRepository(offlineApi), scope).collectPush(7)
            // The scope's job keeps a child for each running launch. No children means both
            // reports have ended, whether they succeeded or failed.
            waitUntil { scope.coroutineContext.job.children.none() }
        } finally {
            // The original handler is put back even when waitUntil times out.
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
