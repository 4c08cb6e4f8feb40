/*
 * Application entry point that runs one-time setup in onCreate. It publishes the application
 * context through the companion's instance, initializes the user store, then Firebase, Adjust,
 * lifecycle callbacks, upload-work scheduling, AutoSize design dimensions and a preference flag.
 * The order matters where later steps depend on earlier ones.
 */
package app.core

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lorsalin.better.life.background.UploadWorkScheduler
import com.lorsalin.better.life.base.AppActivityLifecycleCallbacks
import com.lorsalin.better.life.utils.PrefsDataUtils
import me.jessyan.autosize.AutoSizeConfig
import store.UserInfoStore

class App : Application() {

    companion object Data {
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: Context
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first, so any later setup step that reads App.instance finds it already
        // initialized rather than hitting an uninitialized lateinit.
        instance = applicationContext
        UserInfoStore.getInstance().initialize(applicationContext)


        // The default FirebaseApp is created before the Analytics and Crashlytics instances are
        // requested from it.
        FirebaseApp.initializeApp(this)
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)


        val appToken = "YOUR_ADJUST_APP_TOKEN"
        val environment: String = AdjustConfig.ENVIRONMENT_PRODUCTION
        val config = AdjustConfig(this, appToken, environment)
        config.setLogLevel(LogLevel.INFO)

        // Adjust starts with the production environment and INFO log level set just above.
        Adjust.onCreate(config)
        registerActivityLifecycleCallbacks(AppActivityLifecycleCallbacks())
        UploadWorkScheduler.scheduleUploadWork(this)
        AutoSizeConfig.getInstance()
            .setDesignWidthInDp(360) // 设置UI文件的设计图宽度
            .setDesignHeightInDp(640) // 设置UI文件的设计图高度
        // Written on every launch, so this key reads true at each app start whatever a previous
        // session stored.
        PrefsDataUtils.instance.putBoolean("key_is_show_interstitial", true)
    }

}
