/*
 * Gives every screen a shared shell: onCreate inflates a base root layout, appends the subclass
 * layout into it, then calls initView and initData in that order. It owns two reusable dialogs, a
 * non-cancelable one for loading and a single interstitial, and it tints or collapses a status bar
 * placeholder view. On login expiry it clears the stored token and opens the login screen.
 * AutoSize scaling follows the screen height, with a 640dp design height.
 */
package com.lorsalin.better.life.base

import app.activities.LoginActivity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.lorsalin.better.life.R
import com.lorsalin.better.life.mvp.model.InterstitialDetailEntity
import com.lorsalin.better.life.utils.PrefsDataUtils
import app.dialog.InterstitialDialog
import app.dialog.MessageDialog
import app.dialog.SimpleDialog
import app.dialog.TextDialog
import me.jessyan.autosize.internal.CustomAdapt
import base.BaseView
import store.UserInfoStore
import util.Logger
import util.StatusBarUtils

/**
 * Subclasses supply layoutId, initView and initData. AutoSize scales layouts through the
 * CustomAdapt overrides below.
 */
abstract class BaseActivity : AppCompatActivity(), Logger, CustomAdapt, BaseView {
    /**
     * Set to this activity in onCreate and exposed through currentContext; it stays null until
     * onCreate runs.
     */
    private var context: Context? = null
    private var loadingDialog: SimpleDialog? = null
    /**
     * Created on first use and then reused; callers can read it, but only this class assigns it.
     */
    var interstitialDialog: InterstitialDialog? = null
        private set

    /**
     * These are the mode values applyStatusBar accepts: 0 tints the placeholder with the main
     * color, 1 with dark gray, and 3 collapses it to zero height. Any other value, such as 2,
     * keeps the full status bar height and sets no color.
     */
    private var defaultStatusBarMode = 0
    val darkStatusBarMode = 1
    val hiddenStatusBarMode = 3
    abstract fun initView()
    abstract fun initData()

    /**
     * Because isBaseOnWidth returns false, AutoSize treats the screen height as 640dp and scales
     * sizes from that.
     */
    override fun getSizeInDp(): Float {
        return 640f
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }

    @get:LayoutRes
    abstract val layoutId: Int
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.context = this

        // The content must exist before initView, which looks up views in the inflated layout, and
        // initData runs last so those views are ready.
        setupContentView()
        initView()
        initData()
    }
    fun setupContentView() {
        val rootView: LinearLayout = View.inflate(this, R.layout.activity_base, null) as LinearLayout
        setContentView(rootView)
        // A layoutId of 0 leaves only the base layout. Otherwise the subclass layout is added to
        // the root at full width and height, after the base layout's own children.
        val layoutId: Int = this.layoutId
        if (layoutId != 0) {
            val childView: View = View.inflate(this, layoutId, null)
            rootView.addView(childView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // Every screen starts in hidden mode; a subclass may call applyStatusBar again from
        // initView, as WebActivity does with dark mode.
        applyStatusBar(hiddenStatusBarMode)
    }

    fun showInterstitialDialog(
        interstitialDetail: InterstitialDetailEntity,
        clickListener: InterstitialDialog.InterstitialListener
    ) {
        // Only one interstitial instance exists; each call rebinds the listener and detail before
        // showing, so a later call replaces the earlier content.
        if (interstitialDialog == null) {
            interstitialDialog = InterstitialDialog(this)
            interstitialDialog!!.setCanceledOnTouchOutside(false)
        }
        interstitialDialog?.setListener(clickListener)
        interstitialDialog?.bindDetail(interstitialDetail)
        interstitialDialog?.show()
    }

    fun showLoadingDialog() {
        // Built once and made non-cancelable, so the back key cannot close it;
        // dismissLoadingDialog or onDestroy has to.
        if (loadingDialog == null) {
            loadingDialog = SimpleDialog(this)
            loadingDialog!!.setCancelable(false)
        }
        loadingDialog?.show()
    }

    fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }

    fun showTipDialog() {
        val textDialog = TextDialog(this)
        textDialog.setMessage(R.string.forbid_to_sign)
        textDialog.show()
    }

    open fun showToast(content: String) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show()
    }

    open fun showErrorDialog(messageId: Int) {
        // Skips showing while the activity is finishing, since a dialog cannot attach to a window
        // that is going away.
        if (isFinishing) {
            return
        }
        val dialog = MessageDialog(this)
        dialog.setContent(getString(messageId))
        dialog.show()
    }

    open fun applyStatusBar(mode: Int) {
        StatusBarUtils.setTransparent(this)

        // Needs the placeholder view from the base layout, so this only works after
        // setupContentView has set the content.
        val stsTopView: View = findViewById(R.id.status_bar_view_id)
        val stsTopViewLp = stsTopView.layoutParams
        var height: Int = StatusBarUtils.getStatusBarHeight(baseContext)
        if (mode == defaultStatusBarMode) {
            // 普通状态栏
            stsTopView.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.app_main_color
                )
            )
            StatusBarUtils.setLightStatusBar(this)
        } else if (mode == darkStatusBarMode) {
            // 深色状态栏
            stsTopView.setBackgroundColor(ContextCompat.getColor(this, R.color.grayDark))
            StatusBarUtils.setLightStatusBar(this)
        } else if (mode == hiddenStatusBarMode) {
            // 隐藏状态栏
            StatusBarUtils.setLightStatusBar(this)
            // Hidden mode keeps the bar transparent but gives the placeholder no height, so
            // content starts at the very top of the screen.
            height = 0
        }
        stsTopViewLp.height = height
        stsTopView.layoutParams = stsTopViewLp
    }

    val currentContext: Context?
        get() = context

    fun logout() {
        dismissLoadingDialog()
        // Clears the token in both preferences and the in-memory store, then opens the login
        // screen; this activity itself is not finished here.
        PrefsDataUtils.instance.putString("token", "")
        UserInfoStore.getInstance().token = ""
        LoginActivity.start(this)
    }

    override fun onLoginExpired() {
        logout()
    }

    override fun onDestroy() {
        // The loading dialog is not cancelable, so it is closed here rather than leaked.
        dismissLoadingDialog()
        super.onDestroy()
    }

}
