/*
 * Shows one task's steps and drives its current step: opening the step's link, reporting an
 * app-experience run time, or uploading a picked screenshot. Each accepted action or upload
 * reloads the task detail. showTaskDetail then brings the action button, the step list and the
 * load time in line with the answer. Steps are numbered from 1, so the current step is read at
 * index currentStep - 1.
 */
package app.activities

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.PhotoDialog
import com.lorsalin.better.life.R
import com.lorsalin.better.life.background.ReportRunTimeHelper
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.base.BaseActivity
import com.lorsalin.better.life.base.WebActivity
import com.lorsalin.better.life.mvp.model.TaskDetailEntity
import com.lorsalin.better.life.mvp.model.TaskDetailEntity.StepsEntity
import com.lorsalin.better.life.mvp.presenter.TaskDetailPresenterImpl
import com.lorsalin.better.life.mvp.ui.adapter.TaskDetailStepAdapter
import com.lorsalin.better.life.net.RetrofitManager
import com.lorsalin.better.life.utils.PrefsDataUtils
import common.ActivityUtils
import contract.TaskDetailView
import util.TimeFormatter
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TaskDetailActivity : BaseActivity(), TaskDetailView, TaskDetailStepAdapter.TaskStepClickListener {

    private val presenter = TaskDetailPresenterImpl(AppRepository(RetrofitManager.service), lifecycleScope)
    private lateinit var mRvSteps: RecyclerView
    private lateinit var mTvAction: TextView
    private var adapter: TaskDetailStepAdapter? = null
    private var task: TaskDetailEntity? = null
    /**
     * Files that the upload step sends.
     */
    private val imgList = ArrayList<File>()
    private var countDownJob: Job? = null
    /**
     * Elapsed-realtime stamp of the last detail answer, used to age the promotion countdown.
     */
    private var loadTime = 0L

    init {
        presenter.attachView(this)
    }

    override val layoutId: Int
        get() = R.layout.activity_task_detail

    override fun initView() {
        applyStatusBar(darkStatusBarMode)
        mRvSteps = findViewById(R.id.rv_task_steps)
        mTvAction = findViewById(R.id.tv_action)
        mRvSteps.layoutManager = LinearLayoutManager(this)
        findViewById<View>(R.id.fl_back).setOnClickListener { finish() }
        // Ignored until the first detail answer sets task; the button acts on the current step.
        mTvAction.setOnClickListener { task?.let { onActionClick(it, it.stepsList[it.currentStep - 1]) } }
    }

    override fun initData() {
        loadTask()
    }

    private fun loadTask() {
        // Missing extras become empty strings.
        presenter.getTaskDetail(intent.getStringExtra("adid").orEmpty(), intent.getStringExtra("click_url").orEmpty())
    }

    /** An upload step sends the picked screenshot; any other step opens its link and reports the click. */
    private fun onActionClick(entity: TaskDetailEntity, step: StepsEntity) {
        // The upload step never opens a link or reports a click, even when no screenshot has been
        // picked yet.
        if (step.fullPointConfirmType == StepsEntity.TASK_TYPE_UPLOAD_IMG) {
            if (imgList.isEmpty()) showToast(getString(R.string.detail_pick_screenshot))
            else presenter.uploadImage(entity.id.toString(), step.stepNum, imgList)
            return
        }
        // openThirdPartyBrowser 1 hands the link to an outside app; any other value opens it in
        // WebActivity with the task title.
        if (step.openThirdPartyBrowser == 1) ActivityUtils.openUrl(this, step.actionLink)
        else WebActivity.start(this, step.actionLink, entity.title)
        if (step.fullPointConfirmType == StepsEntity.TASK_TYPE_APP_EXPERIENCE) {
            // App-experience steps also queue a run-time record with the step's package, required
            // duration and click id.
            ReportRunTimeHelper.getHelper().enqueueSaveRunTime(PrefsDataUtils.instance.getString("userId").orEmpty(), step.stepPackage,
                0, step.appExperienceDuration.toLong(), step.clickId, 0, entity.id, step.id, 0)
        }
        presenter.doTaskAction(entity)
    }

    override fun showTaskDetail(taskInfo: TaskDetailEntity) {
        task = taskInfo
        loadTime = SystemClock.elapsedRealtime()
        // Any isCompleted other than 0 hides the button.
        mTvAction.visibility = if (taskInfo.isCompleted == 0) View.VISIBLE else View.GONE
        // Example: currentStep 2 labels the button with stepsList[1].
        mTvAction.text = taskInfo.stepsList[taskInfo.currentStep - 1].actionWords
        // The adapter is built once; later answers update it in place rather than replacing it.
        if (adapter == null) {
            adapter = TaskDetailStepAdapter(taskInfo, imgList, this).also { it.setStepClickListener(this) }
            mRvSteps.adapter = adapter
        } else {
            adapter?.setCurrentStep(taskInfo.currentStep)
            adapter?.setTaskDetailEntity(taskInfo)
        }
    }

    /** The click was accepted: reload the task, whose current step has moved on when the server finished it. */
    override fun showTaskActionDone(taskInfo: TaskDetailEntity, currentStep: Int) {
        // The currentStep argument is not used; the reload brings the new state.
        loadTask()
    }

    /** The screenshot was accepted. */
    override fun showUploadDone() {
        // Cleared before the reload, so the sent screenshot is no longer listed.
        imgList.clear()
        loadTask()
    }

    /** Failing code of the upload (-16 any failure, -17 a timeout). */
    override fun showUploadFailure(code: Int) {
        showCode(R.string.detail_upload_failed, code)
    }

    /** Failing code of the task detail request. */
    override fun showTaskDetailFailure(code: Int) {
        showCode(R.string.detail_request_failed, code)
    }

    /** Failing code of the step action request. */
    override fun showTaskActionFailure(code: Int) {
        showCode(R.string.detail_request_failed, code)
    }

    private fun showCode(messageId: Int, code: Int) {
        // -1005 signs out; any other code is put into the message string.
        if (code == -1005) onLoginExpired() else showToast(getString(messageId, code))
    }

    /** The add-image control: pick a screenshot from the gallery. */
    override fun onStepClick(step: StepsEntity) {
        // The picked image comes back through onActivityResult with REQUEST_PICK_IMAGE.
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, another request or a missing URI leaves imgList unchanged.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || uri == null) return
        // The picked image is copied, so the upload reads a plain file.
        val file = File(cacheDir, "screenshot_${System.currentTimeMillis()}.png")
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        // Clearing before adding keeps a single screenshot, so a new pick replaces the old one.
        imgList.clear()
        imgList.add(file)
        // Redraws the step list after the pick.
        adapter?.notifyDataSetChanged()
    }

    /** The delete control on the picked screenshot. */
    override fun onCompleteClick() {
        imgList.clear()
        adapter?.notifyDataSetChanged()
    }

    override fun onGuideImageClick(imagePath: String) {
        onImageClick(imagePath)
    }

    override fun onImageClick(path: String) {
        PhotoDialog(this).apply { loadImage(path) }.show()
    }

    override fun onPromoteBind(entity: TaskDetailEntity, view: TextView) {
        // Cancelling the previous job stops a rebind from running two timers on one view.
        countDownJob?.cancel()
        // Remaining milliseconds are countDown minus the time since the detail loaded. Example:
        // countDown 65000, bound 5000 ms after the load, leaves 60000, so the view counts from 60
        // s down to 1 s, one tick per second, then hides.
        val left = entity.promoteData.countDown - (SystemClock.elapsedRealtime() - loadTime)
        // Launched in lifecycleScope, so the countdown stops when the activity is destroyed.
        countDownJob = lifecycleScope.launch {
            // With less than 1000 ms left, negative values included, the range is empty and the
            // view hides at once.
            for (seconds in left / 1000 downTo 1L) {
                view.text = TimeFormatter.format(seconds * 1000)
                delay(1000L)
            }
            view.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the gallery pick.
         */
        private const val REQUEST_PICK_IMAGE = 21

        fun start(context: Context, adid: String, clickUrl: String) {
            // loadTask reads both extras back.
            context.startActivity(Intent(context, TaskDetailActivity::class.java)
                .putExtra("adid", adid).putExtra("click_url", clickUrl))
        }
    }
}
