/*
 * Runs the home screen: a paged task list, a horizontal row of unfinished tasks, a daily check-in
 * strip, the user's points and a one-off Facebook reward button. Clicks and lifecycle events call
 * MainTaskPresenterImpl, which answers through the MainView callbacks below. The show…Failure
 * callbacks receive a failing code. The presenter is attached at construction and detached in
 * onDestroy. Every return to the screen through onRestart reloads all sections and may request an
 * interstitial dialog.
 */
package app.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.InterstitialDialog
import com.lorsalin.better.life.R
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.base.BaseActivity
import com.lorsalin.better.life.mvp.model.CheckInItemEntity
import com.lorsalin.better.life.mvp.model.CurPointEntity
import com.lorsalin.better.life.mvp.model.ForceUpgradeEntity
import com.lorsalin.better.life.mvp.model.InterstitialDetailEntity
import com.lorsalin.better.life.mvp.model.SignCheckInfoEntity
import com.lorsalin.better.life.mvp.model.TaskDetailEntity
import com.lorsalin.better.life.mvp.model.TaskEntity
import com.lorsalin.better.life.mvp.model.UnfinishedTaskItemEntity
import com.lorsalin.better.life.mvp.model.UserInfoEntity
import com.lorsalin.better.life.mvp.presenter.MainTaskPresenterImpl
import com.lorsalin.better.life.mvp.ui.adapter.NewCheckInAdapter
import com.lorsalin.better.life.mvp.ui.adapter.TaskAdapter
import com.lorsalin.better.life.mvp.ui.adapter.UnfinishedTaskAdapter
import com.lorsalin.better.life.mvp.ui.adapter.diffCallback.CheckInDiffItemCallback
import com.lorsalin.better.life.mvp.ui.adapter.diffCallback.UnfinishedTaskDiffItemCallback
import com.lorsalin.better.life.net.RetrofitManager
import com.lorsalin.better.life.utils.PrefsDataUtils
import contract.MainView

class HomeTaskActivity : BaseActivity(), MainView {

    /**
     * Receives the activity's lifecycleScope, whose coroutines are cancelled when the activity is
     * destroyed.
     */
    private val presenter = MainTaskPresenterImpl(AppRepository(RetrofitManager.service), lifecycleScope)
    private lateinit var mTvPoints: TextView
    private lateinit var mTvUserInfo: TextView
    private lateinit var mTvEmpty: TextView
    private lateinit var mBtSign: Button
    private lateinit var mBtFacebook: Button
    private lateinit var taskAdapter: TaskAdapter
    private lateinit var unfinishedAdapter: UnfinishedTaskAdapter
    private lateinit var checkInAdapter: NewCheckInAdapter

    init {
        // Attaching in init, before onCreate, gives the presenter its view before initView and
        // initData issue any request.
        presenter.attachView(this)
    }

    override fun initView() {
        mTvPoints = findViewById(R.id.tv_points)
        mTvUserInfo = findViewById(R.id.tv_user_info)
        mTvEmpty = findViewById(R.id.tv_empty_tasks)
        mBtSign = findViewById(R.id.bt_sign)
        mBtFacebook = findViewById(R.id.bt_facebook_reward)
        // showSignCheckInfo disables this button once today's check-in is done, so the click only
        // fires while a check-in is still open.
        mBtSign.setOnClickListener { presenter.signCheck() }
        mBtFacebook.setOnClickListener { presenter.submitFacebookReward() }
        findViewById<View>(R.id.tv_withdraw).setOnClickListener { WithdrawActivity.start(this) }
        findViewById<View>(R.id.tv_invite).setOnClickListener { InviteDetailActivity.start(this) }
        findViewById<View>(R.id.tv_points_history).setOnClickListener { PointActivity.start(this) }

        taskAdapter = TaskAdapter(this, lifecycleScope)
        // The loading dialog opens at once; showTaskDetail or onTaskDetailFailed dismisses it.
        taskAdapter.setItemClickListener { _, data ->
            showLoadingDialog()
            presenter.getTaskDetail(data)
        }
        // The task list's load state drives the presenter's refresh-state callbacks
        taskAdapter.addLoadStateListener {
            // Only the refresh state is read, so loading later pages does not toggle the dialog.
            // The else branch means the refresh has finished, and an adapter with no items then
            // counts as an empty list.
            when (it.refresh) {
                is LoadState.Loading -> presenter.showLoading()
                is LoadState.Error -> { presenter.hideLoading(); presenter.showNetworkError() }
                else -> { presenter.hideLoading(); if (taskAdapter.itemCount == 0) presenter.showEmpty() }
            }
        }
        unfinishedAdapter = UnfinishedTaskAdapter(this, UnfinishedTaskDiffItemCallback())
        unfinishedAdapter.setItemClickListener(object : UnfinishedTaskAdapter.UnfinishedTaskClickListener {
            override fun onItemClicked(position: Int, model: UnfinishedTaskItemEntity) {
                // Unfinished tasks open their detail with an empty click URL, while the main list
                // passes the task's own URL.
                TaskDetailActivity.start(this@HomeTaskActivity, model.id.toString(), "")
            }
        })
        // Starts empty; showSignCheckInfo fills it.
        checkInAdapter = NewCheckInAdapter(this, CheckInDiffItemCallback(), 0)
        bindList(R.id.rv_tasks, taskAdapter, RecyclerView.VERTICAL)
        bindList(R.id.rv_unfinished_tasks, unfinishedAdapter, RecyclerView.HORIZONTAL)
        bindList(R.id.rv_check_in, checkInAdapter, RecyclerView.HORIZONTAL)
    }

    /**
     * Gives each list a linear layout in the given orientation, not reversed.
     */
    private fun bindList(id: Int, adapter: RecyclerView.Adapter<*>, orientation: Int) {
        val list = findViewById<RecyclerView>(id)
        list.layoutManager = LinearLayoutManager(this, orientation, false)
        list.adapter = adapter
    }

    override fun initData() {
        // -1 is passed when the screen was opened without a push_id extra.
        presenter.collectPush(intent.getIntExtra("push_id", -1))
        refresh()
    }

    private fun refresh() {
        // Reloads every section at once, both on first load and on each onRestart.
        presenter.refreshAll()
        // Set at app start (and by the withdraw screen); cleared once the interstitial is shown
        if (PrefsDataUtils.instance.getBoolean("key_is_show_interstitial")) {
            presenter.getInterstitialDetail()
        }
    }

    override fun onRestart() {
        super.onRestart()
        refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 18 reloads only the points figure, whatever the result code.
        if (requestCode == 18) {
            presenter.getUserPoints()
        }
    }

    /** Failing codes of the presenter's requests: -1005 signs out, any other is told. */
    private fun showFailure(code: Int) {
        // -1005 is the expired or invalid token code from BaseView; any other code is put into the
        // toast text.
        if (code == -1005) {
            onLoginExpired()
        } else {
            showToast(getString(R.string.home_request_failed, code))
        }
    }

    // Refresh started
    override fun showLoading() {
        // Hides the empty message while a refresh runs, so it reappears only if showEmptyTasks is
        // called afterwards.
        mTvEmpty.visibility = View.GONE
        showLoadingDialog()
    }

    // Refresh finished
    override fun hideLoading() {
        dismissLoadingDialog()
    }

    override fun showEmptyTasks() {
        mTvEmpty.visibility = View.VISIBLE
    }

    override fun showNetworkError() {
        showToast(getString(R.string.home_network_error))
    }

    override fun showTaskPages(taskPages: PagingData<TaskEntity>) {
        taskAdapter.resetBaseTime()
        // submitData with the activity lifecycle stops collecting the pages when the activity is
        // destroyed.
        taskAdapter.submitData(lifecycle, taskPages)
    }

    override fun showUserInfo(userInfo: UserInfoEntity) {
        mTvUserInfo.text = getString(R.string.home_user_info, userInfo.id, userInfo.withdraw)
        val reward = userInfo.facebookReward
        // The button shows only when a reward record exists and its isRewarded is 0; with no
        // record, its text is left as it was.
        mBtFacebook.visibility = if (reward != null && reward.isRewarded == 0) View.VISIBLE else View.GONE
        if (reward != null) {
            mBtFacebook.text = getString(R.string.home_facebook_reward, reward.point)
        }
    }

    override fun showCurPoint(data: CurPointEntity?) {
        // A null entity or a null curPoint sets null text, which a TextView shows as empty.
        mTvPoints.text = data?.curPoint?.toString()
    }

    override fun showUnfinishedTasks(unfinishedTask: List<UnfinishedTaskItemEntity>) {
        unfinishedAdapter.submitList(unfinishedTask)
    }

    override fun showSignCheckInfo(signCheckInfoEntity: SignCheckInfoEntity) {
        // Example: signDays 3 with isSignToDay 1 gives today 2, so days 1 to 3 are signed and day
        // 3 is marked today. With isSignToDay 0, today is 3, so day 4 is marked and the button
        // stays enabled.
        val signedToday = signCheckInfoEntity.isSignToDay == 1
        val today = if (signedToday) signCheckInfoEntity.signDays - 1 else signCheckInfoEntity.signDays
        checkInAdapter.submitList(signCheckInfoEntity.rewardPoints.mapIndexed { index, points ->
            CheckInItemEntity().apply {
                // One item per rewardPoints entry; the day label counts from 1 while the index
                // counts from 0.
                date = getString(R.string.home_check_in_day, index + 1)
                dayPoint = points
                isSigned = index < signCheckInfoEntity.signDays
                isToday = index == today
            }
        })
        mBtSign.text = signCheckInfoEntity.actionWords
        mBtSign.isEnabled = !signedToday
    }

    override fun showSignResult(signCheckInfoEntity: SignCheckInfoEntity) {
        showSignCheckInfo(signCheckInfoEntity)
        // After a check-in, the strip is redrawn from the answer, the added points are shown, and
        // the points figure is reloaded.
        showToast(getString(R.string.home_sign_reward, signCheckInfoEntity.addPoints))
        presenter.getUserPoints()
    }

    override fun showFacebookRewarded() {
        // Hidden at once, before the reloaded points arrive.
        mBtFacebook.visibility = View.GONE
        presenter.getUserPoints()
    }

    override fun showTaskDetail(data: TaskDetailEntity, taskItem: TaskEntity) {
        dismissLoadingDialog()
        // A null clickUrl is passed as an empty string.
        TaskDetailActivity.start(this, taskItem.id.toString(), taskItem.clickUrl ?: "")
    }

    override fun onTaskDetailFailed() {
        dismissLoadingDialog()
    }

    override fun showInterstitialDetail(interstitialDetail: InterstitialDetailEntity) {
        showInterstitialDialog(interstitialDetail, object : InterstitialDialog.InterstitialListener {
            override fun onFinish(interstitialDetail: InterstitialDetailEntity) {
                presenter.clickInterstitial(interstitialDetail)
            }

            override fun onRuleClick(interstitialRule: InterstitialDetailEntity.InterstitialRule) {
                presenter.closeInterstitial(interstitialRule)
            }
        })
        // Cleared right after the dialog opens, however the dialog is later closed, so refresh
        // does not request the interstitial again until the flag is set again.
        PrefsDataUtils.instance.putBoolean("key_is_show_interstitial", false)
    }

    // The interstitial click was accepted: open its task
    override fun showInterstitialAd(interstitialDetail: InterstitialDetailEntity) {
        TaskDetailActivity.start(this, interstitialDetail.interstitialRule.taskId.toString(), "")
    }

    /**
     * Nothing on this screen changes when the interstitial is closed.
     */
    override fun onInterstitialClosed() {}

    override fun showForceUpgrade(data: ForceUpgradeEntity) {
        UpgradeActivity.start(this, data.url, data.words)
    }

    override fun showFacebookRewardFailure(code: Int) = showFailure(code)

    override fun showInterstitialDetailFailure(code: Int) = showFailure(code)

    // The sign-in was refused
    override fun showSignCheckFailure(code: Int) {
        // A refused check-in shows the tip dialog, while the other failures show a toast.
        if (code == -1005) onLoginExpired() else showTipDialog()
    }

    override fun showSignInfoFailure(code: Int) = showFailure(code)

    override fun showUnfinishedTasksFailure(code: Int) = showFailure(code)

    override fun showTaskDetailFailure(code: Int) = showFailure(code)

    override fun showInterstitialClickFailure(code: Int) = showFailure(code)

    override fun showForceUpgradeFailure(code: Int) = showFailure(code)

    override fun showCurPointFailure(code: Int) = showFailure(code)

    override fun showInterstitialCloseFailure(code: Int) = showFailure(code)

    override fun onDestroy() {
        super.onDestroy()
        // From here on the presenter's getView returns null.
        presenter.detachView()
    }

    override val layoutId: Int
        get() = R.layout.activity_home_task

    companion object {
        fun start(context: Context) {
            // Started with no flags, so the screen joins the caller's task.
            context.startActivity(Intent(context, HomeTaskActivity::class.java))
        }
    }
}
