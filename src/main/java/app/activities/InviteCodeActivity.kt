/*
 * Shows the user's saved avatar and name, and lets them enter an optional invitation code before
 * they reach the home screen. The presenter is created and attached when the activity is
 * constructed, and it is detached in onDestroy. Tapping go either skips straight to
 * HomeTaskActivity or sends the code through the presenter. The presenter answers through
 * showInviteCodeAccepted or showInviteCodeFailure.
 */
package app.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.lorsalin.better.life.R
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.base.BaseActivity
import com.lorsalin.better.life.mvp.presenter.InviteCodePresenterImpl
import com.lorsalin.better.life.net.RetrofitManager
import com.lorsalin.better.life.utils.PrefsDataUtils
import contract.InviteView
import de.hdodenhof.circleimageview.CircleImageView
import util.AppLogger
import util.ImageLoader
import util.Logger

class InviteCodeActivity : BaseActivity(), InviteView {

    /**
     * The presenter gets this activity's lifecycleScope and a repository built over the shared
     * Retrofit service.
     */
    private val presenter = InviteCodePresenterImpl(AppRepository(RetrofitManager.service), lifecycleScope)
    private val logger: Logger = AppLogger.getLogger(InviteCodeActivity::class.java)
    private lateinit var mEtInviteCode: EditText
    private lateinit var mTvGo: TextView
    private lateinit var mIvHeadLogo: CircleImageView
    private lateinit var mTvUserName: TextView

    init {
        presenter.attachView(this)
    }

    private fun onGoClick(view: View) {
        // Without an invite code the user goes straight on
        if (mEtInviteCode.text.toString().length == 0) {
            HomeTaskActivity.start(this)
            finish()
        } else {
            val map = HashMap<String, String>()
            // The code is sent exactly as typed under the key invitation_code, without trimming. A
            // code made only of spaces counts as non-empty and is submitted.
            map["invitation_code"] = mEtInviteCode.text.toString()
            presenter.submitInviteCode(map)
        }
    }

    override fun initView() {
        mTvGo = findViewById(R.id.tv_go)
        mEtInviteCode = findViewById(R.id.et_invite_code)
        mIvHeadLogo = findViewById(R.id.iv_head_logo)
        mTvUserName = findViewById(R.id.tv_user_name)
        applyStatusBar(hiddenStatusBarMode)
        // initData uses the views bound here, so it must run after this method or the lateinit
        // fields throw.
        mTvGo.setOnClickListener(this::onGoClick)
    }

    /**
     * The presenter calls this when the server accepts the code: the user goes on to the home
     * screen.
     */
    override fun showInviteCodeAccepted() {
        HomeTaskActivity.start(this)
        finish()
    }

    override fun showInviteCodeFailure(code: Int) {
        // The failing code is not shown. The user stays on this screen to correct the invitation code.
        showToast(getString(R.string.login_invite_code_invalid))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view that was attached in the init block.
        presenter.detachView()
    }

    override fun initData() {
        // Both values come from preferences written elsewhere, and ImageLoader receives the avatar
        // string as stored.
        val userAvatar = PrefsDataUtils.instance.getString("user_avatar")
        ImageLoader.load(currentContext, userAvatar, mIvHeadLogo)
        mTvUserName.setText(PrefsDataUtils.instance.getString("userName"))
    }

    override val layoutId: Int
        get() = R.layout.activity_invite_code

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, InviteCodeActivity::class.java))
        }
    }
}
