package app.activities

import android.accounts.AccountManager
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.core.App
import com.lorsalin.better.life.R
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.mvp.presenter.InviteCodeDetailPresenterImpl
import com.lorsalin.better.life.net.RetrofitManager
import com.lorsalin.better.life.utils.PrefsDataUtils
import gms.AdvertisingIdStandInService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import store.UserInfoStore
import testutil.StubServer
import testutil.waitUntil
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Before
    fun setUp() {
        // The bare reference evaluates the shared stub server before the launcher makes any
        // request.
        StubServer.server
        // The advertising-id stand-in answers the GAID lookup, as Google Play services would.
        val intent = Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms")
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
            ComponentName("com.google.android.gms", "AdvertisingIdService"),
            Robolectric.setupService(AdvertisingIdStandInService::class.java).onBind(intent))
        // An empty token and an empty ad id mean each test starts signed out, and the first test
        // can wait for an ad id to appear.
        setToken("")
        PrefsDataUtils.instance.putString("googleAdId", "")
    }

    private fun setToken(token: String) {
        PrefsDataUtils.instance.putString("token", token)
        UserInfoStore.getInstance().token = token
    }

    /**
     * nextStartedActivity removes the intent it returns, so the intent is kept in started the
     * moment it is seen instead of being read a second time.
     */
    private fun nextStarted(activity: Activity): Intent {
        var started: Intent? = null
        waitUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    /** Opens the launcher, picks [email] in the account picker and returns the screen it goes on to. */
    private fun signIn(email: String): String {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tv_google_login).performClick()
        // The sign-in button starts the account picker, and its intent is needed to route the fake
        // result back.
        val picker = shadowOf(login).nextStartedActivity
        // An OK result carrying the account name and the com.google type takes the place of the
        // user choosing that account.
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK,
            Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"))
        val next = nextStarted(login).component!!.className
        assertTrue(login.isFinishing)
        return next
    }

    @Test
    fun appStartsAndTheLauncherShowsItsLayoutAndStoresTheDeviceInfo() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(login.application is App)
        assertTrue(login.findViewById<View>(R.id.tv_google_login).isShown)
        waitUntil { !PrefsDataUtils.instance.getString("googleAdId").isNullOrEmpty() }
        assertEquals(36, UserInfoStore.getInstance().googleAdId.length)
        assertEquals(UserInfoStore.getInstance().googleAdId, PrefsDataUtils.instance.getString("googleAdId"))
        assertEquals("1.0.0", UserInfoStore.getInstance().appVersionName)
    }

    @Test
    fun aNewAccountGoesOnToTheInviteCodeScreen() {
        // nanoTime makes the address new to the stub on each run, so the stub treats it as a new
        // account.
        val email = "new.${System.nanoTime()}@example.com"
        assertEquals(InviteCodeActivity::class.java.name, signIn(email))
        val token = PrefsDataUtils.instance.getString("token")!!
        assertTrue(token.isNotEmpty())
        assertEquals(token, UserInfoStore.getInstance().token)
        assertEquals(email, PrefsDataUtils.instance.getString("userName"))
        // The stored country comes from the stub's login answer; a new account is expected to get
        // ID here.
        assertEquals("ID", PrefsDataUtils.instance.getString("country"))
    }

    @Test
    fun aKnownAccountGoesOnToTheHomeScreen() {
        assertEquals(HomeTaskActivity::class.java.name, signIn("known.us@example.com"))
        assertEquals("token-known-us", PrefsDataUtils.instance.getString("token"))
        assertEquals("token-known-us", UserInfoStore.getInstance().token)
        assertEquals("1003", PrefsDataUtils.instance.getString("userId"))
        assertEquals("US", PrefsDataUtils.instance.getString("country"))
    }

    @Test
    fun aStoredTokenSkipsTheSignInButton() {
        // A token already in storage should send the launcher straight to home without waiting for
        // the sign-in button.
        setToken("token-known-id")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // This is read without waiting, so the redirect must already have happened during setup.
        assertEquals(HomeTaskActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun aNewerVersionForcesTheUpgradeScreenWhichOpensTheLink() {
        // The first start stores the app's version, which the upgrade check sends.
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        waitUntil { UserInfoStore.getInstance().appVersionName == "1.0.0" }
        // The stub's reported version is raised only inside try, and finally sets it back so later
        // tests see no upgrade.
        StubServer.server.setCurrentVersion("9.9.9")
        try {
            // The second launcher start sends the stored version, and the stub now reports a newer
            // one, so the launcher forwards to the upgrade screen.
            val upgradeIntent = nextStarted(Robolectric.buildActivity(LoginActivity::class.java).setup().get())
            assertEquals(UpgradeActivity::class.java.name, upgradeIntent.component!!.className)
            val upgrade = Robolectric.buildActivity(UpgradeActivity::class.java, upgradeIntent).setup().get()
            // The countdown ticks once a second, 5 down to 0, then opens the link.
            repeat(6) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
            val open = shadowOf(upgrade).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, open.action)
            // The link points at the stub's own port, so it is built from the running server.
            assertEquals("http://127.0.0.1:${StubServer.server.port}/page/upgrade", open.dataString)
        } finally {
            StubServer.server.setCurrentVersion("1.0.0")
        }
    }

    @Test
    fun anUnknownTokenSignsOut() {
        setToken("token-unknown")
        val screen = Robolectric.buildActivity(InviteDetailActivity::class.java).setup().get()
        // The presenter is built by hand on the screen's lifecycle scope, so the invite-detail
        // request runs with the unknown token, and the answer to it triggers the sign-out.
        val presenter = InviteCodeDetailPresenterImpl(AppRepository(RetrofitManager.service), screen.lifecycleScope)
        presenter.attachView(screen)
        presenter.getInviteDetail(hashMapOf())
        val login = nextStarted(screen)
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // A fresh task: the stale screens go, and repeated sign-outs leave one sign-in screen.
        val freshTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Masking with freshTask checks that both flags are set and ignores any other flags.
        assertEquals(freshTask, login.flags and freshTask)
        // The sign-out empties the token in prefs and in the in-memory store alike.
        assertEquals("", PrefsDataUtils.instance.getString("token"))
        assertEquals("", UserInfoStore.getInstance().token)
    }
}
