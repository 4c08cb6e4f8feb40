/*
 * Walks task detail screens step by step against the stub server, each test with a new account so
 * every task starts at its first step. open starts the screen the way callers do, through
 * TaskDetailActivity.start, and waits for the action button. runStep taps the button, waits for
 * the next step's words and returns whatever the tap started. The tests cover click steps that
 * open links, a screenshot step whose picked image is uploaded or rejected, and an app-trial step
 * saved for the run-time report.
 */
package app.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.api.ParamsEncoder
import app.dialog.PhotoDialog
import com.lorsalin.better.life.R
import com.lorsalin.better.life.background.ReportRunTimeHelper
import com.lorsalin.better.life.base.WebActivity
import com.lorsalin.better.life.net.RetrofitManager
import com.lorsalin.better.life.utils.PrefsDataUtils
import db.RunTimeDbSession
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import store.UserInfoStore
import testutil.StubServer
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class TaskDetailActivityTest {
    /**
     * Both are kept from the login, so tests can read this account's points and find its run-time
     * record.
     */
    private lateinit var token: String
    private var userId = 0L

    /** A fresh stub account per test, so every task starts at its first step. */
    @Before
    fun signIn() {
        StubServer.server
        // nanoTime makes the google_id new to the stub, so each test signs in as a fresh account.
        val login = runBlocking { RetrofitManager.service.login(ParamsEncoder.getParams(mapOf("google_id" to "detail-${System.nanoTime()}"))) }.data!!
        token = login.token
        userId = login.id
        PrefsDataUtils.instance.putString("token", token)
        PrefsDataUtils.instance.putString("userId", userId.toString())
        UserInfoStore.getInstance().token = token
    }

    private fun open(adid: String): TaskDetailActivity {
        // A plain activity acts as the caller, and the intent that start fires from it is replayed
        // to build the detail screen, so the screen gets the extras start sets.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        TaskDetailActivity.start(caller, adid, "")
        val activity = Robolectric.buildActivity(TaskDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // The action button becomes visible once the task detail has loaded.
        waitUntil { action(activity).visibility == View.VISIBLE }
        return activity
    }

    private fun action(activity: TaskDetailActivity) = activity.findViewById<TextView>(R.id.tv_action)

    /** Runs the current click step and waits for the next step's action words. */
    private fun runStep(activity: TaskDetailActivity, next: String): Intent {
        action(activity).performClick()
        waitUntil { action(activity).text == next }
        // Returns the intent that the tapped step started, or null if the step started none.
        return shadowOf(activity).nextStartedActivity
    }

    private fun row(activity: TaskDetailActivity, position: Int, id: Int): View {
        val rv = activity.findViewById<RecyclerView>(R.id.rv_task_steps)
        // The step list lays out asynchronously, so the holder at this position may not exist yet.
        waitUntil { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    private fun pick(activity: TaskDetailActivity, bytes: ByteArray) {
        // Position 2 is the screenshot step's row in these tasks; its add button asks for content.
        row(activity, 2, R.id.iv_task_step_add_img).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // The bytes go into a real temp file, and that file's URI is handed back as the picked
        // content, as a content pick would return it.
        val file = File.createTempFile("shot", ".png").apply { writeBytes(bytes); deleteOnExit() }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertEquals(View.VISIBLE, row(activity, 2, R.id.iv_task_step_img).visibility)
    }

    @Test
    fun clickStepsOpenTheirLinksAndMoveOn() {
        val activity = open("101")
        // The first click step opens its link in the app's WebActivity.
        val web = runStep(activity, "Open in browser")
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        val url = web.getStringExtra("url")!!
        assertEquals(true, url.endsWith("/page/article"))
        // The page opens in WebActivity's WebView.
        val page = Robolectric.buildActivity(WebActivity::class.java, web).setup().get()
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // Step 2 has openThirdPartyBrowser: the browser gets it; the task is then completed.
        action(activity).performClick()
        // The action button hides once the task's last step is done.
        waitUntil { action(activity).visibility == View.GONE }
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(true, browser.dataString!!.endsWith("/page/article-2"))
    }

    @Test
    fun screenshotStepUploadsThePickedImage() {
        val activity = open("102")
        runStep(activity, "Upload")
        // The done step's row no longer shows the promotion's old and new points.
        assertEquals(View.GONE, row(activity, 1, R.id.tv_task_step_old_point).visibility)
        assertEquals(View.GONE, row(activity, 1, R.id.tv_task_step_promote_point).visibility)
        // The task is promoted: its countdown runs in the header.
        assertEquals(true, activity.findViewById<TextView>(R.id.tv_task_count_time).text.contains(":"))
        // Tapping the example image opens it in a PhotoDialog.
        row(activity, 2, R.id.iv_task_step_example_img).performClick()
        assertEquals(true, ShadowDialog.getLatestDialog() is PhotoDialog)
        // The points are read from the stub before and after the upload, so only the reward is
        // measured and earlier points don't matter.
        val before = StubServer.server.getPoints(token)
        // Four non-empty bytes, which the stub accepts, unlike the empty file in the failure test.
        pick(activity, byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()))
        action(activity).performClick()
        waitUntil { action(activity).visibility == View.GONE }
        assertEquals(before + 80, StubServer.server.getPoints(token))
    }

    @Test
    fun failedUploadShowsItsCodeAndDeleteDropsThePick() {
        val activity = open("102")
        runStep(activity, "Upload")
        // An empty file: the server answers -16.
        pick(activity, ByteArray(0))
        action(activity).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Upload failed (code -16)" }

        // Deleting the pick brings back the add button, and the action then refuses with a toast
        // instead of uploading.
        row(activity, 2, R.id.iv_task_step_delete_img).performClick()
        assertEquals(View.VISIBLE, row(activity, 2, R.id.iv_task_step_add_img).visibility)
        assertEquals(View.GONE, row(activity, 2, R.id.iv_task_step_img).visibility)
        action(activity).performClick()
        assertEquals("Add a screenshot first", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun appExperienceStepIsHandedToTheRunTimeReport() {
        val activity = open("103")
        runStep(activity, "Try it")
        action(activity).performClick()
        // The save runs on the helper's single thread: wait for it there, not by racing it.
        ReportRunTimeHelper.getHelper().executor.submit {}.get()
        // The record is looked up by the user id and the app's package.
        val record = RunTimeDbSession().query(userId.toString(), "com.example.demoapp")
        assertEquals(60L, record.limit)
        // The report id joins ck, the user id and the step id, so for step 1032 it ends in _1032.
        assertEquals("ck${userId}_1032", record.reportId)
        assertEquals(103L to 1032L, record.taskId to record.stepId)
    }
}
