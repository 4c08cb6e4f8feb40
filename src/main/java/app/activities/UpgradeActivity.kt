/*
 * Shows an upgrade notice taken from intent extras and, after an on-screen countdown, opens the
 * upgrade URL automatically; a tap on the upgrade view opens the same URL at once. start() packs
 * both strings into the intent, and initView binds the three text views. initData must run after
 * initView because it writes to those views. Key presses, including back, are swallowed so the
 * screen cannot be dismissed that way.
 */
package app.activities

import common.ActivityUtils
import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.lorsalin.better.life.R
import com.lorsalin.better.life.base.BaseActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UpgradeActivity : BaseActivity() {

    private var upgradeUrl: String = ""

    private var upgradeContent: String = ""
    private lateinit var mTvUpgradeContent: TextView
    private lateinit var mTvUpgrade: TextView
    private lateinit var mTvCountTime: TextView


    companion object {
        fun start(context: Activity, upgradeUrl: String, upgradeContent: String) {
            val intent = Intent(context, UpgradeActivity::class.java)
            intent.putExtra("upgradeUrl", upgradeUrl)
            intent.putExtra("upgradeContent", upgradeContent)
            context.startActivity(intent)
        }
    }

    override val layoutId: Int
        get() = R.layout.activity_upgrade

    override fun initView() {
        applyStatusBar(hiddenStatusBarMode)
        mTvUpgradeContent = findViewById(R.id.tv_upgrade_content)
        mTvUpgrade = findViewById(R.id.tv_upgrade)
        mTvCountTime = findViewById(R.id.tv_count_time)
    }

    override fun initData() {
        // A missing extra yields a null String, and Kotlin's toString() on null gives the text
        // "null", not an empty string.
        upgradeContent = intent?.getStringExtra("upgradeContent").toString()
        upgradeUrl = intent?.getStringExtra("upgradeUrl").toString()
        mTvUpgradeContent.text = upgradeContent
        mTvUpgrade.setOnClickListener {
            ActivityUtils.openUrl(currentContext, upgradeUrl)
        }

        // 倒计时结束后自动打开升级链接
        lifecycleScope.launch {
            // The loop shows 5, 4, 3, 2, 1, 0 with one second after each, so the URL opens about
            // six seconds after initData. Because the loop runs in lifecycleScope, it is cancelled
            // if the activity is destroyed first.
            for (i in 5 downTo 0) {
                mTvCountTime.text =   getString(R.string.please_wait_seconds, i)
                delay(1000)
            }
            mTvCountTime.visibility = View.INVISIBLE
            ActivityUtils.openUrl(currentContext, upgradeUrl)
        }

    }

    ///屏蔽返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // super is not called, so no key event reaches the default Activity handling, and back
        // never finishes this screen.
        return false
    }


}
