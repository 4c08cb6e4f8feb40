/*
 * Robolectric tests for InviteCodeActivity, each starting from a newly created account. A known
 * user's code finishes the screen and opens HomeTaskActivity. An unknown code shows the
 * invalid-code toast and keeps the screen open, and an empty code goes home at once. The @Before
 * step logs in through the stub server and copies the token, name and avatar into preferences and
 * UserInfoStore, where the screen finds them.
 */
package app.activities

import android.widget.EditText
import android.widget.TextView
import app.data.api.ParamsEncoder
import com.lorsalin.better.life.R
import com.lorsalin.better.life.net.RetrofitManager
import com.lorsalin.better.life.utils.PrefsDataUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import store.UserInfoStore
import testutil.StubServer
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class InviteCodeActivityTest {

    @Before
    fun signInFreshAccount() {
        // Evaluated only for its side effect, so the stub server exists before the login call
        // below.
        StubServer.server
        val id = "invitee-${System.nanoTime()}"
        // Cleared first so that no earlier test's token is present during the login request.
        UserInfoStore.getInstance().token = ""
        val login = runBlocking {
            RetrofitManager.service.login(ParamsEncoder.getParams(mapOf("id" to id, "email" to "$id@example.com", "name" to "New Friend")))
        }.data!!
        PrefsDataUtils.instance.putString("token", login.token)
        UserInfoStore.getInstance().token = login.token
        PrefsDataUtils.instance.putString("userName", login.name)
        PrefsDataUtils.instance.putString("user_avatar", login.avatar)
    }

    private fun submit(code: String): InviteCodeActivity {
        val activity = Robolectric.buildActivity(InviteCodeActivity::class.java).setup().get()
        // The name saved from the login response appears on the screen.
        assertEquals("New Friend", activity.findViewById<TextView>(R.id.tv_user_name).text.toString())
        activity.findViewById<EditText>(R.id.et_invite_code).setText(code)
        activity.findViewById<TextView>(R.id.tv_go).performClick()
        return activity
    }

    @Test
    fun anotherUsersCodeIsAcceptedAndLeadsHome() {
        val activity = submit("KNOWNID1")
        // Acceptance depends on the server's answer, so the test waits for the screen to finish.
        waitUntil { activity.isFinishing }
        assertEquals(HomeTaskActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun unknownCodeKeepsTheUserHereWithTheToast() {
        val activity = submit("NOSUCHCODE")
        val invalid = activity.getString(R.string.login_invite_code_invalid)
        waitUntil { ShadowToast.getTextOfLatestToast() == invalid }
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun emptyCodeGoesStraightHome() {
        val activity = submit("")
        // There is no wait here because an empty code starts HomeTaskActivity and finishes the
        // screen within the click itself.
        assertEquals(HomeTaskActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(true, activity.isFinishing)
    }
}
