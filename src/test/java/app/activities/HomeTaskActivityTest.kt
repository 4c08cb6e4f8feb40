/*
 * Robolectric tests that drive HomeTaskActivity against the shared StubServer. They check that the
 * screen shows points, tasks and seven sign-in days and reports the push id. They also check that
 * a daily sign-in adds 10 points, that the interstitial opens once and starts its task, and that
 * returning to the screen adds no task-list collectors. Each test signs in by writing the token to
 * both preferences and UserInfoStore. Loading is asynchronous, so every check waits through
 * waitUntil.
 */
package app.activities

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.data.api.ParamsEncoder
import com.lorsalin.better.life.R
import com.lorsalin.better.life.net.RetrofitManager
import com.lorsalin.better.life.utils.PrefsDataUtils
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import store.UserInfoStore
import testutil.StubServer
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class HomeTaskActivityTest {
    /**
     * The shared server whose per-token points and recorded requests the assertions read.
     */
    private val server = StubServer.server

    @Before
    fun setUp() {
        // Off by default, so only the test that enables it sees the interstitial dialog.
        PrefsDataUtils.instance.putBoolean("key_is_show_interstitial", false)
    }

    private fun signIn(token: String) {
        PrefsDataUtils.instance.putString("token", token)
        // Both stores are set because UserInfoStore keeps the token in memory only and its
        // initialize reads the token from preferences.
        UserInfoStore.getInstance().token = token
    }

    /** A new account from the stub's login, so today's sign-in and the interstitial task are still open. */
    private fun freshUser(): String {
        // nanoTime makes the id unique within the run, so the stub's login creates a new account
        // with no points and no sign-in today.
        val id = "home-" + System.nanoTime()
        val token = runBlocking {
            RetrofitManager.service.login(ParamsEncoder.getParams(mapOf("id" to id, "email" to "$id@example.com")))
        }.data!!.token
        signIn(token)
        return token
    }

    private fun intent(pushId: Int = -1) =
        Intent(RuntimeEnvironment.getApplication(), HomeTaskActivity::class.java).putExtra("push_id", pushId)

    private fun points(activity: HomeTaskActivity) = activity.findViewById<TextView>(R.id.tv_points).text.toString()

    @Test
    fun showsPointsTasksAndSignInDaysAndOpensATask() {
        signIn("token-known-id")
        // Push id 7 is passed in so the test can check it is reported to the server as
        // push_collect.
        val activity = Robolectric.buildActivity(HomeTaskActivity::class.java, intent(7)).setup().get()
        val tasks = activity.findViewById<RecyclerView>(R.id.rv_tasks)
        val days = activity.findViewById<RecyclerView>(R.id.rv_check_in)
        // Waits until the task list, all seven sign-in day cells and the points text are present.
        waitUntil { tasks.childCount > 0 && days.adapter!!.itemCount == 7 && points(activity).isNotEmpty() }
        assertEquals(server.getPoints("token-known-id").toString(), points(activity))
        assertEquals("Read today's article", tasks.getChildAt(0).findViewById<TextView>(R.id.tv_task_title).text)
        assertEquals("7", server.getRecorded("token-known-id", "push_collect")[0].get("push_id").asString)

        tasks.getChildAt(0).performClick()
        var started: Intent? = null
        waitUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(TaskDetailActivity::class.java.name, started!!.component!!.className)
        // Clicking the first task starts TaskDetailActivity with that task's id in the adid extra.
        assertEquals("101", started!!.getStringExtra("adid"))
    }

    @Test
    fun signingInForTheDayRaisesThePoints() {
        val token = freshUser()
        val activity = Robolectric.buildActivity(HomeTaskActivity::class.java, intent()).setup().get()
        val sign = activity.findViewById<Button>(R.id.bt_sign)
        // A fresh account starts at 0 points with the sign button enabled.
        waitUntil { sign.isEnabled && sign.text.isNotEmpty() && points(activity) == "0" }

        sign.performClick()
        // After signing in, the button stays disabled, and both the screen and the server show 10
        // points.
        waitUntil { !sign.isEnabled && points(activity) == "10" }
        assertEquals(10, server.getPoints(token))
    }

    @Test
    fun interstitialShowsOncePerStartAndFinishingItOpensItsTask() {
        val token = freshUser()
        PrefsDataUtils.instance.putBoolean("key_is_show_interstitial", true)
        val controller = Robolectric.buildActivity(HomeTaskActivity::class.java, intent()).setup()
        val activity = controller.get()
        waitUntil { activity.interstitialDialog?.isShowing == true }
        // Showing the dialog clears the preference flag, which keeps it to one showing per start.
        assertFalse(PrefsDataUtils.instance.getBoolean("key_is_show_interstitial"))

        activity.interstitialDialog!!.findViewById<TextView>(R.id.tv_finish_task).performClick()
        var started: Intent? = null
        waitUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals("103", started!!.getStringExtra("adid"))
        assertEquals("103", server.getRecorded(token, "interstitial_click")[0].get("task_id").asString)

        // Back on the screen: everything refreshes, but the interstitial stays closed
        activity.findViewById<TextView>(R.id.tv_points).text = ""
        controller.pause().stop().restart().resume()
        waitUntil { points(activity).isNotEmpty() }
        // Gives any late dialog show time to be posted and then runs it, so the assertion would
        // catch a reopened dialog.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.interstitialDialog!!.isShowing)
    }

    /** The count of the screen's running coroutines, once it has held for 200 ms. */
    private fun settledJobs(activity: HomeTaskActivity): Int {
        // Polls the count of lifecycleScope's child jobs. Ten equal counts in a row are taken as
        // settled.
        var last = -1
        var same = 0
        waitUntil {
            val count = activity.lifecycleScope.coroutineContext.job.children.count()
            if (count == last) same++ else { last = count; same = 0 }
            same >= 10
        }
        return last
    }

    @Test
    fun returningToTheScreenKeepsOneTaskListCollector() {
        signIn("token-known-id")
        val controller = Robolectric.buildActivity(HomeTaskActivity::class.java, intent()).setup()
        val activity = controller.get()
        // Each return refreshes the screen, the task list included.
        val counts = List(2) {
            activity.findViewById<TextView>(R.id.tv_points).text = ""
            controller.pause().stop().restart().resume()
            waitUntil { points(activity).isNotEmpty() }
            settledJobs(activity)
        }
        assertEquals(counts[0], counts[1])
    }
}
