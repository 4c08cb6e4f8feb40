/*
 * Binds a local advertising-id service for the Google Play services intent, then builds
 * LoginActivity through create, start and resume. It waits three seconds on the main looper. It
 * then prints the visible views that carry an id or text, indented by depth, and any activity the
 * screen started.
 */
package launch

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.activities.LoginActivity
import gms.AdvertisingIdStandInService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.waitUntil

/**
 * Starts the app as the launcher does (tools/start.sh runs it against the stub server given by
 * api.base.url) and prints the screen it shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val adIdIntent = Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms")
        // When the app binds with this action and package, Robolectric hands it the binder
        // returned by AdvertisingIdStandInService's onBind.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(adIdIntent,
            ComponentName("com.google.android.gms", "AdvertisingIdService"),
            Robolectric.setupService(AdvertisingIdStandInService::class.java).onBind(adIdIntent))
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A condition that never holds makes waitUntil idle the main looper for the full 3 s and
        // then throw. runCatching drops that error, so the call acts as a timed wait that lets
        // replies reach the screen.
        runCatching { waitUntil(3_000) { false } }
        println("Started ${app.javaClass.name}; showing ${activity.javaClass.name}:")
        print(activity.window.decorView, "  ")
        shadowOf(activity).nextStartedActivity?.let { println("It went on to ${it.component?.className}") }
    }

    /**
     * Walks the view tree depth first. A view that is not visible is skipped together with its
     * children. Views with neither a resource id nor text print nothing, but their children are
     * still visited.
     */
    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        // Views without an id have View.NO_ID, which is -1. A positive id that is not a resource
        // fails the name lookup and gives null here.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        if (id != null || text.isNotEmpty()) println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text")
        // Each level of children is indented by two more spaces.
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
