/*
 * Checks when AppActivityLifecycleCallbacks stores and uploads the messaging token. First, a
 * request the server refuses leaves the firebaseMsgToken pref empty. Next, an accepted request
 * stores the token and reaches the server's fbtoken_update route once. Last, asking again with the
 * same token starts no new job. Each fetch finishes asynchronously, so the test polls the job or
 * the pref.
 */
package com.lorsalin.better.life.base

import android.os.Looper
import app.data.api.ParamsEncoder
import com.google.firebase.messaging.FirebaseMessaging
import com.lorsalin.better.life.net.RetrofitManager
import com.lorsalin.better.life.utils.PrefsDataUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import store.UserInfoStore
import testutil.StubServer
import testutil.waitUntil
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class PushTokenUploadTest {

    @Before
    fun setUp() {
        StubServer.server
    }

    @Test
    fun tokenIsStoredOnlyWhenAcceptedAndSentOnce() {
        val callbacks = AppActivityLifecycleCallbacks()
        val prefs = PrefsDataUtils.instance
        prefs.putString("firebaseMsgToken", "")

        // Refused (-1005, no valid user token): not stored.
        UserInfoStore.getInstance().token = "no-such-token"
        // The server answers -1005 for a token no user holds. Waiting for the job to complete lets
        // the empty pref be checked once the refusal has come back.
        callbacks.fetchFirebaseToken()
        waitUntil { callbacks.job?.isCompleted == true }
        assertEquals("", prefs.getString("firebaseMsgToken"))

        UserInfoStore.getInstance().token = ""
        val token = runBlocking {
            RetrofitManager.service.login(ParamsEncoder.getParams(mapOf("id" to UUID.randomUUID().toString())))
        }.data!!.token
        UserInfoStore.getInstance().token = token
        // result is read without waiting, so the token task must already be complete.
        val fbToken = FirebaseMessaging.getInstance().token.result
        callbacks.fetchFirebaseToken()
        waitUntil { prefs.getString("firebaseMsgToken") == fbToken }
        // The server records a copy of each accepted fbtoken_update request for this user and
        // refuses an empty fbtoken with -9001.
        val sent = StubServer.server.getRecorded(token, "fbtoken_update")
        assertEquals(fbToken, sent.single().get("fbtoken").asString)

        // The same token again: no new upload.
        val job = callbacks.job
        callbacks.fetchFirebaseToken()
        // Idling the main looper gives a new upload the chance to start. The unchanged job and the
        // single recorded upload show that none did.
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(job, callbacks.job)
        assertEquals(1, StubServer.server.getRecorded(token, "fbtoken_update").size)
    }
}
