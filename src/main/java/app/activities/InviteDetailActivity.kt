/*
 * Shows the user's invitation code, the invitation rules and a share action, all filled from data
 * the presenter loads in initData. The presenter reaches back through the UpgradeShareView
 * methods. showShareInfo fills the screen and builds the share text that the invite button later
 * hands to the presenter. showShareUrl opens a bottom sheet listing every app that accepts plain
 * text. copyInviteCode puts the code on the clipboard, and showForceUpgrade opens UpgradeActivity.
 * Copying is a round trip: the button sends the shown code to the presenter rather than writing to
 * the clipboard directly.
 */
package app.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorsalin.better.life.R
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.base.BaseActivity
import com.lorsalin.better.life.mvp.model.ForceUpgradeEntity
import com.lorsalin.better.life.mvp.model.ShareInfoEntity
import com.lorsalin.better.life.mvp.presenter.InviteCodeDetailPresenterImpl
import com.lorsalin.better.life.mvp.ui.adapter.CustomShareAdapter
import com.lorsalin.better.life.net.RetrofitManager
import com.lorsalin.better.life.utils.PrefsDataUtils
import com.lorsalin.better.life.widget.GridSpaceItemDecoration
import contract.UpgradeShareView
import util.AppLogger
import util.DensityUtils
import util.Logger
import util.StatusBarUtils

class InviteDetailActivity : BaseActivity(), UpgradeShareView {

    /**
     * The presenter is declared lazy, but the init block reads it, so it is still built during
     * construction.
     */
    private val mPresenter: InviteCodeDetailPresenterImpl by lazy { InviteCodeDetailPresenterImpl(AppRepository(RetrofitManager.service), lifecycleScope) }
    private lateinit var mFlBack: FrameLayout
    private lateinit var mTvCopyCode: TextView
    private lateinit var mTvInviteCode: TextView
    private lateinit var mTvInvite: TextView
    private val logger: Logger = AppLogger.getLogger(InviteDetailActivity::class.java)
    private lateinit var mTvInviteRuleTitle: TextView
    private lateinit var mTvInviteRuleContent: TextView
    /**
     * Stays null until showShareDialog first runs; after that the same dialog is kept and reused.
     */
    private var shareDialog: BottomSheetDialog? = null
    /**
     * Null until showShareInfo runs, or when the server sends no share words. The invite button
     * does nothing while this is null or empty.
     */
    private var shareWords: String? = null

    init {
        mPresenter.attachView(this)
    }


    private fun onShareDialogCloseClick(view: View) {
        shareDialog?.let {
            if (it.isShowing) { it.dismiss() }
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onCopyCodeClick(view: View) {
        mPresenter.copyInviteCode(mTvInviteCode.text.toString())
    }

    private fun onInviteClick(view: View) {
        if (!TextUtils.isEmpty(shareWords)) {
            shareWords?.let {
                mPresenter.shareInvite(it)
            }
        }
    }

    override fun initView() {
        mFlBack = findViewById(R.id.fl_back)
        mTvCopyCode = findViewById(R.id.tv_copy_code)
        mTvInviteCode = findViewById(R.id.tv_invite_code)
        mTvInvite = findViewById(R.id.tv_invite)
        mTvInviteRuleTitle = findViewById(R.id.tv_invite_rule_title)
        mTvInviteRuleContent = findViewById(R.id.tv_invite_rule_content)
        // Extend the toolbar under the status bar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val height = StatusBarUtils.getStatusBarHeight(currentContext)
        // The height is the status bar plus 44dp. For example, a 72px status bar at density 3 gives
        // 72 + 132 = 204px. The top padding then keeps the toolbar content below the status bar.
        toolbar.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height + DensityUtils.dp2px(currentContext,44f))
        toolbar.setPadding(0, height, 0, 0)
        mFlBack.setOnClickListener(this::onBackClick)
        mTvCopyCode.setOnClickListener(this::onCopyCodeClick)
        mTvInvite.setOnClickListener(this::onInviteClick)
    }

    private fun showShareDialog(content: String) {
        // The dialog, adapter and item listener are built only once, together with the content
        // passed on this first call. Later calls just show the stored dialog.
        if (shareDialog == null) {
            shareDialog = BottomSheetDialog(this)
            val shareContent = LayoutInflater.from(this).inflate(R.layout.dialog_custom_share, null)
            val shareRecycler = shareContent.findViewById<RecyclerView>(R.id.recyclerView_custom_share)
            val shareCancelText = shareContent.findViewById<TextView>(R.id.close)
            // Puts 20dp of spacing around items in a 4-column grid, which matches the span count
            // of the layout manager on the next line.
            shareRecycler.addItemDecoration(GridSpaceItemDecoration(DensityUtils.dp2px(currentContext,20f), 4))
            shareRecycler.layoutManager = GridLayoutManager(currentContext, 4)
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, content)
            val shareList = queryShareApps(this)
            val shareAdapter = CustomShareAdapter(this, shareList)
            shareRecycler.adapter = shareAdapter
            shareDialog?.setContentView(shareContent)
            shareCancelText.setOnClickListener(this::onShareDialogCloseClick)
            shareAdapter.setOnItemClickListener(ShareItemClickListener(shareList, content))
        }
        shareDialog?.show()
    }

    /**
     * Asks the package manager for every activity that handles ACTION_SEND with text/plain and
     * copies them into a new list. A null context or a null result gives an empty list, so the
     * sheet then shows no apps.
     */
    private fun queryShareApps(context: Context?): MutableList<ResolveInfo> {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        val resInfoList = context?.packageManager?.queryIntentActivities(intent, 0)
        val apps = ArrayList<ResolveInfo>()
        val resInfoIterator = resInfoList?.iterator()
        while (resInfoIterator != null && resInfoIterator.hasNext()) {
            apps.add(resInfoIterator.next())
        }
        return apps
    }

    override fun showShareUrl(inviteContent: String) {
        showShareDialog(inviteContent)
    }

    override fun showForceUpgrade(forceUpgradeEntity: ForceUpgradeEntity) {
        // Both the download url and the message must be non-empty; otherwise the upgrade is
        // skipped without notice.
        if (!TextUtils.isEmpty(forceUpgradeEntity.url) && !TextUtils.isEmpty(forceUpgradeEntity.words)) {
            UpgradeActivity.start(this, forceUpgradeEntity.url, forceUpgradeEntity.words)
        }
    }

    override fun showForceUpgradeFailure(code: Int) {
        AppLogger.error(logger, "forceUpdateNewVersionFail::$code")
    }

    override fun copyInviteCode(inviteCode: String) {
        val clipManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label only describes the clip; the invite code is the text that gets copied.
        val clipData = ClipData.newPlainText("Label", inviteCode)
        clipManager.setPrimaryClip(clipData)
        showToast(getString(R.string.invite_copy_code_success))
    }

    override fun showShareInfo(inviteInfo: ShareInfoEntity) {
        mTvInviteRuleTitle.text = inviteInfo.rulesTopic
        mTvInviteRuleContent.text = inviteInfo.rulesDetail
        mTvInviteCode.text = inviteInfo.code
        // Every literal $InviteCode in the template is replaced by the code. For example, "Join
        // with $InviteCode" with code AB12 gives "Join with AB12". A null template leaves
        // shareWords null.
        shareWords = inviteInfo.shareWords?.replace("\$InviteCode", inviteInfo.code)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        // Stops the shake animation that initData started.
        mTvInvite.clearAnimation()
    }

    override fun initData() {
        // The invite button's shake starts here, before loading begins, and is cleared only in
        // onDestroy.
        mTvInvite.startAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.shake_y))
        // Sets the first-view flag to false each time this screen loads its data.
        PrefsDataUtils.instance.putBoolean("key_is_first_view_invite_detail", false)
        mPresenter.loadData()
    }

    override val layoutId: Int
        get() = R.layout.activity_invite_detail

    /**
     * Maps a tapped grid position back to the ResolveInfo at the same index, so this list must be
     * the same one given to the adapter.
     */
    inner class ShareItemClickListener(private val mResolveInfos: List<ResolveInfo>, private val shareText: String?) : CustomShareAdapter.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                // Naming the package and activity targets the chosen app directly, so no system
                // chooser appears.
                shareIntent.setClassName(mResolveInfos[position].activityInfo.packageName, mResolveInfos[position].activityInfo.name)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                // The sheet is dismissed only after startActivity returns. If the start fails, for
                // example with ActivityNotFoundException, the exception is printed and the sheet
                // stays open.
                startActivity(shareIntent)
                if (shareDialog != null) {
                    if (shareDialog?.isShowing == true) {
                        shareDialog?.dismiss()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, InviteDetailActivity::class.java))
        }
    }
}
