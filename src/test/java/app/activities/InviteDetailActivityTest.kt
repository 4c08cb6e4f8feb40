/*
 * Drives the invite screen under Robolectric against the stub server, signed in with the known US
 * account's token. Each test opens the screen through openWithShareInfo, which waits until the
 * share info has loaded and the invite code shows, and then taps one control. The copy button must
 * put the code on the clipboard and show a toast. The invite button must open a share dialog that
 * lists one matching app, and tapping that app's row must send it the share words and close the
 * dialog.
 */
package app.activities

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsalin.better.life.R
import com.lorsalin.better.life.utils.PrefsDataUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import store.UserInfoStore
import testutil.StubServer
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class InviteDetailActivityTest {

    @Before
    fun signIn() {
        // The bare reference evaluates the shared stub server before any token is stored or any
        // screen issues a request.
        StubServer.server
        // The token is written both to prefs and to the in-memory store, so both agree on which
        // account is signed in.
        PrefsDataUtils.instance.putString("token", "token-known-us")
        UserInfoStore.getInstance().token = "token-known-us"
        // An empty version is never older than the stub's, so no upgrade screen opens.
        UserInfoStore.getInstance().appVersionName = ""
    }

    private fun openWithShareInfo(): InviteDetailActivity {
        val activity = Robolectric.buildActivity(InviteDetailActivity::class.java).setup().get()
        // waitUntil polls until the invite code appears, which shows that the share info request
        // has answered.
        waitUntil { activity.findViewById<TextView>(R.id.tv_invite_code).text.toString() == "KNOWNUS1" }
        assertEquals("Invite friends, earn together", activity.findViewById<TextView>(R.id.tv_invite_rule_title).text.toString())
        return activity
    }

    @Test
    fun copyPutsTheCodeOnTheClipboard() {
        val activity = openWithShareInfo()
        activity.findViewById<TextView>(R.id.tv_copy_code).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("KNOWNUS1", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(activity.getString(R.string.invite_copy_code_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pickingAnAppSendsTheShareWordsToIt() {
        // A single fake activity that answers ACTION_SEND with text/plain is registered, so the
        // share dialog finds exactly one app to list.
        val app = ComponentName("com.example.chat", "com.example.chat.ShareActivity")
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.addActivityIfNotPresent(app)
        pm.addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_SEND).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("text/plain") })
        val activity = openWithShareInfo()
        activity.findViewById<TextView>(R.id.tv_invite).performClick()
        val recycler = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView_custom_share)
        // The list fills after the dialog opens, so the test waits for its one row.
        waitUntil { recycler.childCount == 1 }
        recycler.getChildAt(0).findViewById<android.view.View>(R.id.item_container_share_product_view).performClick()
        // The tap on the row must have started an ACTION_SEND aimed at the registered component,
        // with the share words carrying the code.
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals(app, sent.component)
        val text = sent.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("invitation code KNOWNUS1 to get a bonus"))
        // The dialog must close once an app is picked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
