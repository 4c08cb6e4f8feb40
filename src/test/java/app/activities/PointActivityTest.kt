/*
 * Checks the points history screen against the stub server. One test signs in a new account
 * through the service, checks in once, and then expects a single history row with its title,
 * label, amount, color and icon, plus the total. Another test uses an account with no records and
 * expects the empty view. The last test stores an old version, so the screen forwards to the
 * upgrade screen with the stub's upgrade text.
 */
package app.activities

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.api.ParamsEncoder
import com.lorsalin.better.life.R
import com.lorsalin.better.life.net.RetrofitManager
import com.lorsalin.better.life.utils.PrefsDataUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import store.UserInfoStore
import testutil.StubServer
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class PointActivityTest {

    @Before
    fun setUp() {
        // The bare reference evaluates the shared stub server before any request.
        StubServer.server
        // The stored version is cleared, so the upgrade check stays quiet unless a test sets an
        // older one, as forcedUpgradeOpensTheUpgradeScreen does.
        UserInfoStore.getInstance().appVersionName = ""
    }

    private fun useToken(token: String) {
        PrefsDataUtils.instance.putString("token", token)
        UserInfoStore.getInstance().token = token
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun earnedPointsAreListedWithTheirLabelsAndTotal() {
        // The token is cleared before login; the token returned by the login is then stored for
        // the check-in and for the screen.
        useToken("")
        val login = runBlocking { RetrofitManager.service.login(ParamsEncoder.getParams(mapOf("email" to "points.history@example.com"))) }
        useToken(login.data!!.token)
        // The check-in must return code 0 before the screen opens, so the history holds exactly
        // its one record.
        assertEquals(0, runBlocking { RetrofitManager.service.checkSign(ParamsEncoder.getParams(null)) }.code)

        val activity = Robolectric.buildActivity(PointActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_point)
        // Rows appear only after the history request answers.
        waitUntil { list.childCount == 1 }

        // The check-in record (type 5) takes the adapter's catch-all earning label
        val checkIn = list.getChildAt(0)
        assertEquals("Daily check-in, day 1", text(checkIn, R.id.tv_task_title))
        assertEquals("Reward", text(checkIn, R.id.tv_point_type))
        assertEquals("+10", text(checkIn, R.id.tv_point))
        assertEquals(activity.getColor(R.color.color_point_normal), checkIn.findViewById<TextView>(R.id.tv_point).currentTextColor)
        assertEquals(R.mipmap.ic_point_type_5, shadowOf(checkIn.findViewById<ImageView>(R.id.iv_task_type).drawable).createdFromResId)
        assertEquals(View.GONE, checkIn.findViewById<View>(R.id.tv_task_status).visibility)
        // The total is checked through its own wait, because it may fill in after the list.
        waitUntil { text(activity.window.decorView, R.id.tv_cur_point) == "Current points: 10" }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_no_data).visibility)
    }

    @Test
    fun accountWithoutRecordsShowsTheEmptyView() {
        useToken("token-empty")
        val activity = Robolectric.buildActivity(PointActivity::class.java).setup().get()
        val empty = activity.findViewById<View>(R.id.tv_no_data)
        waitUntil { empty.visibility == View.VISIBLE }
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.rv_point).childCount)
    }

    @Test
    fun forcedUpgradeOpensTheUpgradeScreen() {
        useToken("token-empty")
        // 0.9 is older than the stub's current version, which makes the screen force the upgrade.
        UserInfoStore.getInstance().appVersionName = "0.9"
        val activity = Robolectric.buildActivity(PointActivity::class.java).setup().get()
        // peek leaves the intent in place for the nextStartedActivity read that follows.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(UpgradeActivity::class.java.name, started.component!!.className)
        assertEquals("A new version is ready. Please update to keep earning points.", started.getStringExtra("upgradeContent"))
    }
}
