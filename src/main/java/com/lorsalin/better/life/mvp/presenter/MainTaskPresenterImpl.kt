/*
 * Drives the main task screen through the attached MainView. Most loaders launch a coroutine in
 * the lifecycle scope, run a request helper on Dispatchers.IO, and then pass the response back to
 * the view once the call resumes. A response whose code equals its CODE_OK goes to a show method,
 * and any other code goes to the matching failure method. A thrown exception is usually only
 * printed. refreshAll starts six of these loads together, and their results may reach the view in
 * any order. The task list is different: it is a Paging 3 flow, and taskDataJob holds its single
 * collector.
 */
package com.lorsalin.better.life.mvp.presenter

import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import base.BasePresenter
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.mvp.model.InterstitialDetailEntity
import com.lorsalin.better.life.mvp.model.TaskEntity
import contract.MainView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 任务 Presenter，使用 Paging 3 */
class MainTaskPresenterImpl(val repository: AppRepository, private val lifecycleScope: LifecycleCoroutineScope): BasePresenter<MainView>() {
    /** 刷新状态回调 */
    fun showLoading() {
        // The view is read through a safe call, so while no view is attached, these loading and
        // empty-state calls do nothing.
        view?.showLoading()
    }
    fun hideLoading() {
        view?.hideLoading()
    }
    fun showEmpty() {
        view?.showEmptyTasks()
    }
    fun showNetworkError() {
        view?.showNetworkError()
    }

    /** 下拉刷新统一入口 */
    fun refreshAll() {
        /** 强制更新 */
        forceUpdateNewVersion()
        /** 用户信息 */
        getUserInfo()
        /** 任务列表 */
        getTaskData()
        /** 签到状态 */
        getSignInfo()
        /** 待完成列表 */
        getUnfinishedTaskList()
        /** 用户积分 */
        getUserPoints()
    }

    /** Paging 3 流 */
    private fun getPager(): Flow<PagingData<TaskEntity>> =
        Pager(PagingConfig(pageSize = 10), pagingSourceFactory = TaskPagerSourceFactory).flow

    /** 用户信息 */
    fun getUserInfo() {
        // The launch belongs to lifecycleScope, so the request is cancelled along with the
        // lifecycle owner. The view update runs after withContext returns from the IO dispatcher.
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    getUserInfoResult(this@MainTaskPresenterImpl)
                }
                // On an OK code, the data is asserted non-null. If it is null, the assertion
                // throws, the catch below only prints the trace, and the view is not updated.
                if (response.code == response.CODE_OK) {
                    view?.showUserInfo(response.data!!)
                } else {
                    // Only -1005 triggers an action, which is the view's login-expired handling.
                    // Every other non-OK code is just logged.
                    if (response.code == -1005) {
                        view?.onLoginExpired()
                    }
                    Log.d("code", response.code.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** 强制更新检测 */
    fun forceUpdateNewVersion() {
        // refreshAll calls this first, but it runs alongside the other loads. The upgrade result
        // can reach the view before or after theirs.
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    ForceUpdateNewVersionResult(this@MainTaskPresenterImpl).run()
                }
                // An OK code with null data shows nothing. Any other code passes the raw code to
                // showForceUpgradeFailure.
                when(response.code) {
                    response.CODE_OK -> {
                        response.data?.let { view?.showForceUpgrade(it) }
                    }
                    else -> {
                        view?.showForceUpgradeFailure(response.code)
                    }
                }
                // The code is logged on both the OK and failure paths, but not when the request
                // throws.
                Log.d("code", response.code.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /** 获取插屏广告配置 */
    fun getInterstitialDetail() {
        // refreshAll does not call this, so the interstitial configuration loads only when a
        // caller asks for it.
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    GetInterstitialDetailResult(this@MainTaskPresenterImpl).run()
                }
                // As with the upgrade check, an OK code with null data calls neither the show
                // method nor the failure method.
                when(response.code) {
                    response.CODE_OK -> {
                        response.data?.let { view?.showInterstitialDetail(it) }
                    }
                    else -> {
                        view?.showInterstitialDetailFailure(response.code)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** The collector of the current task pager; getTaskData replaces it. */
    private var taskDataJob: Job? = null

    /** 获取任务列表数据 */
    fun getTaskData() {
        // Cancelling the old collector first means repeated refreshes leave only the newest
        // collector feeding the view, not several built from older pagers.
        taskDataJob?.cancel()
        taskDataJob = lifecycleScope.launch {
            try {
                // Each call builds a new Pager with a page size of 10. Its factory makes a fresh
                // TaskPagingSource on every invalidation, because Paging 3 cannot reuse an
                // invalidated source. collectLatest suspends for as long as the flow emits, so
                // this coroutine lives until lifecycleScope is cancelled. Calling getTaskData
                // again cancels it and starts the new collector in its place.
                // When a newer PagingData arrives, collectLatest cancels the still-running
                // block for the older one.
                getPager().collectLatest(TaskDataCollector(this@MainTaskPresenterImpl))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 点击插屏广告打点
     */
    fun clickInterstitial(interstitialDetailEntity: InterstitialDetailEntity) {
        // The click is reported before anything is shown. The view receives the same entity that
        // was passed in, and only after the server returns an OK code.
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    ClickInterstitialResult(interstitialDetailEntity, this@MainTaskPresenterImpl).run()
                }
                when (response.code) {
                    response.CODE_OK -> {
                        // The response data is not used here; only the code decides which view
                        // method runs.
                        view?.showInterstitialAd(interstitialDetailEntity)
                    }
                    else -> {
                        view?.showInterstitialClickFailure(response.code)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 关闭插页广告数据上报
     */
    fun closeInterstitial(interstitialRule: InterstitialDetailEntity.InterstitialRule) {
        // Only the rule of the closed ad is sent. onInterstitialClosed runs only after an OK code.
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    CloseInterstitialResult(interstitialRule, this@MainTaskPresenterImpl).run()
                }
                when (response.code) {
                    response.CODE_OK -> {
                        view?.onInterstitialClosed()
                    }
                    else -> {
                        view?.showInterstitialCloseFailure(response.code)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取未完成的任务
     */
    fun getUnfinishedTaskList() {
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    getUnfinishedTaskListResult(this@MainTaskPresenterImpl)
                }
                when(response.code) {
                    response.CODE_OK -> {
                        val data = response.data
                        // An OK code with null data leaves the unfinished list unchanged and calls
                        // no failure method either.
                        data?.let{
                            view?.showUnfinishedTasks(it)
                        }
                    }
                    else -> {
                        view?.showUnfinishedTasksFailure(response.code)
                    }
                }
                // The code is logged for every response that arrives, success or failure.
                Log.d("code", response.code.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     *  获取签到相关的信息
     */
    fun getSignInfo() {
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    /** 签到信息 */
                    GetSignInfoResult(this@MainTaskPresenterImpl).run()
                }
                // A failure passes only the code. The view keeps whatever sign status it showed
                // before.
                when (response.code) {
                    response.CODE_OK -> {
                        /** 签到信息 */
                        response.data?.let { view?.showSignCheckInfo(it) }
                    }
                    else -> {
                        view?.showSignInfoFailure(response.code)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     *  签到动作
     */
    fun signCheck() {
        // Unlike getSignInfo, this is not part of refreshAll. The code here does not reload the
        // sign status or points after a successful check.
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    /** 签到动作 */
                    signCheckResult(this@MainTaskPresenterImpl)
                }
                when (response.code) {
                    response.CODE_OK -> {
                        // An OK code with null data produces no callback at all.
                        response.data?.let {
                            view?.showSignResult(it)
                        }
                    }
                    else -> {
                        view?.showSignCheckFailure(response.code)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     *  获取用户当前积分
     */
    fun getUserPoints() {
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    getUserPointsResult(this@MainTaskPresenterImpl)
                }
                // The points come from a separate request from user info, so the two can reach the
                // view at different times during a refresh.
                when (response.code) {
                    response.CODE_OK -> {
                        response.data?.let {
                            /** 用户的积分信息 */
                            view?.showCurPoint(it)
                        }
                    }
                    else -> {
                        view?.showCurPointFailure(response.code)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 上报推送数据，-1 表示无需上报
     */
    fun collectPush(code: Int) {
        // -1 is the value that means there is nothing to report, so no coroutine is started. For
        // example, collectPush(-1) returns at once, while collectPush(3) launches the upload.
        if (code == -1) {
            return
        }
        lifecycleScope.launch {
            try {
                // Unlike the other requests, this one runs on the scope's own dispatcher with no
                // withContext(Dispatchers.IO). Its outcome never reaches the view.
                CollectPushTask(code, this@MainTaskPresenterImpl).run()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取任务详情
     */
    fun getTaskDetail(data: TaskEntity) {
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    getTaskDetailResult(data, this@MainTaskPresenterImpl)
                }
                when(response.code) {
                    response.CODE_OK -> {
                        // showTaskDetail receives both the fetched detail and the TaskEntity the
                        // caller passed, so the view can tie the detail to the task it asked
                        // about. An OK code with null data calls neither showTaskDetail nor
                        // onTaskDetailFailed.
                        response.data?.let { view?.showTaskDetail(it, data) }
                    }
                    else -> {
                        view?.showTaskDetailFailure(response.code)
                        // onTaskDetailFailed runs on every failure path, for a non-OK code here and for an
                        // exception below, but never on success.
                        view?.onTaskDetailFailed()
                    }
                }
                Log.d("code", response.code.toString())
            } catch (e: Exception) {
                e.printStackTrace()
                // Unlike the non-OK branch, this path does not call showTaskDetailFailure, so the
                // view sees only onTaskDetailFailed.
                view?.onTaskDetailFailed()
            }
        }
    }

    /**
     * 提交Facebook奖励
     */
    fun submitFacebookReward() {
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    submitFacebookRewardResult(this@MainTaskPresenterImpl)
                }
                when(response.code) {
                    response.CODE_OK -> {
                        // The response data is ignored; an OK code alone triggers the rewarded
                        // state.
                        view?.showFacebookRewarded()
                    }
                    else -> {
                        // On failure, the view gets only the code to decide how to tell the user.
                        view?.showFacebookRewardFailure(response.code)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
