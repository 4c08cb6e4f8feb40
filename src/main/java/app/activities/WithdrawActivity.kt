/*
 * Hosts the wallet's withdraw screen. It places a country-specific withdraw fragment into
 * fl_content and, in the same initData pass, asks the server about a forced upgrade. If one comes
 * back with both a url and a message, it opens UpgradeActivity. The fragment choice does not wait
 * for the upgrade check. The network call runs on the IO dispatcher inside lifecycleScope, so it
 * is cancelled along with the activity. Callers start this screen for a result with request code
 * 18.
 */
package app.activities

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.data.api.ParamsEncoder
import com.lorsalin.better.life.R
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.base.BaseActivity
import com.lorsalin.better.life.mvp.ui.fragment.EnWithDrawFragment
import com.lorsalin.better.life.mvp.ui.fragment.InWithDrawFragment
import com.lorsalin.better.life.mvp.ui.fragment.PhWithDrawFragment
import com.lorsalin.better.life.net.RetrofitManager
import com.lorsalin.better.life.utils.PrefsDataUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WithdrawActivity : BaseActivity() {

    private lateinit var mFlBack: FrameLayout
    private lateinit var mTvTitle: TextView

    private fun onBackClick(view: View) {
        finish()
    }

    override fun initView() {
        applyStatusBar(darkStatusBarMode)
        mFlBack = findViewById(R.id.fl_back)
        mTvTitle = findViewById(R.id.tv_title)
        mTvTitle.text = currentContext?.getString(R.string.action_Wallet)
        mFlBack.setOnClickListener(this::onBackClick)
    }

    override fun initData() {
        PrefsDataUtils.instance.putBoolean("key_is_show_interstitial", true)
        // The withdraw form depends on the user's country
        val country = PrefsDataUtils.instance.getString("country").orEmpty()
        // orEmpty turns a missing country into an empty string, which matches neither prefix and
        // so falls to the last branch.
        when {
            // Matching is by prefix, so any value that begins with ID or PH picks that fragment,
            // not only the exact code.
            country.startsWith("ID") -> supportFragmentManager.beginTransaction().add(R.id.fl_content, InWithDrawFragment.newInstance()).commit()
            country.startsWith("PH") -> supportFragmentManager.beginTransaction().add(R.id.fl_content, PhWithDrawFragment.newInstance()).commit()
            else -> supportFragmentManager.beginTransaction().add(R.id.fl_content, EnWithDrawFragment.newInstance()).commit()
        }

        // Ask the server whether a forced upgrade is pending
        lifecycleScope.launch {
            try {
                // Only the request runs on Dispatchers.IO. The result is handled back on
                // lifecycleScope's main thread, where starting an activity is allowed.
                val forceUpgrade = withContext(Dispatchers.IO) {
                    AppRepository(RetrofitManager.service).api.getForceUpgrade(
                        ParamsEncoder.getParams(null)
                    )
                }
                // Any other code, or a null data body, leaves the user on this screen.
                if (forceUpgrade.code == forceUpgrade.CODE_OK) {
                    forceUpgrade.data?.let {
                        val url = it.url
                        val words = it.words
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(words)) {
                            UpgradeActivity.start(this@WithdrawActivity, url, words)
                        }
                    }
                }
                Log.d("code", forceUpgrade.code.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    override val layoutId: Int
        get() = R.layout.activity_withdraw

    companion object Launcher {
        fun start(context: Activity) {
            val intent = Intent(context, WithdrawActivity::class.java)
            // The caller's onActivityResult receives request code 18 when this activity finishes.
            context.startActivityForResult(intent, 18)
        }
    }
}
