/*
 * Ties app-wide activity lifecycle events to two services: resume and pause go to Adjust, and each
 * created activity requests the Firebase messaging token. The token path runs fetchFirebaseToken,
 * then onTokenResult, then a coroutine that sends the token on the IO dispatcher. On an OK
 * response it saves the token in prefs under "firebaseMsgToken", and that saved value stops repeat
 * uploads of the same token.
 */
package com.lorsalin.better.life.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.data.api.ParamsEncoder
import com.adjust.sdk.Adjust
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.lorsalin.better.life.net.RetrofitManager
import com.lorsalin.better.life.utils.PrefsDataUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.AppLogger

class AppActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Holds only the latest upload coroutine; each new upload replaces the reference, so
     * onActivityDestroyed cancels just that one.
     */
    @JvmField
    var job: Job? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        fetchFirebaseToken()
    }

    override fun onActivityResumed(activity: Activity) {
        Adjust.onResume()
    }

    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
    }

    override fun onActivityDestroyed(activity: Activity) {
        // A cancelled upload throws inside its try and is caught, leaving the token unsaved, so
        // the next created activity uploads it again.
        job?.cancel()
    }

    fun fetchFirebaseToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            onTokenResult(task)
        }
    }

    private fun onTokenResult(task: Task<String>) {

        // A failed fetch is dropped here, and nothing retries until another activity is created.
        if (!task.isSuccessful) {
            return
        }

        val result = task.result

        AppLogger.log("Successfully obtained firebase msg token: $result")

        // Upload only when the token differs from the stored one
        if (result != PrefsDataUtils.instance.getString("firebaseMsgToken")) {
            job = GlobalScope.launch {
                try {
                    val response = withContext(Dispatchers.IO) {
                        val paramsMap = HashMap<String, String>().apply {
                            put("fbtoken", result)
                        }
                        RetrofitManager.service
                            .getFbTokenUpdate(ParamsEncoder.getParams(paramsMap))
                    }

                    // Any other code, or an exception, leaves the stored token unchanged, so later
                    // calls keep uploading until one succeeds.
                    if (response.code == response.CODE_OK) {
                        AppLogger.log("Successfully upload firebase msg token: $result")
                        PrefsDataUtils.instance
                            .putString("firebaseMsgToken", result)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLogger.logError(e.message)
                }
            }
        }
    }

    override fun onActivityStarted(activity: Activity) { }

    override fun onActivityStopped(activity: Activity) { }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }
}
