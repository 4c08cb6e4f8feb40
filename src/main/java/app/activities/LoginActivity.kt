/*
 * Signs the user in with a Google account chosen in the system account picker, then stores the
 * returned session. The account name is passed to the presenter as both email and name. The
 * presenter answers through showLogin, through hideLoading on a failing code, and through the
 * upgrade callbacks. A stored token skips this screen and opens the home screen.
 */
package app.activities

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.lorsalin.better.life.R
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.base.BaseActivity
import com.lorsalin.better.life.mvp.model.ForceUpgradeEntity
import com.lorsalin.better.life.mvp.model.LoginEntity
import com.lorsalin.better.life.mvp.presenter.LoginPresenterImpl
import com.lorsalin.better.life.net.RetrofitManager
import com.lorsalin.better.life.utils.PrefsDataUtils
import contract.LoginView
import store.UserInfoStore
import util.AppLogger
import util.Logger

class LoginActivity : BaseActivity(), LoginView {

    private val presenter = LoginPresenterImpl(AppRepository(RetrofitManager.service), lifecycleScope)
    private val logger: Logger = AppLogger.getLogger(LoginActivity::class.java)

    /** The system's account picker, limited to Google accounts; it answers with the account name (its e-mail). */
    private val chooseAccount = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)?.let {
            // A cancelled picker returns no account name, so nothing is sent.
            presenter.showProgress()
            presenter.googleLogin(hashMapOf("email" to it, "name" to it))
        }
    }

    init {
        presenter.attachView(this)
    }

    override fun initView() {
        findViewById<View>(R.id.tv_google_login).setOnClickListener {
            // Only accounts of type com.google are offered; passing false for
            // alwaysPromptForAccount lets the system skip the chooser when only one account fits.
            chooseAccount.launch(AccountManager.newChooseAccountIntent(null, null, arrayOf("com.google"), false, null, null, null, null))
        }
    }

    override fun initData() {
        // presenter.start runs even when the token check below leaves the screen at once.
        presenter.start()
        // A stored token means the user is signed in already.
        if (!TextUtils.isEmpty(UserInfoStore.getInstance().token)) {
            HomeTaskActivity.start(this)
            finish()
        }
    }

    override fun showLogin(loginInfo: LoginEntity) {
        dismissLoadingDialog()
        val prefs = PrefsDataUtils.instance
        // The session goes both to preferences and to UserInfoStore, whose token ParamsEncoder
        // adds to every request.
        prefs.putString("token", loginInfo.token)
        prefs.putString("userId", loginInfo.id.toString())
        prefs.putString("userName", loginInfo.name)
        prefs.putString("user_avatar", loginInfo.avatar)
        prefs.putString("country", loginInfo.country)
        UserInfoStore.getInstance().token = loginInfo.token
        // New accounts go to the invite-code screen first; finish removes this screen in either
        // case.
        if (loginInfo.isNew) InviteCodeActivity.start(this) else HomeTaskActivity.start(this)
        finish()
    }

    /** Called by presenter.showProgress: a sign-in request is under way. */
    override fun showLoading() {
        showLoadingDialog()
    }

    /** Called when the sign-in answer carries a failing code. */
    override fun hideLoading() {
        dismissLoadingDialog()
        // Dismissing the dialog and showing the failure toast happen together.
        showLoginFailed()
    }

    override fun showLoginFailed() {
        showToast(getString(R.string.login_failed))
    }

    /** Called when the upgrade check answers a failing code; signing in goes on. */
    override fun showForceUpgradeFailure() {
        AppLogger.error(logger, "forceUpdateNewVersionFail")
    }

    override fun showForceUpgrade(data: ForceUpgradeEntity) {
        // The upgrade screen opens only when both url and words are non-empty.
        if (!TextUtils.isEmpty(data.url) && !TextUtils.isEmpty(data.words)) {
            UpgradeActivity.start(this, data.url, data.words)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override val layoutId: Int
        get() = R.layout.activity_login

    companion object {
        fun start(context: Context) {
            // NEW_TASK with CLEAR_TASK removes every older screen of the task, so signing out ends
            // on this screen alone.
            context.startActivity(Intent(context, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }
}
